/*
 * Lets a linear layout act as a checkable item by passing every check query and change on to its
 * first child, which it looks up once inflation finishes.
 */
package com.Lorbenix.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class PhotoqueenCheckableLinearLayout extends LinearLayout implements Checkable{
	  public PhotoqueenCheckableLinearLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	    
	    private Checkable checkableChild;

	    @Override
	    public boolean isChecked() {
	        return checkableChild.isChecked();
	    }
	    
	    protected void onFinishInflate() {
	        super.onFinishInflate();
	        // The first child must implement Checkable or this cast throws; before this runs, the
	        // three Checkable methods have no child to act on.
	        checkableChild =  (Checkable) getChildAt(0);
	    }

	    public void setChecked(boolean isChecked) {
	        checkableChild.setChecked(isChecked);
	    }
	    public void toggle() {
	        checkableChild.toggle();
	    }
}
