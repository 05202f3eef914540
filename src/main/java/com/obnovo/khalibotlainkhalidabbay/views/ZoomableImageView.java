package com.obnovo.khalibotlainkhalidabbay.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image starts fitted to the view. Two fingers pinch it between fitted and
 * MAX_ZOOM times that, one finger drags it, and it never leaves a gap that it could fill. The image
 * matrix tells which part of the image is on screen.
 */
public class ZoomableImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float fittedScale = 1f;
	private float lastX, lastY;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only MATRIX makes the view draw through the matrix given to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the zoom between fitted and fitted times MAX_ZOOM. With fittedScale 0.5
				// the range is 0.5 to 2.0; at 1.8 a factor of 1.5 gives 2.7, kept at 2.0.
				float newScale = Math.max(fittedScale, Math.min(fittedScale * MAX_ZOOM, scale * detector.getScaleFactor()));
				// Scaling by the ratio about the focus keeps the point between the fingers still.
				matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new image drops any zoom and starts fitted.
		fitToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector is fed every event, including single-finger ones.
		scaleDetector.onTouchEvent(event);
		// Only one finger drags; with two, the detector scales instead.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			keepInView();
		}
		// When the first finger of two lifts, the other one goes on dragging from where it is.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// lastX/lastY are set on every event, ACTION_DOWN included, so the first move drags from
		// where the finger landed.
		lastX = event.getX(index);
		lastY = event.getY(index);
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Only uniform scales and translations are applied, so the x scale is the scale.
		return values[Matrix.MSCALE_X];
	}

	private void fitToView() {
		Drawable d = getDrawable();
		// Before layout the size is 0; onSizeChanged calls this again once there is one.
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		// A 600x800 image in a 300x300 view gives min(0.5, 0.375) = 0.375, so the whole image
		// fits.
		fittedScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(fittedScale, fittedScale);
		keepInView();
	}

	/** Centres the image along a side where it is smaller than the view, else closes any gap. */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(shown);
		matrix.postTranslate(offset(shown.left, shown.right, getWidth()), offset(shown.top, shown.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * Image 225 wide at 10 in 300 gives 27.5, centring it at 37.5; image from -50 to 250 in 300
	 * gives 50, closing the right gap.
	 */
	private static float offset(float start, float end, float size) {
		if (end - start <= size)
			return (size - start - end) / 2;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}
}
