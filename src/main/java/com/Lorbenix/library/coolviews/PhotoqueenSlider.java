/*
 * Draws a track, a filled part up to the value and a round thumb. All three lie between the left
 * and right paddings, inset by the thumb radius, so the thumb stays inside the view. A touch maps
 * x back to a value using the same start and end, clamps it to 0..max, and calls the listener only
 * when the value changed. onMeasure asks for 200 dp of width and enough height for the thumb.
 */
package com.Lorbenix.library.coolviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Lorbenix.library.R;

/**
 * A horizontal slider from 0 to max (android:max, 255 when not set). Dragging or tapping it moves
 * the thumb and reports the new value to the listener; setValue only moves the thumb.
 */
public class PhotoqueenSlider extends View {

	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	private int						max		= 255;
	private int						value	= 0;
	private OnValueChangedListener	listener;
	private Paint					trackPaint, valuePaint;
	private float					thumbRadius, trackHeight;

	public PhotoqueenSlider(Context context) {
		this(context, null);
	}

	public PhotoqueenSlider(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoqueenSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.max });
		// A max below 1 becomes 1, so the divisions by max in onDraw and onTouchEvent never divide
		// by zero.
		max = Math.max(1, a.getInt(0, max));
		a.recycle();
		float density = getResources().getDisplayMetrics().density;
		// At density 2 the thumb has a 20 px radius and the track is 6 px high.
		thumbRadius = 10 * density;
		trackHeight = 3 * density;
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(getResources().getColor(R.color.photoqueen_widget_track));
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(getResources().getColor(R.color.photoqueen_widget_accent));
		setClickable(true);
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}

	public void setValue(int value) {
		// Clamped to 0..max; the listener is not called here.
		this.value = Math.max(0, Math.min(max, value));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.ceil(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
		int width = (int) (200 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float start = getPaddingLeft() + thumbRadius;
		float end = getWidth() - getPaddingRight() - thumbRadius;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Example: with start 20, end 220, value 64 and max 255, thumbX is 20 + 200 × 64 / 255 ≈
		// 70.2.
		float thumbX = start + (end - start) * value / max;
		canvas.drawRect(start, centerY - trackHeight / 2, end, centerY + trackHeight / 2, trackPaint);
		canvas.drawRect(start, centerY - trackHeight / 2, thumbX, centerY + trackHeight / 2, valuePaint);
		canvas.drawCircle(thumbX, centerY, thumbRadius, valuePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over the drag. The case then falls through, so
			// the press position also sets the value.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float start = getPaddingLeft() + thumbRadius;
			float end = getWidth() - getPaddingRight() - thumbRadius;
			// Reverses the onDraw mapping. With start 20, end 220 and max 255, a touch at x = 120
			// gives round(100 × 255 / 200) = round(127.5) = 128. When the view is too narrow for a
			// track, the value is 0.
			int newValue = end > start ? Math.round((event.getX() - start) * max / (end - start)) : 0;
			newValue = Math.max(0, Math.min(max, newValue));
			if (newValue != value) {
				value = newValue;
				invalidate();
				if (listener != null) {
					listener.onValueChanged(value);
				}
			}
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				// Calling performClick on finger up lets click listeners and accessibility
				// services see the tap.
				performClick();
			}
			return true;
		default:
			return true;
		}
	}
}
