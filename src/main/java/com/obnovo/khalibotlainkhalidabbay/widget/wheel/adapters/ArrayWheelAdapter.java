package com.obnovo.khalibotlainkhalidabbay.widget.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** One row of a WheelView per item, showing the item's text. */
public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {
	private int textSize;

	public ArrayWheelAdapter(Context context, T[] items) {
		// This layout is a single TextView whose background shows the activated state, which
		// getView's cast and the picked row's look rely on.
		super(context, android.R.layout.simple_list_item_activated_1, items);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		// Redraws the visible rows at the new size.
		notifyDataSetChanged();
	}

	/** Returns -1 when no item equals the given one. */
	@SuppressWarnings("unchecked")
	public int getItemIndex(Object item) {
		// The cast is unchecked, so an item of another type gives -1 rather than throwing.
		return getPosition((T) item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		// A size of 0 or less keeps the layout's size; the value is in sp.
		if (textSize > 0)
			row.setTextSize(textSize);
		return row;
	}
}
