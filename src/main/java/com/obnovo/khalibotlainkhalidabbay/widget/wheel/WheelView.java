/*
 * A ListView under the wheel method names: the adapter must be an ArrayWheelAdapter, and the
 * current item is the checked position.
 */
package com.obnovo.khalibotlainkhalidabbay.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.obnovo.khalibotlainkhalidabbay.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * A scrolling list from which the user picks one item by touch. The picked row is shown activated.
 */
public class WheelView extends ListView {
	private int visibleItems;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Single choice makes a tapped row checked, which getCurrentItem reads back.
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		setAdapter(adapter);
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return (ArrayWheelAdapter<?>) getAdapter();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCurrentItem(int index) {
		setItemChecked(index, true);
		setSelection(index);
	}

	public int getCurrentItem() {
		return getCheckedItemPosition();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// As tall as visibleItems rows, within what the parent allows.
		if (visibleItems > 0 && getAdapter() != null && !getAdapter().isEmpty()) {
			View row = getAdapter().getView(0, null, this);
			row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			// Only row 0 is measured, so all rows are taken to share its height; e.g. 3 items of
			// 48 px with a 1 px divider ask for 147 px, which resolveSize lowers to an AT_MOST
			// limit or replaces with an EXACTLY one.
			int height = resolveSize(visibleItems * (row.getMeasuredHeight() + getDividerHeight()), heightMeasureSpec);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
