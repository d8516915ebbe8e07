/*
 * Shows posts newer than a counter the caller passes. The "postandroid" intent extra goes to the
 * server as the old value, and on success the "postserver" extra is saved in the "person"
 * preferences as the new "postandroid". It reuses the list layout with its banner flipper hidden,
 * keeps no cache and loads no ads. Tapping a row opens Detail under the same trial and duration
 * check as the category list.
 */
package u.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u.alert.Alert;
import u.careermuskan.Detail;
import u.careermuskan.R;
import u.connection.ConnectionDetector;
import u.drawer.Drawer;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class NewListV extends Drawer
{
	ListView lv;
	ArrayList<Li> data;
	ListAdapter adp;
	ProgressDialog pd;
	SharedPreferences pref;
	ViewFlipper flip;
	// postandroid and postserver come from intent extras and default to 0 when absent.
	int trial,duration,postandroid,postserver;
	RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listvlay);
		init();
		// Runs after init because init assigns lv; popData calls it again once data exists.
		lvClick();
	}
	void init()
	{
		Intent g=getIntent();
		postandroid=g.getIntExtra("postandroid", 0);
		postserver=g.getIntExtra("postserver", 0);
		Log.e("newListV postandroid",postandroid+"");
		Log.e("newListV postserver",postserver+"");
		pref=getSharedPreferences("person", Context.MODE_PRIVATE);
		duration=pref.getInt("duration", 0);
		trial=pref.getInt("trial", 0);
		flip=(ViewFlipper)findViewById(R.id.viewFlipperadslist);
		// The shared layout's banner flipper is hidden because no banners load here.
		flip.setVisibility(View.GONE);
		lv=(ListView)findViewById(R.id.listv);
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());		
		if (cd.isConnected())
		{
			pd=ProgressDialog.show(this, "Please wait...", "Getting Information");
			pd.setCancelable(false);
			getData();
		} 
		else 
			new Alert(this, "Connectivity Problem", "Please check your internet connection");
	}
	void getData()
	{
		String url="http://jobportal.example/returnnewpost.php?old="+postandroid;
		url=url.replace(" ", "%20");
		Log.e("get data NewListV", url);
		// The queue exists only when a connection was found, so onDestroy must null-check it.
		mRequestQueue = Volley.newRequestQueue(this);
		final JsonArrayRequest jar = new JsonArrayRequest(url,new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray res)
			{
				// A fresh list for each response; data stays null until then, and with no adapter
				// set, no row can be tapped.
				data=new ArrayList<Li>();
				Log.e("ex response", res.toString());
				//update preference
				SharedPreferences.Editor ed=pref.edit();
				ed.putInt("postandroid", postserver);
				Log.e("response new list+ updating postnumber ", postserver+"");
				ed.commit();
				// Entries are parsed as in the category list: a bad one is skipped, an "all" city
				// becomes empty and an "all" state becomes "All India".
				for(int z=0;z<res.length();z++)
				{
					JSONObject obj;
					try 
					{
						obj = res.getJSONObject(z);
						String cat=obj.getString("category");
						String title=obj.getString("title");
						String date=obj.getString("date");
						String msg=obj.getString("message");
						String city=obj.getString("city");
						if(city.equals("all"))
							city="";
						String state=obj.getString("state");
						if(state.equals("all"))
							state="All India";
						String imageString=obj.getString("image");
						int views=obj.getInt("view");
						int id=obj.getInt("id");
						Log.e("ex response", title+">>>>>>>>"+msg);
						date=date.replace("+0000", "");
						Li d=new Li(cat, title, msg, city, state,date,imageString,views,id);
						data.add(d);
					}
					catch (JSONException e1) 
					{
						e1.printStackTrace();
					}
				}
				if(pd!=null)
					pd.dismiss();
				popData();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError err)
			{
				Log.e("ex error", err.toString());
				if(pd!=null)
					pd.dismiss();
				// On error nothing is saved, so the counter stays the same and the list stays
				// empty.
				new Alert(NewListV.this,"Job Portal", "Error in updation Please try again");
			}
		});
		mRequestQueue.add(jar);
	}
	void popData()
	{
		adp=new ListAdapter(getApplicationContext(), data);
		lv.setAdapter(adp);
		lvClick();
	}
	void lvClick()
	{
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) 
			{
				if(trial<=0 && duration<=0)
				{
					String sss=pref.getString("msg", "Your Subscription has been expired.");
					new Alert(NewListV.this, "Job Portal", sss);
				}
				else
				{
					Intent i=new Intent(getApplicationContext(), Detail.class);
					Li dd=data.get(pos);
					// Uses each item's own category, since this list can mix categories.
					i.putExtra("postCat",dd.getCat());
					i.putExtra("postTitle",dd.getTitle());
					i.putExtra("postMsg",dd.getMsg());
					i.putExtra("postDate",dd.getDate());
					i.putExtra("postCity",dd.getCity());
					i.putExtra("postState",dd.getState());
					i.putExtra("postImage",dd.getImg());
					i.putExtra("postViews",dd.getViews());
					i.putExtra("postId",dd.getId());
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				}
			}
		});
	}
	// Dismisses the progress dialog and stops the queue, if one was created, before the activity
	// goes away.
	@Override
	protected void onDestroy()
	{
		if(pd!=null)
			pd.dismiss();
		if(mRequestQueue!=null)
			mRequestQueue.stop();
		super.onDestroy();
	}
}
