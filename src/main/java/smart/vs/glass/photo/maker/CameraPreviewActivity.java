/*
 * Shows a live camera preview on a SurfaceView added at runtime, and hands a picture to
 * GalleryImageActivity either by capture or by a gallery pick. The holder callbacks open the
 * camera once the surface exists, and onPause releases it, so the camera field is set only between
 * surfaceCreated and the next pause. A captured JPEG is decoded into the shared
 * CommonResources.bmA before the editor starts. A picked image travels instead as the intent's
 * data URI, with the EditMode extra. onCreate also schedules a repeating daily broadcast to
 * AlarmReceiver.
 */
package smart.vs.glass.photo.maker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import java.io.IOException;

// The first screen: live camera preview, capture, and a pick from the gallery.
public class CameraPreviewActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Request code that onActivityResult matches to tell the gallery pick's answer from any other
	 * result.
	 */
	static final int PICK_IMAGE = 1;
	Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SurfaceView preview = new SurfaceView(this);
		// Registering this activity as the holder callback is what leads to surfaceCreated, and so
		// to Camera.open, once the view gets a surface; the layout only has to provide the
		// rl_mlayout container.
		preview.getHolder().addCallback(this);
		((RelativeLayout) findViewById(R.id.rl_mlayout)).addView(preview);

		// The daily reminder: AlarmReceiver posts it on weekdays
		PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
				new Intent(this, AlarmReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The first alarm fires one day after onCreate runs, then once every INTERVAL_DAY on
		// wall-clock time, waking the device; with the same PendingIntent a later onCreate
		// replaces the earlier alarm instead of adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, reminder);

		findViewById(R.id.capture).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				camera.takePicture(null, null, new PictureCallback() {

					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						// The bitmap reaches the editor through this static field, not through the
						// intent, so it must be assigned before startActivity.
						CommonResources.bmA = BitmapFactory.decodeByteArray(data, 0, data.length);
						startActivity(new Intent(CameraPreviewActivity.this,
								GalleryImageActivity.class));
					}
				});
			}
		});

		findViewById(R.id.gallery).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick arrives as RESULT_CANCELED and starts nothing.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
			Intent i = new Intent(this, GalleryImageActivity.class);
			i.setData(data.getData());
			i.putExtra("EditMode", true);
			startActivity(i);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onPause() {
		// The null check lets onPause run when no surface was ever created; nulling the field
		// keeps the released Camera out of later calls.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}
}
