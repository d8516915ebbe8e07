package u.careermuskan;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// the ImageView of a magazine page: pinch to zoom it, from its own size up to four times
public class TouchImageView extends ImageView {

	static final float MAX_SCALE = 4f;

	private final Matrix zoom = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						float factor = Math.max(1f / scale,
								Math.min(d.getScaleFactor(), MAX_SCALE / scale));
						if (getScaleType() != ScaleType.MATRIX) {
							// go on from the fitted page as it is drawn
							zoom.set(getImageMatrix());
							setScaleType(ScaleType.MATRIX);
						}
						scale *= factor;
						zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
						setImageMatrix(zoom);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return event.getPointerCount() > 1 || super.onTouchEvent(event);
	}
}
