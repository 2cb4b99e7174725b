/*
 * Stands in for it.sephiroth.android.library.widget.HListView (the horizontal list library, not
 * served): a horizontally scrolling row of the adapter's views, rebuilt whenever the adapter's
 * data change or, like a list that reads its adapter when laid out, when it is measured after its
 * items changed without a notice; tapping an item view calls the OnItemClickListener with its
 * position.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AdapterView<ListAdapter> {

	private HorizontalScrollView	scroller;
	private LinearLayout			row;
	private ListAdapter				adapter;
	// The adapter's items the row shows now, in order.
	private List<Object>			shown		= new ArrayList<Object>();

	private final DataSetObserver	observer	= new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new HorizontalScrollView(context);
		scroller.setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		scroller.addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillRow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adapter != null && !rowInStep()) {
			fillRow();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private boolean rowInStep() {
		if (adapter.getCount() != shown.size()) {
			return false;
		}
		for (int i = 0; i < shown.size(); i++) {
			if (adapter.getItem(i) != shown.get(i)) {
				return false;
			}
		}
		return true;
	}

	private void fillRow() {
		row.removeAllViews();
		shown.clear();
		if (adapter == null) {
			return;
		}
		// Builds a fresh view for every item at once and reuses none, where the library's list
		// builds only the visible ones and recycles them.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			shown.add(adapter.getItem(i));
			View item = adapter.getView(position, null, row);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performItemClick(view, position, adapter.getItemId(position));
				}
			});
			row.addView(item);
		}
	}

	// This list has no header or footer views, so there are no dividers next to them to show.
	public void setHeaderDividersEnabled(boolean enabled) {
	}

	public void setFooterDividersEnabled(boolean enabled) {
	}

	public void smoothScrollToPosition(int position) {
		if (position >= 0 && position < row.getChildCount()) {
			scroller.smoothScrollTo(row.getChildAt(position).getLeft(), 0);
		}
	}
}
