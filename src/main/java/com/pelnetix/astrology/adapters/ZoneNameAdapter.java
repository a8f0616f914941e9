package com.pelnetix.astrology.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.utils.AstroUtils;

/**
 * Row count comes from values, but each label is read from AstroUtils.ZONES by position.
 */
public class ZoneNameAdapter extends ArrayAdapter<String> {
	private final Context context;

	public ZoneNameAdapter(Context context, String values[]) {
		super(context, R.layout.row_layout, values);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_layout, parent, false);
		TextView cityNameLabel = (TextView) rowView
				.findViewById(R.id.tvZoneRowCityName);
		TextView zoneTimelabel = (TextView) rowView
				.findViewById(R.id.tvZoneRowZoneTime);
		
		// AstroUtils.ZONES must be at least as long as values, or this index is out of bounds;
		// the zone time label is left unset.
		cityNameLabel.setText(AstroUtils.ZONES[position]);

		return rowView;
	}
}
