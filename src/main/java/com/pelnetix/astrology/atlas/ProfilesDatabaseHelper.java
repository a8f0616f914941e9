/*
 * Creates and versions profiles.db, the database shared by ProfileStore and RegistrationStore.
 * onCreate builds a regs table for saved codes and a profiles table for birth data, where Lon3 and
 * Lat3 are the only text coordinate columns. On an upgrade, onUpgrade drops both tables and
 * recreates them empty, so every stored profile and code is lost whenever version 3 is raised.
 */
package com.pelnetix.astrology.atlas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ProfilesDatabaseHelper extends SQLiteOpenHelper {
	
	public ProfilesDatabaseHelper(Context context) {
		super(context, "profiles.db", null, 3);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String creatSQL = "create table  regs "
				+ "( id integer primary key autoincrement, "
				+ " name text not null , regCode text not null "				
				+ ");";
		db.execSQL(creatSQL);
		creatSQL = "create table profiles"
				+ "(_id integer primary key autoincrement, "
				+ " name text not null, "
				+ " place text , "
				+ " Lon1 integer not null, "
				+ " Lon2 integer not null, "
				+ " Lon3 text not null, "
				+ " Lon4 integer not null, "
				+ " Lat1 integer not null, "
				+ " Lat2 integer not null, "
				+ " Lat3 text not null, "
				+ " Lat4 integer not null, "
				+ " zoneh integer not null, "
				+ " zonem integer not null, "
				+ " dsth integer not null, "
				+ " dstm integer not null, "
				+ " hour integer not null, "
				+ " minute integer not null, "
				+ " second integer not null, "
				+ " day integer not null, "
				+ " month integer not null, "
				+ " year integer not null "
				+ ");";
		db.execSQL(creatSQL);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(ProfilesDatabaseHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    // The tables are dropped first because onCreate's create statements lack IF NOT EXISTS and
	    // would fail on existing tables.
	    db.execSQL("DROP TABLE IF EXISTS profiles");
	    db.execSQL("DROP TABLE IF EXISTS regs");
	    onCreate(db);
	  }

}
