/*
 * Drives the settings screen: it loads preferences from an XML resource, fills each list-style
 * preference's summary from the stored value, and keeps those summaries current through a
 * shared-preference listener registered in onResume and removed in onPause. Several button
 * preferences move profile data in and out: XML .bnd and .qck files chosen through a file-chooser
 * dialog, and a raw copy of the profiles.db database file to and from a Bindu folder on external
 * storage. A nested AsyncTask downloads an ephemeris zip into app storage on a worker thread,
 * reports percentage progress through the shared progressDialog field, and unpacks the zip on the
 * UI thread once done.
 */
package com.pelnetix.astrology.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.obsez.android.lib.filechooser.ChooserDialog;
import com.pelnetix.astrology.R;
import com.pelnetix.astrology.atlas.ProfileStore;
import com.pelnetix.astrology.customviews.DstPreference;
import com.pelnetix.astrology.customviews.PositionPreference;
import com.pelnetix.astrology.pojos.BndDataSet;
import com.pelnetix.astrology.utils.ProfileFile;
import com.pelnetix.astrology.utils.ZipExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

/**
 * Acts as its own change listener, so onSharedPreferenceChanged can refresh a summary right after
 * the user picks a new value.
 */
@SuppressWarnings("deprecation") public class SettingsActivity extends
		PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Shared by the download click handler, which builds it, and EphemerisDownloadTask, which
	 * shows, updates and dismisses it; it stays null until the download preference is clicked.
	 */
	ProgressDialog			progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run before any findPreference call below, since every key looked up here is
		// declared in this resource; a key absent from it yields null.
		addPreferencesFromResource(R.xml.pref_general);

		// get current shared preferences in this screen
		final SharedPreferences sp = getPreferenceScreen()
				.getSharedPreferences();

		// set default summary values
		ListPreference textsize = (ListPreference) findPreference("pref_textsize");
		// Text sizes are stored as strings of point values, so the stored value is parsed; a
		// stored "18", for example, selects the Medium summary. Integer.valueOf throws on a
		// non-numeric string, and a number other than 14 to 24 in steps of two leaves the summary
		// unset.
		int val = Integer.valueOf(sp.getString("pref_textsize",
				textsize.getValue()));
		switch (val)
		{
			case 14:{
				textsize.setSummary("Smaller");
				break;
			}
			case 16:{
				textsize.setSummary("Small");
				break;
			}
			case 18:{

				textsize.setSummary("Medium");
				break;
			}
			case 20:{
				textsize.setSummary("Large");
				break;

			}
			case 22:{
				textsize.setSummary("Larger");
				break;

			}
			case 24:{
				textsize.setSummary("Extra Large");
				break;

			}

		}

		ListPreference node = (ListPreference) findPreference("pref_nodes");
		// Shows the stored node choice, with True Node when nothing is stored; both branches end
		// up showing the stored text.
		if (sp.getString("pref_nodes", "True Node").equals("True Node")) node
				.setSummary("True Node");
		else
			node.setSummary(sp.getString("pref_nodes", "True Node"));

		ListPreference ayanamsa = (ListPreference) findPreference("ayanamsa_setting");
		// Falls back to the list's current value when nothing has been stored yet; the same
		// pattern follows for chart style and timezone.
		ayanamsa.setSummary(sp.getString("ayanamsa_setting",
				ayanamsa.getValue()));

		ListPreference chartStyle = (ListPreference) findPreference("chart_style_setting");
		chartStyle.setSummary(sp.getString("chart_style_setting",
				chartStyle.getValue()));

		ListPreference timezone = (ListPreference) findPreference("pref_timezone");
		// Timezone values are shown with a GMT prefix, so a stored value v reads "GMT v";
		// onSharedPreferenceChanged builds the same text on later changes.
		timezone.setSummary("GMT "+ sp.getString("pref_timezone",
				timezone.getValue()));

		DstPreference dst = (DstPreference) findPreference("pref_dst");
		// A stored string takes precedence over the text DstPreference computes itself.
		dst.setSummary(sp.getString("pref_dst", dst.getSummaryText()));

		PositionPreference pp = (PositionPreference) findPreference("postion_setting");
		// The position summary always comes from PositionPreference itself, not from a stored
		// string.
		pp.setSummary(pp.getSummaryText());

		// These keys must match those in pref_general exactly, spelling included.
		final Preference downloadEphePref = findPreference("downnloadButton");
		Preference importPref = findPreference("importButton");
		Preference exportPref = findPreference("exportButton");
		Preference importBinduPref = findPreference("importBindu");
		Preference exportBinduPref = findPreference("exportBindu");
		Preference importQuickChartPref = findPreference("importQuickChart");
		Preference exportQuickChartPref = findPreference("exportQuickChart");

		// The ephemeris counts as downloaded when the ephe folder, produced by unpacking the zip,
		// exists under app-private files.
		String fileName = getFilesDir() + "/ephe";
		File f = new File(fileName);
		if (f.exists())
			downloadEphePref.setSummary("Downloaded");
		else
			downloadEphePref.setSummary("Not Downloaded");

        getPreferenceScreen().removePreference(downloadEphePref);

		downloadEphePref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						// A fresh dialog is built on each click and stored in the field, because
						// the task's callbacks reach it only through that field; it starts
						// indeterminate until the first progress value arrives.
						progressDialog = new ProgressDialog(
								SettingsActivity.this);
						progressDialog.setMessage("Downloading");
						progressDialog.setIndeterminate(true);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						// The back key and outside touches do not close it, so the dialog normally
						// stays until onDownloadFinished dismisses it.
						progressDialog.setCancelable(false);
						final EphemerisDownloadTask ephemerisDownloadTask = new EphemerisDownloadTask(
								SettingsActivity.this);
						// execute runs onPreExecute on the UI thread first, which shows
						// progressDialog, then doInBackground on a worker thread with this address
						// as sUrl[0].
						ephemerisDownloadTask
								.execute("https://ephemeris.example/ephe.zip");
						progressDialog
								.setOnCancelListener(new DialogInterface.OnCancelListener()
								{

									@Override
									public void onCancel(DialogInterface dialog)
									{
										// cancel(true) interrupts the worker; doInBackground
										// checks isCancelled between reads, and after cancellation
										// AsyncTask skips onPostExecute, so nothing is unpacked.
										ephemerisDownloadTask.cancel(true);

									}
								});
						return true;
					}

				});

		importBinduPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						// Opens a file chooser at the external storage root; the parse and insert
						// below run on the UI thread once a file is picked.
						new ChooserDialog()
								.with(SettingsActivity.this)
								.withStartFile(Environment.getExternalStorageDirectory()
										.getPath())
								.withChosenListener(new ChooserDialog.Result()
								{
									public void onChoosePath(String path, File pathFile)
									{
										Serializer serializer = new Persister();
										File f = new File(path);
										try
										{
											// Simple XML maps the file onto BndDataSet, whose
											// dtIng list holds the profiles; any parse or database
											// failure falls into the catch and shows a generic
											// toast.
											BndDataSet data = serializer.read(
													BndDataSet.class, f);
											ProfileStore db = new ProfileStore(
													SettingsActivity.this);									
											db.open();
											// The success toast reports the parsed list size, not
											// a count returned by the store.
											db.insertLegacyProfiles(data.dtIng);
											Toast.makeText(SettingsActivity.this,
													data.dtIng.size()
														+ " Profiles Successfully Imported.",
														
													Toast.LENGTH_SHORT).show();
										}
										catch (Exception e)
										{
											e.printStackTrace();
											Toast.makeText(SettingsActivity.this,
													"Error Importing Profiles.",
													Toast.LENGTH_SHORT).show();
										}
									};
								}).build().show();

						return true;
					}
				});

		importQuickChartPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						new ChooserDialog()
								.with(SettingsActivity.this)
								.withStartFile(Environment.getExternalStorageDirectory()
										.getPath())
								.withChosenListener(new ChooserDialog.Result()
								{
									public void onChoosePath(String path, File pathFile)
									{
										List data = null;
										try
										{
											// The .qck format is read by ProfileFile rather than
											// the XML serializer, and any failure there or in the
											// store reaches the catch.
											data = ProfileFile.readProfiles(path);
											ProfileStore db = new ProfileStore(
													SettingsActivity.this);									
											db.open();
											// Uses insertProfiles for this format, whereas the
											// .bnd import uses insertLegacyProfiles.
											db.insertProfiles(data);
											Toast.makeText(SettingsActivity.this,
													data.size()
														+ " Profiles Successfully Imported.",
														
													Toast.LENGTH_SHORT).show();
										}
										catch (Exception e)
										{
											e.printStackTrace();
											Toast.makeText(SettingsActivity.this,
													"Error Importing Profiles.",
													Toast.LENGTH_SHORT).show();
										}
										
									};
								}).build().show();

						return true;
					}
				});
		
		exportQuickChartPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						// withFilter(true, false) makes the chooser pick a directory rather than a
						// file, so path is the folder to write into.
						new ChooserDialog()
								.with(SettingsActivity.this)
								.withFilter(true, false)
								.withStartFile(Environment.getExternalStorageDirectory()
										.getPath())
								.withChosenListener(new ChooserDialog.Result()
								{
									public void onChoosePath(String path, File pathFile)
									{
										// A millisecond timestamp keeps export names distinct,
										// giving names like quick_export_<millis>.qck in the
										// chosen folder.
										String fileName = path + "/"
												+ "quick_export_"
												+ System.currentTimeMillis() + ".qck";
										
										
										try
										{
											ProfileStore db = new ProfileStore(
													SettingsActivity.this);									
											db.open();
											// Exports every profile the store returns; the toast
											// counts that same list.
											List data = db.getAllProfiles();
											ProfileFile.writeProfiles(fileName, data);
											Toast.makeText(SettingsActivity.this,
													data.size() + " Profiles Successfully Exported.",
													Toast.LENGTH_SHORT).show();
										}
										catch (Exception e)
										{
											e.printStackTrace();
											Toast.makeText(SettingsActivity.this,
													"Error Exporting Profiles",
													Toast.LENGTH_SHORT).show();
										}
										
									};
								}).build().show();

						return true;
					}
				});
		

		exportBinduPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						new ChooserDialog()
								.with(SettingsActivity.this)
								.withFilter(true, false)
								.withStartFile(Environment.getExternalStorageDirectory()
										.getPath())
								.withChosenListener(new ChooserDialog.Result()
								{
									public void onChoosePath(String path, File pathFile)
									{
										// The Format writes this XML declaration at the top of the
										// .bnd file, which gets a timestamped name inside the
										// chosen directory.
										Serializer serializer = new Persister(
												new Format(
														"<?xml version=\"1.0\" standalone=\"yes\"?>"));
										File f = new File(path + "/"
												+ "bindu_export_"
												+ System.currentTimeMillis() + ".bnd");
										try
										{
											ProfileStore db = new ProfileStore(
													SettingsActivity.this);									
											db.open();
											// Profiles are loaded in the legacy shape and wrapped
											// in BndDataSet, the same root type the .bnd import
											// reads back.
											List profiles = db
													.loadLegacyProfiles();
											BndDataSet data = new BndDataSet();
											data.dtIng = profiles;
											serializer.write(data, f);
											Toast.makeText(SettingsActivity.this,
													profiles.size()
														+ " Profiles Successfully Exported.",
														
													Toast.LENGTH_SHORT).show();
										}
										catch (Exception e)
										{
											e.printStackTrace();
											Toast.makeText(SettingsActivity.this,
													"Error Exporting Profiles",
													Toast.LENGTH_SHORT).show();
										}
									};
								}).build().show();

						return true;
					}
				});

		exportPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Folder holding profiles.db, with a trailing slash so a file name can be
				// appended.
				String dbPath = getDatabasePath("profiles.db").getParent() + "/";

				String state = Environment.getExternalStorageState();
				// Only a mounted external volume is used; in any other state the handler does
				// nothing and returns false.
				if (Environment.MEDIA_MOUNTED.equals(state))
				{

					// We can read and write the media
					File sdCardDir = Environment.getExternalStorageDirectory();
					// Two copies are written: a fixed-name profiles.db that the import handler
					// restores from, and a dated copy that later exports do not overwrite.
					File backupFile = new File(sdCardDir.getPath()
						+ "/Bindu/profiles.db");
					// Gives a 14-digit stamp of year, month, day, hour, minute and second; kk
					// counts hours 1 to 24.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
			        String currentTimeStamp = sdf.format(new Date());
					File datedBackupFile = new File(sdCardDir.getPath()
							+ "/Bindu/profiles" + currentTimeStamp + ".db");
					File dir = new File(sdCardDir.getPath() + "/Bindu");

					// Continues when the folder exists or mkdir creates it; mkdir makes only this
					// last level.
					if (dir.exists() || dir.mkdir())
					{
					}
					else
					{

						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								SettingsActivity.this);
						builder1.setTitle("");
						builder1.setMessage("Error Exporting Data.")
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int id)
											{
												// Done
											}
										});
						AlertDialog alert11 = builder1.create();
						alert11.show();
						// Returning false reports the click as not handled.
						return false;
					}

					String fileName = dbPath + "profiles.db";
					File f = new File(fileName);

					// try-with-resources closes the streams on an error too.
					try (OutputStream output = new FileOutputStream(backupFile);
							InputStream input = new FileInputStream(f))
					{

						// Copies in 1 KB chunks; read returns -1 at end of file, which the > 0
						// test also stops on.
						byte[] buffer = new byte[1024];
						int length;
						while ((length = input.read(buffer)) > 0)
						{
							output.write(buffer, 0, length);
						}
						output.flush();
						output.close();
						input.close();
						
						// The second copy reads the database again from its start with a fresh
						// stream and reuses the buffer.
						try (OutputStream output2 = new FileOutputStream(datedBackupFile);
								InputStream input2 = new FileInputStream(f))
						{
							while ((length = input2.read(buffer)) > 0)
							{
								output2.write(buffer, 0, length);
							}
							output2.flush();
							output2.close();
							input2.close();
						}

						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								SettingsActivity.this);
						builder1.setTitle("");
						builder1.setMessage("Data Exported Successfully.")
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int id)
											{
												// Done
											}
										});
						AlertDialog alert11 = builder1.create();
						alert11.show();
						return true;
					}
					catch (FileNotFoundException e)
					{
						// Covers a missing profiles.db or a backup file that cannot be created;
						// this catch must precede the IOException one, since it is a subclass.
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								SettingsActivity.this);
						builder1.setTitle("");
						builder1.setMessage("Error Exporting Data.")
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int id)
											{
												// Done
											}
										});
						AlertDialog alert11 = builder1.create();
						alert11.show();
						e.printStackTrace();
					}
					catch (IOException e)
					{
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								SettingsActivity.this);
						builder1.setTitle("");
						builder1.setMessage("Error Exporting Data.")
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int id)
											{
												// Done
											}
										});
						AlertDialog alert11 = builder1.create();
						alert11.show();
						e.printStackTrace();
					}
					// Reached after either error dialog.
					return false;
				}
				else
				{
					// Something else is wrong. It may be one of many other
					// states, but all we need
					// to know is we can neither read nor write

				}
				return false;
			}

		});

		importPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference preference)
			{

				String dbPath = getDatabasePath("profiles.db").getParent() + "/";
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state))
				{

					// We can read and write the media
					File sdCardDir = Environment.getExternalStorageDirectory();
					// Restores only from the fixed-name copy, never from a dated one.
					final File backupFile = new File(sdCardDir.getPath()
						+ "/Bindu/profiles.db");
					String dbFileName = dbPath + "profiles.db";
					final File f = new File(dbFileName);

					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							SettingsActivity.this);
					builder1.setTitle("");
					// Nothing is copied until the user confirms; the copy then runs inside the Yes
					// handler on the UI thread.
					builder1.setMessage(
							"All previous data will be replaced.Are you sure?")
							.setCancelable(true)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog, int id)
										{
											// The backup is opened first, so a missing one
											// leaves the profiles as they are; try-with-resources
											// closes both streams on an error too.
											try (InputStream input = new FileInputStream(
														backupFile);
													OutputStream output = new FileOutputStream(
														f))
											{
												byte[] buffer = new byte[1024];
												int length;
												while ((length = input.read(buffer)) > 0)
												{
													output.write(buffer, 0,
															length);
												}
												output.flush();
												output.close();
												input.close();

												ProfileStore db = new ProfileStore(
														SettingsActivity.this);
												db.open();
												// The store is opened after the overwrite, so it
												// works on the restored file, and addMissingColumns
												// runs before success is reported.
												db.addMissingColumns();

												AlertDialog.Builder builder2 = new AlertDialog.Builder(
														SettingsActivity.this);
												builder2.setTitle("");
												builder2.setMessage(
														"Data Imported Successfully.")
														.setCancelable(true)
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener()
																{
																	public void onClick(
																			DialogInterface dialog,
																			int id)
																	{
																		// Done
																	}
																});
												AlertDialog alert11 = builder2
														.create();
												alert11.show();
											}
											catch (IOException e)
											{
												AlertDialog.Builder builder2 = new AlertDialog.Builder(
														SettingsActivity.this);
												builder2.setTitle("");
												builder2.setMessage(
														"Error Importing Data.")
														.setCancelable(true)
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener()
																{
																	public void onClick(
																			DialogInterface dialog,
																			int id)
																	{
																		// Done
																	}
																});
												AlertDialog alert11 = builder2
														.create();
												alert11.show();
												e.printStackTrace();
											}

										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog, int id)
										{
											// Done
										}
									});
					AlertDialog alert11 = builder1.create();
					alert11.show();

					// Returns true as soon as the dialog shows; the outcome of the copy is
					// reported later through its own dialogs.
					return true;
				}
				else
				{
					// Something else is wrong. It may be one of many other
					// states, but all we need
					// to know is we can neither read nor write

				}
				return false;
			}

		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause()
	{
		// Pairs with the registration in onResume, so the listener is attached only while the
		// screen is in the foreground.
		super.onPause();
		// Stop listening for key changes while the screen is paused
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key)
	{

		// findPreference returns null for keys not on this screen, and null fails every instanceof
		// test below, so such changes are ignored.
		Preference pref = findPreference(key);

		// Branch order matters: the two key-specific ListPreference branches must come before the
		// general ListPreference branch, or timezone and text size would show the raw value.
		if (pref instanceof DstPreference)
		{
			DstPreference dstPref = (DstPreference) pref;
			pref.setSummary(dstPref.getSummaryText());
		}
		else if (pref instanceof ListPreference
				&& pref.getKey().toString().equals("pref_timezone"))
		{
			ListPreference listPref = (ListPreference) pref;
			// The preference already holds the new value here, and the GMT prefix repeats the text
			// onCreate builds.
			pref.setSummary("GMT " + listPref.getValue());
		}
		else if (pref instanceof ListPreference
				&& pref.getKey().toString().equals("pref_textsize"))
		{
			ListPreference listPref = (ListPreference) pref;
			// Same mapping as onCreate, from 14 Smaller to 24 Extra Large in steps of two;
			// choosing "22", for example, shows Larger.
			int val = Integer.valueOf(listPref.getValue());
			switch (val)
			{
				case 14:{
					pref.setSummary("Smaller");
					break;
				}
				case 16:{
					pref.setSummary("Small");
					break;
				}
				case 18:{

					pref.setSummary("Medium");
					break;
				}
				case 20:{
					pref.setSummary("Large");
					break;

				}
				case 22:{
					pref.setSummary("Larger");
					break;

				}
				case 24:{
					pref.setSummary("Extra Large");
					break;

				}

			}

		}
		else if (pref instanceof ListPreference)
		{
			ListPreference listPref = (ListPreference) pref;
			// Any other list, such as ayanamsa or chart style, shows its raw value.
			pref.setSummary(listPref.getValue());
		}
		else if (pref instanceof PositionPreference)
		{
			PositionPreference pp = (PositionPreference) pref;
			pref.setSummary(pp.getSummaryText());
		}
	}
	
	/**
	 * Takes a URL string, publishes integer percentages and returns an error string, where null
	 * means success or cancellation.
	 */
	private class EphemerisDownloadTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Used for toasts and the app files folder; the activity passes itself in.
		 */
		private Context context;

	    @Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Relies on progressDialog being assigned before execute, as the download click
			// handler does.
			progressDialog.show();		
		}
		
	    /**
	     * Called from onProgressUpdate on the UI thread; the first value switches the dialog from
	     * indeterminate to a 0 to 100 bar.
	     */
	    protected void updateProgress(Integer... progress)
	    {
	    	super.onProgressUpdate(progress);
			// setting progress percentage
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgress(progress[0]);
	    	
	    }
		
		/**
		 * Runs from onPostExecute on the UI thread with doInBackground's result; a non-null
		 * message is shown as a toast and nothing is unpacked.
		 */
		protected void onDownloadFinished(String errorMessage)
		{
			progressDialog.dismiss();
			if (errorMessage != null)
			{
				Toast.makeText(context, "Download error: " + errorMessage, Toast.LENGTH_LONG)
						.show();
			}
			else
			{
				// The zip written by doInBackground is unpacked into the ephe folder, the same
				// folder onCreate checks to decide the download summary.
				String fileName = context.getFilesDir() + "/" + "ephe.zip";
				String target = context.getFilesDir() + "/" + "ephe";
				File f = new File(context.getFilesDir() + "/" + "ephe.zip");
				File d = new File(context.getFilesDir() + "/" + "ephe/");
				try
				{
					File zip = new File(fileName);
					File destDir = new File(target);
					ZipExtractor.unzip(zip, destDir);
					Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT)
							.show();
					SharedPreferences sp = getPreferenceScreen()
							.getSharedPreferences();
					Preference downloadEphePref = findPreference("downnloadButton");
					downloadEphePref.setSummary("Downloaded");

					// The zip is removed once unpacked, leaving only the ephe folder.
					if (f.exists())
						f.delete();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Toast.makeText(context, "Download error", Toast.LENGTH_SHORT)
							.show();
					// On a failed unpack the zip and each file directly inside ephe are deleted;
					// File.delete does not remove a subfolder that still has contents.
					if (f.exists())
						f.delete();
					if (d.exists() && d.isDirectory())
					{
						String[] files = d.list();
						for (String name : files)
						{
							File file = new File(d, name);
							file.delete();
						}
					}
				}
			}
		}

		/**
		 * Runs on a worker thread; returns null on success or cancellation, or a message string on
		 * any failure, which onPostExecute passes on.
		 */
		protected String doInBackground(String... sUrl)
		{
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try
			{
				URL url = new URL(sUrl[0].toString());
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					// Gives text such as "Server returned HTTP 404 Not Found", which
					// onDownloadFinished prefixes with "Download error: ".
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				// Writes to ephe.zip in app files; FileOutputStream truncates any earlier file of
				// that name.
				output = new FileOutputStream(context.getFilesDir() + "/"
						+ "ephe.zip");

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1)
				{
					// stop if the task was cancelled
					if (isCancelled())
					{
						input.close();
						return null;
					}
					// Long total with multiply-before-divide keeps the percentage exact, e.g.
					// 512000 of 2048000 bytes gives 512000 * 100 / 2048000 = 25; when the length
					// is unknown (-1) no progress is published.
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			}
			catch (Exception e)
			{
				// Any exception, such as a malformed URL or a network error, becomes its toString
				// text as the error message.
				return e.toString();
			}
			finally
			{
				// Streams are closed here on every path, early returns included, and close errors
				// are ignored so they cannot replace the result.
				try
				{
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				}
				catch (IOException ignored)
				{
				}

				if (connection != null)
					connection.disconnect();
			}
			return null;
		}
		
		public EphemerisDownloadTask(Context context)
		{
			super();
			this.context = context;
		}
		@Override
		protected void onPostExecute(String result)
		{
			// Delegates so the finishing logic stays in onDownloadFinished.
			onDownloadFinished(result);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// Values passed to publishProgress on the worker arrive here on the UI thread.
			updateProgress(values);
		}
	}
}
