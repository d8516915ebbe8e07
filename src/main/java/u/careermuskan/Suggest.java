/*
 * Takes a free-text suggestion and sends it, together with the stored phone number, as a JSON body
 * to the server. Text under 10 characters is rejected with an inline error. Otherwise share shows
 * a blocking progress dialog, which either callback dismisses before showing an alert with the
 * outcome.
 */
package u.careermuskan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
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

public class Suggest extends Activity{
	EditText suggestEditText;
	Button go;
	ProgressDialog pd;
	String suggestionS,phone;
	RequestQueue requestQueue;
	SharedPreferences pref;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);
		ActionBar bar=getActionBar();
		bar.setTitle("Suggestion");
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pat));
		pref=getSharedPreferences("person", MODE_PRIVATE);
		// "111" is the value used when no phone number has been stored; it is sent as is.
		phone=pref.getString("person_phone", "111");
		requestQueue = Volley.newRequestQueue(this);
		suggestEditText=(EditText)findViewById(R.id.suggesttext);
		go=(Button)findViewById(R.id.suggest_button);
		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the previous error so a valid retry shows no stale message.
				suggestEditText.setError(null);
				suggestionS=suggestEditText.getText().toString();
				// Length counts every character, spaces included, so "good app" (8) is rejected
				// and "good app!!" (10) is accepted.
				if(suggestionS.length()<10){
					suggestEditText.setError("minimum 10 characters");
				}
				else{
					
					share(suggestionS);
				}

			}
		});
	}
	/**
	 * Because the JSON body is non-null, Volley's JsonObjectRequest sends this as a POST.
	 */
	void share(String msg ){
		Log.e("share msg", msg+phone);
		pd=ProgressDialog.show(this,"Please wait...", "Updating");
		pd.setCancelable(false);
		String url="http://portal.example/insertcomment.php";
		JSONObject obj=new JSONObject();
		try {
			obj.put("message", msg);
			obj.put("mobile", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest objReq = new JsonObjectRequest(url, obj,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(pd!=null){
					pd.dismiss();
				}
				new Alert(Suggest.this,"Jobs Hub","Your opinion has been shared");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(pd!=null){
					pd.dismiss();
				}
				Log.e("suggestion error", error.toString());
				new Alert(Suggest.this,"Jobs Hub","Error in updation. Please try again");
			}
		});
		requestQueue.add(objReq);
}
	@Override
	protected void onDestroy() {
		// Closes a still-open dialog and stops the queue's dispatchers before the activity goes
		// away.
		if(pd!=null){pd.dismiss();}
		requestQueue.stop();
		super.onDestroy();
	}
}
