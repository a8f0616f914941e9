/*
 * Reads the user's text-size preference and returns it in pixels for the current display.
 */
package com.pelnetix.astrology.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;

public class TextSizePrefs
{
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int counter = 0;
	
	public TextSizePrefs(Context appcontext){
		context = appcontext;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
		
	}
	
	public int getTextSize(){
		// The preference is stored as a string, so a non-numeric value throws
		// NumberFormatException; the sp-to-pixel result is truncated to int.
		int unit = Integer.valueOf(prefs.getString("pref_textsize", AstroUtils.DEFAULT_TEXT_SIZE));
		int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, unit, context.getResources().getDisplayMetrics());
		return size;
	}
}
