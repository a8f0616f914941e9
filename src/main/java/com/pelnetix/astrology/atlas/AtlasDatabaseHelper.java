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

public class AtlasDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Must match the app's own databases directory, where SQLiteOpenHelper keeps databaseName, so
	 * the copied file is the one the helper opens.
	 */
	private static String databasePath = "/data/data/com.pelnetix.astrology/databases/";
	private static String databaseName = "atlasDB.db";
	private SQLiteDatabase database;
	private final Context context;
	
	public AtlasDatabaseHelper(Context context) {
		super(context, databaseName, null, 1);
		this.context = context;
		
	}
	/**
	 * Copies the bundled database only when none opens; an existing file, even an outdated one, is
	 * kept.
	 */
	public void prepareDatabase() throws IOException
	{
		boolean dbExist = databaseExists();
		if (!dbExist) {
			
			// Creates the databases directory and an empty file so the FileOutputStream can open
			// the path. The asset copy then overwrites that file.
			this.getReadableDatabase();
			copyFromAssets();
		}
	}
	private void copyFromAssets() throws IOException {
		InputStream assetsDB = context.getAssets().open(databaseName);
		OutputStream dbOut = new FileOutputStream(databasePath + databaseName);
 
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((length = assetsDB.read(buffer)) > 0) {
			dbOut.write(buffer, 0, length);
		}
		dbOut.flush();
		dbOut.close();
		assetsDB.close();
	}
	
	/**
	 * Any SQLiteException, including a missing or unreadable file, counts as absent.
	 */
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
	 /**
	  * openDatabase must have run first. This is a prefix match: "Del" matches every Place
	  * starting with "Del", ordered by Place.
	  */
	 public List<AtlasCity> searchCities(String place) {
		    List<AtlasCity> cities = new ArrayList<AtlasCity>();
		    String[] whereArgs = {place+'%'};
		    Cursor cursor = database.query("places", null,"Place Like ?", whereArgs, null,null, "Place"); 
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      AtlasCity city = readCity(cursor);
		      cities.add(city);
		      cursor.moveToNext();
		    }
		    return cities;
		  }
     public void insertCity(String place , double lon, double lat)
     {
    	 ContentValues values = new ContentValues();
	    	values.put("cityName", place);
	    	values.put("lat", lat);
	    	values.put("lon", lon);
	    	values.put("zone", "");
	    	values.put("dst", "");
	    	values.put("Len1", "");
    	database.insert("places", null, values); 
     }
	 @Override
	 public synchronized void close() {
	 
	 if(database != null)
	 database.close();
	 
	 super.close();
	 
	 }

	 /**
	  * Reads by position from 1, skipping column 0, so the places table's column order must not
	  * change.
	  */
	 private AtlasCity readCity(Cursor cursor) {
		    AtlasCity city = new AtlasCity();
		    city.cityName= cursor.getString(1);
		    city.setLocation( cursor.getString(2), cursor.getString(3));
		    city.code = cursor.getInt(4);
		    return city;
		  }
}
