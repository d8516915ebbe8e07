/*
 * Downloads the list of shared comments from a separate server and shows it with CommentAdapter.
 * init checks the connection, opens a progress dialog and calls getData. The response callback
 * builds a new data list, dismisses the dialog and lets popData bind it. Without a connection only
 * an alert appears and no queue is created, so onDestroy checks the queue for null.
 */
package u.careermuskan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u.adapters.CommentAdapter;
import u.alert.Alert;
import u.connection.ConnectionDetector;
import u.drawer.Drawer;
import u.listitems.ListItemData;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class UserShare extends Drawer{
	ArrayList<ListItemData> data;
	ListView lv;
	CommentAdapter adp;
	ProgressDialog pd;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listvlay);
		init();
	}
	void init(){
		lv=(ListView)findViewById(R.id.listv);
		lv.setDividerHeight(1);
		ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
		if(cd.isConnected()){
			pd=ProgressDialog.show(this, "Please wait...", "Getting Information");
			pd.setCancelable(false);
			getData();
		}
		else{
			new Alert(UserShare.this,"Connectivity Problem", "Please check your internet connection");
		}
	}
	RequestQueue mRequestQueue;
	void getData(){
		String url="http://comments.example/app/returncomment.php";
		// The queue is created here rather than in onCreate, so it exists only once a fetch has
		// started.
		mRequestQueue = Volley.newRequestQueue(this);
		JsonArrayRequest jar = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray res) {
				// A new list is built for every response, replacing what was shown before.
				data=new ArrayList<ListItemData>();
				for(int z=0;z<res.length();z++){
					try {
						JSONObject obj=res.getJSONObject(z);

						String mob=obj.getString("mobile");
						String msg=obj.getString("message");
						String date=obj.getString("time");
						// Removes the "+0000" offset text from each timestamp before display.
						date=date.replace("+0000", "");

						ListItemData d=new ListItemData(mob,msg,date);
						data.add(d);


					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if(pd!=null){
					pd.dismiss();
				}
				popData();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError err) {
				Log.e("ex error", err.toString());
				if(pd!=null){
					pd.dismiss();
				}
				new Alert(UserShare.this,"Jobs Hub","Error in updation Please try again");
			}
		});
		mRequestQueue.add(jar);
	}
	void popData(){
		// Runs only from the response callback, after data has been filled.
		adp=new CommentAdapter(getApplicationContext(), data);
		lv.setAdapter(adp);
	}
	@Override
	protected void onDestroy(){
		// Null when init found no connection and getData never ran.
		if(mRequestQueue!=null)
			mRequestQueue.stop();
		super.onDestroy();
	}
}
