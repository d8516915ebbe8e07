/*
 * Collects a directory listing. onCreate reads the saved phone number and asks the server for the
 * entry stored under it and for the category list; init then wires the form. Categories come from
 * the network, while states and cities come from the local asset database, and each spinner's
 * listener copies its current choice into a String field. The Next button checks the three text
 * fields and forwards every collected value, including those filled only by the server lookup, to
 * DirectoryNext as Intent extras.
 */
package u.careermuskan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u.db.AssetDatabaseOpenHelper;
import u.drawer.Drawer;

public class DirectoryEntry extends Drawer {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directoryentry);
		// The queue must exist before getSelfDirectory and getCat, since both add requests to it;
		// their responses arrive later on the main thread, after init has looked up the views they
		// write to.
		requestQueue = Volley.newRequestQueue(this);

		pref = getSharedPreferences("person", MODE_PRIVATE);
		// When nothing was stored under person_phone, the fixed default is used, and that value is
		// sent as the lookup key.
		phone=pref.getString("person_phone", "111");
		getSelfDirectory(phone);
		getCat();
		init();
	}

	void init() {
		// EditTexts
		contactPerson = (EditText) findViewById(R.id.contactnamedirectory);
		entityName = (EditText) findViewById(R.id.entitynamedirectory);
		address = (EditText) findViewById(R.id.addressdirectory);

		// Spinners
		categorySpinner = (Spinner) findViewById(R.id.spinner_category_directory);
		stateSpinner = (Spinner) findViewById(R.id.spinner_states_directory);
		citySpinner = (Spinner) findViewById(R.id.spinner_cities_directory);

		// Button
		next = (Button) findViewById(R.id.next_directory);

		// Initializing Database
		helper = new AssetDatabaseOpenHelper(this);
		db = helper.openDatabase();

		// Button Listener
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// On each tap the texts are read and old errors cleared, then each field must have
				// at least two characters, checked in order, so only the first failing field shows
				// an error; a one-letter name such as "A" stops there.
				contactPersonString = contactPerson.getText().toString();
				entityNameString = entityName.getText().toString();
				addressString = address.getText().toString();

				// Clear Errors
				contactPerson.setError(null);
				entityName.setError(null);
				address.setError(null);

				// Validation
				if (contactPersonString.length() <= 1) {
					contactPerson.setError("Invalid Input");
				} else if (entityNameString.length() <= 1) {
					entityName.setError("Invalid Input");
				} else if (addressString.length() <= 1) {
					address.setError("Invalid Input");
				} else {
					// phoneString, mobileString, emailString, websiteString, aboutString and
					// imageString are set only by the getSelfDirectory response, so they are null
					// here if it failed or has not returned; category, state and city are null
					// until their spinner reports a selection.
					Intent i = new Intent(getApplicationContext(),
							DirectoryNext.class);

					// Contact Person Name
					i.putExtra("contactPersonName", contactPersonString);

					// Entity Name
					i.putExtra("entityName", entityNameString);

					// Address
					i.putExtra("address", addressString);

					// Category
					i.putExtra("category", categoryS);

					// State
					i.putExtra("state", stateS);

					// City
					i.putExtra("city", cityS);
					
//					Phone
					i.putExtra("phone", phoneString);
										
//					Mobile
					i.putExtra("mobile", mobileString);
					
//					Email
					i.putExtra("email", emailString);
					
//					Website
					i.putExtra("website", websiteString);
					
//					About
					i.putExtra("about", aboutString);
					
//					Image
					i.putExtra("image", imageString);
					
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);

				}
			}
		});

		spinnerListeners();
	}

	void spinnerListeners() {
		// Adding Listener to Category Spinner
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The cast relies on the spinnerlileft item layout being a TextView, which an
				// ArrayAdapter built from that resource also needs.
				TextView tv = (TextView) v;
				categoryS = tv.getText().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Query Selecting State Data
		Cursor state = db.rawQuery("SELECT State FROM cities WHERE City=''",
				null);

		// The cursor above reads the rows whose City column is empty as states, and the city query
		// below leaves those rows out, so one table holds both lists.
		stateList = new ArrayList<String>();

		if (stateList.size() > 0) {
			stateList.clear();
		}

		// Adding State Data to List
		if (state.moveToFirst()) {
			do {
				stateList.add(state.getString(0));
			} while (state.moveToNext());
		}

		// Closing State Cursor
		state.close();

		// Declaring Adapter with State List Items
		ArrayAdapter<String> stateAdap = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.spinnerlileft, stateList);

		// Setting Adapter to Spinner
		stateSpinner.setAdapter(stateAdap);

		// Listener for State Spinner
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				TextView tv = (TextView) v;
				stateS = tv.getText().toString();

				// Each state selection, including the one the spinner reports when its adapter is
				// first set, runs the city query synchronously and rebuilds the city adapter; the
				// dialog is dismissed before the callback returns.
				pd = new ProgressDialog(DirectoryEntry.this);
				pd.setMessage("Loading . . . ");
				pd.show();

				// Selecting City with respect to Selected State
				Cursor city = db.rawQuery("SELECT City FROM cities WHERE State=? AND City!=''",
						new String[] { stateS });

				cityList = new ArrayList<String>();

				// Adding Items to City List
				if (city.moveToFirst()) {
					do {
						cityList.add(city.getString(0));
					} while (city.moveToNext());
				}
				city.close();

				// Adapter for City Spinner
				ArrayAdapter<String> cityAdap = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.spinnerlileft,
						cityList);

				// Adding City Adapter to City Spinner
				citySpinner.setAdapter(cityAdap);
				if (pd != null) {
					pd.dismiss();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// cityS keeps the previous city until this listener fires for a choice from the new list.
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				TextView tv = (TextView) v;
				cityS = tv.getText().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Posts a JSON body holding the phone under "mobile". On success it fills the String fields
	 * and the three text boxes with the stored entry; the loading dialog is closed on both success
	 * and error.
	 */
	void getSelfDirectory(final String phone){
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading... ");
		loadingDialog.show();
		String url="http://portal.example/selfdirectory.php";
		Log.e("get self", phone);
		JSONObject obj=new JSONObject();
		try{
			obj.put("mobile", phone);	
		}catch(JSONException ex){
			ex.printStackTrace();
		}
		
		JsonObjectRequest objReq=new JsonObjectRequest(Method.POST,url,obj,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject o) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				if(o!=null){
					try {
							// getString throws at the first missing key, so fields read before it
							// take the new values, later ones keep their old values, and none of
							// the text boxes are updated.
							contactPersonString=o.getString("name");
							entityNameString=o.getString("entityname");
							addressString=o.getString("address");
							phoneString=o.getString("phone");
							mobileString=o.getString("mobile");
							emailString=o.getString("email");
							websiteString=o.getString("website");
							aboutString=o.getString("about");
							imageString=o.getString("image");
						contactPerson.setText(contactPersonString);
						entityName.setText(entityNameString);
						address.setText(addressString);
					} catch (JSONException e) {
						e.printStackTrace();
					}		
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				Log.e("err",err.toString());
			}
		});
		requestQueue.add(objReq);
	}
	
	/**
	 * Requests the category names as a JSON array and sets them on the category spinner; an empty
	 * array leaves the spinner without an adapter, so categoryS stays null.
	 */
	void getCat(){
		String url="http://portal.example/returnCategory.php";
		JsonArrayRequest jar=new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray arr) {
				if(arr.length()>0){
					ArrayList<String> al=new ArrayList<String>();
					for(int x=0;x<arr.length();x++){
						try{
							// An element that cannot be read is logged and skipped, so the spinner
							// can hold fewer items than the array.
							al.add(arr.getString(x));
						}catch(Exception e){
							Log.e("category array", e.toString());
						}
					}
					ArrayAdapter<String> catAdap=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlileft,al);
					categorySpinner.setAdapter(catAdap);
			}
		   }
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				Log.e("category array volley response error",e.toString());
			}
		});
		requestQueue.add(jar);
	}
	@Override
	protected void onDestroy() {
		// Dialogs still showing are dismissed, the queue is stopped so no further requests are
		// dispatched, and the database opened in init is closed before the superclass teardown.
		if (pd != null) {
			pd.dismiss();
		}
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		requestQueue.stop();
		db.close();
		super.onDestroy();
	}

	// Fields
	Button next;
	EditText contactPerson;
	EditText entityName;
	EditText address;
	Spinner categorySpinner;
	Spinner stateSpinner;
	Spinner citySpinner;
	String contactPersonString;
	String entityNameString;
	String addressString;
	/**
	 * Latest choices copied in by the three spinner listeners.
	 */
	String categoryS;
	String stateS;
	String cityS;
	/**
	 * Filled only from the self-directory response and passed on to DirectoryNext unchanged.
	 */
	String phoneString;
	String imageString;
	String mobileString;
	String emailString;
	String websiteString;
	String aboutString;
	AssetDatabaseOpenHelper helper;
	/**
	 * Opened in init and used by the state and city queries; closed in onDestroy.
	 */
	SQLiteDatabase db;
	ArrayList<String> stateList;
	ArrayList<String> cityList;
	/**
	 * pd covers the city query and loadingDialog covers the self-directory request.
	 */
	ProgressDialog pd;
	ProgressDialog loadingDialog;
	SharedPreferences pref;
	String phone;
	RequestQueue requestQueue;
}
