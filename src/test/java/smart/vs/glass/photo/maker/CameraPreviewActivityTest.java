/*
 * Drives CameraPreviewActivity under Robolectric through launch, preview and release, the daily
 * reminder alarm, capture, and the gallery pick. Tests that need the camera call surfaceReady
 * after setup to run the registered surface callbacks by hand before any camera assertion. The
 * reminder tests read the real day of the week, and on Saturday or Sunday they assert that no
 * notification appears instead of checking its text. State crosses tests through
 * CommonResources.bmA and the custom shadow's static jpeg.
 */
package smart.vs.glass.photo.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

	// Robolectric's camera hands takePicture an empty array: this one hands over a real JPEG
	@Implements(Camera.class)
	public static class ShadowCameraWithPicture extends ShadowCamera {
		/**
		 * Static because Robolectric creates the shadow instance itself; the test sets it before
		 * the activity is built.
		 */
		static byte[] jpeg;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpegCallback) {
			// Only the JPEG callback is called, with a null camera, which the activity's
			// onPictureTaken does not use.
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	private static void surfaceReady(CameraPreviewActivity activity) {
		// Takes the container's first child, which is the SurfaceView that onCreate added.
		SurfaceView preview = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.rl_mlayout)).getChildAt(0);
		// Calling each registered callback reaches the activity's surfaceCreated, which opens the
		// camera and starts the preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
	}

	@Test
	public void launcherShowsCameraPreviewAndReleasesItOnPause() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Confirms that the manifest's launcher entry is this activity, so the test starts the app
		// the way a launcher would.
		assertEquals(CameraPreviewActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<CameraPreviewActivity> controller =
				Robolectric.buildActivity(CameraPreviewActivity.class, launch).setup();
		surfaceReady(controller.get());
		Camera camera = controller.get().camera;
		assertTrue(shadowOf(camera).isPreviewing());

		// pause runs onPause, which releases the camera; the local reference is still usable here
		// because only the activity's field is nulled.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	private Notification fireReminder(AlarmReceiver receiver) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first means a notification found afterwards can only come from this onReceive
		// call.
		manager.cancelAll();
		receiver.onReceive(context, new Intent());
		// A null here means no reminder was posted under id 1, which the weekend branches rely on.
		return shadowOf(manager).getNotification(1);
	}

	private static boolean weekend() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	@Test
	public void scheduledDailyAlarmPostsReminderThatOpensCameraOnWeekdays() {
		Robolectric.setupActivity(CameraPreviewActivity.class);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
		// Only the interval is checked, since the trigger time depends on the clock at setup.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

		shadowOf(alarmManager).fireAlarm(alarm);
		// The fired alarm's broadcast is delivered through the main looper, so the looper must be
		// idled before the notification exists.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		if (weekend()) {
			assertNull(notification);
			return;
		}
		assertEquals("Glass Photo Maker", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("It's time to open Glass Photo Maker",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The last saved intent is the one the notification opens, whether the PendingIntent holds
		// one intent or a stack of them.
		Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(CameraPreviewActivity.class.getName(),
				opened[opened.length - 1].getComponent().getClassName());
	}

	@Test
	public void reminderTextsWrapAfterTheFifth() {
		// Starting the counter at 4 makes the next reminder use the fifth text and the one after
		// wrap to the first, leaving the counter at 1.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("counter", 4).commit();
		AlarmReceiver receiver = new AlarmReceiver();

		Notification fifth = fireReminder(receiver);
		Notification first = fireReminder(receiver);
		int counter = PreferenceManager.getDefaultSharedPreferences(context).getInt("counter", -1);
		if (weekend()) {
			assertNull(fifth);
			// On weekends the receiver posts nothing and leaves the counter at 4.
			assertEquals(4, counter);
			return;
		}
		assertEquals("Would you like to use the App now",
				fifth.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("It's time to open Glass Photo Maker",
				first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, counter);
	}

	@Test
	@Config(shadows = ShadowCameraWithPicture.class)
	public void capturePutsThePictureIntoTheEditor() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 8 by 6 picture has dimensions that can be checked exactly once the activity decodes
		// it.
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		ShadowCameraWithPicture.jpeg = jpeg.toByteArray();
		CameraPreviewActivity activity = Robolectric.setupActivity(CameraPreviewActivity.class);
		surfaceReady(activity);

		activity.findViewById(R.id.capture).performClick();

		assertEquals(8, CommonResources.bmA.getWidth());
		assertEquals(6, CommonResources.bmA.getHeight());
		assertEquals(GalleryImageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryPickOpensTheEditorInEditMode() {
		CameraPreviewActivity activity = Robolectric.setupActivity(CameraPreviewActivity.class);
		activity.findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// receiveResult routes the result through onActivityResult with the request code the pick
		// was started with.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryImageActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(picked, editor.getData());
		assertTrue(editor.hasExtra("EditMode"));
	}

	@Test
	public void cancelledPickOpensNothing() {
		CameraPreviewActivity activity = Robolectric.setupActivity(CameraPreviewActivity.class);
		activity.findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();

		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
