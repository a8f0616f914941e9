/*
 * Runs the start menu, whose buttons lead to a new chart, settings, an about dialog, a website and
 * a dialog listing stored profiles. Tapping a profile in that dialog rebuilds a Location from its
 * stored fields and opens ChartActivity, while a long press offers Open, Edit or Delete through a
 * context menu. onCreateContextMenu records the pressed profile's id and name in fields that
 * onContextItemSelected then reads. The adapter created by the load dialog holds the list that
 * deletes and onActivityResult update. Charts and edits start with request code 1, which triggers
 * the refresh on return.
 */
package com.pelnetix.astrology.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.adapters.ProfileAdapter;
import com.pelnetix.astrology.atlas.ProfileStore;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Profile;
import com.pelnetix.astrology.utils.ActivationUtils;

import java.util.List;

public class FirstMenuActivity extends AppCompatActivity {

	Button newButton;
	Button loadButton;
	Button settingsButton;
	Button aboutButton;
	Button websiteButton;

	/**
	 * Filled from the store each time the load dialog opens, and the adapter built on it holds
	 * this same list.
	 */
	List<Profile> profiles;
	ProfileAdapter profileAdapter;
	Context context = this;
	/**
	 * Set on each long press from the row's name view tag and read by the Open, Edit and Delete
	 * actions, so those act on the row last long-pressed.
	 */
	int selectedProfileId = 0;
	String selectedProfileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_menu);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        newButton = (Button) findViewById(R.id.btnNewFirstMenuActivity);
        loadButton = (Button) findViewById(R.id.btnLoadFirstMenuActivity);
        settingsButton = (Button) findViewById(R.id.btnSettingsFirstMenuActivity);
        aboutButton = (Button) findViewById(R.id.BtnAboutFirstMenuActivity);
        websiteButton = (Button) findViewById(R.id.btnCompleteVersion);
		TextView demoText = (TextView) findViewById(R.id.tvTextOfDemo);
		// The website button's caption changes here, but its listener comes from setupMainButtons.
		// On locked installs the check below replaces that listener, which is why setupMainButtons
		// must run first.
		if (ActivationUtils.isUnlocked(getApplicationContext())) {
			demoText.setText("");
			websiteButton.setText("Website");
		}


		setupMainButtons();
		
		 if (ActivationUtils.isUnlocked(getApplicationContext())) {
				demoText.setText("");
				websiteButton.setText("Website");
	    }else{
			websiteButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://horoscope-app.example/android"));
					
					startActivity(i);
				}
			});
		 }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.first_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The chart of now needs no extra: it takes the stored position, zone and DST.
		if (item.getItemId() == R.id.MenuChartOfNow) {
			startActivity(new Intent(this, TransportActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId()==R.id.listView1){

			// Each item's listener calls onContextItemSelected itself and then returns true,
			// marking the click as handled.
			MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {

				  @Override
				  public boolean onMenuItemClick(MenuItem item) {
					 onContextItemSelected(item);

					  return true;
				  }
			  };
		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// Rows are found by a tag equal to their position, so the adapter's row views must
			// carry the boxed position as tag. For example, a long press on the third row looks
			// for tag 2.
			View row = v.findViewWithTag(info.position);
			String profileName = ((TextView) row.findViewById(R.id.tvZoneRowCityName)).getText().toString();
			// The name view's tag carries the profile id, and its text must parse as an int or
			// Integer.valueOf throws NumberFormatException.
			selectedProfileId = Integer.valueOf(row.findViewById(R.id.tvZoneRowCityName).getTag().toString());
			selectedProfileName = ((TextView) row.findViewById(R.id.tvZoneRowCityName)).getText().toString();
			menu.setHeaderTitle("Action For "+profileName);
			String[] menuItems = {"Open","Edit","Delete","Back"};
			
			 
			for (int i = 0; i<menuItems.length; i++) {
			    // Item id and order equal the array index, but onContextItemSelected dispatches on
			    // the title, so these strings must match its comparisons. "Back" falls through to
			    // the superclass.
			    menu.add(Menu.NONE, i, i, menuItems[i]);
			    menu.getItem(i).setOnMenuItemClickListener(listener);

			  }

		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String selected = item.getTitle().toString();

				if (selected.equals("Open")) {
					ProfileStore profileStore = new ProfileStore(context);
					profileStore.open();
					// The profile is fetched by the id saved on the long press, not by the menu
					// info's position.
					Profile profile = profileStore.getProfile((long) selectedProfileId);
					profileStore.close();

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
					
					
					// Called only after every field is copied, as in the load dialog's path, so
					// the chart gets a location prepared the same way by either route.
					location.apply_location();

					Intent intent = new Intent(FirstMenuActivity.this.context,ChartActivity.class);
					intent.putExtra("LocationObj", location);
					startActivityForResult(intent, 1);
					return true;
				}else if (selected.equals("Edit")) {
					// The id goes in as a Long under "DB_id", and request code 1 means a RESULT_OK
					// return reloads the list.
					Long id = (long) selectedProfileId;
					Intent intent = new Intent(FirstMenuActivity.this.context,EditProfileActivity.class);
					intent.putExtra("DB_id", id);
					((Activity) FirstMenuActivity.this.context).startActivityForResult(intent,  1);
					return true;
				}else if (selected.equals("Delete")) {
					// Position is captured as final for the dialog listener, which runs after this
					// method has returned.
					final int position = info.position;
					AlertDialog.Builder builder = new AlertDialog.Builder(FirstMenuActivity.this.context);
					builder.setTitle("Delete " + FirstMenuActivity.this.selectedProfileName);
					builder.setMessage("Are You Sure?")
					       .setCancelable(false)
					       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	    ProfileStore profileStore = new ProfileStore(context);
					 				profileStore.open();
					 				// The row is deleted from the store and then removed from the
					 				// adapter's list at the same position, so the list stays in
					 				// step without a reload. This relies on the list order
					 				// matching the rows shown.
					 				profileStore.deleteProfile(selectedProfileId);
					 				profileStore.close();
					 				profileAdapter.profiles.remove(position);
					 				profileAdapter.notifyDataSetChanged();
					           }
					       })
					       .setNegativeButton("No", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });

					builder.create().show();
					
					return true;
				} else {
					return super.onContextItemSelected(item);
				}
    }
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				) {
			// Back always closes the menu screen here instead of taking the default handling.
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void setupMainButtons() {
		
		// On locked installs onCreate swaps this listener for one that opens the android page of
		// the same site.
		websiteButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://horoscope-app.example"));
				
				startActivity(i);
			}
		});
		
		aboutButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Dialog aboutDialog = new Dialog(context);
				aboutDialog.setContentView(R.layout.about_us_dialog);
				TextView aboutText = ((TextView) aboutDialog
						.findViewById(R.id.textView3));

				aboutText.setText("Version 1.2.8");

				aboutDialog.setCanceledOnTouchOutside(true);
				// for dismissing anywhere you touch
				aboutDialog.setTitle("");
				aboutDialog.show();

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = aboutDialog.getWindow();
				lp.copyFrom(window.getAttributes());
				// This makes the dialog take up the full width
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}
		});

		newButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent mainActivityIntent = new Intent(FirstMenuActivity.this,
						MainActivity.class);
				startActivity(mainActivityIntent);
			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent settingsActivityIntent = new Intent(
						FirstMenuActivity.this, SettingsActivity.class);
				startActivity(settingsActivityIntent);
			}
		});

		loadButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Final so the item click listener can dismiss it.
				final Dialog profilesDialog = new Dialog(FirstMenuActivity.this.context);
				profilesDialog.setContentView(R.layout.zone_dialog);
				profilesDialog.setCanceledOnTouchOutside(true); 
				// for dismissing anywhere you touch
				profilesDialog.setTitle("Profiles");
				 
				ProfileStore profileStore = new ProfileStore(context);							
				profileStore.open();
				profiles = profileStore.getAllProfiles();
				profileStore.close();
				
				ListView profilesListView = ((ListView) profilesDialog.findViewById(R.id.listView1));
				// Registering makes a long press on this list call onCreateContextMenu with the
				// view whose id is listView1, the id that method checks.
				FirstMenuActivity.this.registerForContextMenu(profilesListView);
				
				// Later deletes and refills act on profileAdapter.profiles, the list handed over
				// here.
				profileAdapter = new ProfileAdapter(FirstMenuActivity.this.context, R.id.listView1, profiles);
				profilesListView.setAdapter(profileAdapter);

				profilesListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The dialog closes before the chart opens, and the full profile is then
						// reloaded by id rather than taken from the list item.
						profilesDialog.dismiss();
						Profile selectedItem = (Profile) parent.getItemAtPosition(position);
						
						
						ProfileStore profileStore = new ProfileStore(FirstMenuActivity.this.context);							
						profileStore.open();
						Profile entity = profileStore.getProfile(selectedItem.id);
						profileStore.close();
						
						Location location = new Location();
						location.name = entity.name;
						location.place = entity.place;
						location.Lon1 = entity.Lon1;
						location.Lon2 = entity.Lon2;
						location.Lon3 = entity.Lon3;
						location.Lat1 = entity.Lat1;
						location.Lat2 = entity.Lat2;
						location.Lat3 = entity.Lat3;
						location.Lat4 = entity.Lat4;
						location.Lon4 = entity.Lon4;
						location.zoneh = entity.zoneh;
						location.zonem = entity.zonem;
						location.dsth = entity.dsth;
						location.dstm = entity.dstm;
						location.hour = entity.hour;
						location.minute = entity.minute;
						location.second = entity.second;
						location.day = entity.day;
						location.month = entity.month;
						location.year = entity.year;
						
						location.apply_location();
						
						Intent intent = new Intent(FirstMenuActivity.this.context,ChartActivity.class);
						intent.putExtra("LocationObj", location);
						// Request code 1, as in the context menu, so returning with RESULT_OK
						// refreshes the profile list.
						startActivityForResult(intent, 1);
					}
					
										
				});
				
				profilesDialog.show();

			}
		
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK reloads, and any other result leaves the list as it
		// was.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				ProfileStore profileStore = new ProfileStore(context);							
				profileStore.open();
				// ArrayAdapter keeps the list it was given, so that same list is refilled.
				this.profileAdapter.profiles.clear();
				this.profileAdapter.profiles.addAll(profileStore.getAllProfiles());
				profileStore.close();
				this.profileAdapter.notifyDataSetChanged();
			}
		}
	}
		
}
