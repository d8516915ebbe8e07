/*
 * Shows a year picker and a grid of magazine fronts. Each year selection, including the first one
 * the spinner reports on start, checks connectivity and fetches that year's fronts into frontList,
 * which popData wraps in a MagazineAdapter for the grid. Tapping a grid cell opens MagazineMonth
 * with the selected year and the cell's title as the month.
 */
package u.careermuskan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u.adapters.MagazineAdapter;
import u.alert.Alert;
import u.connection.ConnectionDetector;
import u.listitems.ListItemData;

public class Magazine extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.pat));
		
		act=this;
		
//		GridView
		grid=(GridView)findViewById(R.id.gridViewMag);
		
//		SPinnerYear
		yearSpinner=(Spinner)findViewById(R.id.spinnerYear);
		
//		Spinner Values
		
		ArrayList<Integer> years=new ArrayList<Integer>();
		
		// A fixed range of selectable years, shown in this order, so the first entry is the one
		// fetched when the screen opens.
		years.add(2015);
		years.add(2016);
		years.add(2017);
		years.add(2018);
		years.add(2019);
		years.add(2020);
		years.add(2021);
		years.add(2022);
		years.add(2023);
		years.add(2024);
		years.add(2025);
		
		ArrayAdapter<Integer> yearAdap=new ArrayAdapter<Integer>(this, R.layout.spinnerlileft, years);
		
		yearSpinner.setAdapter(yearAdap);
		
//		Spinner Listeners
		
		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

//			Listener
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
				if(cd.isConnected()	){
					// The selected Integer is appended to the url prefix, so choosing 2017
					// requests the fronts with year=2017.
					getFront(url+yearSpinner.getSelectedItem());
					Log.e("arg0", yearSpinner.getSelectedItem().toString());
				}else{
					new Alert(Magazine.this, "Example App", "Please check your internet connection");
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The month comes from the cell's title text rather than from frontList, so
				// whatever the adapter shows there is what MagazineMonth receives.
				TextView tv=(TextView)v.findViewById(R.id.titlemagazinefront);
				String gridt=tv.getText().toString();
				Intent i=new Intent(getApplicationContext(), MagazineMonth.class);
				i.putExtra("year", yearSpinner.getSelectedItem().toString());
				i.putExtra("month", gridt);
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
	}

	RequestQueue mRequestQueue;
	public void getFront(String url){
		pd = new ProgressDialog(this);
		pd.setMessage("Loading . . . ");
		pd.show();
		// The queue is created once and reused by later year changes, but each call opens a new
		// dialog into pd.
		if(mRequestQueue==null)
			mRequestQueue = Volley.newRequestQueue(this);
		JsonArrayRequest jar = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray res) {
						// A fresh list is built for each response; an element missing month or
						// name is logged and skipped, and an empty array gives an empty grid.
						frontList=new ArrayList<ListItemData>();
						Log.e("front response", res.toString());
						for (int z = 0; z < res.length(); z++) {
							try {
								JSONObject obj = res.getJSONObject(z);
								String month = obj.getString("month");
								String image = obj.getString("name");
								frontList.add(new ListItemData(month, image,
												image));

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						
						if (pd != null) {
							pd.dismiss();
						}
						popData();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError err) {
						Log.e("ex error", err.toString());
						if (pd != null) {
							pd.dismiss();
						}
						new Alert(Magazine.this, "Example App","Error in updation Please try again");
					}
				});
		mRequestQueue.add(jar);
	}
	
	void popData(){
		adp=new MagazineAdapter(this, frontList);
		grid.setAdapter(adp);
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a dialog left open and stops the queue so no further requests are dispatched
		// after the activity is gone.
		if(pd!=null){
			pd.dismiss();
		}
		if(mRequestQueue!=null){
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
	
	//	Fields
	GridView grid;
	ArrayList<ListItemData> frontList;
	MagazineAdapter adp;
	ProgressDialog pd;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity act;
	
//	Spinner
	Spinner yearSpinner;
	
	int year=0;
	/**
	 * Query prefix; getFront receives it with the selected year appended.
	 */
	String url = "http://portal.example/returnmagazinefront.php?year=";
}
