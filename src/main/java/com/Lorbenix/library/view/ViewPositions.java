/*
 * Static helpers that convert dp to pixels and add up a view's top or left offsets through its
 * parent chain to the activity content view.
 */
package com.Lorbenix.library.view;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class ViewPositions {
  /**
   * At density 2.0, 10 dp gives 20 px, with the fraction truncated.
   */
  public static int dpToPx(float dp, Resources resources) {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            resources.getDisplayMetrics());
  }

  /**
   * Recursion stops at the view with id android.R.id.content and includes that view's own top; for
   * example, tops of 10, 30 and 50 up to the content view give 90.
   */
  public static int getTopOffset(View v) {
    int top;
    if (v.getId() == android.R.id.content)
      top = v.getTop();
    else {
      top = v.getTop() + getTopOffset((View)v.getParent());
    }
    return top;
  }

  public static int getLeftOffset(View v) {
    int left;
    if (v.getId() == android.R.id.content)
      left = v.getLeft();
    else {
      left = v.getLeft() + getLeftOffset((View)v.getParent());
    }
    return left;
  }
}
