package com.Lorbenix.library.dragsort;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to another place: a long press picks a row up, and lifting
 * the finger over another row tells the DropListener both positions. Moving the item in the
 * adapter is left to the listener.
 */
public class PhotoqueenDragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener	dropListener;
	private int				dragFrom	= INVALID_POSITION;
	private View			dragView;

	public PhotoqueenDragSortListView(Context context) {
		super(context);
		init();
	}

	public PhotoqueenDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoqueenDragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (dropListener == null) {
					return false;
				}
				// Adapter positions, not child indexes. The drop reports the same kind.
				dragFrom = position;
				dragView = view;
				dragView.setAlpha(0.5f);
				if (getParent() != null) {
					// Keeps a scrolling parent from stealing the drag once a row is held.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
		});
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a row is held, every event comes to onTouchEvent here instead of going to the
		// rows.
		return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = dragFrom;
			dragFrom = INVALID_POSITION;
			dragView.setAlpha(1f);
			dragView = null;
			// ListView still sees the end of the gesture and finishes its own touch handling.
			super.onTouchEvent(ev);
			// Only an up drops. A cancel just puts the row back, and with no rows shown nothing is
			// reported.
			if (action == MotionEvent.ACTION_UP && getChildCount() > 0) {
				dropListener.drop(from, positionAt((int) ev.getY()));
			}
		}
		return true;
	}

	// The row under y; above the first row gives the first visible one, below the last the last.
	private int positionAt(int y) {
		int count = getChildCount();
		// Stops before the last child, so any y below the second-to-last row maps to the last one.
		// Bottoms 100/200/300 with first visible 5: y -20 gives 5, y 150 gives 6, y 500 gives 7.
		for (int i = 0; i < count - 1; i++) {
			if (y < getChildAt(i).getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return getFirstVisiblePosition() + count - 1;
	}

	/** Keeps the checked state with the items after the item at from moved to to. */
	public void moveCheckState(int from, int to) {
		SparseBooleanArray checked = getCheckedItemPositions();
		// null when the list has no choice mode. A move to the same place changes nothing.
		if (checked == null || from == to) {
			return;
		}
		int low = Math.min(from, to);
		int high = Math.max(from, to);
		// All states are read before any is written, because the range is shifted onto itself. For
		// from 2, to 4: 2 takes 3's state, 3 takes 4's, and 4 takes 2's.
		boolean[] states = new boolean[high - low + 1];
		for (int p = low; p <= high; p++) {
			// The item now at p was at from (p == to) or one place nearer to from.
			int source = p == to ? from : (from < to ? p + 1 : p - 1);
			states[p - low] = checked.get(source);
		}
		for (int p = low; p <= high; p++) {
			if (!states[p - low]) {
				setItemChecked(p, false);
			}
		}
		for (int p = low; p <= high; p++) {
			if (states[p - low]) {
				setItemChecked(p, true);
			}
		}
	}
}
