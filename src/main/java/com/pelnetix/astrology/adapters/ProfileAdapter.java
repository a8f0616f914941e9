/*
 * Lists Profile entries as rows showing the name, the date through AstroUtils.formatDate and a
 * zero-padded time. Each getView call inflates a new row, tags the row with its position and the
 * name view with the profile id, so either can be read back from the views later.
 */
package com.pelnetix.astrology.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.pojos.Profile;
import com.pelnetix.astrology.utils.AstroUtils;

import java.util.List;

public class ProfileAdapter extends ArrayAdapter<Profile>{
	private Context context;
	public List<Profile> profiles;
	
	public ProfileAdapter(Context pContext, int pResource, List<Profile> pProfiles){
		super(pContext, pResource, pProfiles);
		context = pContext;
		profiles = pProfiles;
	}
	
	/**
	 * Prefixes zeros until the text is at least two characters long: 7 becomes "07", while 123 and
	 * -1 are returned unchanged.
	 */
	public String padTwoDigits(int number) {
		String paddedStr = String.valueOf(number);
		while (paddedStr.length() < 2) {
			paddedStr = "0" + paddedStr;
		}
		return paddedStr;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.profile_row_layout, parent, false);
		rowView.setTag(position);
		
		TextView nameTextView = (TextView) rowView.findViewById(R.id.tvZoneRowCityName);
		TextView dateTextView = (TextView) rowView.findViewById(R.id.tvZoneRowZoneTime);
		TextView timeTextView = (TextView) rowView.findViewById(R.id.tvTimeProfileRowLayout);
		
		Profile profile = profiles.get(position);
		
		nameTextView.setText(profile.name);
		nameTextView.setTag(profiles.get(position).id);
		
		// The month is lowered by one because formatDate counts months from 0, and clamped so a
		// stored month of 0 still passes 0.
		dateTextView.setText(AstroUtils.formatDate(context, profile.year, Math.max(profile.month - 1, 0), profile.day));
		timeTextView.setText(padTwoDigits(profile.hour) + ":" + padTwoDigits(profile.minute) + ":" + padTwoDigits(profile.second));
		
		return rowView;
	}
}
