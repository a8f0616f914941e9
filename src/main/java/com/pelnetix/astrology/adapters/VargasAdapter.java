/*
 * Shows each string of a fixed array as one vargasitem_row_layout row, with the text in
 * tvVargasItemName. getView inflates a new row for every position without reusing convertView, and
 * reads from the same array handed to the superclass.
 */
package com.pelnetix.astrology.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnetix.astrology.R;

public class VargasAdapter extends ArrayAdapter<String> {
	private Context context;
	public final String[] values;
	
	public VargasAdapter(Context context, int resource, String[] values){
		super(context, resource, values);
		this.context = context;
		this.values = values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.vargasitem_row_layout, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.tvVargasItemName);
		textView.setText(values[position]);
		return rowView;
	}
}
