/*
 * Extends a relative layout that tracks whether a view animation is running, keeps requesting
 * redraws from onDraw while it is, and switches its background between a fixed light grey and a
 * stored color as its enabled state changes.
 */
package com.Lorbenix.library.coolviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PhotoqueenCustomView extends RelativeLayout{

	
		final int disabledColor = Color.parseColor("#E2E2E2");
		int enabledColor;	
		
		public PhotoqueenCustomView(Context context,AttributeSet attrs) {
			super(context,attrs);
		}
		public boolean dirty = false;
		/**
		 * Set by onAnimationStart and cleared by onAnimationEnd; onDraw reads it to decide whether
		 * to schedule another frame.
		 */
		boolean animating = false;
		
		@Override
		protected void onAnimationEnd() {
			super.onAnimationEnd();
			animating = false;			
		}

		@Override
		protected void onAnimationStart() {
			super.onAnimationStart();
			animating = true;
		}		
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Keep redrawing while an animation is running
			if (animating)
				invalidate();
		}
		
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			if (enabled) {				
				this.setBackgroundColor(enabledColor);					
			} else {
				this.setBackgroundColor(disabledColor);
			}
			this.invalidate();
		}

}
