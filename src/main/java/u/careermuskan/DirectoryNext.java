/*
 * Second step of a directory entry. The five contact fields are filled from the launching intent's
 * extras, and Submit puts them together with seven more extras from that intent into one JSON
 * object, which Volley sends to the server. A progress dialog that can't be cancelled stays up
 * until the success or error listener closes it and shows an Alert. onDestroy closes the dialog
 * too and stops the request queue.
 */
package u.careermuskan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import u.alert.Alert;

// directory entry, step 2: contact details, then the whole entry goes to the server
public class DirectoryNext extends Activity {

	EditText phone, mobile, email, website, about;
	Button submit;
	ProgressDialog pd;
	RequestQueue requestQueue;
	/**
	 * The launching intent is kept in g because submit reads its extras again, so it has to be set
	 * in onCreate before any click can happen.
	 */
	Intent g;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directorynext);
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pat));
		requestQueue = Volley.newRequestQueue(this);
		g = getIntent();

		phone = (EditText) findViewById(R.id.phonedirectory);
		mobile = (EditText) findViewById(R.id.mobiledirectory);
		email = (EditText) findViewById(R.id.emaildirectory);
		website = (EditText) findViewById(R.id.websitedirectory);
		about = (EditText) findViewById(R.id.aboutdirectory);
		submit = (Button) findViewById(R.id.submit_directory);

		// A missing extra gives null, and setText(null) shows an empty field, so a new entry
		// starts blank while a saved one comes back filled in.
		phone.setText(g.getStringExtra("phone"));
		mobile.setText(g.getStringExtra("mobile"));
		email.setText(g.getStringExtra("email"));
		website.setText(g.getStringExtra("website"));
		about.setText(g.getStringExtra("about"));

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	void submit() {
		pd = ProgressDialog.show(this, "Please wait...", "Updating");
		// The dialog can't be cancelled, so the user can't leave it while the request is running;
		// only the two listeners or onDestroy dismiss it.
		pd.setCancelable(false);
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", g.getStringExtra("contactPersonName"));
			obj.put("entityname", g.getStringExtra("entityName"));
			obj.put("address", g.getStringExtra("address"));
			obj.put("category", g.getStringExtra("category"));
			obj.put("state", g.getStringExtra("state"));
			obj.put("city", g.getStringExtra("city"));
			obj.put("image", g.getStringExtra("image"));
			obj.put("phone", phone.getText().toString());
			obj.put("mobile", mobile.getText().toString());
			obj.put("email", email.getText().toString());
			obj.put("website", website.getText().toString());
			obj.put("about", about.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "http://portal.example/insertdirectory.php";
		// Because the body is not null, this JsonObjectRequest constructor sends a POST. Volley
		// calls both listeners on the main thread, so they can touch the dialog and show an Alert.
		JsonObjectRequest objReq = new JsonObjectRequest(url, obj, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (pd != null) {
					pd.dismiss();
				}
				new Alert(DirectoryNext.this, "Jobs Hub", "Your directory entry has been saved");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (pd != null) {
					pd.dismiss();
				}
				Log.e("directory error", error.toString());
				new Alert(DirectoryNext.this, "Jobs Hub", "Error in updation. Please try again");
			}
		});
		requestQueue.add(objReq);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away, so it is not left attached to a
		// finished activity.
		if (pd != null) {
			pd.dismiss();
		}
		// Stopping the queue ends its dispatcher threads once this screen is gone, so they don't
		// outlive it.
		requestQueue.stop();
		super.onDestroy();
	}
}
