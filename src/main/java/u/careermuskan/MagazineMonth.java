/*
 * Pages through one month's magazine images. onCreate reads the year and month extras, builds the
 * query and calls getMagazine, whose response collects each element's name into a list that
 * popData hands to PageAdapter, which makes one MagazineFragment per name. A short tap on the
 * layout toggles the previous and next arrows, which move the pager one page within its bounds.
 * act is set first so the fragments can use this activity for image loading.
 */
package u.careermuskan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class MagazineMonth extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.magazinemonth);
		// Must be set before any MagazineFragment is created, because its onCreateView reads this
		// field.
		act=this;
		
//		Relative Layout
		relLayout=(RelativeLayout)findViewById(R.id.relativelay);
		
//		ViewPager
		pager=(ViewPager)findViewById(R.id.pagerMagazine);
		
//		ImagesView
		next=(ImageView)findViewById(R.id.imageNext);
		prev=(ImageView)findViewById(R.id.imagePrev);
		
		Intent g=getIntent();
		

		String year=g.getStringExtra("year");
		String month=g.getStringExtra("month");
		// Both extras are joined into the query as they are, so a null extra becomes the text
		// "null".
		String url="http://portal.example/returnmagazine.php?year="+year+"&month="+month;
		getMagazine(url);
		
//		ViewPager Change Listener
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
//		Tap on the layout toggles the navigation controls
		relLayout.setOnTouchListener(new View.OnTouchListener() {
			
			// Hold the down position between events and then the distance on up; as listener
			// fields they persist across calls.
			float diffrenceX=0;
			float diffrenceY=0;
			@Override
			public boolean onTouch(View arg0, MotionEvent e) {
				Log.e("touch", "pager");
				switch(e.getAction()){
				case MotionEvent.ACTION_DOWN:
					diffrenceX= e.getX();
					diffrenceY = e.getY();
				
					break;
				case MotionEvent.ACTION_UP:
					diffrenceX = diffrenceX-e.getX();
					diffrenceY = diffrenceY-e.getY();
					break;
				}
				// A gesture counts as a tap when both distances are at most 10 pixels: down at
				// (100, 200) and up at (104, 195) give 4 and 5, which toggles the arrows.
				diffrenceX=Math.abs(diffrenceX);
				diffrenceY=Math.abs(diffrenceY);
				if(diffrenceX>10 || diffrenceY>10){
					
				}else{
					// Hidden arrows are also disabled, so they cannot be clicked while invisible.
					controls=!controls;
					if(controls==false){
						next.setVisibility(View.INVISIBLE);
						next.setEnabled(false);
						prev.setVisibility(View.INVISIBLE);
						prev.setEnabled(false);
					}
					if(controls==true){
						next.setVisibility(View.VISIBLE);
						next.setEnabled(true);
						prev.setVisibility(View.VISIBLE);
						prev.setEnabled(true);
					}
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
		
//		Previous Listener
		
		prev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "prev", Toast.LENGTH_SHORT).show();
				int pos=pager.getCurrentItem();
				// At position 0 the pager stays on the first page.
				if(pos>0){
					pager.setCurrentItem(pos-1);
				}
			}
		});
		
//		Next Listener
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "next", Toast.LENGTH_SHORT).show();
				int pos=pager.getCurrentItem();
				// Advances only while another page exists: with 5 pages, position 3 moves to 4,
				// and position 4 stays because 5 > 5 is false.
				if(pager.getAdapter().getCount()>pos+1){
					pager.setCurrentItem(pos+1);		
				}
			}
		});
		
		
	}

	RequestQueue mRequestQueue;
	public void getMagazine(String url){
		pd = new ProgressDialog(this);
		pd.setMessage("Loading . . . ");
		pd.show();
		// A new queue is created for each call and kept in mRequestQueue, which onDestroy stops.
		mRequestQueue = Volley.newRequestQueue(this);
		JsonArrayRequest jar = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray res) {
						ArrayList<String> imgList=new ArrayList<String>();
						Log.e("image month response", res.toString());
						// Elements without a name are logged and skipped, so the pager can hold
						// fewer pages than the response has elements.
						for (int z = 0; z < res.length(); z++) {
							try {
								JSONObject obj = res.getJSONObject(z);
								String image = obj.getString("name");
								imgList.add(image);

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						
						if (pd != null) {
							pd.dismiss();
						}
						popData(imgList);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError err) {
						Log.e("ex error", err.toString());
						if (pd != null) {
							pd.dismiss();
						}
						new Alert(MagazineMonth.this, "Example App","Error in updation Please try again");
					}
				});
		mRequestQueue.add(jar);
	}
	
	void popData(ArrayList<String> imgList){
		PageAdapter adp=new PageAdapter(getSupportFragmentManager(), imgList);
		pager.setAdapter(adp);
	}
	
	/**
	 * The pager asks getItem for a position when it needs a fragment there; the image name travels
	 * under the key "i", which MagazineFragment reads.
	 */
	class PageAdapter extends FragmentPagerAdapter{

		ArrayList<String> pages;
		public PageAdapter(FragmentManager fm, ArrayList<String> img) {
			super(fm);
			pages=img;
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment=new MagazineFragment();
			Bundle args=new Bundle();
			args.putString("i", pages.get(i));
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count equals the number of names collected, so an empty response gives a
			// pager with no pages.
			return pages.size();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		if(pd!=null){
			pd.dismiss();
		}
		if(mRequestQueue!=null){
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
	
//	Fields
	ProgressDialog pd;
	ViewPager pager;
	public static Activity act;
	/**
	 * True while the arrows are shown; the layout's tap handler flips it.
	 */
	boolean controls=true;

	//	Image Views
	ImageView next;
	ImageView prev;
	RelativeLayout relLayout;
}
