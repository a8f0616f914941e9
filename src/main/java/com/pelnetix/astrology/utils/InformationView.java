/*
 * Shows one chart's name, place, date and time in a FrameLayout that inflates information_view
 * into itself and then looks up its TextViews. The view references exist only after
 * onFinishInflate has run. The framework calls it for the XML constructors and the single-argument
 * constructor calls it itself, so the setters must come after that. setInfo fills every field from
 * a Location, while the smaller setters fill one or two.
 */
package com.pelnetix.astrology.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.pojos.Location;

public class InformationView extends FrameLayout {
	private TextView nameView;
	private TextView placeView;
	private TextView timeView;
	private TextView dateView;
	private TextView positionView;
	private Location location;
	public InformationView(Context context) {
		super(context);
		inflateLayout(context);
		// Built in code, not inflated from a layout, so no inflater calls onFinishInflate.
		onFinishInflate();
	}
	public InformationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	public InformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}
	/**
	 * 加载布局
	 * @param context
	 */
	private void inflateLayout(Context context) {
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.information_view,this);
	}
	/**
	 * 布局加载完成后获取控件的引用
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameView = (TextView) findViewById(R.id.tvNameChartLayout);
		placeView = (TextView) findViewById(R.id.tvPlaceChartLayout);
		timeView = (TextView) findViewById(R.id.tvTimeChartLayout);
		dateView = (TextView) findViewById(R.id.tvDateChartLayout);
		positionView = (TextView) findViewById(R.id.tvPosChartLayout);
	}
	public void setDate(int year, int month, int day) {
		// The month is passed in one lower and never below 0, so month 1 and month 0 both pass 0.
		dateView.setText(AstroUtils.formatDate(getContext(),year, Math.max(month-1, 0), day));
	}
	public void setTime(int hour, int minute, int second) {
		timeView.setText(AstroUtils.padTwo(String.valueOf(hour)) + ":"
                + AstroUtils.padTwo(String.valueOf(minute)) + ":"
                + AstroUtils.padTwo(String.valueOf(second)));
	}
	/**
	 * 设置名称和地点，不显示经纬度
	 */
	public void setNameAndPlace(String name,String place) {
		nameView.setText(name);
        nameView.setTypeface(null, Typeface.BOLD);

        // A null or blank place hides the place line. A later non-empty place sets the text but
        // leaves the line hidden, since nothing here makes it visible again.
        if ((place == null) || (place.trim().length() == 0)) {
            placeView.setVisibility(GONE);
        } else {
            placeView.setText(place);
        }
        // The coordinates line is hidden on every call.
        positionView.setVisibility(GONE);
	}
	public void setInfo(Location profile) {
		this.location = profile;
		 nameView.setText(profile.name);
	     nameView.setTypeface(null, Typeface.BOLD);

	        // profile.place must not be null here, because trim is called on it directly.
	        if (profile.place.trim().length() == 0) {
	            placeView.setVisibility(GONE);
	        } else {
	            placeView.setText(profile.place);
	        }
	        positionView.setVisibility(GONE);
	        timeView.setText(AstroUtils.padTwo(String.valueOf(profile.hour)) +
			":" + AstroUtils.padTwo(String.valueOf(profile.minute)) +
			 ":" + AstroUtils.padTwo(String.valueOf(profile.second)));
	        dateView.setText(AstroUtils.formatDate(getContext(),profile.year, Math.max(profile.month-1, 0),
			profile.day));
	        // The coordinates text is still built although the line is hidden; for example, Lat1
	        // 28, Lat3 "N" and Lat2 36 yield "(28N36 ...".
	        positionView.setText("(" + (int) profile.Lat1 + profile.Lat3 + (int) profile.Lat2 + " " +
			(int) profile.Lon1 + profile.Lon3 + (int) profile.Lon2 + ")");
	}

}
