/*
 * The matrix is the one transform applied to the picture. fitImage resets it to fit and centre the
 * picture whenever the drawable or the view size changes. saveScale records the zoom relative to
 * that fit. The scale detector multiplies the matrix around the pinch point, and onTouchEvent
 * moves it only while the picture is zoomed and a single finger moves.
 */
package com.brivenor.mygarage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is fitted to the view, zoomed with two fingers (1x to 4x) and,
 * once zoomed, dragged with one.
 */
public class TouchImageView extends ImageView
{
	Matrix matrix;
	float saveScale = 1f;
	static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
	PointF last = new PointF();
	// True while last holds the position of the only finger down.
	boolean dragging = false;
	ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener()
				{
					@Override
					public boolean onScale(ScaleGestureDetector detector)
					{
						// The clamp keeps the zoom between 1 and 4: at saveScale 3.5 a pinch
						// factor of 1.5 would give 5.25, which is clamped to 4, so the matrix is
						// scaled by only 4/3.5, about 1.14.
						float newScale = Math.max(MIN_SCALE,
								Math.min(saveScale * detector.getScaleFactor(), MAX_SCALE));
						float factor = newScale / saveScale;
						saveScale = newScale;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						// Back at 1x the picture is refitted, which drops any pan offset and
						// centres it again.
						if (saveScale == MIN_SCALE)
						{
							fitImage();
						}
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the whole picture into the view, centred, at zoom 1. */
	void fitImage()
	{
		Drawable d = getDrawable();
		// The super constructor may set a picture before matrix exists.
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
		{
			return;
		}
		// Take a 1080x1920 view and a 2000x1000 picture: the scale is min(0.54, 1.92), which is
		// 0.54. The picture becomes 1080x540 and is shifted (0, 690) to centre it vertically.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2,
				(getHeight() - scale * d.getIntrinsicHeight()) / 2);
		saveScale = MIN_SCALE;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every event goes to the detector first, so isInProgress is current when a move is
		// checked.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1)
			{
				// After a finger lifts, dragging is false, so the first single-finger move only
				// reseeds last instead of jumping by the gap between the fingers.
				if (dragging && saveScale > MIN_SCALE && !scaleDetector.isInProgress())
				{
					matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
					setImageMatrix(matrix);
				}
				last.set(event.getX(), event.getY());
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			dragging = false;
			break;
		}
		// All touches are consumed, so this view receives each gesture from its first event to its
		// last.
		return true;
	}
}
