/*
 * Collects the data for a chart on one screen: name, date, time, geographic position, time zone
 * and DST offset. Values start from the device clock and saved preferences. Each change goes
 * through a set method, which parses the strings into the shared profile and then calls a show
 * method to render them into a text view. The date, time and DST dialogs read their starting
 * values back from those text views, so the displayed formats are the ones the dialogs parse.
 * Position can be typed, taken from GPS or looked up in a city atlas, where a match also fills
 * zone and DST from binary asset tables using the profile's current date. The chart button copies
 * the profile into a Location and opens the chart screen; the save button stores it unless a
 * profile with that name and date already exists.
 */
package com.pelnetix.astrology.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.adapters.AtlasCityAdapter;
import com.pelnetix.astrology.adapters.ZoneNameAdapter;
import com.pelnetix.astrology.customviews.NotEditableNumberPicker;
import com.pelnetix.astrology.customviews.NumberPicker;
import com.pelnetix.astrology.atlas.AtlasDatabaseHelper;
import com.pelnetix.astrology.atlas.ProfileStore;
import com.pelnetix.astrology.pojos.AtlasCity;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Profile;
import com.pelnetix.astrology.utils.AstroUtils;
import com.pelnetix.astrology.utils.BinaryTableReader;
import com.pelnetix.astrology.utils.CalendarDate;
import com.pelnetix.astrology.utils.GpsTracker;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity {
	
	TextView dateText;
	TextView timeText;
	TextView posText;
	TextView zoneText;
	TextView cityText;
	TextView dstText;
	
	Button btnChangeDate;
	Button btnChangeTime;
	Button btnChangePos;
	Button btnSave;
	Button btnChangeDst;
	
	Button btnChangeZone;
	EditText nameEdit;
	
	/**
	 * Single mutable record that every set method writes and that GoChart and saveProfile copy
	 * out. Lat3 and Lon3 hold the hemisphere letters, Lat1/Lon1 the degrees, Lat2/Lon2 the minutes
	 * and Lat4/Lon4 the seconds.
	 */
	Profile profile;
	
	/**
	 * Replaced with a new tracker on every press of the GPS button.
	 */
	GpsTracker gpsTracker;
	
	/**
	 * Kept as a field so the anonymous listeners below can reach the activity, since "this" inside
	 * them refers to the listener.
	 */
	final Context activityContext = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		profile = new Profile();
		profile.name = "";
		profile.place = "";
		
		dateText = (TextView) findViewById(R.id.tvDateMainLayout);
		timeText = (TextView) findViewById(R.id.tvTimeMainLayout);
		posText = (TextView) findViewById(R.id.tvPosMainLayout);
		zoneText = (TextView) findViewById(R.id.tvZoneMainLayout);
		cityText = (TextView) findViewById(R.id.tvCityMainLayout);
		dstText = (TextView) findViewById(R.id.tvDstMainLayout);
		
		btnChangeDate = (Button) findViewById(R.id.btnChangeDate);
		btnChangeTime = (Button) findViewById(R.id.btnChangeTime);
		btnChangePos = (Button) findViewById(R.id.btnChangePos);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnChangeZone = (Button) findViewById(R.id.BtnChangeZoneMainLayout);
		btnChangeDst = (Button) findViewById(R.id.BtnChangeDstMainLayout);

		nameEdit = (EditText) findViewById(R.id.etPersonName);
		
		// Seeds date and time from the device clock. Calendar.MONTH is zero-based, hence the +1:
		// March gives 2 and is stored as 3. HOUR_OF_DAY gives the 24-hour value, matching the 0–23
		// range of the time picker.
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH)+1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		
		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		String second = String.valueOf(calendar.get(Calendar.SECOND));
		
		setDate(year, month, day);
		setTime(hour, minute, second);
		
		// read saved preference
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// # separated
		// lat1 # lat2 # lat3 # lat4 # lon1 # lon2 # lon3 # lon4 # place
		String PositionPref = prefs.getString("postion_setting", "NO");
		String[] parts;
		
		// "NO" is the default returned when the key is absent, so it marks a missing preference.
		// The stored string needs at least nine #-separated fields. Indices 2 and 6 are the
		// hemisphere letters and 3 and 7 the seconds, which is why they are passed out of order to
		// fit setPosition's parameter list.
		if (!PositionPref.equals("NO")) {
			parts = PositionPref.split("#");
			setPosition(parts[0], parts[1], parts[2], parts[4], parts[5], parts[6], parts[8], parts[3], parts[7]);
		} else {
			// With no saved position, AstroUtils.DEFAULT_POSITION is split the same way, so it
			// must follow the same nine-field layout.
			parts = AstroUtils.DEFAULT_POSITION.split("#");
			setPosition(parts[0], parts[1], parts[2], parts[4], parts[5], parts[6], parts[8], parts[3], parts[7]);
		}

		// Zone and DST preferences are stored as hour and minute joined by ":". For example,
		// "05:30" gives hour 5 and minute 30. Without a saved value both start at zero.
		String TimezonePref = prefs.getString("pref_timezone", "NO");
		if (!TimezonePref.equals("NO")) {
			parts = TimezonePref.split(":");
			setZone(parts[0], parts[1]);
		} else {
			parts = "00:00".split(":");
			setZone(parts[0], parts[1]);
		}

		String DSTPref = prefs.getString("pref_dst", "NO");

		if (!DSTPref.equals("NO")) {
			parts = DSTPref.split(":");
			setDst(parts[0], parts[1]);
		} else {
			parts = "00:00".split(":");
			setDst(parts[0], parts[1]);
		}
		
		// Listeners are attached last, once every text view holds a value the dialogs can parse.
		setupClickListeners();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

		
	}
	
	/**
	 * Click handler that takes the clicked View. It reads the name from the edit box, because
	 * typing there does not update the profile, and substitutes "Unknown" for a blank or
	 * whitespace-only name. It then copies every profile field into a new Location and hands it to
	 * ChartActivity under the extra key "LocationObj".
	 */
	public void GoChart(View view){
		profile.name = nameEdit.getText().toString();
		
		if (profile.name.trim().length() == 0){
			profile.name = "Unknown";
		}
		Location location = new Location();
		
		location.name = profile.name;
		location.place = profile.place;
		location.Lon1 = profile.Lon1;
		location.Lon2 = profile.Lon2;
		location.Lon3 = profile.Lon3;
		location.Lat1 = profile.Lat1;
		location.Lat2 = profile.Lat2;
		location.Lat3 = profile.Lat3;
		location.Lat4 = profile.Lat4;
		location.Lon4 = profile.Lon4;
		
		location.zoneh = profile.zoneh;
		location.zonem = profile.zonem;
		
		location.dsth = profile.dsth;
		location.dstm = profile.dstm;
		
		location.hour = profile.hour;
		location.minute = profile.minute;
		location.second = profile.second;
		
		location.day = profile.day;
		location.month = profile.month;
		location.year = profile.year;
		
		// apply_location runs on the copy before it is sent, so the chart screen receives the
		// Location after that call.
		location.apply_location();

		Intent intent = new Intent(this, ChartActivity.class);
		// putExtra accepts the object only because Location is Serializable or Parcelable.
		intent.putExtra("LocationObj", location);
		this.startActivity(intent);
				
		
	}
	
	
	/**
	 * Stores the current profile in ProfileStore under its name and place. If profileExists
	 * reports a profile with the same name, year, month and day, a dialog is shown and nothing is
	 * written. Because blank names become "Unknown", two unnamed profiles on the same date count
	 * as duplicates.
	 */
	public void saveProfile() {
		profile.name = nameEdit.getText().toString();
		if (profile.name.trim().length() == 0){
			profile.name = "Unknown";
		}
		// Unlike GoChart, name and place are not copied into this Location; they are passed to
		// saveNewProfile separately.
		Location location = new Location();		

		location.Lon1 = profile.Lon1;
		location.Lon2 = profile.Lon2;
		location.Lon3 = profile.Lon3;
		location.Lat1 = profile.Lat1;
		location.Lat2 = profile.Lat2;
		location.Lat3 = profile.Lat3;
		location.Lat4 = profile.Lat4;
		location.Lon4 = profile.Lon4;
		
		location.zoneh = profile.zoneh;
		location.zonem = profile.zonem;
		
		location.dsth = profile.dsth;
		location.dstm = profile.dstm;
		
		location.hour = profile.hour;
		location.minute = profile.minute;
		location.second = profile.second;
		
		location.day = profile.day;
		location.month = profile.month;
		location.year = profile.year;
		
		// One open store serves both the existence check and the write, and it is closed after
		// either branch.
		ProfileStore profilesDB = new ProfileStore(activityContext);
		profilesDB.open();
		
		 if (!profilesDB.profileExists(
				 
				 profile.name, 

				 profile.year,
				 profile.month,
				 profile.day				 
				 		 
				 				 
				 	)) {

			profilesDB.saveNewProfile(profile.name, profile.place, location);
			
		} else {
			
			// Profile Exists
			

        	AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                    
                    builder.setTitle("Profile Duplicated");
                    builder.setMessage("Profile Already Saved.")
					.setCancelable(true)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								// OK only cancels the dialog; the stored profile is left as it
								// was.
								public void onClick(
										DialogInterface dialog,
										int id) {
									
									
									dialog.cancel();
								}
							});
        	
			AlertDialog alert = builder.create();
			alert.show();

		}
		profilesDB.close();

	}					
	
	/**
	 * Wires the five edit buttons and the save button. Each edit opens a Dialog, seeds it from the
	 * screen or the profile, and on confirm writes back through the set methods, which update both
	 * the profile and the text views.
	 */
	public void setupClickListeners() {
		
		btnChangeDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Dialog dateDialog = new Dialog(activityContext);
				dateDialog.setContentView(R.layout.date_dialog);
				dateDialog.setCanceledOnTouchOutside(true);
				
				// dateText holds yyyy/MM/dd as written by showDate, in the local calendar when
				// that mode is on, so the pickers start on the displayed calendar's date. Leading
				// zeros parse fine: "03" gives 3.
				String datetext = dateText.getText().toString();
				String[] parts = datetext.split("/");

				final NumberPicker year = (NumberPicker) dateDialog.findViewById(R.id.npYearDateDialog);
				final NotEditableNumberPicker month = (NotEditableNumberPicker) dateDialog.findViewById(R.id.npMonthDateDialog);
				final NumberPicker day = (NumberPicker)  dateDialog.findViewById(R.id.npDayDateDialog);
				
				Button btnSet = (Button) dateDialog.findViewById(R.id.btnSetDateDialog);
				btnSet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String year_new;
						String month_new;
						String day_new;
						
						// In Gregorian mode the picker values go straight to setDate. In local
						// mode they are converted with CalendarDate.setLocal, and the result's
						// toString is expected to be year, month and day separated by "-", since
						// its three parts are taken in that order.
						if (!AstroUtils.useLocalCalendar(getApplicationContext())){
							year_new = String.valueOf(year.current);
							month_new = String.valueOf(month.current);
							day_new = String.valueOf(day.current);
						}
						else {
							CalendarDate pickedDate = new CalendarDate();
							
							pickedDate.setLocal(year.current, month.current, day.current);
							
							String[] gregorianParts = pickedDate.toString().split("-");
							year_new = gregorianParts[0];
							month_new = gregorianParts[1];
							day_new = gregorianParts[2];
							
						}
						setDate(year_new, month_new, day_new);
						dateDialog.dismiss();
						
					}
				});
				
				// Both branches set the same ranges and differ only in the month names. The day
				// range stays 1–31 whatever month is chosen.
				if (AstroUtils.useLocalCalendar(getApplicationContext())) {
					year.setRange(1, 4000);
					year.setCurrent(Integer.valueOf(parts[0]));
					month.setRange(1, 12, AstroUtils.LOCAL_MONTH_NAMES);
					month.setCurrent(Integer.valueOf(parts[1]));
					day.setRange(1, 31);
					day.setCurrent(Integer.valueOf(parts[2]));

				} else {
					year.setRange(1, 4000);
					year.setCurrent(Integer.valueOf(parts[0]));
					month.setRange(1, 12, AstroUtils.MONTH_NAMES);
					month.setCurrent(Integer.valueOf(parts[1]));
					day.setRange(1, 31);
					day.setCurrent(Integer.valueOf(parts[2]));

				}
				
				dateDialog.setTitle("Date");
				dateDialog.show();
				
				// Applied after show: copies the window's current attributes and changes only
				// width and height, so the dialog spans the screen width. The other dialogs below
				// repeat this step.
				Window window = dateDialog.getWindow();
				WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
			    wlp.copyFrom(window.getAttributes());
			    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			    window.setAttributes(wlp);
			}
		});
		
		btnChangeTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activityContext);
				dialog.setContentView(R.layout.time_dialog);
				dialog.setCanceledOnTouchOutside(true);
				
				// timeText is HH:mm:ss from showTime, so the three padded parts parse back; "07"
				// becomes 7.
				String[] parts = timeText.getText().toString().split(":");

				final NumberPicker npHour  = (NumberPicker) dialog.findViewById(R.id.npHourTimeDialog);
				final NumberPicker npMinute  = (NumberPicker) dialog.findViewById(R.id.npMinuteTimeDialog);
				final NumberPicker npSecond  = (NumberPicker) dialog.findViewById(R.id.npSecondTimeDialog);
				Button btnSetTime = (Button) dialog.findViewById(R.id.btnSetTimeDialog);
				btnSetTime.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {

						// Picker values are taken unpadded; setTime parses them and showTime pads
						// them for display.
						String minute = String.valueOf(npMinute.current);
						String hour = String.valueOf(npHour.current);
						String second = String.valueOf(npSecond.current);
						setTime(hour, minute, second);
						dialog.dismiss();

					}

				});

		
				npHour.setRange(0, 23);
				npHour.setCurrent(Integer.valueOf(parts[0]));

				npMinute.setRange(0, 59);
				npMinute.setCurrent(Integer.valueOf(parts[1]));

				npSecond.setRange(0, 59);
				npSecond.setCurrent(Integer.valueOf(parts[2]));
				
				dialog.setTitle("Time");
				dialog.show();
				
				Window window = dialog.getWindow();
				WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
			    wlp.copyFrom(window.getAttributes());
			    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			    window.setAttributes(wlp);
			    
			}
		});
		
		btnChangeDst.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activityContext);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.dst_dialog);

				// dstText is HH:mm from showDst; its two parts seed pickers limited to 0–23 hours
				// and 0–59 minutes.
				String[] parts = dstText.getText().toString().split(":");
				
				final NumberPicker npMinute  = (NumberPicker) dialog.findViewById(R.id.npMinDstDialog);
				final NumberPicker npHour  = (NumberPicker) dialog.findViewById(R.id.npHourDstDialog);
				Button btnSetDst = (Button) dialog.findViewById(R.id.btnSetDstDialog);

				btnSetDst.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String minute = String.valueOf(npMinute.current);
						String hour = String.valueOf(npHour.current);
						setDst(hour, minute);
						dialog.dismiss();
					}
				});

				npHour.setRange(0, 23);
				npHour.setCurrent(Integer.valueOf(parts[0]));
				
				npMinute.setRange(0, 59);
				npMinute.setCurrent(Integer.valueOf(parts[1]));
				
				dialog.setTitle("DST");
				dialog.show();
				
				Window window = dialog.getWindow();
				WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
			    wlp.copyFrom(window.getAttributes());
			    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			    window.setAttributes(wlp);
			    
			}
		});
		
		btnChangePos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Position dialog. Each axis has three text fields for degrees, minutes and
				// seconds, with the hemisphere held by a radio pair; etLat3 and etLon3 show Lat4
				// and Lon4. The fields are seeded from the profile, not parsed from posText.
				final Dialog dialog = new Dialog(activityContext);
				dialog.setContentView(R.layout.pos_dialog);
				dialog.setTitle("Set Geo Postion");
				dialog.setCanceledOnTouchOutside(true);
				
				final EditText etLat1 = (EditText) dialog.findViewById(R.id.etLat1);
				final EditText etLat2 = (EditText) dialog.findViewById(R.id.etLat2);
				final EditText etLat3 = (EditText) dialog.findViewById(R.id.etLat3);
				
				final EditText etLon1 = (EditText) dialog.findViewById(R.id.etLon1);
				final EditText etLon2 = (EditText) dialog.findViewById(R.id.etLon2);
				final EditText etLon3 = (EditText) dialog.findViewById(R.id.etLon3);
				
				 final RadioButton btnN  = (RadioButton)dialog.findViewById(R.id.rbLat3N);
				 final RadioButton btnS  = (RadioButton)dialog.findViewById(R.id.rbLat3S);
				 final RadioButton btnE  = (RadioButton)dialog.findViewById(R.id.rbLon3E);
				 final RadioButton btnW  = (RadioButton)dialog.findViewById(R.id.rbLon3W);
				 
				 boolean btnNChecked = ((RadioButton)dialog.findViewById(R.id.rbLat3N)).isChecked();
				 boolean btnSChecked = ((RadioButton)dialog.findViewById(R.id.rbLat3S)).isChecked();
				 boolean btnEChecked = ((RadioButton)dialog.findViewById(R.id.rbLon3E)).isChecked();
				 boolean btnWChecked = ((RadioButton)dialog.findViewById(R.id.rbLon3W)).isChecked();
				 
				 final EditText etSearchAtlas = (EditText) dialog.findViewById(R.id.etAtlasSearchBox);
				 etSearchAtlas.requestFocus();
				 
				 etLat1.setText(String.valueOf(profile.Lat1));
				 etLat2.setText(String.valueOf(profile.Lat2));
				 etLat3.setText(String.valueOf(profile.Lat4));
				 
				 etLon1.setText(String.valueOf(profile.Lon1));
				 etLon2.setText(String.valueOf(profile.Lon2));
				 etLon3.setText(String.valueOf(profile.Lon4));
				 // Any Lat3 other than "N" selects S, and any Lon3 other than "E" selects W.
				 if (profile.Lat3.equals("N")){
					 btnN.setChecked(true);
				 }
				 else {
					 btnS.setChecked(true);
				 }
				 if (profile.Lon3.equals("E")){
					 btnE.setChecked(true);
				 }
				 else {
					 btnW.setChecked(true);
				 }
				 
				 // The search box also serves as the place name: Set and Save pass its text to
				 // setPosition as the city.
				 etSearchAtlas.setText(profile.place);
				 

				final Button btnSet = (Button) dialog.findViewById(R.id.btnSet);
				final Button btnTestGPS = (Button) dialog.findViewById(R.id.buttonTestGPS);
				final Button btnInAtlas = (Button) dialog.findViewById(R.id.BtnSearchInAtlas);
				
				final Button btnSavePatialPos = (Button) dialog.findViewById(R.id.btnSetSavePosDialog);
				
				// Saves the typed position to the atlas under the search-box text, then applies it
				// as Set does. The dialog is dismissed first, but its views are still read
				// afterwards.
				btnSavePatialPos.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						dialog.dismiss();
						boolean isN = ((RadioButton)dialog.findViewById(R.id.rbLat3N)).isChecked();
						boolean isS = ((RadioButton)dialog.findViewById(R.id.rbLat3S)).isChecked();
						boolean isE = ((RadioButton)dialog.findViewById(R.id.rbLon3E)).isChecked();
						boolean isW = ((RadioButton)dialog.findViewById(R.id.rbLon3W)).isChecked();
									
						// Only the N and E buttons are consulted: an unchecked N means S and an
						// unchecked E means W.
						String latSign, lonSign;
						if (isN) {
							latSign = "N";
						} else {
							latSign = "S";

						}
						if (isE) {
							lonSign = "E";
						} else {
							lonSign = "W";

						}

						// cleanNumber results are written back into the fields, so both the
						// parsing below and setPosition see the cleaned text.
						etLat1.setText(AstroUtils.cleanNumber(etLat1.getText().toString()));
						etLat2.setText(AstroUtils.cleanNumber(etLat2.getText().toString()));
						etLat3.setText(AstroUtils.cleanNumber(etLat3.getText().toString()));
						
						etLon1.setText(AstroUtils.cleanNumber(etLon1.getText().toString()));
						etLon2.setText(AstroUtils.cleanNumber(etLon2.getText().toString()));
						etLon3.setText(AstroUtils.cleanNumber(etLon3.getText().toString()));					
						
						Location lc = new Location();
						// Latitude minutes and seconds and longitude seconds go through
						// Integer.valueOf; cleanNumber has left whole digits, "0" for an empty
						// field, in every field.
						lc.Lat1 = Double.valueOf(etLat1.getText().toString());
						lc.Lat2 = Integer.valueOf(etLat2.getText().toString());
						lc.Lat3 = latSign;
						lc.Lat4 = Integer.valueOf(etLat3.getText().toString());
						
						lc.Lon1 = Double.valueOf(etLon1.getText().toString());
						lc.Lon2 = Double.valueOf(etLon2.getText().toString());
						lc.Lon3 = lonSign;
						lc.Lon4 = Integer.valueOf(etLon3.getText().toString());
						
						// SAVE TO DB
						// SAVE TO ATLAS
						lc.apply_location();
						// apply_location is called before lc.lat and lc.lon are handed to
						// insertCity.
						AtlasDatabaseHelper atlas = new AtlasDatabaseHelper(getApplicationContext());
						
						// A failed prepareDatabase is only logged, and openDatabase still runs.
						try {
							atlas.prepareDatabase();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						atlas.openDatabase();
						atlas.insertCity(etSearchAtlas.getText().toString(), lc.lat, lc.lon);
						atlas.close();
						Toast.makeText(getApplicationContext(), "Location Is Saved.", Toast.LENGTH_SHORT).show();
						// Passes the cleaned field texts and hemisphere letters, updating the
						// profile and the displayed position.
						setPosition(etLat1.getText().toString(), etLat2.getText().toString(), latSign, etLon1.getText().toString(), etLon2.getText().toString(), lonSign, etSearchAtlas.getText().toString(), etLat3.getText().toString(), etLon3.getText().toString());

						
					}
				});
				
				// Applies the dialog's values to the profile without writing anything to the
				// atlas.
				btnSet.setOnClickListener(new View.OnClickListener() {

					@Override

					public void onClick(View v) {

						dialog.dismiss();

						 boolean isN = ((RadioButton)dialog.findViewById(R.id.rbLat3N)).isChecked();
						 boolean isS = ((RadioButton)dialog.findViewById(R.id.rbLat3S)).isChecked();
						 boolean isE = ((RadioButton)dialog.findViewById(R.id.rbLon3E)).isChecked();
						 boolean isW = ((RadioButton)dialog.findViewById(R.id.rbLon3W)).isChecked();
						 
						 String latSign, lonSign;
						 if (isN){
							 latSign = "N";
						 }
						 else {
							 latSign = "S";
							 
						 }
						 if (isE){
							 lonSign = "E";
						 }
						 else {
							 lonSign = "W";
							 
						 }
						 

						 etLat1.setText(AstroUtils.cleanNumber(etLat1.getText().toString()));
						 etLat2.setText(AstroUtils.cleanNumber(etLat2.getText().toString()));
						 etLat3.setText(AstroUtils.cleanNumber(etLat3.getText().toString()));
						 
						 etLon1.setText(AstroUtils.cleanNumber(etLon1.getText().toString()));
						 etLon2.setText(AstroUtils.cleanNumber(etLon2.getText().toString()));
						 etLon3.setText(AstroUtils.cleanNumber(etLon3.getText().toString()));
						 
						 setPosition(etLat1.getText().toString(), etLat2.getText().toString(), latSign, etLon1.getText().toString(), etLon2.getText().toString(), lonSign, etSearchAtlas.getText().toString(), etLat3.getText().toString(), etLon3.getText().toString());
						
						
					}

				});

				

				btnTestGPS.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						gpsTracker = new GpsTracker(activityContext);

						// Check if a location is available
						if (gpsTracker.canGetLocation()) {

							double latitude = gpsTracker.getLatitude();
							double longitude = gpsTracker.getLongitude();
							
							Location lc = new Location();
							
							// dectodeg splits the decimal coordinates into parts and the
							// hemisphere letters Lat3 and Lon3. Math.abs and the int cast drop any
							// sign and fraction from each part, because the sign is carried by the
							// radio buttons.
							lc.dectodeg(latitude, longitude);
							
							etLat1.setText(String.valueOf((int)Math.abs(lc.Lat1)));
							etLat2.setText(String.valueOf((int)Math.abs(lc.Lat2)));
							etLat3.setText(String.valueOf((int)Math.abs(lc.Lat4)));
							
							etLon1.setText(String.valueOf((int)Math.abs(lc.Lon1)));
							etLon2.setText(String.valueOf((int)Math.abs(lc.Lon2)));
							etLon3.setText(String.valueOf((int)Math.abs(lc.Lon4)));
							
							if (lc.Lat3.equals("N")){
								((RadioButton)dialog.findViewById(R.id.rbLat3N)).setChecked(true);
							}
							else {
								((RadioButton)dialog.findViewById(R.id.rbLat3S)).setChecked(true);
							}

							if (lc.Lon3.equals("E")){
								((RadioButton)dialog.findViewById(R.id.rbLon3E)).setChecked(true);
							}
							else {
								((RadioButton)dialog.findViewById(R.id.rbLon3W)).setChecked(true);
							}

							// The toast shows the raw decimal coordinates. The dialog fields
							// change here, but the profile does not change until Set or Save is
							// pressed.
							Toast.makeText(
									getApplicationContext(),
									"Your Location is - \nLat: " + latitude
											+ "\nLong: " + longitude, Toast.LENGTH_LONG)
									.show();

						} else {

							// Without a location, the tracker's settings alert is shown and the
							// fields keep their values.
							gpsTracker.showSettingsAlert();
						}

					}

				});

				btnInAtlas.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Requires at least three characters after trimming, so "  ab " is
						// rejected.
						if (etSearchAtlas.getText().toString().trim().length() < 3) {

							Toast.makeText(activityContext,
									"Please Enter At Least 3 Letters.",
									Toast.LENGTH_SHORT).show();

							return;

						}

						AtlasDatabaseHelper atlas = new AtlasDatabaseHelper(
								getApplicationContext());

						// If the atlas cannot be prepared or opened, the error is printed, sent to
						// Crashlytics and shown in a toast, and the search stops.
						try {
							atlas.prepareDatabase();
							atlas.openDatabase();
						} catch (IOException e) {
							e.printStackTrace();
							Crashlytics.logException(e);
							Toast.makeText(MainActivity.this, "Database Error.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						
						
						
						// The whole match list is loaded here. The list dialog below works from it
						// even after atlas.close at the end of this handler.
						List<AtlasCity> cities = atlas.searchCities(etSearchAtlas
								.getText().toString().trim());

						final Context context = MainActivity.this;
						final int size = cities.size();

						// Zero matches give only a toast, one match fills the dialog at once, and
						// several open a picker list.
						switch (size) {

						case 0:

							Toast.makeText(getApplicationContext(),
									"Not Found!", Toast.LENGTH_SHORT)
									.show();
							break;

						case 1:

							Location lc = new Location();
							lc.dectodeg(cities.get(0).lat, cities.get(0).lon);
							
							etLat1.setText(String.valueOf((int)Math.abs(lc.Lat1)));
							etLat2.setText(String.valueOf((int)Math.abs(lc.Lat2)));
							etLat3.setText(String.valueOf((int)Math.abs(lc.Lat4)));
							
							etLon1.setText(String.valueOf((int)Math.abs(lc.Lon1)));
							etLon2.setText(String.valueOf((int)Math.abs(lc.Lon2)));
							etLon3.setText(String.valueOf((int)Math.abs(lc.Lon4)));
							
							if (lc.Lat3.equals("N")){
								((RadioButton)dialog.findViewById(R.id.rbLat3N)).setChecked(true);
							}
							else {
								((RadioButton)dialog.findViewById(R.id.rbLat3S)).setChecked(true);
							}

							if (lc.Lon3.equals("E")){
								((RadioButton)dialog.findViewById(R.id.rbLon3E)).setChecked(true);
							}
							else {
								((RadioButton)dialog.findViewById(R.id.rbLon3W)).setChecked(true);
							}

							// The search box takes the matched city's name, which later becomes
							// the place.
							etSearchAtlas.setText(cities.get(0).cityName);							

							// Zone and DST come from the asset tables for the city's code and
							// longitude at the profile's current date. The date should therefore
							// be set before searching, because changing it later does not
							// recompute them. They reach the profile at once, unlike the
							// coordinates, which wait for Set or Save.
							BinaryTableReader dstReader;
							try {
								dstReader = new BinaryTableReader(getAssets(),
										"Dstrecs.dat", "dst.fil");

								BinaryTableReader.DateEntry dstEntry = dstReader.findEntry(cities.get(0).code,
										cities.get(0).lon.doubleValue(),
										profile.year,
										profile.month,
										profile.day);

								// Math.abs drops the offset's sign, so setZone receives magnitudes
								// only. The DST hour takes dstEntry.code and the minutes are "0".
								setZone(String.valueOf(Math
										.abs(dstEntry.offsetHour)), String.valueOf(Math
										.abs(dstEntry.offsetMinute)));

								setDst(String.valueOf(dstEntry.code),
										"0");

							} catch (IOException e) {
								// A table read failure is only printed. The coordinates stay
								// filled, but zone and DST keep their previous values.
								e.printStackTrace();
							}

							break;

						default:

							final Dialog cityDialog = new Dialog(context);
							cityDialog.setContentView(R.layout.atlas_dialog);
							cityDialog.setCanceledOnTouchOutside(true);
							cityDialog.setTitle("Select City");

							ListView listCities = (ListView) cityDialog
									.findViewById(R.id.listViewAtlasDialog);

							listCities.setAdapter(new AtlasCityAdapter(context,
									R.id.listViewAtlasDialog, cities));

							listCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Location lc = new Location();
									AtlasCity selectedCity = (AtlasCity) parent
											.getItemAtPosition(position);
									
									// A picked city fills the fields as a single match does, using
									// the radio buttons captured earlier as btnN to btnW.
									lc.dectodeg(selectedCity.lat, selectedCity.lon);
									
									etLat1.setText(String.valueOf((int)Math.abs(lc.Lat1)));
									etLat2.setText(String.valueOf((int)Math.abs(lc.Lat2)));
									etLat3.setText(String.valueOf((int)Math.abs(lc.Lat4)));
									
									etLon1.setText(String.valueOf((int)Math.abs(lc.Lon1)));
									etLon2.setText(String.valueOf((int)Math.abs(lc.Lon2)));
									etLon3.setText(String.valueOf((int)Math.abs(lc.Lon4)));
									
									if (lc.Lat3.equals("N")){
										btnN.setChecked(true);
									}
									else {
										btnS.setChecked(true);
									}

									if (lc.Lon3.equals("E")){
										btnE.setChecked(true);
									}
									else {
										btnW.setChecked(true);
									}

									
									etSearchAtlas
											.setText(selectedCity.cityName);

									
									try {
										BinaryTableReader dstReaderByTimezone = new BinaryTableReader(
												getAssets(), "Dstrecs.dat",
												"dst.fil");

										BinaryTableReader.DateEntry dstEntry = dstReaderByTimezone
												.findEntry(
														selectedCity.code,
														selectedCity.lon.doubleValue(),
														profile.year,
														profile.month,
														profile.day);

										setZone(
												String.valueOf(Math
														.abs(dstEntry.offsetHour)),
												String.valueOf(Math
														.abs(dstEntry.offsetMinute)));

										setDst(
												String.valueOf(dstEntry
														.code), "0");

									} catch (IOException e) {
										e.printStackTrace();
									}									
									
									// The list closes only after the lookup; the position dialog
									// stays open for Set or Save.
									cityDialog.dismiss();
								}
							});

							cityDialog.show();

							break;

						}

						// Runs right after the list dialog is shown, before any city is picked.
						// Item clicks use only the loaded list and the asset tables, not the
						// atlas.
						atlas.close();

					}
				});

				dialog.show();
				
				Window window = dialog.getWindow();
				WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
			    wlp.copyFrom(window.getAttributes());
			    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			    window.setAttributes(wlp);			    

			}
		});
		
		btnChangeZone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activityContext);
				dialog.setContentView(R.layout.zone_dialog);
				dialog.setTitle("Select Zone");
				dialog.setCanceledOnTouchOutside(true);
				
				ListView zoneListView = (ListView) dialog.findViewById(R.id.listView1);
				// The adapter lists AstroUtils.ZONES, so a list position indexes that array
				// directly.
				zoneListView.setAdapter(new ZoneNameAdapter(activityContext, AstroUtils.ZONES));
				
				zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
						
						// Drops the first five characters, keeps text up to the first ")" and
						// splits at ":". A string such as "(GMT+05:30) Name" would give "05" and
						// "30". Each entry needs a ")" after its fifth character and a ":" before
						// it.
						String offset = AstroUtils.ZONES[pos].substring(5);
						offset = offset.substring(0, offset.indexOf(")"));

						String[] offsetParts = offset.split(":");
						
						setZone(offsetParts[0], offsetParts[1]);
						dialog.dismiss();
					}
				});
				
				dialog.show();
				
				Window window = dialog.getWindow();
				WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
			    wlp.copyFrom(window.getAttributes());
			    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			    window.setAttributes(wlp);
				
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
	}

	/**
	 * Left-pads with zeros to at least two characters: "7" becomes "07" and "" becomes "00".
	 * Longer strings such as "123" are returned unchanged.
	 */
	public String padTwoDigits(String str){
		while(str.length() < 2){
			str = "0" + str;
		}
		
		return str;
	}
	
	/**
	 * Same rule for four characters: "987" becomes "0987".
	 */
	public String padFourDigits(String str){
		while(str.length() < 4){
			str = "0" + str;
		}
		
		return str;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	/**
	 * The parameters run latitude degrees, minutes and hemisphere, then the same for longitude,
	 * then the city, with both seconds values last. Numbers go through AstroUtils.parseNumber into
	 * the profile, while showPosition displays the raw strings.
	 */
	public void setPosition(String latD, String latM, String LatNS, String lonD, String lonM, String LonEW, String city, String latS, String lonS) {
		profile.Lat3 = LatNS;
		profile.Lon3 = LonEW;
		profile.Lat1 = AstroUtils.parseNumber(latD);
		profile.Lat2 = AstroUtils.parseNumber(latM);
		profile.Lat4 = AstroUtils.parseNumber(latS);		
		
		profile.Lon1 = AstroUtils.parseNumber(lonD);
		profile.Lon2 = AstroUtils.parseNumber(lonM);
		profile.Lon4 = AstroUtils.parseNumber(lonS);
		
		profile.place = city;		
		
		showPosition(latD, latM, LatNS, lonD, lonM, LonEW, city, latS, lonS);
		
	}
	
	public void showPosition(String latD, String latM, String LatNS, String lonD, String lonM, String LonEW, String city, String latS, String lonS){
		String p;
		cityText.setText(city);
		// Parts are joined without separators. Latitude 35, N, 40, 12 and longitude 139, E, 45, 30
		// display as "( 35N4012 139E4530 )".
		p = "( "+ latD + LatNS + latM + latS;
		posText.setText(p);
		
		p = " "+ lonD + LonEW + lonM + lonS + " )";
		posText.append(p);		
		
	}
	
	/**
	 * Integer.valueOf accepts leading zeros and throws NumberFormatException on non-numeric text.
	 * The profile stores the values as given; any conversion for display happens only in showDate.
	 */
	public void setDate(String year, String month, String day) {
		profile.year = Integer.valueOf(year);
		profile.month = Integer.valueOf(month);
		profile.day = Integer.valueOf(day);
		
		showDate(year, month, day);				
	}
	
	public void showDate(String year, String month, String day) {
		
		
		// In local calendar mode the date is converted with CalendarDate.setGregorian and the
		// local year, month and day are shown instead. dateText and the profile then hold
		// different calendars.
		if (AstroUtils.useLocalCalendar(getApplicationContext())) {
			CalendarDate localDate = new CalendarDate();
			localDate.setGregorian(
					Integer.valueOf(year).intValue(),
					Integer.valueOf(month).intValue(),
					Integer.valueOf(day).intValue());

			year =  String.valueOf(localDate.getYear());
			month =  String.valueOf(localDate.getMonth());
			day =  String.valueOf(localDate.getDay());
	
			// Padding gives the yyyy/MM/dd form that the date dialog splits: year 987, month 3,
			// day 7 become "0987/03/07".
			year = padFourDigits(year);
			month = padTwoDigits(month);
			day = padTwoDigits(day);
			
			dateText.setText(year + "/" + month + "/" + day);
			
			

		} else {
			year = padFourDigits(year);
			month = padTwoDigits(month);
			day = padTwoDigits(day);			
			
			dateText.setText(year + "/" + month + "/" + day);
			
		}		
		
	}
	
	public void setTime(String hour, String minute, String second) {
		
		// Same parsing rules as setDate. The values are stored unpadded and padded only for
		// display.
		profile.hour = Integer.valueOf(hour);
		profile.minute = Integer.valueOf(minute);
		profile.second = Integer.valueOf(second);
		
		showTime(hour, minute, second);

	}
	
	public void showTime(String hour, String minute, String second) {
		
		hour = padTwoDigits(hour);
		minute = padTwoDigits(minute);
		second = padTwoDigits(second);
		// Yields HH:mm:ss, the form the time dialog splits: 7, 5 and 0 become "07:05:00".
		timeText.setText(hour+":"+minute+":"+second);
	}
	
	public void setDst(String hour, String minute) {
		
		profile.dsth = Integer.valueOf(hour);
		profile.dstm = Integer.valueOf(minute);
		
		showDst(hour, minute);		
	}
	
	public void showDst(String hour, String minute) {
		
		hour = padTwoDigits(hour);
		minute = padTwoDigits(minute);
		// Yields HH:mm for the DST dialog to split: 1 and 0 become "01:00".
		dstText.setText(hour+":"+minute);
	}
	
	public void setZone(String hour, String minute) {
		
		profile.zoneh = Integer.valueOf(hour);
		profile.zonem = Integer.valueOf(minute);		
		
		showZone(hour, minute);
		
	}
	
	public void showZone(String hour, String minute) {
		
		hour = padTwoDigits(hour);
		minute = padTwoDigits(minute);
		// Renders "GMT" followed by the padded hour and minute, with no sign added: 5 and 30
		// become "GMT05:30".
		String p = "GMT" + hour + ":" + minute;
		zoneText.setText(p);
		
	}

}
