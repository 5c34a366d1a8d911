/*
 * Exercises GalleryImageActivity under Robolectric, together with the screens it leads to:
 * decoding a gallery picture, browsing the twelve frames, dragging and turning the photo, choosing
 * a frame from the grid, saving the framed result, and the menu. Each test builds the editor
 * either from an intent or with CommonResources.bmA set beforehand, since the photo reaches the
 * editor through that static field. The helpers read back what is on screen: frame gives the
 * frame's resource id and shown gives the photo's bitmap.
 */
package smart.vs.glass.photo.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryImageActivityTest {

	private static Bitmap photo(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid red fill lets the save test recognise the photo's pixels in the decoded JPEG.
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	// The frame that the switcher shows: under Robolectric, setImageResource always fills its next view
	private static int frame(GalleryImageActivity activity) {
		ImageSwitcher switcher = (ImageSwitcher) activity.findViewById(R.id.switcher1);
		// getCreatedFromResId maps the drawable back to the R.drawable id it was loaded from, so
		// frames compare as resource ids.
		return shadowOf(((ImageView) switcher.getNextView()).getDrawable()).getCreatedFromResId();
	}

	private static Bitmap shown(GalleryImageActivity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.galleryimage)).getDrawable()).getBitmap();
	}

	@Test
	public void galleryPictureIsDecodedToTheDisplayWidthAndShown() throws Exception {
		ContentResolver gallery = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting into the resolver yields a content URI that the activity can open, like the
		// one a real gallery pick returns.
		Uri uri = gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream out = gallery.openOutputStream(uri);
		photo(640, 200).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		GalleryImageActivity activity = Robolectric.buildActivity(GalleryImageActivity.class,
				new Intent().setData(uri).putExtra("EditMode", true)).setup().get();

		// 320 is the width of Robolectric's default display, so the 640 by 200 picture is decoded
		// at half size.
		assertEquals(320, CommonResources.bmA.getWidth());
		assertSame(CommonResources.bmA, shown(activity));
	}

	@Test
	public void nextAndPreviousBrowseTheTwelveFramesAndWrap() {
		GalleryImageActivity activity = Robolectric.setupActivity(GalleryImageActivity.class);
		assertEquals(R.drawable.glass1, frame(activity));
		// Eleven clicks from glass1 reach glass12; the twelfth click wraps round to glass1.
		for (int i = 0; i < 11; i++) {
			activity.findViewById(R.id.img_next).performClick();
		}
		assertEquals(R.drawable.glass12, frame(activity));
		ImageSwitcher switcher = (ImageSwitcher) activity.findViewById(R.id.switcher1);
		// in1 is the in-animation for moving forward, and in is the one for moving back.
		assertSame(activity.in1, switcher.getInAnimation());
		activity.findViewById(R.id.img_next).performClick();
		assertEquals(R.drawable.glass1, frame(activity));

		activity.findViewById(R.id.img_next).performClick();
		activity.findViewById(R.id.img_next).performClick();
		activity.findViewById(R.id.img_back).performClick();
		assertEquals(R.drawable.glass2, frame(activity));
		assertSame(activity.in, switcher.getInAnimation());
		activity.findViewById(R.id.img_back).performClick();
		activity.findViewById(R.id.img_back).performClick();
		assertEquals(R.drawable.glass12, frame(activity));
		activity.findViewById(R.id.img_next).performClick();
		assertEquals(R.drawable.glass1, frame(activity));
	}

	private static MotionEvent touch(int action, float... xy) {
		// xy holds one x,y pair per pointer, and the pointer ids run from 0 in the same order.
		int count = xy.length / 2;
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The down time, event time, meta and button state, device, edge flags, source and flags
		// are all zero, and both precisions are 1.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void dragMovesAndTwoFingersZoomAndTurnThePhoto() {
		CommonResources.bmA = photo(100, 100);
		GalleryImageActivity activity = Robolectric.setupActivity(GalleryImageActivity.class);
		ImageView image = (ImageView) activity.findViewById(R.id.galleryimage);
		float[] values = new float[9];

		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 120));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 120));
		image.getImageMatrix().getValues(values);
		// The move of (50, 20) from the touch-down point shows up as the matrix translation.
		assertEquals(50, values[Matrix.MTRANS_X], 0.01);
		assertEquals(20, values[Matrix.MTRANS_Y], 0.01);

		// Two fingers 100 apart on a line turn a quarter and spread to 200 about their midpoint
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The action carries index 1 in its pointer-index bits, as when a second finger goes down.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				100, 100, 200, 100));
		// Trace: the fingers start 100 apart at atan2(0, -100) = 180 degrees and end 200 apart at
		// atan2(-200, 0) = -90 degrees, so the matrix scales by 2 and turns by -270, which equals
		// 90, giving 2·cos 0 and ±2·sin 90 in the asserts below.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 0, 150, 200));
		image.getImageMatrix().getValues(values);
		assertEquals(0, values[Matrix.MSCALE_X], 0.01);
		assertEquals(2, values[Matrix.MSKEW_Y], 0.01);
		assertEquals(-2, values[Matrix.MSKEW_X], 0.01);
	}

	@Test
	public void gridChoiceShowsThatFrameOverTheSamePhoto() {
		CommonResources.bmA = photo(100, 100);
		GalleryImageActivity editor = Robolectric.setupActivity(GalleryImageActivity.class);
		editor.findViewById(R.id.img_suites).performClick();
		Intent suites = shadowOf(editor).getNextStartedActivity();
		SuiteViewActivity grid = Robolectric.buildActivity(SuiteViewActivity.class, suites).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.grid_view);
		// The grid uses the editor's frame adapter, so its count of 12 is the frame count.
		assertEquals(12, gridView.getAdapter().getCount());

		// performItemClick at position 3 runs SuiteViewActivity's listener just as a tap on the
		// fourth cell would.
		gridView.performItemClick(gridView.getAdapter().getView(3, null, gridView), 3, 0);

		assertTrue(grid.isFinishing());
		Intent chosen = shadowOf(grid).getNextStartedActivity();
		GalleryImageActivity shown = Robolectric.buildActivity(GalleryImageActivity.class, chosen).setup().get();
		assertEquals(R.drawable.glass4, frame(shown));
		// The same bitmap instance shows because the photo stays in CommonResources.bmA when the
		// new editor is built.
		assertSame(CommonResources.bmA, shown(shown));
		shown.findViewById(R.id.img_back).performClick();
		// Back from glass4 shows glass3, so the chosen id also sets the browsing position.
		assertEquals(R.drawable.glass3, frame(shown));
	}

	@Test
	public void doneShowsThePhotoWithItsFrameAndSaveWritesItAsJpeg() {
		// A large red photo lets the centre of the saved JPEG be checked for red after framing.
		CommonResources.bmA = photo(1000, 1000);
		GalleryImageActivity editor = Robolectric.setupActivity(GalleryImageActivity.class);
		editor.findViewById(R.id.img_done).performClick();
		Bitmap framed = GalleryImageActivity.bm;
		Intent save = shadowOf(editor).getNextStartedActivity();
		GalleryImageSave saver = Robolectric.buildActivity(GalleryImageSave.class, save).setup().get();
		assertSame(framed, ((BitmapDrawable) ((ImageView) saver.findViewById(R.id.imageView1)).getDrawable()).getBitmap());

		saver.findViewById(R.id.save_but).performClick();

		// This folder name must match the folder_name string that GalleryImageSave uses.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Glass Photo Maker");
		File[] saved = folder.listFiles();
		// One file means the folder starts empty in the test and a single click writes a single
		// file.
		assertEquals(1, saved.length);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(framed.getWidth(), jpeg.getWidth());
		assertEquals(framed.getHeight(), jpeg.getHeight());
		int pixel = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
		// JPEG compression shifts colours slightly, so the check uses thresholds rather than exact
		// red.
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
	}

	@Test
	public void menuRateUsOpensTheStorePage() {
		GalleryImageActivity activity = Robolectric.setupActivity(GalleryImageActivity.class);
		shadowOf(activity).clickMenuItem(R.id.rate_Us);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=smart.vs.glass.photo.maker"), market.getData());
	}

	@Test
	public void menuExitAsksAndYesOrNoClosesTheQuestion() {
		GalleryImageActivity activity = Robolectric.setupActivity(GalleryImageActivity.class);
		shadowOf(activity).clickMenuItem(R.id.exit);
		Intent exit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

		ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
		yes.findViewById(R.id.yes).performClick();
		// Yes ends in finishAffinity and no in finish, and both leave the activity finishing.
		assertTrue(yes.isFinishing());
		// A second ExitActivity is built from the same intent because the first one is already
		// finishing.
		ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
		no.findViewById(R.id.no).performClick();
		assertTrue(no.isFinishing());
	}
}
