/*
 * Loads one saved profile by the id passed in the starting intent, shows its name, birth date,
 * time, geographic position, time zone and DST, and lets the user change each through a dialog
 * before writing it back. Every dialog edits the in-memory profile through a save* method that
 * sets the profile fields and then calls the matching show* method to refresh the screen. The text
 * views double as the dialogs' source of current values, so each show* format must stay parseable
 * by the dialog that splits it. The position dialog can fill coordinates from GPS or from an atlas
 * database search; an atlas hit also sets zone and DST from a binary table. Nothing reaches the
 * profile store until Save, which updates the row and finishes the activity with RESULT_OK.
 */
package com.pelnetix.astrology.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelnetix.astrology.atlas.AtlasDatabaseHelper;
import com.pelnetix.astrology.atlas.ProfileStore;
import com.pelnetix.astrology.customviews.NotEditableNumberPicker;
import com.pelnetix.astrology.customviews.NumberPicker;
import com.pelnetix.astrology.pojos.AtlasCity;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Profile;
import com.pelnetix.astrology.utils.AstroUtils;
import com.pelnetix.astrology.utils.BinaryTableReader;
import com.pelnetix.astrology.utils.CalendarDate;
import com.pelnetix.astrology.utils.GpsTracker;

import java.io.IOException;
import java.util.List;

/**
 * Screen for editing an existing profile; all edits stay in the profile field until saveProfile
 * writes them to the store.
 */
public class EditProfileActivity extends AppCompatActivity {
    Button btnChangeDate;
    Button btnChangeTime;
    Button btnChangePos;
    Button btnSave;
    Button btnChangeZone;
    Button btnChangeDst;
    TextView tvDate;
    TextView tvTime;
    TextView tvPos;
    TextView tvZone;
    TextView tvCity;
    TextView tvDst;
    EditText etName;
    /**
     * The working copy of the profile; every save* method writes here and saveProfile persists it.
     */
    Profile profile;
    /**
     * Id of the row being edited, read once in onCreate and copied back onto the profile before
     * the update.
     */
    Long profileId;
    /**
     * Set anew on each GPS button press; null until the first press.
     */
    GpsTracker gpsTracker;
    /**
     * The activity itself, kept in a final field so the anonymous listeners can build dialogs and
     * stores with it.
     */
    final Context context = this;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Keeps the soft keyboard closed when the screen opens, even though the name field is
        // editable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.profile = new Profile();
        this.profile.name = "";
        this.profile.place = "";
        this.tvDate = (TextView) this.findViewById(R.id.tvDateEditProfileLayout);
        this.tvTime = (TextView) this.findViewById(R.id.tvTimeEditProfileLayout);
        this.tvPos = (TextView) this.findViewById(R.id.tvPosEditProfileLayout);
        this.tvZone = (TextView) this.findViewById(R.id.tvZoneEditProfileLayout);
        this.tvCity = (TextView) this.findViewById(R.id.tvCityEditProfileLayout);
        this.tvDst = (TextView) this.findViewById(R.id.tvDstEditProfileLayout);
        this.btnChangeDate = (Button) this.findViewById(R.id.btnChangeDateEditProfileLayout);
        this.btnChangeTime = (Button) this.findViewById(R.id.btnChangeTimeEditProfileLayout);
        this.btnChangePos = (Button) this.findViewById(R.id.btnChangePosEditProfileLayout);
        this.btnSave = (Button) this.findViewById(R.id.btnSaveEditProfileLayout);
        this.btnChangeZone = (Button) this.findViewById(R.id.BtnChangeZoneEditProfileLayout);
        this.btnChangeDst = (Button) this.findViewById(R.id.BtnChangeDstEditProfileLayout);
        this.etName = (EditText) this.findViewById(R.id.etNameEditProfileLayout);
        // Bundle.getLong returns 0 when the "DB_id" key is absent, so a caller must put this extra
        // for the right row to load.
        this.profileId = this.getIntent().getExtras().getLong("DB_id");
        final ProfileStore db = new ProfileStore(this.context);
        db.open();
        // Replaces the placeholder profile built above with the stored one; the store is closed
        // right after, and only reopened in saveProfile.
        this.profile = db.getProfile(this.profileId);
        db.close();
        // The views must be filled before listeners are attached, because the date, time and DST
        // dialogs read their starting values back out of these text views.
        this.showProfile(this.profile);
        this.setClickListeners();
    }

    /**
     * Converts each stored field to a string with String.valueOf and hands it to the show*
     * methods, which only format and display; the profile itself is not changed here.
     */
    public void showProfile(final Profile profile) {
        this.etName.setText(profile.name);
        // The argument order follows showGeoPosition's signature: degrees, minutes, sign letter
        // for each axis, then place, then the third numeric fields Lat4 and Lon4.
        this.showGeoPosition(String.valueOf(profile.Lat1), String.valueOf(profile.Lat2), String.valueOf(profile.Lat3), String.valueOf(profile.Lon1), String.valueOf(profile.Lon2), String.valueOf(profile.Lon3), String.valueOf(profile.place), String.valueOf(profile.Lat4), String.valueOf(profile.Lon4));
        this.showDate(String.valueOf(profile.year), String.valueOf(profile.month), String.valueOf(profile.day));
        this.showTime(String.valueOf(profile.hour), String.valueOf(profile.minute), String.valueOf(profile.second));
        this.showZone(String.valueOf(profile.zoneh), String.valueOf(profile.zonem));
        this.showDst(String.valueOf(profile.dsth), String.valueOf(profile.dstm));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.edit_profile, menu);
        return true;
    }

    /**
     * Wires every button; each dialog-based handler builds a fresh Dialog per click, so no dialog
     * state survives between presses.
     */
    public void setClickListeners() {
        this.btnChangeDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final Dialog dialog = new Dialog(EditProfileActivity.this.context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.date_dialog);
                // tvDate holds "yyyy/MM/dd" as written by showDate, so split[0..2] are year, month
                // and day; with the local calendar these are already the local-calendar numbers.
                final String[] split = EditProfileActivity.this.tvDate.getText().toString().split("/");
                final NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.npYearDateDialog);
                final NotEditableNumberPicker monthPicker = (NotEditableNumberPicker) dialog.findViewById(R.id.npMonthDateDialog);
                final NumberPicker dayPicker = (NumberPicker) dialog.findViewById(R.id.npDayDateDialog);
                final Button setBtn = (Button) dialog.findViewById(R.id.btnSetDateDialog);
                setBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        String year = "";
                        String month = "";
                        String day = "";
                        // The calendar choice is checked again on the Set click, so it decides how
                        // the picker values are read back.
                        if (!AstroUtils.useLocalCalendar(EditProfileActivity.this.getApplicationContext())) {
                            year = String.valueOf(yearPicker.current);
                            month = String.valueOf(monthPicker.current);
                            day = String.valueOf(dayPicker.current);
                        } else {
                            // The pickers show the alternate calendar; convert back to the stored "year-month-day" form
                            final CalendarDate calendarDate = new CalendarDate();
                            calendarDate.setLocal(yearPicker.current, monthPicker.current, dayPicker.current);
                            final String[] temp = calendarDate.toString().split("-");
                            year = temp[0];
                            month = temp[1];
                            day = temp[2];
                        }
                        // saveDate always receives the Gregorian form, either straight from the
                        // pickers or after the conversion above.
                        EditProfileActivity.this.saveDate(year, month, day);
                        dialog.dismiss();
                    }
                });
                // Both branches use the same ranges: years 1 to 4000, months 1 to 12, days 1 to
                // 31; only the month label list differs. Integer.valueOf("05") gives 5, so the
                // zero padding in the text view is harmless.
                if (!AstroUtils.useLocalCalendar(EditProfileActivity.this.getApplicationContext())) {
                    yearPicker.setRange(1, 4000);
                    yearPicker.setCurrent(Integer.valueOf(split[0]));
                    monthPicker.setRange(1, 12, AstroUtils.MONTH_NAMES);
                    monthPicker.setCurrent(Integer.valueOf(split[1]));
                    dayPicker.setRange(1, 31);
                    dayPicker.setCurrent(Integer.valueOf(split[2]));
                } else {
                    yearPicker.setRange(1, 4000);
                    yearPicker.setCurrent(Integer.valueOf(split[0]));
                    monthPicker.setRange(1, 12, AstroUtils.LOCAL_MONTH_NAMES);
                    monthPicker.setCurrent(Integer.valueOf(split[1]));
                    dayPicker.setRange(1, 31);
                    dayPicker.setCurrent(Integer.valueOf(split[2]));
                }
                dialog.setTitle("Date");
                dialog.show();
                // After showing, the dialog's attributes are copied, widened to the full screen
                // width and set back, keeping height fitted to the content; copying first
                // preserves every other window attribute.
                final Window window = dialog.getWindow();
                final WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                wlp.copyFrom(window.getAttributes());
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wlp);
            }
        });
        this.btnChangeTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final Dialog dialog = new Dialog(EditProfileActivity.this.context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.time_dialog);
                final String timeFromTextView = EditProfileActivity.this.tvTime.getText().toString();
                // tvTime holds "hh:mm:ss" from showTime, so time[0], time[1] and time[2] are hour,
                // minute and second, for example "09:05:30" gives 9, 5 and 30.
                final String[] time = timeFromTextView.split(":");
                final NumberPicker hourPicker = (NumberPicker) dialog.findViewById(R.id.npHourTimeDialog);
                final NumberPicker minPicker = (NumberPicker) dialog.findViewById(R.id.npMinuteTimeDialog);
                final NumberPicker secPicker = (NumberPicker) dialog.findViewById(R.id.npSecondTimeDialog);
                final Button setBtn2 = (Button) dialog.findViewById(R.id.btnSetTimeDialog);
                setBtn2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final String min = String.valueOf(minPicker.current);
                        final String hour = String.valueOf(hourPicker.current);
                        final String sec = String.valueOf(secPicker.current);
                        EditProfileActivity.this.saveTime(hour, min, sec);
                        dialog.dismiss();
                    }
                });
                // Hours are limited to 0 to 23 and minutes and seconds to 0 to 59 before the
                // current values are set.
                hourPicker.setRange(0, 23);
                hourPicker.setCurrent(Integer.valueOf(time[0]));
                minPicker.setRange(0, 59);
                minPicker.setCurrent(Integer.valueOf(time[1]));
                secPicker.setRange(0, 59);
                secPicker.setCurrent(Integer.valueOf(time[2]));
                dialog.setTitle("Time");
                dialog.show();
                final Window window = dialog.getWindow();
                final WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                wlp.copyFrom(window.getAttributes());
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wlp);
            }
        });
        this.btnChangePos.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The position dialog starts from the profile fields, not from tvPos, and
                // coordinate edits stay in its text boxes until one of the two set buttons is
                // pressed.
                final Dialog dialog2 = new Dialog(EditProfileActivity.this.context);
                dialog2.setContentView(R.layout.pos_dialog);
                dialog2.setTitle("Set Geo Postion");
                dialog2.setCanceledOnTouchOutside(true);
                final EditText latitude1 = (EditText) dialog2.findViewById(R.id.etLat1);
                final EditText latitude2 = (EditText) dialog2.findViewById(R.id.etLat2);
                final EditText latitude3 = (EditText) dialog2.findViewById(R.id.etLat3);
                final EditText longitude1 = (EditText) dialog2.findViewById(R.id.etLon1);
                final EditText longitude2 = (EditText) dialog2.findViewById(R.id.etLon2);
                final EditText longitude3 = (EditText) dialog2.findViewById(R.id.etLon3);
                final RadioButton latitudeN = (RadioButton) dialog2.findViewById(R.id.rbLat3N);
                final RadioButton latitudeS = (RadioButton) dialog2.findViewById(R.id.rbLat3S);
                final RadioButton longitudeE = (RadioButton) dialog2.findViewById(R.id.rbLon3E);
                final RadioButton longitudeW = (RadioButton) dialog2.findViewById(R.id.rbLon3W);
                final EditText etAtlasSearchBox = (EditText) dialog2.findViewById(R.id.etAtlasSearchBox);
                etAtlasSearchBox.requestFocus();
                // The third box of each axis shows Lat4 or Lon4; Lat3 and Lon3 hold the sign
                // letter and drive the radio buttons instead.
                latitude1.setText(String.valueOf(EditProfileActivity.this.profile.Lat1));
                latitude2.setText(String.valueOf(EditProfileActivity.this.profile.Lat2));
                latitude3.setText(String.valueOf(EditProfileActivity.this.profile.Lat4));
                longitude1.setText(String.valueOf(EditProfileActivity.this.profile.Lon1));
                longitude2.setText(String.valueOf(EditProfileActivity.this.profile.Lon2));
                longitude3.setText(String.valueOf(EditProfileActivity.this.profile.Lon4));
                // Any value other than "N" checks South, and any value other than "E" below checks
                // West.
                if (EditProfileActivity.this.profile.Lat3.equals("N")) {
                    latitudeN.setChecked(true);
                } else {
                    latitudeS.setChecked(true);
                }
                if (EditProfileActivity.this.profile.Lon3.equals("E")) {
                    longitudeE.setChecked(true);
                } else {
                    longitudeW.setChecked(true);
                }
                etAtlasSearchBox.setText(EditProfileActivity.this.profile.place);
                final Button setBtn3 = (Button) dialog2.findViewById(R.id.btnSet);
                final Button testGpsBtn = (Button) dialog2.findViewById(R.id.buttonTestGPS);
                final Button atlasBtnS = (Button) dialog2.findViewById(R.id.BtnSearchInAtlas);
                final Button saveBtn = (Button) dialog2.findViewById(R.id.btnSetSavePosDialog);
                // This button also inserts the entered place into the atlas database, using the
                // degree, minute, second and sign fields. Each field is passed through
                // cleanNumber and written back first, so the parse below and saveGeoPosition see
                // the same digits.
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // The dialog is closed before the fields are read; its views still hold
                        // their text, so the reads below work on a dismissed dialog.
                        dialog2.dismiss();
                        // The radio buttons are found again by id; these are the same views
                        // captured as latitudeN and longitudeE above.
                        final boolean isN = ((RadioButton) dialog2.findViewById(R.id.rbLat3N)).isChecked();
                        final boolean isE = ((RadioButton) dialog2.findViewById(R.id.rbLon3E)).isChecked();
                        String latsign = "N";
                        String lonsign = "E";
                        if (!isN) {
                            latsign = "S";
                        }
                        if (!isE) {
                            lonsign = "W";
                        }
                        // Writing the cleaned text back into each box makes the atlas insert and
                        // saveGeoPosition below read identical strings.
                        latitude1.setText(AstroUtils.cleanNumber(latitude1.getText().toString()));
                        latitude2.setText(AstroUtils.cleanNumber(latitude2.getText().toString()));
                        latitude3.setText(AstroUtils.cleanNumber(latitude3.getText().toString()));
                        longitude1.setText(AstroUtils.cleanNumber(longitude1.getText().toString()));
                        longitude2.setText(AstroUtils.cleanNumber(longitude2.getText().toString()));
                        longitude3.setText(AstroUtils.cleanNumber(longitude3.getText().toString()));
                        final Location location = new Location();
                        // Lat2 and both third fields go through Integer.valueOf, so a cleaned
                        // value that is empty or has a decimal point throws NumberFormatException
                        // before anything is stored or saved to the profile.
                        location.Lat1 = Double.valueOf(latitude1.getText().toString());
                        location.Lat2 = Integer.valueOf(latitude2.getText().toString());
                        location.Lat3 = latsign;
                        location.Lat4 = Integer.valueOf(latitude3.getText().toString());
                        location.Lon1 = Double.valueOf(longitude1.getText().toString());
                        location.Lon2 = Double.valueOf(longitude2.getText().toString());
                        location.Lon3 = lonsign;
                        location.Lon4 = Integer.valueOf(longitude3.getText().toString());
                        // apply_location is called before lat and lon are read, since the insert
                        // below uses those two fields with the place text as the city name.
                        location.apply_location();
                        final AtlasDatabaseHelper db = new AtlasDatabaseHelper(EditProfileActivity.this.getApplicationContext());
                        // A failed prepareDatabase is only printed; the code still opens the
                        // database and attempts the insert.
                        try {
                            db.prepareDatabase();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        db.openDatabase();
                        db.insertCity(etAtlasSearchBox.getText().toString(), location.lat, location.lon);
                        db.close();
                        Toast.makeText(EditProfileActivity.this.getApplicationContext(), "Location Is Saved.", Toast.LENGTH_SHORT).show();
                        // After the atlas insert, the same cleaned strings and signs update the
                        // profile and the screen, just as the plain set button does.
                        EditProfileActivity.this.saveGeoPosition(latitude1.getText().toString(), latitude2.getText().toString(), latsign, longitude1.getText().toString(), longitude2.getText().toString(), lonsign, etAtlasSearchBox.getText().toString(), latitude3.getText().toString(), longitude3.getText().toString());
                    }
                });
                // Same cleaning and profile update as the save button, but without any atlas
                // database write, so no text box is parsed here except through saveGeoPosition.
                setBtn3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        dialog2.dismiss();
                        final boolean isN = ((RadioButton) dialog2.findViewById(R.id.rbLat3N)).isChecked();
                        final boolean isE = ((RadioButton) dialog2.findViewById(R.id.rbLon3E)).isChecked();
                        String latsign = "N";
                        String lonsign = "E";
                        if (!isN) {
                            latsign = "S";
                        }
                        if (!isE) {
                            lonsign = "W";
                        }
                        latitude1.setText(AstroUtils.cleanNumber(latitude1.getText().toString()));
                        latitude2.setText(AstroUtils.cleanNumber(latitude2.getText().toString()));
                        latitude3.setText(AstroUtils.cleanNumber(latitude3.getText().toString()));
                        longitude1.setText(AstroUtils.cleanNumber(longitude1.getText().toString()));
                        longitude2.setText(AstroUtils.cleanNumber(longitude2.getText().toString()));
                        longitude3.setText(AstroUtils.cleanNumber(longitude3.getText().toString()));
                        EditProfileActivity.this.saveGeoPosition(latitude1.getText().toString(), latitude2.getText().toString(), latsign, longitude1.getText().toString(), longitude2.getText().toString(), lonsign, etAtlasSearchBox.getText().toString(), latitude3.getText().toString(), longitude3.getText().toString());
                    }
                });
                testGpsBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // A new tracker is built per press and stored in the field, replacing any
                        // earlier one.
                        EditProfileActivity.this.gpsTracker = new GpsTracker(EditProfileActivity.this.context);
                        // When no location is available, the tracker's settings alert is shown and
                        // the dialog fields stay as they were.
                        if (EditProfileActivity.this.gpsTracker.canGetLocation()) {
                            final double latitude = EditProfileActivity.this.gpsTracker.getLatitude();
                            final double longitude = EditProfileActivity.this.gpsTracker.getLongitude();
                            final Location myloc = new Location();
                            myloc.dectodeg(latitude, longitude);
                            latitude1.setText(AstroUtils.cleanNumber(latitude1.getText().toString()));
                            latitude2.setText(AstroUtils.cleanNumber(latitude2.getText().toString()));
                            latitude3.setText(AstroUtils.cleanNumber(latitude3.getText().toString()));
                            longitude1.setText(AstroUtils.cleanNumber(longitude1.getText().toString()));
                            longitude2.setText(AstroUtils.cleanNumber(longitude2.getText().toString()));
                            longitude3.setText(AstroUtils.cleanNumber(longitude3.getText().toString()));
                            // The int casts keep only the whole part, so for example 12.7 shows as
                            // "12". Math.abs drops the sign: the hemisphere goes only to the radio
                            // buttons.
                            latitude1.setText(String.valueOf((int) Math.abs(myloc.Lat1)));
                            latitude2.setText(String.valueOf((int) Math.abs(myloc.Lat2)));
                            latitude3.setText(String.valueOf((int) Math.abs(myloc.Lat4)));
                            longitude1.setText(String.valueOf((int) Math.abs(myloc.Lon1)));
                            longitude2.setText(String.valueOf((int) Math.abs(myloc.Lon2)));
                            longitude3.setText(String.valueOf((int) Math.abs(myloc.Lon4)));
                            if (myloc.Lat3.equals("N")) {
                                ((RadioButton) dialog2.findViewById(R.id.rbLat3N)).setChecked(true);
                            } else {
                                ((RadioButton) dialog2.findViewById(R.id.rbLat3S)).setChecked(true);
                            }
                            if (myloc.Lon3.equals("E")) {
                                ((RadioButton) dialog2.findViewById(R.id.rbLon3E)).setChecked(true);
                            } else {
                                ((RadioButton) dialog2.findViewById(R.id.rbLon3W)).setChecked(true);
                            }
                            // The toast shows the raw decimal degrees from the tracker, not the
                            // whole-number fields written into the boxes.
                            Toast.makeText(EditProfileActivity.this.getApplicationContext(), "Your Location is - \nLat: " + latitude + "\nLong: " + longitude, Toast.LENGTH_LONG).show();
                        } else {
                            EditProfileActivity.this.gpsTracker.showSettingsAlert();
                        }
                    }
                });
                atlasBtnS.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // Fewer than three non-blank characters stop the search before the
                        // database is prepared or opened.
                        if (etAtlasSearchBox.getText().toString().trim().length() < 3) {
                            Toast.makeText(EditProfileActivity.this.context, "Please Enter At Least 3 Letters.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final AtlasDatabaseHelper db = new AtlasDatabaseHelper(EditProfileActivity.this.getApplicationContext());
                        try {
                            db.prepareDatabase();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        db.openDatabase();
                        // The trimmed text is the search key; the untrimmed text stays in the box.
                        final List<AtlasCity> cities = db.searchCities(etAtlasSearchBox.getText().toString().trim());
                        // Zero matches only show a toast, one match fills the dialog at once, and
                        // two or more open a picker list of the matches.
                        switch (cities.size()) {
                            case 0: {
                                Toast.makeText(EditProfileActivity.this.getApplicationContext(), "Not Found!", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case 1: {
                                final Location myloc = new Location();
                                // The city's decimal latitude and longitude go through dectodeg,
                                // and the boxes and radio buttons are filled the same way as for
                                // GPS, with the city name replacing the search text.
                                myloc.dectodeg(cities.get(0).lat, cities.get(0).lon);
                                latitude1.setText(String.valueOf((int) Math.abs(myloc.Lat1)));
                                latitude2.setText(String.valueOf((int) Math.abs(myloc.Lat2)));
                                latitude3.setText(String.valueOf((int) Math.abs(myloc.Lat4)));
                                longitude1.setText(String.valueOf((int) Math.abs(myloc.Lon1)));
                                longitude2.setText(String.valueOf((int) Math.abs(myloc.Lon2)));
                                longitude3.setText(String.valueOf((int) Math.abs(myloc.Lon4)));
                                if (myloc.Lat3.equals("N")) {
                                    ((RadioButton) dialog2.findViewById(R.id.rbLat3N)).setChecked(true);
                                } else {
                                    ((RadioButton) dialog2.findViewById(R.id.rbLat3S)).setChecked(true);
                                }
                                if (myloc.Lon3.equals("E")) {
                                    ((RadioButton) dialog2.findViewById(R.id.rbLon3E)).setChecked(true);
                                } else {
                                    ((RadioButton) dialog2.findViewById(R.id.rbLon3W)).setChecked(true);
                                }
                                etAtlasSearchBox.setText(cities.get(0).cityName);
                                try {
                                    // The table is read from the two named app assets each time a
                                    // city is chosen; an IOException is printed and leaves zone
                                    // and DST unchanged.
                                    final BinaryTableReader dstReader = new BinaryTableReader(EditProfileActivity.this.getAssets(), "Dstrecs.dat", "dst.fil");
                                    // The lookup uses the profile's current year, month and day,
                                    // so zone and DST depend on the date set before the search;
                                    // changing the date later does not redo this lookup.
                                    final BinaryTableReader.DateEntry dstEntry = dstReader.findEntry(cities.get(0).code, cities.get(0).lon.doubleValue(), EditProfileActivity.this.profile.year, EditProfileActivity.this.profile.month, EditProfileActivity.this.profile.day);
                                    // Math.abs drops the sign of the offset, and showZone prints
                                    // no sign, so "GMT05:30" is shown for offsets on either side.
                                    // The DST hour is set to dstEntry.code and its minutes to "0".
                                    EditProfileActivity.this.saveZone(String.valueOf(Math.abs(dstEntry.offsetHour)), String.valueOf(Math.abs(dstEntry.offsetMinute)));
                                    EditProfileActivity.this.saveDst(String.valueOf(dstEntry.code), "0");
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                                break;
                            }
                            default: {
                                // A second dialog lists every match; choosing one fills the
                                // position dialog the same way as the single-match case.
                                final Dialog dAtlas = new Dialog(EditProfileActivity.this.context);
                                dAtlas.setContentView(R.layout.atlas_dialog);
                                dAtlas.setCanceledOnTouchOutside(true);
                                dAtlas.setTitle("Select City");
                                final ListView cityList = (ListView) dAtlas.findViewById(R.id.listViewAtlasDialog);
                                // The adapter is given the list already loaded by searchCities, so
                                // the rows do not depend on the database staying open.
                                cityList.setAdapter(new AtlasCityAdapter(EditProfileActivity.this.context, R.id.listViewAtlasDialog, cities));
                                cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                                        final Location myloc = new Location();
                                        // The chosen city comes from the adapter at the tapped
                                        // position, which is the same list element returned by the
                                        // search.
                                        final AtlasCity selectedFromList = (AtlasCity) parent.getItemAtPosition(position);
                                        myloc.dectodeg(selectedFromList.lat, selectedFromList.lon);
                                        latitude1.setText(String.valueOf((int) Math.abs(myloc.Lat1)));
                                        latitude2.setText(String.valueOf((int) Math.abs(myloc.Lat2)));
                                        latitude3.setText(String.valueOf((int) Math.abs(myloc.Lat4)));
                                        longitude1.setText(String.valueOf((int) Math.abs(myloc.Lon1)));
                                        longitude2.setText(String.valueOf((int) Math.abs(myloc.Lon2)));
                                        longitude3.setText(String.valueOf((int) Math.abs(myloc.Lon4)));
                                        if (myloc.Lat3.equals("N")) {
                                            latitudeN.setChecked(true);
                                        } else {
                                            latitudeS.setChecked(true);
                                        }
                                        if (myloc.Lon3.equals("E")) {
                                            longitudeE.setChecked(true);
                                        } else {
                                            longitudeW.setChecked(true);
                                        }
                                        etAtlasSearchBox.setText(selectedFromList.cityName);
                                        // Same table lookup as the single-match case, using the
                                        // chosen city's code, longitude and the profile's current
                                        // date.
                                        try {
                                            final BinaryTableReader dstReader = new BinaryTableReader(EditProfileActivity.this.getAssets(), "Dstrecs.dat", "dst.fil");
                                            final BinaryTableReader.DateEntry dstEntry = dstReader.findEntry(selectedFromList.code, selectedFromList.lon.doubleValue(), EditProfileActivity.this.profile.year, EditProfileActivity.this.profile.month, EditProfileActivity.this.profile.day);
                                            EditProfileActivity.this.saveZone(String.valueOf(Math.abs(dstEntry.offsetHour)), String.valueOf(Math.abs(dstEntry.offsetMinute)));
                                            EditProfileActivity.this.saveDst(String.valueOf(dstEntry.code), "0");
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // Only the list dialog closes; the position dialog stays
                                        // open with the filled fields for the user to confirm.
                                        dAtlas.dismiss();
                                    }
                                });
                                dAtlas.show();
                                break;
                            }
                        }
                        // Runs for every result count; in the multi-match case it runs right after
                        // the list dialog is shown, before any choice is made, which the item
                        // handler tolerates because it does not query the database.
                        db.close();
                    }
                });
                // The position dialog is widened to full screen width after showing, the same way
                // as the other dialogs.
                dialog2.show();
                final WindowManager.LayoutParams wlp2 = new WindowManager.LayoutParams();
                final Window window2 = dialog2.getWindow();
                wlp2.copyFrom(window2.getAttributes());
                wlp2.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window2.setAttributes(wlp2);
            }
        });
        // Save is the only path that writes the edited profile to the store.
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                EditProfileActivity.this.saveProfile();
            }
        });
        this.btnChangeDst.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final Dialog DstDialog = new Dialog(EditProfileActivity.this.context);
                DstDialog.setCanceledOnTouchOutside(true);
                DstDialog.setContentView(R.layout.dst_dialog);
                final NumberPicker minPicker = (NumberPicker) DstDialog.findViewById(R.id.npMinDstDialog);
                final NumberPicker hourPicker = (NumberPicker) DstDialog.findViewById(R.id.npHourDstDialog);
                final Button btnDs = (Button) DstDialog.findViewById(R.id.btnSetDstDialog);
                btnDs.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final String min = String.valueOf(minPicker.current);
                        final String hour = String.valueOf(hourPicker.current);
                        EditProfileActivity.this.saveDst(hour, min);
                        DstDialog.dismiss();
                    }
                });
                // tvDst holds "hh:mm" from showDst, so DstArr[0] is the hour and DstArr[1] the
                // minutes; the pickers allow 0 to 23 and 0 to 59.
                final String dst = EditProfileActivity.this.tvDst.getText().toString();
                final String[] DstArr = dst.split(":");
                hourPicker.setRange(0, 23);
                hourPicker.setCurrent(Integer.valueOf(DstArr[0]));
                minPicker.setRange(0, 59);
                minPicker.setCurrent(Integer.valueOf(DstArr[1]));
                DstDialog.setTitle("DST");
                DstDialog.show();
                final Window dialogWindow = DstDialog.getWindow();
                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        });
        this.btnChangeZone.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final Dialog ZoneDialog = new Dialog(EditProfileActivity.this.context);
                ZoneDialog.setCanceledOnTouchOutside(true);
                ZoneDialog.setContentView(R.layout.zone_dialog);
                ZoneDialog.setTitle("Select Zone");
                final ListView zoneList = (ListView) ZoneDialog.findViewById(R.id.listView1);
                // The list shows AstroUtils.ZONES in order, so position indexes straight into that
                // array below.
                zoneList.setAdapter(new ZoneNameAdapter(EditProfileActivity.this.context, AstroUtils.ZONES));
                zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        // The "hh:mm" offset follows a five-character prefix and ends at the closing parenthesis
                        String selectedZ = AstroUtils.ZONES[position];
                        selectedZ = selectedZ.substring(5);
                        final int k = selectedZ.indexOf(")");
                        selectedZ = selectedZ.substring(0, k);
                        final String[] zoneAndDst = selectedZ.split(":");
                        // The hour and minute strings go through saveZone, whose Integer.valueOf
                        // turns, for example, "03" and "30" into 3 and 30.
                        EditProfileActivity.this.saveZone(zoneAndDst[0], zoneAndDst[1]);
                        ZoneDialog.dismiss();
                    }
                });
                ZoneDialog.show();
                final Window dialogWindow = ZoneDialog.getWindow();
                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        });
    }

    /**
     * The name is read from its field only here. The id is reassigned so that the update targets
     * the row that was opened.
     */
    public void saveProfile() {
        this.profile.name = this.etName.getText().toString();
        this.profile.id = this.profileId;
        // A new store is opened only for this update and closed before the result is set.
        final ProfileStore db = new ProfileStore(this.context);
        db.open();
        db.updateProfile(this.profile);
        db.close();
        // The caller receives RESULT_OK with a "result" extra, then the activity finishes.
        final Intent mIntent = new Intent();
        mIntent.putExtra("result", "bbbf");
        this.setResult(RESULT_OK, mIntent);
        this.finish();
    }

    /**
     * Prepends zeros until the string is two characters, so "5" becomes "05"; strings of length
     * two or more, such as "123", are returned unchanged.
     */
    public String padToTwoDigits(String num) {
        while (num.length() < 2) {
            num = "0" + num;
        }
        return num;
    }

    /**
     * Same as padToTwoDigits with width four, so "987" becomes "0987" and "2024" stays as it is.
     */
    public String padToFourDigits(String num) {
        while (num.length() < 4) {
            num = "0" + num;
        }
        return num;
    }

    /**
     * Stores the sign letters as given and the six numeric strings through parseNumber, then
     * redisplays using the original strings rather than the parsed numbers.
     */
    public void saveGeoPosition(final String latitude1, final String latitude2, final String latSign, final String longitude1, final String longitude2, final String lonSign, final String place, final String latitude3, final String longitude3) {
        this.profile.Lat3 = latSign;
        this.profile.Lon3 = lonSign;
        // The third numeric fields go into Lat4 and Lon4, matching how the position dialog fills
        // its third boxes from those fields.
        this.profile.Lat1 = AstroUtils.parseNumber(latitude1);
        this.profile.Lat2 = AstroUtils.parseNumber(latitude2);
        this.profile.Lat4 = AstroUtils.parseNumber(latitude3);
        this.profile.Lon1 = AstroUtils.parseNumber(longitude1);
        this.profile.Lon2 = AstroUtils.parseNumber(longitude2);
        this.profile.Lon4 = AstroUtils.parseNumber(longitude3);
        this.profile.place = place;
        this.showGeoPosition(latitude1, latitude2, latSign, longitude1, longitude2, lonSign, place, latitude3, longitude3);
    }

    /**
     * Only writes the city and position views; no profile field is touched, so onCreate can call
     * it with the stored values.
     */
    public void showGeoPosition(final String latitude1, final String latitude2, final String latSign, final String longitude1, final String longitude2, final String lonSign, final String place, final String latitude3, final String longitude3) {
        this.tvCity.setText(place);
        // The pieces are joined without separators after the sign, so degrees 35, sign N, minutes
        // 41 and third field 12 show as "( 35N4112", and the longitude part is appended with a
        // closing " )".
        this.tvPos.setText("( " + latitude1 + latSign + latitude2 + latitude3);
        this.tvPos.append(" " + longitude1 + lonSign + longitude2 + longitude3 + " )");
    }

    /**
     * Integer.valueOf throws on a non-numeric part, leaving any earlier fields already set; the
     * profile always holds the Gregorian date, and showDate handles display conversion.
     */
    public void saveDate(String year, String month, String day) {
        this.profile.year = Integer.valueOf(year);
        this.profile.month = Integer.valueOf(month);
        this.profile.day = Integer.valueOf(day);
        this.showDate(year, month, day);
    }

    /**
     * With the local calendar, the stored Gregorian date is converted through CalendarDate before
     * display, so tvDate then holds local-calendar numbers that the date dialog reads back.
     */
    public void showDate(String year, String month, String day) {
        if (!AstroUtils.useLocalCalendar(this.getApplicationContext())) {
            this.tvDate.setText(this.padToFourDigits(year) + "/" + this.padToTwoDigits(month) + "/" + this.padToTwoDigits(day));
        } else {
            final CalendarDate calendarDate = new CalendarDate();
            calendarDate.setGregorian(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
            // Year is padded to four digits and month and day to two, giving the "yyyy/MM/dd" form
            // the date dialog splits on "/".
            final String date = this.padToFourDigits(String.valueOf(calendarDate.getYear())) + "/" + this.padToTwoDigits(String.valueOf(calendarDate.getMonth())) + "/" + this.padToTwoDigits(String.valueOf(calendarDate.getDay()));
            this.tvDate.setText(date);
        }
    }

    /**
     * Sets hour, minute and second from the strings, then shows them; a value outside the picker
     * ranges is stored as given.
     */
    public void saveTime(final String hour, final String min, final String sec) {
        this.profile.hour = Integer.valueOf(hour);
        this.profile.minute = Integer.valueOf(min);
        this.profile.second = Integer.valueOf(sec);
        this.showTime(hour, min, sec);
    }

    /**
     * Pads each part to two digits, so 9, 5 and 30 display as "09:05:30", the form the time dialog
     * splits on ":".
     */
    public void showTime(final String hour, final String min, final String sec) {
        this.tvTime.setText(this.padToTwoDigits(hour) + ":" + this.padToTwoDigits(min) + ":" + this.padToTwoDigits(sec));
    }

    /**
     * Stores the DST hours and minutes as integers and refreshes tvDst; the atlas path passes the
     * table entry's code as the hour and "0" as minutes.
     */
    public void saveDst(final String hour, final String min) {
        this.profile.dsth = Integer.valueOf(hour);
        this.profile.dstm = Integer.valueOf(min);
        this.showDst(hour, min);
    }

    /**
     * Writes "hh:mm", for example 1 and 0 become "01:00", which the DST dialog later splits on
     * ":".
     */
    public void showDst(final String hour, final String min) {
        this.tvDst.setText(this.padToTwoDigits(hour) + ":" + this.padToTwoDigits(min));
    }

    /**
     * Stores the zone hours and minutes as integers and refreshes tvZone; both the zone list and
     * the atlas lookup come through here.
     */
    public void saveZone(final String hour, final String min) {
        this.profile.zoneh = Integer.valueOf(hour);
        this.profile.zonem = Integer.valueOf(min);
        this.showZone(hour, min);
    }

    /**
     * Prefixes "GMT" and pads both parts, so 5 and 30 display as "GMT05:30"; no sign is added by
     * this method.
     */
    public void showZone(final String hour, final String min) {
        final String zoneMsg = "GMT" + this.padToTwoDigits(hour) + ":" + this.padToTwoDigits(min);
        this.tvZone.setText(zoneMsg);
    }
}
