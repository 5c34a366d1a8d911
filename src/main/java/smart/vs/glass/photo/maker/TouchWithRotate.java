/*
 * Implements a one-finger drag and a two-finger pinch-and-turn on an ImageView by rewriting its
 * image matrix on every event. Each gesture starts from savedMatrix, the matrix as it was when the
 * gesture began, and every move rebuilds matrix from it, so successive moves do not compound. mode
 * records the active gesture, and lifting any finger ends it.
 */
package smart.vs.glass.photo.maker;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

// Moves the ImageView's picture with one finger; scales it by pinching and turns it
// by rotating two fingers about their midpoint, through the image matrix.
public class TouchWithRotate implements OnTouchListener {

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	float oldRotation = 0f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starting from the view's current image matrix picks up a matrix that was set
			// elsewhere, not just this listener's last one.
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 pixels would give an unstable scale ratio, so they do not
			// enter ZOOM and the earlier mode stays.
			if (oldDist > 10f) {
				oldRotation = rotation(event);
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				// For example, fingers 100 apart that spread to 200 give a scale of 2;
				// rotation(event) minus oldRotation is the turn in degrees since the second finger
				// came down.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
				matrix.postRotate(rotation(event) - oldRotation, mid.x, mid.y);
			}
			break;
		}

		view.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float rotation(MotionEvent event) {
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
	}
}
