/*
 * Stands in for the ListBuddies library's circular adapter base (not served): a list adapter whose
 * items repeat without end, so a list that scrolls by itself never runs out of rows.
 */
package com.jpardogo.listbuddies.lib.adapters;

import android.widget.BaseAdapter;

public abstract class CircularLoopAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return getCircularCount() > 0 ? Integer.MAX_VALUE : 0;
	}

	/** The data position of a list row. */
	public int getCircularPosition(int position) {
		return position % getCircularCount();
	}

	/** The number of data items. */
	protected abstract int getCircularCount();
}
