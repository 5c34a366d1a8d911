/*
 * Displays the framed bitmap that the editor left in GalleryImageActivity.bm, and writes it on
 * request to a JPEG file in a folder under the public Pictures directory. onCreate copies the
 * bitmap into CommonResources.lastcreateimage first, and the save button reads that copy, so each
 * save writes whatever the field holds at click time.
 */
package smart.vs.glass.photo.maker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Shows the photo with its frame, as the editor's Done drew it, and saves it as a JPEG.
public class GalleryImageSave extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleryimagesave);

		// The editor clears GalleryImageActivity.bm when it shows again
		CommonResources.lastcreateimage = GalleryImageActivity.bm;
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setImageBitmap(CommonResources.lastcreateimage);

		findViewById(R.id.save_but).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				File folder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), getString(R.string.folder_name));
				// The result of mkdirs is ignored: it is false when the folder already exists, and
				// a folder that cannot be made surfaces as the FileOutputStream's IOException.
				folder.mkdirs();
				// The millisecond timestamp gives each save its own file name, so repeated saves
				// add files rather than overwrite one.
				File file = new File(folder, "Glass_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					CommonResources.lastcreateimage.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					Toast.makeText(GalleryImageSave.this, "Saved to " + file.getPath(),
							Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
