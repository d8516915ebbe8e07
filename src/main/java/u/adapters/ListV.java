/*
 * Shows the job posts for one category, whose text arrives as the "gridText" intent extra,
 * filtered by the city and state stored in the "person" preferences. The list first comes from an
 * internal-storage cache keyed by that category text. When a connection exists, a Volley JSON
 * request then replaces the list and rewrites the cache. Tapping a row opens Detail with the
 * post's fields unless both the trial and duration counters are at or below zero. Two ad sources
 * fill view flippers, one in the layout and one in a popup dialog, and each ad image that loads is
 * reported back to the server as a view.
 */
package u.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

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

import u.alert.Alert;
import u.cacheHelper.InternalStorageHelper;
import u.careermuskan.Detail;
import u.careermuskan.R;
import u.connection.ConnectionDetector;
import u.drawer.Drawer;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class ListV extends Drawer
{
	// Bound by lvClick; popData gives it a new adapter over data each time the list changes.
	ListView lv;
	// Shared by the response handler and the item click listener; row positions index straight
	// into it.
	ArrayList<Li> data;
	ListAdapter adp;
	ProgressDialog pd;
	String city, state,gridText;
	SharedPreferences pref;
	View adsView;
	ViewFlipper flipper,flip;
	AlertDialog ads;
	AlertDialog.Builder adsBuilder;
	// Subscription counters, read once in init; a row tap is refused only when both are zero or
	// less.
	int trial,duration;
	// Set true only in onCreate and cleared in onPause and onDestroy, so a popup-ad response that
	// arrives after the activity has paused does not show the dialog.
	boolean running=false;
	// One queue carries every request made here; it is stopped in onDestroy.
	RequestQueue Q;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listvlay);

		pref=getSharedPreferences("person", Context.MODE_PRIVATE);
		city=pref.getString("person_city", "");
		state=pref.getString("person_state", "");
		Q=Volley.newRequestQueue(this);
		running=true;
		// Must run before init: it assigns lv, and on a cache hit init calls popData, which sets
		// the adapter on lv.
		lvClick();
		init();
		// Both ad loaders run after init because their URLs use gridText, which init reads from
		// the intent.
		getAds();
		getBannerAds();
	}
	void init()
	{
		gridText=getIntent().getStringExtra("gridText");
		duration=pref.getInt("duration", 0);
		trial=pref.getInt("trial", 0);
		// "111" is the default and means no phone is saved; the category view is recorded only
		// when a real phone is stored.
		String phone=pref.getString("person_phone", "111");
		if(!phone.equals("111"))
			setView(gridText, phone);
		data=new ArrayList<Li>();
		try
		{
			// Replaces the empty list with the cached one for this category; when the cache yields
			// null, nothing is shown until the network result arrives.
			data=(ArrayList<Li>) InternalStorageHelper.readArrayList(this, gridText);
			if(data!=null)
				popData(data);
		} 
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());		
		if (cd.isConnected())
		{
			// Not cancelable by the user, so it is closed by the response handler, the error
			// handler or onDestroy, whichever runs.
			pd=ProgressDialog.show(this, "Please wait...", "Getting Information");
			pd.setCancelable(false);
			getData(gridText);
		} 
		else 
			new Alert(this, "Connectivity Problem", "Please check your internet connection");
	}
	void getData(String category)
	{
		String url="http://jobportal.example/returnpost.php?category="+Uri.encode(category)+"&city="+Uri.encode(city)+"&state="+Uri.encode(state);
		url=url.replace(" ", "%20");
		Log.e("get data", url);
		final JsonArrayRequest jar = new JsonArrayRequest(url,new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray res)
			{
				// Clears in place: the adapter built from the cache holds this same list object,
				// and popData below gives the view a new adapter over it.
				if(data.size()>0)
					data.clear();
				Log.e("ex response", res.toString());
				// Each element is parsed on its own; one with a missing key or wrong type is
				// logged and skipped, so the list can be shorter than the array but still matches
				// row positions.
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
						// The server value "all" means no city limit and is shown as an empty
						// city; an "all" state is shown as "All India".
						if(city.equals("all"))
							city="";
						String state=obj.getString("state");
						if(state.equals("all"))
							state="All India";
						String imageString=obj.getString("image");
						int views=obj.getInt("view");
						int id=obj.getInt("id");
						Log.e("ex response", title+">>>>>>>>"+msg);
						// Drops the literal offset text, e.g. "10:30:00 +0000" becomes "10:30:00 "
						// with its trailing space kept.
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
				popData(data);
				try 
				{
					// Stores the fresh list under the category key so the next visit shows it
					// before the network returns.
					InternalStorageHelper.writeArrayList(ListV.this, gridText, data);
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError err)
			{
				Log.e("ex error", err.toString());
				if(pd!=null)
					pd.dismiss();
				// Whatever list was already on screen, such as the cached one, stays shown.
				new Alert(ListV.this,"Job Portal", "Error in updation Please try again");
			}
		});
		Q.add(jar);
	}
	void popData(ArrayList<Li> data)
	{
		// Built with the application context; lvClick runs again, so lv is looked up afresh and
		// gets its listener again.
		adp=new ListAdapter(getApplicationContext(), data);
		lv.setAdapter(adp);
		lvClick();
	}
	void lvClick()
	{
		lv=(ListView)findViewById(R.id.listv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) 
			{
				// A positive trial or a positive duration is enough to open the post; otherwise
				// the message shown comes from the "msg" preference.
				if(trial<=0 && duration<=0)
				{
					String sss=pref.getString("msg", "Your Subscription has been expired.");
					new Alert(ListV.this, "Job Portal", sss);
				}
				else
				{
					Intent i=new Intent(getApplicationContext(), Detail.class);
					Li dd=data.get(pos);
					// Passes this screen's category text, not the item's own category field.
					i.putExtra("postCat",gridText);
					i.putExtra("postTitle",dd.getTitle());
					i.putExtra("postMsg",dd.getMsg());
					i.putExtra("postDate",dd.getDate());
					i.putExtra("postCity",dd.getCity());
					i.putExtra("postState",dd.getState());
					i.putExtra("postImage",dd.getImg());
					i.putExtra("postViews",dd.getViews());
					i.putExtra("postId",dd.getId());
					startActivity(i);
					// Detail slides in from the left while this screen slides out to the right.
					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				}
			}
		});
	}
	// Posts a JSON body with the category and phone to the user-view endpoint; the reply or error
	// is only logged. If building the JSON fails, the request still goes out with whatever keys
	// were set.
	void setView(String cat,String ph)
	{
		Log.e("insertview listV", "setting view");
		String url="http://jobportal.example/insertuserview.php";
		JSONObject obj=new JSONObject();	
		try 
		{
			obj.put("category",cat);
			obj.put("mobile", ph);
		} 
		catch (JSONException e2) 
		{
			e2.printStackTrace();
		}
		JsonObjectRequest objReq = new JsonObjectRequest(url, obj,new Response.Listener<JSONObject>() 
		{	
			@Override
			public void onResponse(JSONObject o)
			{
				Log.e("response insertview listV", o.toString());
			}
		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError err) 
			{
				Log.e("response insertview listV", err.toString());
			}
		});
		Q.add(objReq);
	}
	// Reports one view of an ad: the table name and id go in the query string, and the id also
	// goes in the JSON body. Both callbacks are empty, so the outcome is ignored. Called once for
	// each ad image that loads.
	void setView(String table,int id)
	{
		String url="http://jobportal.example/updateview.php?table="+table+"&id="+id;
		JSONObject obj=new JSONObject();	
		try 
		{
			obj.put("id", id);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		JsonObjectRequest objReq = new JsonObjectRequest(url, obj,new Response.Listener<JSONObject>() 
		{
			@Override
			public void onResponse(JSONObject response)
			{
			}
		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
			}
		});
		Q.add(objReq);
	}
	void getBannerAds()
	{
		flipper=(ViewFlipper)findViewById(R.id.viewFlipperadslist);
		flipper.setInAnimation(getApplicationContext(), R.anim.upin);
		flipper.setOutAnimation(getApplicationContext(), R.anim.upout);
		// The interval preference is in seconds with a default of 4, so 4 becomes 4000 ms.
		int x=pref.getInt("banneraddtime", 4);
		flipper.setFlipInterval(x*1000);

		String url="http://jobportal.example/returnbannerads.php?city="+Uri.encode(city)+"&state="+Uri.encode(state)+"&cat="+Uri.encode(gridText);
		url=url.replace(" ", "%20");
		Log.e("get bannerads", url);
		final JsonArrayRequest jar = new JsonArrayRequest(url,new Response.Listener<JSONArray>() 
		{
			@Override
			public void onResponse(JSONArray res)
			{
				Log.e("ex response", res.toString());
				// Flipping starts as soon as the array is non-empty, before any image has loaded;
				// images join the flipper in the order their downloads finish, not in array order.
				if(res.length()>0)
					flipper.startFlipping();
				for(int z=0;z<res.length();z++)
				{
					JSONObject obj;
					try 
					{
						obj = res.getJSONObject(z);
						String link=obj.getString("link");
						String imageString=obj.getString("image");
						int id=obj.getInt("id");
						addImage(imageString,link,id);
					}
					catch (JSONException e1) 
					{
						e1.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError err)
			{
				Log.e("ex error", err.toString());
			}
		});
		Q.add(jar);
	}
	// Downloads one banner image and, only when a bitmap arrives, adds it to the in-layout flipper
	// and records a view for it. With a null error listener, a failed download adds nothing and
	// counts nothing. Width and height of 0 ask Volley not to scale the bitmap down.
	void addImage(String img, final String link,final int id)
	{
		final ImageView image = new ImageView(this);
		String IMAGE_URL="http://jobportal.example/advertisement2/"+img.replace(" ", "%20");
		ImageRequest ir = new ImageRequest(IMAGE_URL,new Response.Listener<Bitmap>() 
		{
			@Override
			public void onResponse(Bitmap response) 
			{
				if (response != null) 
				{
					image.setImageBitmap(response);
					if(!link.equals("") && link!=null)
					{
						image.setOnClickListener(new View.OnClickListener()
						{	
							@Override
							public void onClick(View view) 
							{
								Uri uri = Uri.parse(link);
								Intent intent=new Intent(Intent.ACTION_VIEW, uri);
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								// Clearing the component and selector leaves the intent resolved
								// by action, category and URI alone, so any app that handles the
								// link can open it.
								intent.setComponent(null);
								intent.setSelector(null);
								startActivity(intent);
							}
						});
					}
					// The view count is sent only after the image has been added.
					flipper.addView(image);
					setView("advertisement2", id);
				}
			}
		}, 0, 0, null, null);
		Q.add(ir);
	}
	// Builds the popup dialog around a flipper once, then fetches the popup ads. The dialog is
	// shown only when at least one ad comes back and the activity is still running; images are
	// added as they load, as in getBannerAds. The slide interval comes from the "addtime"
	// preference in seconds, default 4.
	void getAds()
	{
		adsBuilder = new AlertDialog.Builder(this);
		adsBuilder.setTitle("Advertisement");
		adsView = getLayoutInflater().inflate(R.layout.photoads, null);
		flip=(ViewFlipper)adsView.findViewById(R.id.viewFlipper1);
		flip.setInAnimation(getApplicationContext(),android.R.anim.slide_in_left);
		flip.setOutAnimation(getApplicationContext(),android.R.anim.slide_out_right);
		int x=pref.getInt("addtime", 4);
		flip.setFlipInterval(x*1000);
		ads = adsBuilder.create();
		ads.setView(adsView);

		String url="http://jobportal.example/returnads.php?city="+Uri.encode(city)+"&state="+Uri.encode(state)+"&cat="+Uri.encode(gridText);
		url=url.replace(" ", "%20");
		Log.e("get ads", url);
		final JsonArrayRequest jar = new JsonArrayRequest(url,new Response.Listener<JSONArray>() 
		{
			@Override
			public void onResponse(JSONArray res)
			{
				Log.e("ex response", res.toString());
				if(res.length()>0 & running)
				{
					ads.show();
					ads.setCancelable(true);
					flip.startFlipping();
				}
				for(int z=0;z<res.length();z++)
				{
					JSONObject obj;
					try 
					{
						obj = res.getJSONObject(z);
						String link=obj.getString("link");
						String imageString=obj.getString("image");
						int id=obj.getInt("id");
						addPopupImage(imageString,link,id);
					}
					catch (JSONException e1) 
					{
						e1.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError err)
			{
				Log.e("ex error", err.toString());
			}
		});
		Q.add(jar);
	}
	// Same flow as addImage, but it loads from the popup-ad folder, fills the dialog's flipper and
	// reports views against the "advertisement1" table.
	void addPopupImage(String img, final String link,final int id)
	{
		final ImageView image = new ImageView(this);
		String IMAGE_URL="http://jobportal.example/advertisement1/"+img.replace(" ", "%20");
		Log.e("ad image url", IMAGE_URL);
		ImageRequest ir = new ImageRequest(IMAGE_URL,new Response.Listener<Bitmap>() 
		{
			@Override
			public void onResponse(Bitmap response) 
			{
				if (response != null) 
				{
					image.setImageBitmap(response);
					if(!link.equals("") && link!=null)
					{
						image.setOnClickListener(new View.OnClickListener()
						{	
							@Override
							public void onClick(View view) 
							{
								Uri uri = Uri.parse(link);
								Intent intent=new Intent(Intent.ACTION_VIEW, uri);
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);
								startActivity(intent);
							}
						});
					}
					flip.addView(image);
					setView("advertisement1", id);
				}
			}
		}, 0, 0, null, null);
		Q.add(ir);	
	}
	@Override
	protected void onDestroy()
	{
		// Dismissing both dialogs here keeps them from outliving the activity's window.
		if(pd!=null)
			pd.dismiss();
		// Stopping the queue halts its dispatchers, so queued requests are not processed further.
		Q.stop();
		if(ads!=null)
			ads.dismiss();
		super.onDestroy();
		running=false;
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		// After a pause, running stays false for the rest of this instance, since only onCreate
		// sets it true.
		running=false;
	}	
}
