/*
 * Provides a city atlas from an SQLite file shipped in the app's assets. prepareDatabase copies
 * the asset into the databases directory when no readable copy is found there. openDatabase then
 * opens that copy read-write into the database field, which searchCities and insertCity use.
 * Callers must run prepareDatabase and then openDatabase before any query; close releases both
 * that handle and the helper's own.
 */
package com.pelnetix.astrology.atlas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnetix.astrology.pojos.AtlasCity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AtlasDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The app's own databases directory, where SQLiteOpenHelper keeps databaseName, so the copied
	 * file is the one the helper opens.
	 */
	private final String databasePath;
	private static String databaseName = "atlasDB.db";
	/**
	 * Zone code of the zone tables whose only entry is local mean time, which findEntry takes from
	 * the longitude: the zone of a city the user saved.
	 */
	private static final int LOCAL_MEAN_TIME_ZONE = 5;
	private SQLiteDatabase database;
	private final Context context;
	
	public AtlasDatabaseHelper(Context context) {
		super(context, databaseName, null, 1);
		this.context = context;
		databasePath = context.getDatabasePath(databaseName).getParent() + "/";
	}
	public void prepareDatabase() throws IOException
	{
		boolean dbExist = databaseExists();
		if (!dbExist) {
			
			// getReadableDatabase makes the helper create the file and its directory first, so the
			// FileOutputStream below has a folder to write into; the copy then overwrites that
			// file.
			this.getReadableDatabase();
			copyFromAssets();
		}
	}
	private void copyFromAssets() throws IOException {
		InputStream assetsDB = context.getAssets().open(databaseName);
		OutputStream dbOut = new FileOutputStream(databasePath + databaseName);
 
		byte[] buffer = new byte[1024];
		int length;
		while ((length = assetsDB.read(buffer)) > 0) {
			dbOut.write(buffer, 0, length);
		}
		dbOut.flush();
		dbOut.close();
		assetsDB.close();
	}
	
	private boolean databaseExists() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = databasePath + databaseName;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
 
		} catch (SQLiteException e) {}
 
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}
 public void openDatabase()
 {
	 database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
 }
	@Override
	public void onCreate(SQLiteDatabase db) {
		// the schema comes with the database copied from the assets
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	 public List<AtlasCity> searchCities(String place) {
		    List<AtlasCity> cities = new ArrayList<AtlasCity>();
		    // The trailing % makes this a prefix match, so "Par" finds "Paris"; an empty place
		    // matches every row.
		    String[] whereArgs = {place+'%'};
		    Cursor cursor = database.query("places", null,"Place Like ?", whereArgs, null,null, "Place"); 
		    // With no matches, moveToFirst leaves the cursor after the last row, so the loop adds
		    // nothing and an empty list is returned.
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      AtlasCity city = readCity(cursor);
		      cities.add(city);
		      cursor.moveToNext();
		    }
		    cursor.close();
		    return cities;
		  }
     /**
      * Writes the row as readCity reads it: lat "DDhMMSS", lon "DDDhMMSS" and a zone code.
      */
     public void insertCity(String place , double lat, double lon)
     {
    	 ContentValues values = new ContentValues();
	    	values.put("Place", place);
	    	values.put("lat", toDegreeText(lat, "%02d%s%02d%02d", "N", "S"));
	    	values.put("lon", toDegreeText(lon, "%03d%s%02d%02d", "E", "W"));
	    	values.put("zone", LOCAL_MEAN_TIME_ZONE);
    	database.insert("places", null, values); 
     }

     private static String toDegreeText(double degrees, String format, String positive, String negative) {
    	 // Rounding to whole seconds before splitting lets a value like 59.9999 seconds carry into
    	 // the next minute. For example, -77.0369 with the lon format gives 277333 seconds, which
    	 // splits into 77 degrees, 2 minutes and 13 seconds and prints "077W0213".
    	 long seconds = Math.round(Math.abs(degrees) * 3600);
    	 return String.format(Locale.US, format, seconds / 3600, degrees < 0 ? negative : positive, seconds / 60 % 60, seconds % 60);
     }
	 @Override
	 public synchronized void close() {
	 
	 // database is still null if openDatabase never ran; super.close still releases the helper's
	 // own handle.
	 if(database != null)
	 database.close();
	 
	 super.close();
	 
	 }

	 private AtlasCity readCity(Cursor cursor) {
		    AtlasCity city = new AtlasCity();
		    // Columns are read by position (1 name, 2 lat text, 3 lon text, 4 zone code; 0
		    // skipped), so the table's column order must match these indexes.
		    city.cityName= cursor.getString(1);
		    city.setLocation( cursor.getString(2), cursor.getString(3));
		    city.code = cursor.getInt(4);
		    return city;
		  }
}
