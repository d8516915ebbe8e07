/*
 * Builds the main menu screen on top of the Drawer base: a grid of menu items plus two
 * advertisement areas, all fed from the server through one Volley queue, Q. init fills the grid
 * from the cached "MENU" list first, then replaces it with the server's list and rewrites the
 * cache. getBannerAds fills a flipper in the layout and getAds fills a flipper in a popup dialog,
 * both for the user's stored city and state with category Home. Each ad image that loads is
 * reported back through setView. Grid taps route by the tapped cell's title text, and the running
 * flag keeps the ad popup from opening once the screen is paused or destroyed.
 */
package u.careermuskan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u.adapters.DirectoryListV;
import u.adapters.ListV;
import u.adapters.MenuLiAdapter;
import u.alert.Alert;
import u.cacheHelper.InternalStorageHelper;
import u.connection.ConnectionDetector;
import u.drawer.Drawer;
import u.listitems.ListItemData;

public class MenuAct extends Drawer{
	
	GridView grid;
	ArrayList<ListItemData> menu_arraylist;
	MenuLiAdapter adp;
	ProgressDialog pd;
	RequestQueue Q;
	HashMap<String, Bitmap> pics;
	SharedPreferences pref;
	String city;
	String state;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity act;
	View adsView;
	AlertDialog ads;
	AlertDialog.Builder adsBuilder;
	ViewFlipper flip;
	ViewFlipper flipper;
	
	/**
	 * True from onCreate until onPause or onDestroy; getAds shows its dialog only while it is
	 * true.
	 */
	boolean running = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menulay1);
		running = true;
		pref = getSharedPreferences("person", MODE_PRIVATE);
		// Empty strings when no profile is stored; both go into every ad request.
		city = pref.getString("person_city", "");
		state = pref.getString("person_state", "");
		
		Q = Volley.newRequestQueue(this);
		act = MenuAct.this;
		init();
		getAds();
		getBannerAds();
	}

	/**
	 * Shows the cached menu first, so the grid has content while offline or waiting, then
	 * refreshes it from the server when connected. If the cache read throws, the empty list
	 * created here stays. If the server call fails, whatever the grid shows remains.
	 */
	void init(){
		grid=(GridView)findViewById(R.id.gridView1);
		gridClick();
		
		menu_arraylist = new ArrayList<ListItemData>();
		try {
			menu_arraylist = (ArrayList<ListItemData>) InternalStorageHelper
					.readArrayList(MenuAct.this, "MENU");
			if (menu_arraylist != null)
				popData();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		if (cd.isConnected()) {
			// Dismissed by either listener of getMenuItems, or in onDestroy.
			pd = ProgressDialog.show(MenuAct.this, "Please wait...",
					"Getting Information");
			pd.setCancelable(false);
		
			getMenuItems();

		} else {
			new Alert(MenuAct.this, "Connectivity Problem", "Please check your internet connection");
		}
		
	}

	
	
	
	/**
	 * Fetches the menu as a JSON array of objects with menu_item and image. It replaces the
	 * current list with every entry except the one titled Home, redraws the grid and saves the
	 * list as the new cache. An entry missing either key is logged and skipped without dropping
	 * the rest.
	 */
	void getMenuItems(){
		String url = "http://pathfinder.example/getmenu.php";
		JsonArrayRequest jar = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					public void onResponse(JSONArray res) {

						if ((menu_arraylist.size() > 0)) {
							menu_arraylist.clear();
						}
						Log.e("ex response", res.toString());
						
						for (int z = 0; z < res.length(); z++) {
							try {
								
								JSONObject obj = res.getJSONObject(z);

								String menu_item_string = obj.getString("menu_item");
								String image = obj.getString("image");
								// The image name fills both image fields of ListItemData.
								if(!menu_item_string.equals("Home"))
									menu_arraylist .add(new ListItemData(menu_item_string, image, image ));

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
							if (pd != null) {
								pd.dismiss();
							}
							popData();
							try {
								// Written after popData, so a failed write loses only the saved
								// copy, not the grid already shown.
								InternalStorageHelper.writeArrayList(MenuAct.this, "MENU", menu_arraylist);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
					}

				},

				new Response.ErrorListener() {

					public void onErrorResponse(VolleyError err) {
						
						Log.e("ex error", err.toString());
						
						if (pd != null) {
							pd.dismiss();
						}
						new Alert(MenuAct.this,
								"Pathfinder", "Error in updation Please try again");
					}
				});

		Q.add(jar);
	
	}
	/**
	 * Creates a fresh adapter on each call instead of updating the old one, so each refresh
	 * rebinds the whole grid.
	 */
	void popData(){	
		if(menu_arraylist!=null)
		{
		adp= new MenuLiAdapter(getApplicationContext(),menu_arraylist);
		grid.setAdapter(adp);
		}
	}
	
	
	/**
	 * Routing depends on the title shown in the tapped cell's title_news view, not on its
	 * position, so a title change on the server changes which screen opens. Three titles have
	 * their own screens; any other title opens ListV with that title as gridText.
	 */
	void gridClick(){
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				
				TextView tv = (TextView)v.findViewById(R.id.title_news);
				String gridt = tv.getText().toString();
				
				if(gridt.equals("Career Muskan Magazine")){
					Intent i = new Intent(getApplicationContext(), Magazine.class);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
				}
				else if(gridt.equals("Help")){
					Intent i = new Intent(getApplicationContext(), Help.class);
					i.putExtra("gridText", gridt);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
				}
				else if(gridt.equals("Directory")){
					Intent i = new Intent(getApplicationContext(), DirectoryListV.class);
					i.putExtra("gridText", gridt);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
				}
				else
				{
					Intent i = new Intent(getApplicationContext(), ListV.class);
					i.putExtra("gridText", gridt);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
				}
				
			}

		});
		
	}

	/**
	 * Reports to the server that ad id from table was shown. It sends table and id in the query
	 * string and id again in a JSON body, and ignores both the reply and any error.
	 */
	void setView(String table ,int id){
		
		String url = "http://pathfinder.example/updateview.php?table="+table+"&id="+id;
		
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		JsonObjectRequest objReq = new JsonObjectRequest(url, obj,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
					}
				},
				new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {

						
					}
				});

		Q.add(objReq);
	}
	/**
	 * Loads the banner ads shown in the layout's flipper. The flip interval is the banneraddtime
	 * preference in seconds, default 4, so 4 gives 4000 ms. Flipping starts as soon as the reply
	 * has at least one entry, before any image has loaded. Each entry's link, image and id go to
	 * addImage, and a malformed entry is skipped.
	 */
	void getBannerAds() {

		
		flipper = (ViewFlipper) this
				.findViewById(R.id.viewFlipperadsmenu);
		flipper.setInAnimation(getApplicationContext(),
				R.anim.upin);
		flipper.setOutAnimation(getApplicationContext(),
				R.anim.upout);

		int x = pref.getInt("banneraddtime", 4);
		flipper.setFlipInterval(x * 1000);
		
		// Uri.encode escapes city and state, and the final replace turns any space left in the
		// string into %20.
		String url = ("http://pathfinder.example/returnbannerads.php?city=" + Uri.encode(city)
				+ "&state=" + Uri.encode(state)+"&cat="+"Home").replace(" ", "%20");
	
		 Log.e("get data", url);
		
		JsonArrayRequest jar = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					public void onResponse(JSONArray res) {

						Log.e("ex response", res.toString());

						if (res.length() > 0) {

							flipper.startFlipping();

						}

						for (int z = 0; z < res.length(); z++) {

							try {

								JSONObject obj = res.getJSONObject(z);

								String link = obj.getString("link");
								String imageString = obj.getString("image");
								
								int id = obj.getInt("id");
								addImage(imageString , link,id);

							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}
					}
				},

				new Response.ErrorListener() {

					public void onErrorResponse(VolleyError err) {
						
						Log.e("ex error", err.toString());
					}
				});

		Q.add(jar);
	}

	/**
	 * Downloads one banner image by name from advertisement2. Passing 0 for both maximum width and
	 * height makes Volley keep the bitmap's full size, and with no error listener a failed
	 * download is simply dropped. Images arrive one by one, so the flipper shows them in arrival
	 * order, which may differ from the server's order. Only an image that loaded is added and
	 * counted through setView, and a non-empty link makes it open that address on tap.
	 */
	void addImage(String img, final String link , final int id) {
		final ImageView image = new ImageView(this);
		String IMAGE_URL = "http://pathfinder.example/advertisement2/"+ img.replace(" ", "%20");

		ImageRequest ir = new ImageRequest(IMAGE_URL,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {

						if (response != null) {
							image.setImageBitmap(response);

							
							if (!(link.equals("")) && (link != null)) {

								image.setOnClickListener(new View.OnClickListener() {

									
									public void onClick(View arg0) {

										Uri uri = Uri.parse(link);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);

									}
								});

							}
							
							flipper.addView(image);
							setView("advertisement2",id);
						}

					}
				}, 0, 0, null, null);
		
		Q.add(ir);
	}
	
	/**
	 * Prepares a popup dialog holding a second flipper, whose flip interval is the addtime
	 * preference in seconds (default 4), then requests the popup ads for the same city, state and
	 * Home category. The dialog opens on a reply with entries, but only while running is true, so
	 * leaving the screen before the reply suppresses it. The images join the flipper afterwards as
	 * addPopupImage loads them.
	 */
	void getAds() {

		adsBuilder = new AlertDialog.Builder(this);
		adsBuilder.setTitle("Advertisement");

		adsView = this.getLayoutInflater().inflate(R.layout.photoads, null);
		flip = (ViewFlipper) adsView.findViewById(R.id.viewFlipper1);
		flip.setInAnimation(getApplicationContext(),
				android.R.anim.slide_in_left);
		flip.setOutAnimation(getApplicationContext(),
				android.R.anim.slide_out_right);

		int x = pref.getInt("addtime", 4);
		flip.setFlipInterval(x * 1000);
		ads = adsBuilder.create();
		
		ads.setView(adsView);
		
		 String url = ("http://pathfinder.example/returnads.php?city=" + Uri.encode(city)
		 + "&state=" + Uri.encode(state)+"&cat="+"Home").replace(" ", "%20");
		
		 Log.e("get ads", url);
		
		JsonArrayRequest jar = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					public void onResponse(JSONArray res) {

						Log.e("ex response", res.toString());

						if ((res.length() > 0) & running) {
							ads.show();
							ads.setCancelable(true);
							flip.startFlipping();
						}

						for (int z = 0; z < res.length(); z++) {

							try {

								JSONObject obj = res.getJSONObject(z);

								String link = obj.getString("link");
								String imageString = obj.getString("image");
								
								int id = obj.getInt("id");
								addPopupImage(imageString , link,id);

							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}
					}
				},

				new Response.ErrorListener() {

					public void onErrorResponse(VolleyError err) {
						
						Log.e("ex error", err.toString());
					}
				});

		Q.add(jar);
	}

	/**
	 * Same steps as addImage, but loads from advertisement1, adds to the dialog's flipper and
	 * reports views against advertisement1.
	 */
	void addPopupImage(String img, final String link , final int id) {
		final ImageView image = new ImageView(this);
		String IMAGE_URL = "http://pathfinder.example/advertisement1/"+ img.replace(" ", "%20");

		
		Log.e("ad image url", IMAGE_URL);
		
		ImageRequest ir = new ImageRequest(IMAGE_URL,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {

						if (response != null) {
							image.setImageBitmap(response);

							
							if (!(link.equals("")) && (link != null)) {

								image.setOnClickListener(new View.OnClickListener() {

									
									public void onClick(View arg0) {

										Uri uri = Uri.parse(link);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);

									}
								});

							}
							
							flip.addView(image);
							setView("advertisement1",id);
						}

					}
				}, 0, 0, null, null);
		
		Q.add(ir);
	}

	@Override
	protected void onDestroy() {
		if(pd!=null)
			pd.dismiss();
		// Stops Q so queued menu, ad and view requests are not processed after the screen closes.
		Q.stop();
		super.onDestroy();
		running = false;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing running keeps a late popup-ad reply from opening its dialog after the screen is
		// left.
		running = false;
	}

}
