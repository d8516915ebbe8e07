/*
 * First registration step. The user types a name, address and email and picks a state and then a
 * city from the read-only cities database. The state spinner is filled once. Each state selection
 * refills the city spinner with that state's cities, so the city list always follows the chosen
 * state. When Next passes its checks, all five values go as extras to CompleteProfile. The
 * database stays open while the activity lives and is closed in onDestroy.
 */
package u.careermuskan;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import u.db.AssetDatabaseOpenHelper;

// registration, step 1: name, address, email, state and city; CompleteProfile takes the rest
public class Registration extends Activity {

	EditText name, address, email;
	Spinner stateSpinner, citySpinner;
	Button next;
	SQLiteDatabase db;
	/**
	 * Only the spinner listeners set stateS and cityS. They stay null until a selection fires, and
	 * Next passes that null on unchanged.
	 */
	String stateS, cityS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pat));

		name = (EditText) findViewById(R.id.nameregistration);
		address = (EditText) findViewById(R.id.addressregistration);
		email = (EditText) findViewById(R.id.emailregistration);
		stateSpinner = (Spinner) findViewById(R.id.spinner_states);
		citySpinner = (Spinner) findViewById(R.id.spinner_cities);
		next = (Button) findViewById(R.id.next);

		// The database must be open before the rows calls below, and it stays open for the city
		// queries run on each state change.
		db = new AssetDatabaseOpenHelper(this).openDatabase();
		// State names come from the rows whose City is empty, one name per such row, in the order
		// the table returns them.
		stateSpinner.setAdapter(rows("SELECT State FROM cities WHERE City=''", null));
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				stateS = parent.getItemAtPosition(pos).toString();
				// Each new state swaps in a whole new city adapter. The state name is bound
				// through ? and not pasted into the SQL, and rows with an empty City are left out
				// so only real cities appear.
				citySpinner.setAdapter(rows("SELECT City FROM cities WHERE State=? AND City!=''",
						new String[] { stateS }));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				cityS = parent.getItemAtPosition(pos).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nameS = name.getText().toString();
				String addressS = address.getText().toString();
				String emailS = email.getText().toString();

				// Errors from the previous click are cleared first, so only the field that fails
				// this time is marked.
				name.setError(null);
				address.setError(null);
				email.setError(null);

				// The checks run in order and stop at the first failure, so one click marks at
				// most one field. A length of 0 or 1 fails: "A" is rejected and "Al" passes. The
				// email gets no other format check.
				if (nameS.length() <= 1) {
					name.setError("Invalid Input");
				} else if (addressS.length() <= 1) {
					address.setError("Invalid Input");
				} else if (emailS.length() <= 1) {
					email.setError("Invalid Input");
				} else {
					Intent i = new Intent(getApplicationContext(), CompleteProfile.class);
					i.putExtra("nameS", nameS);
					i.putExtra("addressS", addressS);
					i.putExtra("cityS", cityS);
					i.putExtra("stateS", stateS);
					i.putExtra("emailS", emailS);
					startActivity(i);
					// This has to follow startActivity to set that switch's animation. finish is
					// not called, so Back returns to this form with its values still there.
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		});
	}

	// the first column of each row of the query, for a spinner
	ArrayAdapter<String> rows(String sql, String[] args) {
		// Every row is copied into a list before the cursor is closed, so the adapter holds plain
		// strings and not an open cursor. No rows gives an empty spinner.
		Cursor c = db.rawQuery(sql, args);
		ArrayList<String> list = new ArrayList<String>();
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return new ArrayAdapter<String>(this, R.layout.spinnerlileft, list);
	}

	@Override
	protected void onDestroy() {
		// This pairs with the openDatabase in onCreate, since the handle is kept for the whole
		// life of the screen.
		db.close();
		super.onDestroy();
	}
}
