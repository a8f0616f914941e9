/*
 * Shows each AtlasCity as one atlasitem_row_layout row that displays only its cityName. getView
 * inflates a fresh row on every call and ignores convertView, so no rows are recycled; the cities
 * list is the same one handed to the ArrayAdapter superclass.
 */
package com.pelnetix.astrology.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.pojos.AtlasCity;

import java.util.List;

public class AtlasCityAdapter extends ArrayAdapter<AtlasCity> {
	private Context context;
	public final List<AtlasCity> cities;
	
	public AtlasCityAdapter(Context context, int resource, List<AtlasCity> cities){
		super(context, resource, cities);
		this.context = context;
		this.cities = cities;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.atlasitem_row_layout, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.tvAtlasItem);
		textView.setText(cities.get(position).cityName);
		return rowView;
	}
}
