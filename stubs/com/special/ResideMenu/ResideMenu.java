// Stands in for the ResideMenu side-menu library (com.special.ResideMenu), which is not served:
// a plain menu that opens over the activity's screen and lists its items.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows the chosen side's items over the screen and sets the activity's view to the scale value at
 * once, where the ResideMenu library animates that scaling and also opens the menu by a swipe;
 * with no swipe here, setSwipeDirectionDisable does nothing.
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	private LinearLayout leftMenu;
	private LinearLayout rightMenu;
	private View activityView;
	private OnMenuListener menuListener;
	private float scaleValue = 1f;

	public ResideMenu(Context context) {
		super(context);
		leftMenu = addMenu(context, Gravity.LEFT);
		rightMenu = addMenu(context, Gravity.RIGHT);
		setVisibility(GONE);
		// a touch beside the items closes the menu
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
	}

	private LinearLayout addMenu(Context context, int gravity) {
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setGravity(Gravity.CENTER_VERTICAL);
		addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
		return menu;
	}

	public void attachToActivity(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		activityView = content.getChildAt(0);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void addMenuItem(ResideMenuItem item, int direction) {
		(direction == DIRECTION_LEFT ? leftMenu : rightMenu).addView(item);
	}

	public void setSwipeDirectionDisable(int direction) {
		// the menu opens by its button only, there is no swipe to disable
	}

	public void openMenu(int direction) {
		leftMenu.setVisibility(direction == DIRECTION_LEFT ? VISIBLE : GONE);
		rightMenu.setVisibility(direction == DIRECTION_RIGHT ? VISIBLE : GONE);
		scaleActivity(scaleValue);
		setVisibility(VISIBLE);
		bringToFront();
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		scaleActivity(1f);
		setVisibility(GONE);
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	public boolean isOpened() {
		return getVisibility() == VISIBLE;
	}

	private void scaleActivity(float scale) {
		if (activityView != null) {
			activityView.setScaleX(scale);
			activityView.setScaleY(scale);
		}
	}

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}
}
