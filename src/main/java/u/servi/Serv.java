/*
 * A background service that, every hour while a connection is available, asks a server for its
 * highest post id and notifies the user when that id is greater than a number stored in the
 * "person" preferences. onStartCommand schedules the timer, and the timer task calls getData. Its
 * response handler stores the id in maxid and then calls notifyNewPosts.
 */
package u.servi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import u.careermuskan.MainActivity;
import u.careermuskan.R;
import u.careermuskan.StartingActivity;
import u.connection.ConnectionDetector;

public class Serv extends Service{

	int maxid;
	Timer timer;
	RequestQueue requestQueue;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancelling the earlier timer keeps repeated start commands from stacking several hourly
		// tasks.
		if(timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {	

			public void run() {
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
				if(cd.isConnected())
					getData();
			}
		}, 0, DateUtils.HOUR_IN_MILLIS);
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand again and restarts the timer.
		return START_STICKY;
	}


	void getData() {
		String url="http://jobs-portal.example/returnmaxid.php";

		// The queue is created on the first request and reused by every later hourly request.
		if(requestQueue == null)
			requestQueue = Volley.newRequestQueue(this);
		JsonObjectRequest jreq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				try {
					String s = json.getString("scalar");
					// The server sends the id as a string under "scalar", so it is parsed to an
					// int before the comparison.
					maxid = Integer.parseInt(s);
					Log.e("service", s);
					notifyNewPosts();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		requestQueue.add(jreq);
	}

	void notifyNewPosts()
	{
		SharedPreferences pref = this.getSharedPreferences("person",MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		// A missing key yields -1, so any server id of zero or more triggers the notification.
		int post = pref.getInt("postandroid", -1);
		Log.e("check", ""+post);
		
		if(maxid > post)
		{
			Intent i;
			// A registered user is taken to StartingActivity; anyone else goes to MainActivity.
			if(pref.getBoolean("register",false))
			{
				i = new Intent(this.getApplication(),StartingActivity.class);
			}
			else
			{
				i = new Intent(getApplication(),MainActivity.class);
			}

			// The parents declared for StartingActivity are placed beneath the target intent, so
			// back navigation passes through them.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(StartingActivity.class);
			stackBuilder.addNextIntent(i);

			// Using request code 4444 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Passing
			// the same id to notify replaces any earlier notification instead of adding another.
			PendingIntent pi = stackBuilder.getPendingIntent(4444, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new NotificationCompat.Builder(getApplicationContext())
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle("New Posts are available")
			.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
			.setVibrate(new long[] {300, 200, 300,200})
			.setAutoCancel(true).setContentIntent(pi).build();

			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			ed.putInt("postserver", maxid);
			ed.commit();
			nm.notify(4444, notification);
		}
		
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}

}
