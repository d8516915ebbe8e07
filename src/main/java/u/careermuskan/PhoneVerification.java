/*
 * Verifies a ten-digit mobile number by texting a six-digit PIN through an HTTP SMS gateway and
 * checking the code the user types back. Sending stores the PIN and number in the private "person"
 * preferences before the request goes out, so verification reads stored values rather than the
 * screen. A match marks the number verified and restarts the app into MainActivity; a mismatch or
 * a failed send re-enables the button involved.
 */
package u.careermuskan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.security.SecureRandom;

import u.alert.Alert;
import u.connection.ConnectionDetector;

public class PhoneVerification extends Activity{
EditText phone,code;
static String codeS;
Button getcode,verify;
SharedPreferences pref;
SharedPreferences.Editor ed;
/**
 * Set by the get-code handler and read by getVerificationCode; being static, it outlives this
 * activity instance.
 */
static String phoneNO;
public static String msg;
RequestQueue mRequestQueue;
@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.phoneverification);
	ActionBar bar = getActionBar();
	bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pat));
	phone = (EditText) findViewById(R.id.phone);
	getcode = (Button) findViewById(R.id.getcode);
	code = (EditText) findViewById(R.id.code);
	verify = (Button) findViewById(R.id.verify_button);
	
	pref = getSharedPreferences("person", MODE_PRIVATE);
	ed = pref.edit();
	
	getcode.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			if(cd.isConnected())
			{
				phoneNO = phone.getText().toString();
				// Only the length is checked here; the digits go into the request URL after a 91
				// prefix.
				if(phoneNO.length() == 10)
				{
			        // Stays disabled after a successful send; only the request's error listener
			        // turns it back on.
			        v.setEnabled(false);
			        
			        AlertDialog.Builder builder = new AlertDialog.Builder(PhoneVerification.this);
					builder.setMessage("Verification code has been sent to you. It can take upto 2 minutes.");
					builder.show();
		        
					getVerificationCode();
					
				}
				else
				{
					phone.setError("Invalid Mobile Phone No");
				}
			}
			else
			{
				new Alert(PhoneVerification.this, "Career Muskan", "Please check your internet connection");
			}
		}
	});
	
	
	verify.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			codeS = code.getText().toString();
            v.setEnabled(false);
			int tempcode = pref.getInt("codeverification", 0);
			
			int enteredCode;
			try {
				enteredCode = Integer.parseInt(codeS);
			} catch (NumberFormatException e) {
				// -1 can never equal a stored PIN, which is always at least 222222.
				enteredCode = -1;
			}
			
			// The contains check stops an entry of 0 from matching the default getInt returns when
			// no PIN was ever stored.
			if(enteredCode == tempcode && pref.contains("codeverification"))
			{
				// The number saved when the PIN was sent takes precedence over the field's current
				// value.
				phoneNO = pref.getString("person_phone", phoneNO);
				if(!phoneNO.equals("111"))
				{
					ed.putString("person_phone", phoneNO);
					ed.putBoolean("verified", true);
					// commit writes synchronously, so the flag is persisted before the process is
					// killed below.
					ed.commit();
				}
				
				// Schedule a restart of MainActivity, then kill this process
				Intent mStartActivity = new Intent(getApplicationContext(), MainActivity.class);
		        int mPendingIntentId = 123456;
		        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,    mStartActivity,   PendingIntent.FLAG_CANCEL_CURRENT);
		        AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		        // The alarm fires 100 ms later, after the kill, so MainActivity starts in a fresh
		        // process and rereads the saved preferences.
		        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		        android.os.Process.killProcess(android.os.Process.myPid());
			}
			else
			{
				code.setError("Invalid Code");
				v.setEnabled(true);
			}
		}
	});
	
}



void getVerificationCode() {
	msg = "Hi+!+your+Career+Muskaan+Pin+is+";
	// nextInt yields 0 to 777777, so the PIN spans 222222 to 999999 and always has six digits.
	int randomNum = new SecureRandom().nextInt(777778) + 222222;
	msg = msg+randomNum;
	// Stored before sending, so a later verify works however the request ends.
	ed.putInt("codeverification",randomNum);
	ed.putString("person_phone", phoneNO);
	ed.commit();
       								
	String url = "https://bulkpush.mytoday.com/BulkSms/SingleMsgApi?feedid=YOUR_FEED_ID&username=YOUR_USERNAME&password=YOUR_PASSWORD&To=91"+Uri.encode(phoneNO)+"&Text="+msg;

    // Created once and reused for every send from this activity.
    if(mRequestQueue == null)
        mRequestQueue = Volley.newRequestQueue(this);

    StringRequest sreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
		}},
    new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				getcode.setEnabled(true);
				new Alert(PhoneVerification.this, "Career Muskan", "Verification code could not be sent. Please try again");
			}
		});
    mRequestQueue.add(sreq);	
}

@Override
protected void onDestroy() {
	// Stops the queue's dispatchers so queued sends do not continue after the activity is
	// destroyed.
	if(mRequestQueue != null)
		mRequestQueue.stop();
	super.onDestroy();
}
}
