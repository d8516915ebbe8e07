/*
 * Shows a list of posts, first from an on-disk cache and then from a server, lets the user run a
 * server-side search, and rotates banner images that open links. onCreate reads the stored profile
 * from the "person" preferences, may refresh the subscription counters through getDuration, then
 * calls init and getBannerAds. Fetched posts go into data (latest list) or searchData (search
 * results). popData is always handed searchData, and lvClick indexes searchData by position, so
 * the shown list and the clicked item stay in step. All requests share one Volley queue, which
 * onDestroy stops.
 */
package u.careermuskan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.ViewFlipper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u.adapters.Li;
import u.adapters.ListAdapter;
import u.alert.Alert;
import u.cacheHelper.InternalStorageHelper;
import u.connection.ConnectionDetector;
import u.drawer.Drawer;

public class StartingActivity extends Drawer{
	String city,state;
	ListAdapter adp;
	/**
	 * Latest posts for the user's city, saved to and restored from the cache key "START".
	 */
	ArrayList<Li> data;
	/**
	 * The list currently bound to the ListView; item clicks read from it by position.
	 */
	ArrayList<Li> searchData;

	ListView lv;
	SearchView search;
	Button shareButton;
	String shareTextS,searchTextS;
	ProgressDialog pd;
	Bitmap bmp;
	ViewFlipper flipper;
	RequestQueue requestQueue;
	SharedPreferences pref;
	SharedPreferences.Editor ed;
	/**
	 * Subscription counters from preferences or getDuration; when both are zero or below, posts
	 * cannot be opened.
	 */
	int duration,trial;
	String phone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startingactivity);
		pref=getSharedPreferences("person", MODE_PRIVATE);
		city=pref.getString("person_city", "");
		state=pref.getString("person_state", "");
		ed=pref.edit();
		phone=pref.getString("person_phone", "111");
		duration=pref.getInt("duration", 0);
		trial=pref.getInt("trial", 0);

		// Created before getDuration, init and getBannerAds because each of them adds requests to
		// this queue.
		requestQueue = Volley.newRequestQueue(this);

		// "111" is the default used when no phone number has been stored
		if(!phone.equals("111")){

			getDuration(phone);
		}
		init();
		getBannerAds();
	}

	void init(){
		searchTextS="";

		search=(SearchView)findViewById(R.id.searchViewStarting);

		lv=(ListView)findViewById(R.id.searchListStartingActivity);
		// Closing the search puts back the latest list by replacing searchData with a shallow copy
		// of data, so later search results never overwrite data itself.
		search.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				Log.e("search closed", data.toString());
				if(searchData.size()>0){searchData.clear();}
				searchData=(ArrayList<Li>) data.clone();
				popData(searchData);
				return false;
			}
		});
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String s){
				ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
				if(cd.isConnected()){
					String url="http://portal.example/searchpost.php?search="+Uri.encode(s);
					getData(url);
				}
				else{
					new Alert(StartingActivity.this,"Connectivity Problem", "Please check your internet connection");
				}

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to the default behaviour; the list is not filtered
				// while the user types.
				return false;
			}
		});
		data=new ArrayList<Li>();
		searchData=new ArrayList<Li>();
		try {
			// show the cached list first, then refresh from the server
			data=(ArrayList<Li>)InternalStorageHelper.readArrayList(this, "START");
			// With no cached list nothing is shown until the server response arrives.
			if(data!=null)
			{
				searchData=(ArrayList<Li>) data.clone();
				popData(searchData);
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
		if(cd.isConnected()){
			// Latest posts are filtered by the stored city, which is an empty string when none is
			// saved.
			String url="http://portal.example/latest.php?city="+Uri.encode(city);

			getData(url);
		}
		else{
			new Alert(StartingActivity.this,"Connectivity Problem", "Please check your internet connection");
		}


	}
	/**
	 * The reply's "data" array is read by position: 0 duration, 1 trial, 2 message, 3 help text, 4
	 * addtime, 5 banneraddtime. Every read happens before any write, so a JSONException leaves the
	 * fields and the preferences unchanged. The fields are updated so the click check sees the new
	 * values at once, and they are committed to preferences so the next onCreate starts with them.
	 */
	void getDuration(String ph){
		Log.e("getduration start","get duration method");
		String url="http://portal.example/returnduration.php?mobile="+ph;
		JSONObject obj=new JSONObject();
		JsonObjectRequest objReq = new JsonObjectRequest(url, obj,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				Log.e("getduration res",res.toString());
				try {
					JSONArray arr=res.getJSONArray("data");
					int duration=arr.getInt(0);
					int trial=arr.getInt(1);
					String msg=arr.getString(2);
					String help=arr.getString(3);
					int addtime=arr.getInt(4);
					int banneraddtime=arr.getInt(5);

					StartingActivity.this.trial=trial;
					StartingActivity.this.duration=duration;

					ed.putInt("duration", duration);
					ed.putInt("trial", trial);
					ed.putString("msg", msg);
					ed.putString("help", help);
					ed.putInt("addtime",addtime);
					ed.putInt("banneraddtime", banneraddtime);

					ed.commit();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("getduration res",error.toString());
			}
		});
		requestQueue.add(objReq);
	}
	/**
	 * Shows a non-cancelable progress dialog that both callbacks dismiss. The URL decides the
	 * mode: one containing "search" fills searchData, and any other replaces data.
	 */
	void getData(String url){
		pd=ProgressDialog.show(this, "Please wait...", "Getting Information");
		pd.setCancelable(false);
		Log.e("start getdata", url);
		// search results go to searchData, the latest list goes to data
		final boolean isSearch=url.contains("search");
		JsonArrayRequest jar = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {


			@Override
			public void onResponse(JSONArray res) {
				// A latest refresh empties data before refilling it. A search leaves data
				// untouched so closing the search can restore it.
				if(data.size()>0&&!isSearch){data.clear();}
				searchData=new ArrayList<Li>();
				Log.e("ex response",res.toString());
				// Each element is parsed on its own, so a malformed entry is skipped by the catch
				// and the rest are still shown.
				for(int z=0;z<res.length();z++){
					try {

						JSONObject obj=res.getJSONObject(z);
						String cat=obj.getString("category");
						String title=obj.getString("title");
						String date=obj.getString("date");
						String msg=obj.getString("message");

						String city=obj.getString("city");
						// The value "all" is rewritten for display: city becomes empty and state
						// becomes "All India".
						if(city.equals("all")){city="";}
						String state=obj.getString("state");
						if(state.equals("all")){state="All India";}
						String imageString=obj.getString("image");
						int views=obj.getInt("view");
						int id=obj.getInt("id");
						Log.e("ex response", title+">>>>>>>>"+msg);
						// Removes the "+0000" offset text, e.g. "10:30 +0000" becomes "10:30 ".
						date=date.replace("+0000", "");

						Li d=new Li(cat,title,msg,city,state,date,imageString,views,id);
						if(isSearch){
							searchData.add(d);
						}
						else{
							data.add(d);}



					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if(pd!=null){
					pd.dismiss();
				}
				if(isSearch){
					popData(searchData);
				}
				else{
					// After a latest refresh, searchData becomes a shallow copy of the new data,
					// so the shown list and click lookups use the fresh posts.
					searchData=(ArrayList<Li>) data.clone();}


				popData(searchData);
				try {
					// Only data is cached, never search results; after a search the unchanged
					// latest list is written again.
					InternalStorageHelper.writeArrayList(StartingActivity.this, "START",data);

				} catch (IOException e) {
					e.printStackTrace();
				}

			}}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError err)
				{
					Log.e("ex error", err.toString());
					if(pd!=null){
						pd.dismiss();
					}
					new Alert(StartingActivity.this,"Jobs Hub","Error in updation Please try again");
				}
			}

			);
		// 4000 ms first timeout, 2 retries, backoff multiplier 2; Volley grows each timeout by
		// timeout × multiplier, so the tries time out after about 4 s, 12 s and 36 s.
		jar.setRetryPolicy(new DefaultRetryPolicy(4000,
				2,
				2));
		requestQueue.add(jar);
	}
	/**
	 * A new adapter is built on every call, and the click listener is set again for the list view.
	 */
	void popData(ArrayList<Li> items){
		adp=new ListAdapter(getApplicationContext(), items);
		lv.setAdapter(adp);
		lvClick();
	}

	void lvClick(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {

				// trial and duration come from preferences or the latest getDuration reply.
				if(trial<=0&&duration<=0){

					// Uses the message saved by getDuration, with a fixed text when none has been
					// stored.
					String sss=pref.getString("msg", "Your Subscription has been expired.");
					new Alert(StartingActivity.this,"Jobs Hub",sss);
				}
				else{

					// Each field of the post is passed to Detail as its own extra.
					Intent i=new Intent(getApplicationContext(),Detail.class);
					Li dd=searchData.get(pos);
					i.putExtra("postCat",dd.getCat());
					i.putExtra("postTitle",dd.getTitle());
					i.putExtra("postMsg", dd.getMsg());
					i.putExtra("postDate",dd.getDate());
					i.putExtra("postCity", dd.getCity());
					i.putExtra("postState",dd .getState());
					i.putExtra("postImage",dd.getImg());
					i.putExtra("postViews", dd.getViews());
					i.putExtra("postId",dd.getId());

					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
				}}
		});
	}
	/**
	 * Reports a view of the given row: the id goes in both the query string and the JSON body.
	 * Replies and errors are ignored.
	 */
	void setView(String table,int id){
		String url="http://portal.example/updateview.php?table="+table+"&id="+id;
		JSONObject obj=new JSONObject();
		try {
			obj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest objReq = new JsonObjectRequest(url, obj,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {}
		});

		requestQueue.add(objReq);
	}
	void getBannerAds(){
		flipper = (ViewFlipper) findViewById(R.id.viewFlipperadsstartingactivity);
		flipper.setInAnimation(getApplicationContext(), R.anim.upin);
		flipper.setOutAnimation(getApplicationContext(), R.anim.upout);

		String url="http://portal.example/returnbannerads.php?&city="+Uri.encode(city)+"&state="+Uri.encode(state);
		url=url.replace(" ", "%20");

		Log.e("get data", url);
		JsonArrayRequest jar = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray res) {
				Log.e("ex response",res.toString());
				// Flipping starts as soon as any banner record arrives; the images are added later
				// as each one loads.
				if(res.length()>0){
					flipper.startFlipping();
				}
				for(int z=0;z<res.length();z++){
					try {
						JSONObject obj=res.getJSONObject(z);
						String link=obj.getString("link");
						String imageString=obj.getString("image");
						int id=obj.getInt("id");

						// Each banner record starts its own image download.
						addImage(imageString, link, id);
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError err){
				Log.e("ex error", err.toString());}});
		requestQueue.add(jar);
	}
	/**
	 * Widths and heights of 0 tell Volley not to scale the image, and the null error listener
	 * means a failed download is simply not added. Only after a successful load is the image added
	 * to the flipper and one view recorded for that banner id in "advertisement2".
	 */
	void addImage(String img,final String link,final int id){
		final ImageView image=new ImageView(StartingActivity.this);
		String IMAGE_URL = "http://portal.example/advertisement2/"+img.replace(" ", "%20");
		ImageRequest ir = new ImageRequest(IMAGE_URL, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response){
				if (response != null){
					image.setImageBitmap(response);
					image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping a banner opens its link with whatever app handles
							// ACTION_VIEW for that URI.
							Uri uri = Uri.parse(link);
							Intent intent =new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					});
					flipper.addView(image); setView("advertisement2", id);}}},0,0,null,null);
					requestQueue.add(ir);
	}
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage("Do you realy want to exit").setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();			}
		}).setNegativeButton("Cancel",null).show();
	}
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be open so its window does not outlive the activity.
		if(pd!=null){
			pd.dismiss();
		}
		requestQueue.stop();
		super.onDestroy();
	}
}
