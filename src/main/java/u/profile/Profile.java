/*
 * Shows the user's details saved in the private "person" preferences, one text view per key, and
 * offers a button that opens the directory-entry screen. All values are read once in onCreate, so
 * changes saved elsewhere appear only when the activity is created again.
 */
package u.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import u.careermuskan.DirectoryEntry;
import u.careermuskan.R;

public class Profile extends Activity{

	TextView nameTv,phoneTv,stateTv,cityTv,emailTv,catTv,qualTv;
	Button directoryEntry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		// Set pattern
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pat));
		
		SharedPreferences pref = getSharedPreferences("person", Context.MODE_PRIVATE);
		
		directoryEntry = (Button)findViewById(R.id.directoryEntry);
		nameTv = (TextView) findViewById(R.id.nameProfile);
		phoneTv = (TextView) findViewById(R.id.phoneProfile);
		cityTv = (TextView) findViewById(R.id.cityProfile);
		stateTv = (TextView) findViewById(R.id.stateProfile);
		emailTv = (TextView) findViewById(R.id.emailProfile);
		catTv = (TextView) findViewById(R.id.catProfile);
		qualTv = (TextView) findViewById(R.id.qualificationProfile);
		
		
		// A missing key falls back to an empty string, so a user with nothing saved sees blank
		// fields rather than an error.
		nameTv.setText(pref.getString("person_name", ""));
		phoneTv.setText(pref.getString("person_phone", ""));
		cityTv.setText(pref.getString("person_city", ""));
		stateTv.setText(pref.getString("person_state", ""));
		emailTv.setText(pref.getString("person_email", ""));
		catTv.setText(pref.getString("person_cat", ""));
		qualTv.setText(pref.getString("person_qualification", ""));
		
		directoryEntry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),DirectoryEntry.class);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				// Finishing removes this screen from the back stack, so pressing back from the
				// directory entry does not return here.
				finish();
			}
		});
	}


}
