/*
 * Feeds three rows to the More list, each built from the same index in two parallel arrays of icon
 * and text resources. getView reuses a recycled row when the list supplies one and inflates
 * more_row otherwise, then sets its icon and text.
 */
package com.bridanex.android.tetravex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MoreAdapter extends BaseAdapter {

	private Context mContext = null;
	
	/**
	 * iconList and descList must keep the same length and order; getCount reads only iconList, so
	 * a shorter descList would make getView throw.
	 */
	private final int[] iconList =
	{
		R.drawable.darts_icon, R.drawable.colorlines_icon, R.drawable.number_icon
	};
	private final int[] descList =
	{
		R.string.more_darts, R.string.more_colorlines, R.string.more_number
	};
	
	public MoreAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return iconList.length;
	}
	
	/**
	 * Returns the position itself, boxed, since rows carry no data object.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.more_row, null);
		}

		ImageView icon = (ImageView) v.findViewById(R.id.more_icon);
		icon.setBackgroundResource(iconList[position]);
		
		TextView title = (TextView) v.findViewById(R.id.more_desc);
		title.setText(descList[position]);

		return v;
	}
}
