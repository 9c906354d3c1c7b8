/*
 * Keeps one Matrix as the image transform. fit resets it to a centred fit whenever the drawable or
 * the view size changes. The scale detector multiplies it about the pinch focus, and a one-finger
 * move adds the drag distance. Every change is pushed with setImageMatrix, so the drawn image
 * follows the matrix.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its image fitted to the view, zooms with a pinch and pans with a
 * one-finger drag.
 */
public class TouchImageView extends AppCompatImageView {

	protected final Matrix objMatrix = new Matrix();
	protected final ScaleGestureDetector objScaleDetector;
	protected float fLastX, fLastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Under the MATRIX scale type the view draws through the image matrix instead of fitting
		// the image itself.
		setScaleType(ScaleType.MATRIX);

		objScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale factors compound: two steps of 1.5 and 4/3 leave the image at twice its
				// size around the fingers' midpoint.
				objMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(objMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	// Fits the whole image in the view, centred, dropping any zoom.
	protected void fit() {
		Drawable drawable = getDrawable();
		// Waits until there is a drawable with a real size and the view has a width. onSizeChanged
		// calls fit again once layout gives a width.
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER uses the smaller of the width and height ratios. For example, a 1000x500 image in
		// a 500x500 view is scaled by 0.5, becoming 500x250, and is shifted 125 pixels down.
		objMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(objMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		objScaleDetector.onTouchEvent(event);

		// The drag follows the finger that stays down when another is lifted.
		int iPointer = (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) ? 1 : 0;
		// Pans only with a single finger and no pinch in progress, so pinch frames do not also
		// move the image.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !objScaleDetector.isInProgress()) {
			objMatrix.postTranslate(event.getX() - fLastX, event.getY() - fLastY);
			setImageMatrix(objMatrix);
		}
		// After pointer 0 lifts, the remaining finger becomes index 0 in later events. Its
		// position is therefore read from index 1 now, so the next move does not jump. Saving the
		// position on every event, DOWN included, makes the first move measure from where the
		// finger landed.
		fLastX = event.getX(iPointer);
		fLastY = event.getY(iPointer);
		// Returning true claims the whole gesture, so later MOVE and UP events keep arriving.
		return true;
	}
}
