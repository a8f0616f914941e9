/*
 * Binds an array of dasaitem records to list rows showing the lord label, a start date and a
 * compact duration. getView recycles rows through a ViewHolder kept in the view tag, highlights
 * rows whose lord label repeats a segment, turns the item's Julian day into a calendar date with
 * SweDate and formats the duration with formatDuration.
 */
package com.pelnetix.astrology.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.pojos.dasaitem;
import com.pelnetix.astrology.utils.AstroUtils;

import swisseph.IDate;
import swisseph.SweDate;

public class DasaItemAdapter extends ArrayAdapter<dasaitem> {
	private static class ViewHolder {
		public TextView lordText;
		public TextView dateText;
		public TextView durationText;
		public LinearLayout rowLayout;
	}
	
	private Context context;

	public final dasaitem[] items;

	public DasaItemAdapter(Context pContext, int pResource, dasaitem[] pItems) {
		super(pContext, pResource, pItems);

		this.context = pContext;
		this.items = pItems;
	}
	
	/**
	 * Splits a fractional year count into units at 12 months a year, 30 days a month, 24 hours, 60
	 * minutes and 60 seconds, truncating at each step; 1.5 gives "1y 6m ", and zero gives an empty
	 * string.
	 */
	public final String formatDuration(double dt) {
		String formatted = "";
		int years = (int) dt;
		dt = 12 * (dt - years);// Convert to months
		int months = (int) dt;
		dt = 30 * (dt - months);// Convert to days
		int days = (int) dt;
		dt = 24 * (dt - days);// Convert to hours
		int hours = (int) dt;
		dt = 60 * (dt - hours);// Convert to minutes
		int minutes = (int) dt;
		dt = 60 * (dt - minutes);// Convert to seconds
		int seconds = (int) dt;

		int segment = 0;

		if (years != 0) {
			++segment;
			formatted += String.valueOf(years) + "y ";
		}
		if (months != 0) {
			++segment;
			formatted += String.valueOf(months) + "m ";
		}
		// Years and months print whenever nonzero, but smaller units are added only while fewer
		// than two segments exist: 0.125 gives 1 month and 15 days, so "1m 15d ". Months and
		// minutes share the "m" suffix.
		if (segment < 2) {
			if (days != 0) {
				++segment;
				formatted += String.valueOf(days) + "d ";
			}
		}
		if (segment < 2) {
			if (hours != 0) {
				++segment;
				formatted += String.valueOf(hours) + "h ";
			}
		}
		if (segment < 2) {
			if (minutes != 0) {
				++segment;
				formatted += String.valueOf(minutes) + "m ";
			}
		}
		if (segment < 2) {
			if (seconds != 0) {
				++segment;
				formatted += String.valueOf(seconds) + "s ";
			}
		}
		return formatted;
	}
	
	/**
	 * Flags a two-part label whose parts match, or a three-part label whose last two match, such
	 * as "Sun/Sun" or "Moon/Sun/Sun"; labels with other part counts are never flagged.
	 */
	private boolean hasRepeatedSegment(String lord){
		String[] separated = lord.split("/");
		if(separated.length == 2 && separated[0].equals(separated[1])) return true;
		if(separated.length == 3 && separated[1].equals(separated[2])) return true;
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;
		if(rowView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent the inflated root gets no layout params from a parent.
			rowView = inflater.inflate(R.layout.dasaitem_row_layout, null);
			holder =  new ViewHolder();
			holder.lordText = (TextView) rowView.findViewById(R.id.tvDasaItemLord);
			holder.dateText = (TextView) rowView.findViewById(R.id.tvDasaItemDate);
			holder.durationText = (TextView) rowView.findViewById(R.id.tvDasaItemDuration);
			holder.rowLayout = (LinearLayout)rowView.findViewById(R.id.linearLayoutDasaItemRow);
			rowView.setTag(holder);
		}else{
			// A recycled row already carries its holder from setTag, which saves the findViewById
			// lookups.
			holder = (ViewHolder)rowView.getTag();
		}
		dasaitem item = items[position];
		holder.lordText.setText(item.lord);
		// Both branches set the background, since a recycled row would otherwise keep the colour
		// from its previous item.
		if(hasRepeatedSegment(item.lord)){
			holder.rowLayout.setBackgroundColor(Color.parseColor("#3322B8FF"));
		}else{
			holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		SweDate sweDate = new SweDate();
		// Converts the item's Julian day number back to year, month and day fields.
		IDate date = sweDate.swe_revjul(item.Julday, true);
		// The month is lowered by one, as formatDate counts months from 0, and clamped at 0.
		holder.dateText.setText(AstroUtils.formatDate(context, date.year, Math.max(0, date.month -1), date.day));
		holder.durationText.setText(formatDuration(item.duration));

		return rowView;
	}
}
