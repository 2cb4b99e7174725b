/*
 * Stands in for ListBuddiesLayout of the ListBuddies library (not served): two lists side by side,
 * split by a coloured gap, that scroll by themselves at the set speed (one of them faster); while
 * a finger moves one list its buddy follows. A tapped row is reported with its list and position.
 */
package com.jpardogo.listbuddies.lib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jpardogo.listbuddies.lib.adapters.CircularLoopAdapter;
import com.jpardogo.listbuddies.lib.provider.ScrollConfigOptions;

public class ListBuddiesLayout extends LinearLayout {

	private static final int TICK_MS = 30;
	private static final int FASTER = 2;

	private final ListView listLeft;
	private final ListView listRight;
	private final View gap;
	private OnBuddyItemClickListener listener;
	private int speed = 2;
	private int dividerHeight;
	private int autoScrollFaster = ScrollConfigOptions.RIGHT.getConfigValue();
	private int manualScrollFaster = ScrollConfigOptions.LEFT.getConfigValue();
	private boolean touching;
	private boolean touchLeft;
	private float lastY;

	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			if (!touching && speed > 0) {
				listLeft.scrollListBy(step(ScrollConfigOptions.LEFT, autoScrollFaster, speed));
				listRight.scrollListBy(step(ScrollConfigOptions.RIGHT, autoScrollFaster, speed));
			}
			postDelayed(this, TICK_MS);
		}
	};

	public interface OnBuddyItemClickListener {
		void onBuddyItemClicked(AdapterView<?> parent, View view, int buddy, int position, long id);
	}

	public ListBuddiesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		listLeft = createList(0);
		gap = new View(context);
		listRight = createList(1);
		addView(listLeft, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(gap, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(listRight, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		dividerHeight = listLeft.getDividerHeight();
	}

	private ListView createList(final int buddy) {
		ListView list = new ListView(getContext());
		list.setVerticalScrollBarEnabled(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					int dataPosition = ((CircularLoopAdapter) parent.getAdapter()).getCircularPosition(position);
					listener.onBuddyItemClicked(parent, view, buddy, dataPosition, id);
				}
			}
		});
		return list;
	}

	/** The distance the list on the given side moves when the other moves by distance. */
	private static int step(ScrollConfigOptions side, int faster, int distance) {
		return side.getConfigValue() == faster ? distance * FASTER : distance;
	}

	public void setAdapters(CircularLoopAdapter left, CircularLoopAdapter right) {
		listLeft.setAdapter(left);
		listRight.setAdapter(right);
	}

	public void setOnItemClickListener(OnBuddyItemClickListener listener) {
		this.listener = listener;
	}

	public ListBuddiesLayout setGap(int gapWidth) {
		gap.getLayoutParams().width = gapWidth;
		gap.requestLayout();
		return this;
	}

	public ListBuddiesLayout setSpeed(int speed) {
		this.speed = speed;
		return this;
	}

	public ListBuddiesLayout setDividerHeight(int height) {
		dividerHeight = height;
		listLeft.setDividerHeight(height);
		listRight.setDividerHeight(height);
		return this;
	}

	public ListBuddiesLayout setGapColor(int color) {
		gap.setBackgroundColor(color);
		return this;
	}

	public ListBuddiesLayout setAutoScrollFaster(int option) {
		autoScrollFaster = option;
		return this;
	}

	public ListBuddiesLayout setManualScrollFaster(int option) {
		manualScrollFaster = option;
		return this;
	}

	public ListBuddiesLayout setDivider(Drawable divider) {
		listLeft.setDivider(divider);
		listRight.setDivider(divider);
		// setting a divider takes the drawable's own height: keep the set one
		return setDividerHeight(dividerHeight);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(autoScroll);
		postDelayed(autoScroll, TICK_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoScroll);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				touchLeft = event.getX() < gap.getLeft();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// the touched list scrolls itself; its buddy moves along, twice as far if it is the
				// faster one, half as far if the touched one is
				int moved = (int) (lastY - event.getY());
				if (moved != 0) {
					lastY -= moved;
					ScrollConfigOptions touched = touchLeft ? ScrollConfigOptions.LEFT : ScrollConfigOptions.RIGHT;
					ScrollConfigOptions buddy = touchLeft ? ScrollConfigOptions.RIGHT : ScrollConfigOptions.LEFT;
					int distance = touched.getConfigValue() == manualScrollFaster ? moved / FASTER : moved;
					(touchLeft ? listRight : listLeft).scrollListBy(step(buddy, manualScrollFaster, distance));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}
}
