/*
 * Launches whichever activity the manifest marks as the launcher and runs it through create,
 * start, resume and visible. It then prints the activity's class name and writes a PNG of its
 * window to target/screenshot.png.
 */
package smart.vs.glass.photo.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as Android does, under Robolectric: the README's start command
// (mvn -B test -Dtest=StartApp). The plain test run leaves it out.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();
		System.out.println("Showing: " + activity.getClass().getName());

		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size after visible() has laid it out; a zero width or
		// height would make createBitmap throw.
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		// The relative path resolves against the working directory of the test run.
		File file = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(file);
		screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
