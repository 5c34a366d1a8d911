/*
 * Static bitmaps that activities read and write directly to share images.
 */
package smart.vs.glass.photo.maker;

import android.graphics.Bitmap;

public class CommonResources 
{
	public static Bitmap bmA = null;
	public static Bitmap lastcreateimage = null;

	
}
