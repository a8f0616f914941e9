/*
 * Saves registration codes into the regs table of profiles.db, with open, write and close called
 * in the same order as for ProfileStore.
 */
package com.pelnetix.astrology.atlas;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RegistrationStore {
	 private ProfilesDatabaseHelper helper;
	  private SQLiteDatabase database;
	  Context context;
	  public RegistrationStore(Context context) {
	    helper = new ProfilesDatabaseHelper(context);
	    this.context = context;
	  }
	  public void open() {
	    // No exception handling for now
	    database = helper.getWritableDatabase();
	  }	  
	  public void close()
	  {	    
		helper.close();
	  }
	  public void saveRegistrationCode(String code)
	  {
		  ContentValues values = new ContentValues();
		    values.put("name", "avtivation");
		    values.put("regCode", code);
		    
		    // Each call adds a new row under the same fixed name value, so earlier codes are kept
		    // rather than replaced.
		    database.insert("regs", null, values);
		    
	  }
}
