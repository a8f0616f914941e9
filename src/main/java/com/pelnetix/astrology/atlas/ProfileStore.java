/*
 * Reads and writes the birth profiles table through ProfilesDatabaseHelper. open stores a writable
 * handle in the database field that every other method uses, and close releases it, so all other
 * calls belong between those two. Rows go in from a Location, from Profile objects or from dtIng
 * objects. They come back as Profile or dtIng objects, with lists ordered by name, all through the
 * same columns array whose order fixes the cursor indexes the readers use. addMissingColumns adds
 * the Lat4 and Lon4 columns to a table that has neither.
 */
package com.pelnetix.astrology.atlas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Profile;
import com.pelnetix.astrology.pojos.dtIng;

import java.util.ArrayList;
import java.util.List;

public class ProfileStore {
	 private ProfilesDatabaseHelper helper;
	  private SQLiteDatabase database;
	  /**
	   * readProfile and loadLegacyProfiles index into this order: 0 is _id, 9 Lon3 and 18 Lat3
	   * hold text, 19 is Lat4 and 20 is Lon4. Reordering the array breaks both readers.
	   */
	  private String[] columns = { "_id", "name" , "place", "zoneh", "zonem",  "dsth", "dstm", "Lon1", "Lon2"
	  ,"Lon3", "hour", "minute", "second", "day", "month", "year", "Lat1", "Lat2", "Lat3", "Lat4", "Lon4" };
	  Context context;
	  public ProfileStore(Context context) {
	    helper = new ProfilesDatabaseHelper(context);
	    this.context = context;
	  }
	  /**
	   * The first getWritableDatabase call creates the file through onCreate, or rebuilds it
	   * through onUpgrade on a version change; every method here needs this call first.
	   */
	  public void open() {
	    // No exception handling for now
	    database = helper.getWritableDatabase();
	  }	 
	  public void close() {
	    helper.close();
	  }
	  
	  /**
	   * Each row gets a new autoincrement _id, so saving the same person twice makes two rows;
	   * profileExists is the way to check for an existing match.
	   */
	  public void saveNewProfile(String profileName , String place, final Location profile)
	  {
		  ContentValues values = new ContentValues();
	    values.put("name", profileName);
	    values.put("place", place);
	    values.put("zoneh", profile.zoneh);
	    values.put("zonem", profile.zonem);
	    values.put("dsth", profile.dsth);
	    values.put("dstm", profile.dstm);
	    values.put("Lon1", profile.Lon1);
	    values.put("Lon2", profile.Lon2);
	    values.put("Lon3", profile.Lon3);
	    values.put("Lon4", profile.Lon4);
	    values.put("hour", profile.hour);
	    values.put("minute", profile.minute);
	    values.put("second", profile.second);
	    values.put("day", profile.day);
	    values.put("month", profile.month);
	    values.put("year", profile.year);
	    values.put("Lat1", profile.Lat1);
	    values.put("Lat2", profile.Lat2);
	    values.put("Lat3", profile.Lat3);
	    values.put("Lat4", profile.Lat4);
	    
	    database.insert("profiles", null, values);
	    Toast.makeText(context, "Your Profile is Saved." , Toast.LENGTH_SHORT).show();	    
	  }
	  /**
	   * Each insert runs without a surrounding transaction, so every row commits on its own; an
	   * empty list writes nothing.
	   */
	  public void insertProfiles(List<Profile> profiles)
	  {
		  for (Profile profile : profiles) {
			  ContentValues values = new ContentValues();
		    values.put("name", profile.name);
		    values.put("place", profile.place);
		    values.put("zoneh", profile.zoneh);
		    values.put("zonem", profile.zonem);
		    values.put("dsth", profile.dsth);
		    values.put("dstm", profile.dstm);
		    values.put("Lon1", profile.Lon1);
		    values.put("Lon2", profile.Lon2);
		    values.put("Lon3", profile.Lon3);
		    values.put("Lon4", profile.Lon4);
		    values.put("hour", profile.hour);
		    values.put("minute", profile.minute);
		    values.put("second", profile.second);
		    values.put("day", profile.day);
		    values.put("month", profile.month);
		    values.put("year", profile.year);
		    values.put("Lat1", profile.Lat1);
		    values.put("Lat2", profile.Lat2);
		    values.put("Lat3", profile.Lat3);
		    values.put("Lat4", profile.Lat4);
		    
		    database.insert("profiles", null, values);
		    
			}
	  }
		  
	  /**
	   * The 3 and 4 fields of dtIng swap columns here: lon4 and lat4 fill the text columns Lon3
	   * and Lat3, while lon3 and lat3 fill the integer columns Lon4 and Lat4. loadLegacyProfiles
	   * reads them back the same way, so a load followed by an insert keeps each value in its
	   * column.
	   */
	  public void insertLegacyProfiles(List<dtIng> profiles)
	  {
	 
	  for (dtIng profile : profiles) {
		  ContentValues values = new ContentValues();
	    values.put("name", profile.name);
	    values.put("place", profile.place);
	    values.put("zoneh", profile.zoneh);
	    values.put("zonem", profile.zonem);
	    values.put("dsth", profile.dsth);
	    values.put("dstm", profile.dstm);
	    values.put("Lon1", profile.lon1);
	    values.put("Lon2", profile.lon2);
	    values.put("Lon3", profile.lon4);
	    values.put("Lon4", profile.lon3);
	    values.put("hour", profile.hour);
	    values.put("minute", profile.minute);
	    values.put("second", profile.second);
	    values.put("day", profile.day);
	    values.put("month", profile.month);
	    values.put("year", profile.year);
	    values.put("Lat1", profile.lat1);
	    values.put("Lat2", profile.lat2);
	    values.put("Lat3", profile.lat4);
	    values.put("Lat4", profile.lat3);
	    
	    database.insert("profiles", null, values);
	    
		}
	  }
	  
	  public List<dtIng> loadLegacyProfiles()
	  {
		  List<dtIng> profiles = new ArrayList<dtIng>();

	    Cursor cursor = database.query("profiles", columns, null, null, null, null, "name");
	 
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      dtIng profile = new dtIng();
	      
	      // ProfileId is set to 0 rather than the row's _id. The dtIng text fields that have no
	      // column in the table are set to empty strings.
	      profile.ProfileId = 0;
	      profile.name = cursor.getString(1);
	      profile.place = cursor.getString(2);
	      profile.zoneh = cursor.getInt(3);
	      profile.zonem = cursor.getInt(4);
	      profile.dsth = cursor.getInt(5);
	      profile.dstm = cursor.getInt(6);
	      profile.lon1 = cursor.getInt(7);
	      profile.lon2 = cursor.getInt(8);
	      profile.lon4 = cursor.getString(9);
	      profile.hour = cursor.getInt(10);
	      profile.minute = cursor.getInt(11);
	      profile.second = cursor.getInt(12);
	      profile.day = cursor.getInt(13);
	      profile.month = cursor.getInt(14);
	      profile.year = cursor.getInt(15);
	      profile.lat1 = cursor.getInt(16);
	      profile.lat2 = cursor.getInt(17);
	      profile.lat4 = cursor.getString(18);
	      profile.lat3 = cursor.getInt(19);
	      profile.lon3 = cursor.getInt(20);
	      profile.zoneew = "";
	      profile.dstywndl = "";
	      profile.Country = "";
	      profile.Gender = "";
	     
	      profiles.add(profile);
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return profiles;
	  }
	  public void addMissingColumns()
	  {
		  // A stored schema version of 5 skips the column scan entirely.
		  if(database.getVersion() == 5)
			  return;
		  Cursor cursor = database.rawQuery("PRAGMA table_info(profiles)", null);
		  // moveToFirst followed by moveToNext starts the scan at the second row. The first
		  // column, _id in the table this helper creates, is therefore never compared; column 1 of
		  // table_info is the column name.
		  cursor.moveToFirst();
		  boolean shouldAddColumns = true;
		  while (cursor.moveToNext()) {
		      String name = cursor.getString(1);
		      // Finding either name counts as present, so a table holding only one of the two gets
		      // neither added.
		      if(name.equals("Lat4") || name.equals("Lon4"))
		          shouldAddColumns = false;
		  }
		  cursor.close();
		  if(shouldAddColumns)
		  {
			  // The DEFAULT clause gives every existing row 0 in both new columns.
			  database.execSQL("ALTER TABLE profiles ADD COLUMN Lat4 INTEGER DEFAULT 0");
			  database.execSQL("ALTER TABLE profiles ADD COLUMN Lon4 INTEGER DEFAULT 0");
		  }
	  }
	  
	  public void deleteProfile(long profileId) {
	    // A profileId that matches no row deletes nothing.
	    database.delete("profiles", "_id = " + profileId, null);
	  }
	  
	  /**
	   * An empty table gives an empty list, because moveToFirst then leaves the cursor after the
	   * last row.
	   */
	  public List<Profile> getAllProfiles() {
	    List<Profile> profiles = new ArrayList<Profile>();

	    Cursor cursor = database.query("profiles", columns, null, null, null, null, "name");
	 
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Profile profile = readProfile(cursor);
	      profiles.add(profile);
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return profiles;
	  }
	  
	  public Profile getProfile(Long id)
	  {
		    // The id must exist: with no row, the cursor stays empty and the getters in
		    // readProfile throw.
		    Cursor cursor = database.query("profiles", columns, "_id = " + id, null, null, null, null);
			 
		    cursor.moveToFirst();
		    Profile profile = readProfile(cursor);
		    cursor.close();
		    return profile;
	  }
	  	  
	  public boolean profileExists(String name, int year, int month ,int day)
	  {
		  // All four values are bound as strings. The integer columns compare them numerically, so
		  // a row matches on the exact name and birth date, whatever its time of day.
		  Cursor cursor = database.query("profiles", columns, "name = ? AND year = ? AND month = ? AND day = ?", new String[]{String.valueOf(name), String.valueOf(year), String.valueOf(month), String.valueOf(day)}, null, null, null);
		  cursor.moveToFirst();
		  int count = cursor.getCount();
		  cursor.close();
		  if(count==0)
			  return false;
		  return true;
	  }
	  
	  public void updateProfile(final Profile profile) {
		  ContentValues values = new ContentValues();
		    values.put("name", profile.name);
		    values.put("place", profile.place);
		    values.put("zoneh", profile.zoneh);
		    values.put("zonem", profile.zonem);
		    values.put("dsth", profile.dsth);
		    values.put("dstm", profile.dstm);
		    values.put("Lon1", profile.Lon1);
		    values.put("Lon2", profile.Lon2);
		    values.put("Lon3", profile.Lon3);
		    values.put("Lon4", profile.Lon4);
		    values.put("hour", profile.hour);
		    values.put("minute", profile.minute);
		    values.put("second", profile.second);
		    values.put("day", profile.day);
		    values.put("month", profile.month);
		    values.put("year", profile.year);
		    values.put("Lat1", profile.Lat1);	
		    values.put("Lat2", profile.Lat2);
		    values.put("Lat3", profile.Lat3);
		    values.put("Lat4", profile.Lat4);
	    // Rows are matched on profile.id, so a Profile whose id was never read from this table
	    // updates nothing.
	    database.update("profiles", values, "_id = " + profile.id, null);
	  }
	  
	  /**
	   * Lon3 and Lat3 are read as text and the other fields as numbers, matching the text columns
	   * in the create statement.
	   */
	  private Profile readProfile(Cursor cursor) {
	    Profile profile = new Profile();
	    profile.id= cursor.getLong(0);
	    profile.name= cursor.getString(1);
	    profile.place = cursor.getString(2);
	    profile.zoneh = cursor.getInt(3);
	    profile.zonem= cursor.getInt(4);
	    profile.dsth= cursor.getInt(5);
	    profile.dstm= cursor.getInt(6);
	    profile.Lon1= cursor.getInt(7);
	    profile.Lon2= cursor.getInt(8);
	    profile.Lon3= cursor.getString(9);
	    profile.hour= cursor.getInt(10);
	    profile.minute= cursor.getInt(11);
	    profile.second= cursor.getInt(12);
	    profile.day= cursor.getInt(13);
	    profile.month= cursor.getInt(14);
	    profile.year= cursor.getInt(15);
	    profile.Lat1= cursor.getInt(16);
	    profile.Lat2= cursor.getInt(17);
	    profile.Lat3= cursor.getString(18);
	    profile.Lat4= cursor.getInt(19);
	    profile.Lon4= cursor.getInt(20);
	    return profile;
	  }
}
