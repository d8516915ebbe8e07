/*
 * Shows one post whose fields arrive as Intent extras, loads its image, reports a view for the
 * post and fills a ViewFlipper with banner ads. The ads are fetched for the user's stored city and
 * state and the post's category. All requests go through the Volley queue Q. onCreate creates Q
 * before init, whose setView uses it, and runs init before getBannerAds, which needs the category
 * that init reads. Each banner image that loads is added to the flipper and reported as viewed
 * through setView.
 */
package u.careermuskan;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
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
import com.androidquery.AQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
//post detail screen with banner ads
public class Detail extends Activity {

	ImageView postImage;
	TextView postTitle, postMsg, postViews, postCityState, postCat, postDate;

	Display display;
	/**
	 * Screen size in pixels, and only width is used, to size the post image.
	 */
	int width, height;

	ViewFlipper flipper;

	SharedPreferences pref;

	/**
	 * city and state come from the user's preferences and category from the Intent, and the three
	 * together filter the banner ads.
	 */
	String city, state, category;

	RequestQueue Q;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set content view
		setContentView(R.layout.detail);

		// actionBar
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.pat));

		// shared preferences to get city and state
		pref = getSharedPreferences("person", MODE_PRIVATE);

		// These default to empty strings when no profile is stored, and are then sent as empty
		// query values.
		city = pref.getString("person_city", "");
		state = pref.getString("person_state", "");

		// getting screen size to set image height
		display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;

		// volly que
		Q = Volley.newRequestQueue(this);

		init();
		getBannerAds();
	}

	void init() {
		Intent g = getIntent();

		postImage = (ImageView) findViewById(R.id.detailImage);
		postTitle = (TextView) findViewById(R.id.detailTitle);
		postMsg = (TextView) findViewById(R.id.detailMessage);
		postViews = (TextView) findViewById(R.id.detailViews);
		postCityState = (TextView) findViewById(R.id.detailCity);
		postCat = (TextView) findViewById(R.id.detailCat);
		postDate = (TextView) findViewById(R.id.detailDate);

		category = g.getStringExtra("postCat");
		String title = g.getStringExtra("postTitle");
		String date = g.getStringExtra("postDate");
		String msg = g.getStringExtra("postMsg");
		// These locals shadow the fields, so the location shown is the post's own, while the
		// banner ads still use the user's stored location.
		String city = g.getStringExtra("postCity");
		String state = g.getStringExtra("postState");
		String imageString = g.getStringExtra("postImage");
		int views = g.getIntExtra("postViews", 0);
		int id = g.getIntExtra("postId", 0);

		postTitle.setText(title);

		postMsg.setText(msg);

		
		postCityState.setText(city + ", " + state);
		// Posts marked "All India" show only that text instead of "city, state".
		if (state.equals("All India")) {
			postCityState.setText(state);
		}

		postViews.setText(views + " Views");

		postCat.setText(category);
		postCat.setText("");

		postDate.setText(date);

		getImage(imageString);

		// update views
		setView("post", id);
		
		//setting custom links around text for clicking
		postMsg.setMovementMethod(CustomLinkMove.getInstance(getApplicationContext()));

	}

	void getImage(String imgName) {

		String url = "http://jobsportal.example/postphoto/" + imgName;

		AQuery picQ = new AQuery(this);
		picQ.id(postImage).image(url);

		// The height is half the screen width, with the integer division by 4 done first. For
		// example, 1080 px gives 1080/4*2 = 540, and 1082 px also gives 540.
		postImage.getLayoutParams().height = width / 4 * 2;

	}

	/**
	 * Reports one view of row id in the named table. The id goes in both the query string and the
	 * JSON body, and both the reply and any error are ignored.
	 */
	void setView(String table, final int id) {

		String url = "http://jobsportal.example/updateview.php?table=" + table
				+ "&id=" + id;

		JSONObject obj = new JSONObject();

		try {
			obj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest objReq = new JsonObjectRequest(url, obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		Q.add(objReq);

	}

	void getBannerAds() {

		flipper = (ViewFlipper) findViewById(R.id.viewFlipperadsdetail);
		flipper.setInAnimation(getApplicationContext(), R.anim.upin);
		flipper.setOutAnimation(getApplicationContext(), R.anim.upout);

		// time handled by viewflipper as it changes many images as once stored
		// in it
		int x = pref.getInt("banneraddtime", 4);
		// The interval is stored in seconds with a default of 4, so 4 becomes 4000 ms between
		// flips.
		flipper.setFlipInterval(x * 1000);

		String url = "https://jobsportal.example/returnbannerads.php?city=" + Uri.encode(city)
				+ "&state=" + Uri.encode(state) + "&cat=" + Uri.encode(category);

		url = url.replace(" ", "%20");

		Log.e("get data", url);

		JsonArrayRequest jar = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray res) {
						Log.e("ex response", res.toString());
						// Flipping starts only when at least one ad came back. A malformed entry
						// is skipped by the catch and the rest are still added.
						if (res.length() > 0) {
							flipper.startFlipping();
						}
						for (int z = 0; z < res.length(); z++) {

							try {
								JSONObject obj = res.getJSONObject(z);

								String link = obj.getString("link");
								String imageString = obj.getString("image");
								int id = obj.getInt("id");

								// Images load asynchronously, so banners join the flipper in the
								// order their downloads finish, not in array order.
								addImage(imageString, link, id);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError err) {
						Log.e("ex error", err.toString());

					}
				});
		Q.add(jar);

	}

	void addImage(String img, final String link, final int id) {

		final ImageView image = new ImageView(this);
		// Spaces in the file name are replaced with %20 so that the URL stays valid.
		String IMAGE_URL = "http://jobsportal.example/advertisement2/"
				+ img.replace(" ", "%20");

		ImageRequest ir = new ImageRequest(IMAGE_URL,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap response) {

						// Only images that load are shown, and only those are counted as viewed.
						if (response != null) {
							image.setImageBitmap(response);

							if (!link.equals("") && link != null) {

								// A non-empty link makes the banner clickable, and a click opens
								// it through ACTION_VIEW in whichever app handles that URI.
								image.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Uri uri = Uri.parse(link);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								});
							}
							flipper.addView(image);

							setView("advertisement2", id);
						}

					}
				}, 0, 0, null, null);
		Q.add(ir);

	}

	@Override
	protected void onDestroy() {
		// Stopping the queue ends its dispatchers so that pending post, view and banner requests
		// are not sent after the screen is gone.
		Q.stop();
		super.onDestroy();
	}
}
