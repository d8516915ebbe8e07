/*
 * Shows a splash screen and then decides where the user goes. onCreate starts the Serv service,
 * hides the logo row and starts a spring toward 1. SplashDelay then waits 1200 ms, shows the row,
 * sends the spring back to 0 and raises the static count. SplashSpringListener scales the row as
 * the spring moves. Once the spring rests with count at least 1, it reads the "person" preferences
 * and either opens StartingActivity, checks the stored phone with the server through
 * checkRegistration, restarts the app, or opens SecondSplash. The listener is attached only
 * between onResume and onPause.
 */
package u.careermuskan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import u.alert.Alert;
import u.connection.ConnectionDetector;
import u.servi.Serv;
import u.splash.SecondSplash;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	ImageView im;
	LinearLayout ll;
	FrameLayout springholder;
	ProgressDialog pd;
	/**
	 * Static, so its value outlives this activity instance for the life of the process. Only
	 * SplashDelay raises it, and routing in onSpringAtRest waits until it is at least 1.
	 */
	static int count = 0 ;
	SharedPreferences pref;
	SharedPreferences.Editor ed;

	int loc[];


	private Spring spring;
 
	/**
	 * Read once in onCreate to build the SpringConfig for the logo row's scale animation.
	 */
	static float TENSION = 140;
	static float FRICTION =4;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		// Starts the Serv service each time the splash is created.
		Intent i = new Intent(getApplicationContext(), Serv.class);
		startService(i); 
		
		pref = getSharedPreferences("person", MODE_PRIVATE);
		ed = pref.edit();
		
		pd = new ProgressDialog(MainActivity.this);
		pd.setMessage("Loading . . . ");
		pd.setCancelable(false);
		im = (ImageView) findViewById(R.id.splash_logo);
		ll = (LinearLayout) findViewById(R.id.ll);
		springholder = (FrameLayout) findViewById(R.id.springholderlayout);

		
		// mSpringSystem is a field initializer, so it already exists here. The new spring starts
		// at 0 and heads for 1, which onSpringUpdate maps to shrinking the still-hidden row toward
		// half size. No listener runs until onResume attaches it.
		spring = mSpringSystem.createSpring();
		SpringConfig springConfig = new SpringConfig(TENSION, FRICTION); // tension
		spring.setSpringConfig(springConfig);
		spring.setEndValue(1);

		// Stays hidden until SplashDelay finishes, so the row first appears as the spring heads
		// back to 0, which is scale 1.
		ll.setVisibility(View.INVISIBLE); 
		
		new SplashDelay().execute();
	}
	
	RequestQueue vollyReqQueue;
	/**
	 * Asks the server whether the phone number ph already has a profile. The number goes as
	 * {"mobile": ph} in the request body, which Volley's JsonObjectRequest sends as a POST. A
	 * non-null reply is copied into the "person" preferences and leads to StartingActivity. A null
	 * reply, a reply missing any key read here, or a network error leads to toRegistration. With
	 * no connection only an alert is shown and the splash stays open.
	 */
	void checkRegistration(final String ph){
		
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		if(cd.isConnected()){		
			String url = "http://pathfinder.example/checkmobile.php";
			// A new queue is made on each call; onDestroy stops whichever queue was created last.
			vollyReqQueue = Volley.newRequestQueue(MainActivity.this);
			JSONObject obj = new JSONObject();
			try {
				obj.put("mobile", ph);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			JsonObjectRequest objReq = new JsonObjectRequest(
					url, obj,
					new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject o) {
							try {
								if(o!=null){
									
									// getString throws JSONException for any missing key, and the
									// catch below turns that into a move to registration.
									String name = o.getString("name");
									String state = o.getString("state");

									String city = o.getString("city");
									String mobile = o.getString("mobile");
									String email = o.getString("email");
									String category = o.getString("category");
									String qualification = "";
									boolean q10 = o.getString("10th").equals("yes") ;
									boolean q12  = o.getString("12th").equals("yes");
									boolean qg = o.getString("graduate").equals("yes");
									boolean qpg = o.getString("pg").equals("yes");
									boolean qd = o.getString("doctral").equals("yes");
									String qoth = o.getString("other");

									// Adds one entry per flag equal to "yes", each followed by a
									// space and a newline, then appends "other" as is. For
									// example, 10th and graduate set with other "MBA" give "10th
									// \nGraduate \nMBA".
									if(q10)	qualification+="10th \n";
									if(q12) qualification+="12th \n";
									if(qg)qualification+="Graduate \n";
									if(qpg)qualification+="PG \n";
									if(qd)qualification+="Doctral \n";

									
									qualification+=qoth;
									
									
									
									// Setting register to true makes later launches go straight to
									// StartingActivity from onSpringAtRest.
									ed.putBoolean("register", true);
									ed.putString("person_name", name);
									ed.putString("person_phone", mobile);
									ed.putString("person_city", city);
									ed.putString("person_state", state);
									ed.putString("person_email", email);
									ed.putString("person_cat", category);
									ed.putString("person_qualification", qualification);
									ed.commit();
									
									Intent i = new Intent(getApplicationContext() , StartingActivity.class);
									startActivity(i);
									overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
									finish();
								}
								else{
									toRegistration(ph);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								toRegistration(ph);
							}
						

							
						}
					},
					new Response.ErrorListener() {

						public void onErrorResponse(VolleyError err) {
							toRegistration(ph);
								
								

						}
					});

			vollyReqQueue.add(objReq);
		}
		else{
			new Alert(MainActivity.this, "Pathfinder", "Please check your internet connection");
		}
	}

	// a number the server does not know, or whose record it can't read, registers anew
	void toRegistration(String ph){
		Intent i = new Intent(getApplicationContext(), Registration.class);
		i.putExtra("phone", ph);
		startActivity(i);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}
	private final SplashSpringListener mSpringListener =
	        new SplashSpringListener();
	
	private final BaseSpringSystem mSpringSystem = SpringSystem.create();
	

	/**
	 * Detaching stops scaling and routing while the activity is in the background. If the spring
	 * settles meanwhile, it routes only if it moves and rests again after onResume reattaches the
	 * listener.
	 */
	@Override
	public void onPause() {
	    super.onPause();

	    spring.removeListener(mSpringListener);
	}

	@Override
	public void onResume() {
	    super.onResume();

	    spring.addListener(mSpringListener);
	}
	private class SplashSpringListener extends SimpleSpringListener {
		 
	   

		@Override
		public void onSpringAtRest(Spring spring) {
			if(count>=1){
				
				boolean reg  = pref.getBoolean("register", false);
				boolean ver = pref.getBoolean("verified", false);
				Log.e("mainact verified", ver+"");
				Log.e("mainact registered", reg+"");

				// A stored registration wins over every other flag.
				if(reg){
					Intent i = new Intent(getApplicationContext(), StartingActivity.class );
					startActivity(i);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				}
				else if(!reg&&ver){
					 // "111" is the default when no phone is stored, so the server is called only
					 // when a phone number was saved.
					 String p = pref.getString("person_phone", "111");
					 if(!p.equals("111")){
						 checkRegistration(p);	 
					 }
					 else{
						 // Verified but with no stored phone: both flags are cleared and an alarm
						 // relaunches MainActivity 100 ms later through a PendingIntent, with
						 // FLAG_CANCEL_CURRENT replacing any earlier one under that id. The
						 // process is then killed so the app starts over with the cleared flags.
						 ed.putBoolean("verified", false);
						 ed.putBoolean("register", false);
						 ed.commit(); 
						 Intent mStartActivity = new Intent(getApplicationContext(), MainActivity.class);
						    int mPendingIntentId = 123456;
						    PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
						    AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
						    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
						    android.os.Process.killProcess(android.os.Process.myPid()); 
					 }
				 }
				else{
					// Neither registered nor verified.
					Intent i = new Intent(getApplicationContext(),
							SecondSplash.class);
					startActivity(i);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				}
				
			}
			super.onSpringAtRest(spring);
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			// Maps the spring value 0..1 linearly to the scale 1..0.5. For example, a value of 0.4
			// gives 1 - 0.4 × 0.5 = 0.8.
			float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);

			ll.setScaleX(scale);
			ll.setScaleY(scale);
			
		}
	}

	/**
	 * Waits off the main thread; onPostExecute runs back on the main thread, where touching views
	 * is allowed.
	 */
	private class SplashDelay extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			SystemClock.sleep(1200);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ll.setVisibility(View.VISIBLE); 
			// Sending the spring back toward 0 grows the row to full size. Raising count arms the
			// routing in onSpringAtRest for the next time the spring rests.
			spring.setEndValue(0);
			count++;
		}

	}

	
	@Override
	protected void onDestroy() {
		
		if(pd!=null)
			pd.dismiss();
		
		// Stops the queue created by checkRegistration, if one was made.
		if(vollyReqQueue!=null)
			vollyReqQueue.stop();
		super.onDestroy();
	}

}
