/*
 * Clamps progress to 0..100 and draws, from left to right, the reached bar, the "N%" label with a
 * gap on each side, and the rest of the bar. The label moves with the progress, so the bar's full
 * length is the content width minus the label width and both gaps; at 100 the label ends at the
 * right padding. The height fits the taller of the bar and the text.
 */
package com.Lorbenix.library.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.Lorbenix.library.R;

/**
 * A horizontal progress bar from 0 to 100 with the percentage written where the bar ends.
 */
public class PhotoqueenNumberProgressBar extends View {

	private int		progress	= 0;
	private Paint	reachedPaint, unreachedPaint, textPaint;
	private float	barHeight, textGap;

	public PhotoqueenNumberProgressBar(Context context) {
		this(context, null);
	}

	public PhotoqueenNumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoqueenNumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		barHeight = 2 * density;
		textGap = 3 * density;
		reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedPaint.setColor(getResources().getColor(R.color.photoqueen_widget_accent));
		unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedPaint.setColor(getResources().getColor(R.color.photoqueen_widget_track));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(getResources().getColor(R.color.photoqueen_widget_accent));
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.ceil(Math.max(barHeight, textPaint.descent() - textPaint.ascent())) + getPaddingTop() + getPaddingBottom();
		// The width is whatever the parent offers; only the height is computed from the content.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		// Example: 300 px of content, a "50%" label 24 px wide and 6 px gaps give a width of 300 −
		// 24 − 12 = 264, so the reached bar ends 132 px from the left padding.
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * textGap;
		float centerY = getHeight() / 2f;
		float reachedEnd = left + width * progress / 100f;
		// At 0 the empty reached bar is skipped and the label starts right after the first gap.
		if (progress > 0) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		// Moving the baseline by half of descent plus ascent centres the text vertically on
		// centerY.
		canvas.drawText(text, reachedEnd + textGap, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = reachedEnd + textWidth + 2 * textGap;
		// When the label already reaches the right padding, as at 100%, no unreached bar is drawn.
		if (unreachedStart < getWidth() - getPaddingRight()) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, getWidth() - getPaddingRight(), centerY + barHeight / 2, unreachedPaint);
		}
	}
}
