/*
 * Shows a business directory fetched as JSON from the job portal server for the user's stored
 * city, and lets the user search it by text with optional state and city filters whose choices
 * come from a bundled SQLite table. onCreate reads the stored subscription counters and city,
 * builds the list URL and the Volley queue, then init wires the views and starts the first fetch.
 * Each fetch goes through getData, whose response fills data for the full list or searchData for
 * results, and popData rebinds the ListView to the chosen list and reattaches the tap handler.
 * searchData is the list on screen, while data keeps the full list so closing the search can
 * restore it.
 */
package u.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u.alert.Alert;
import u.careermuskan.DetailDirectory;
import u.careermuskan.DirectoryEntry;
import u.careermuskan.R;
import u.connection.ConnectionDetector;
import u.db.AssetDatabaseOpenHelper;
import u.drawer.Drawer;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class DirectoryListV extends Drawer{
   String url;
   ListView listView;
   ArrayList<DirectoryLi> data;
   DirectoryLiAdapter adapter;
   ProgressDialog progressDialog;
   ArrayList<DirectoryLi> searchData;
   Button directoryEntry;
   SearchView search;
   SharedPreferences preferences;
   // Subscription counters read once in onCreate; lvClick lets taps through only if either is
   // above zero, so a change stored elsewhere counts only after the activity is created again.
   int duration,trial;
   String city,state;
   ArrayList<String> cityList;
   ArrayList<String> stateList;
   Spinner stateSpinner,citySpinner;
   // Filter values sent to the search endpoint; the literal "empty" stands for no filter and is
   // what onQueryTextSubmit sends for an unchecked box.
   String stateS="empty",cityS="empty";
   AssetDatabaseOpenHelper helper;
   SQLiteDatabase db;
   CheckBox statecheck,citycheck;
   ProgressDialog loadingDialog;
   String searchText;
   boolean last=false;
   RequestQueue mRequestQueue;
   // getData calls append the query text right after search= and then add state and city as
   // further parameters.
   static String searchUrl="http://jobportal.example/searchdirectory.php?search=";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directorylistvlayout);

        preferences = getSharedPreferences("person", MODE_PRIVATE);
        // A counter missing from preferences reads as 0, which counts as no access when an entry
        // is tapped.
        duration = preferences.getInt("duration", 0);
        trial = preferences.getInt("trial", 0);
        
        city = preferences.getString("person_city","");
        // The city is URL-encoded; with no stored city the request goes out with an empty city
        // parameter.
        url = "http://jobportal.example/returndirectory.php?city="+Uri.encode(city);
        // One queue serves every request of this screen and is stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(this);
        init();
    }
    
    void init(){
        statecheck = (CheckBox)findViewById(R.id.statecheck);
        citycheck = (CheckBox)findViewById(R.id.citycheck);
        stateSpinner = (Spinner)findViewById(R.id.spinner_states_directorylist);
        citySpinner = (Spinner)findViewById(R.id.spinner_cities_directorylist);
        helper = new AssetDatabaseOpenHelper(this);
        // The database stays open for the spinner queries and is closed in onDestroy.
        db = helper.openDatabase();
        
        // Must run after the spinners and db are set, since it queries the table and attaches
        // adapters and listeners to both spinners.
        spinnerListeners();
        
        searchText = "";
        
        directoryEntry = (Button) findViewById(R.id.directoryEntryList);
        search = (SearchView) findViewById(R.id.searchView1);
        search.setVisibility(View.VISIBLE);
        directoryEntry.setVisibility(View.VISIBLE);
        directoryEntry.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(),DirectoryEntry.class);
                startActivity(i);
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            }
        });
        
        String phone = preferences.getString("person_phone", "111");
        
        // "111" is the default when no phone is stored, so the view is recorded only for a user
        // with a saved phone number.
        if(!phone.equals("111"))
            setView("Directory",phone);
        
        listView =(ListView) findViewById(R.id.listv);
        // The list starts empty and is shown at once; fetched entries reach the screen later
        // through popData, which swaps in a new adapter.
        data = new ArrayList<DirectoryLi>();
        adapter = new DirectoryLiAdapter(getApplicationContext(), data);
        listView.setAdapter(adapter);
        
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        
        if(cd.isConnected()){
            // data is replaced by a new list here, so the adapter set above keeps the earlier
            // empty one; fetched entries land in this new list and reach the screen only through
            // popData.
            data = new ArrayList<DirectoryLi>();
            getData(url);
        }else{
            new Alert(DirectoryListV.this, "Connectivity Problem", "Please check your internet connection");
        }
        
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            
            @Override
            public boolean onClose() {
                Log.e("search closed",data.toString());
                // Closing the search drops the results and shows a shallow copy of the full list
                // again, so later changes to searchData leave data as it is.
                if(searchData!=null && searchData.size()>0){
                    searchData.clear();
                }
                searchData = (ArrayList<DirectoryLi>) data.clone();
                popData(searchData);
                return false;
            }
        });
        
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            
            @Override
            public boolean onQueryTextSubmit(String query) {
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                
                if(cd.isConnected()){
                    // A city is sent only when its box is checked and the state box is checked
                    // too; an unchecked state resets both to "empty". For example, state checked
                    // and city unchecked sends state=<chosen state>&city=empty, while state
                    // unchecked sends empty for both whatever the city box says.
                    if(!citycheck.isChecked()){
                        cityS="empty";
                    }else{
                        cityS = citySpinner.getSelectedItem().toString();
                    }
                    
                    if(statecheck.isChecked()){
                        stateS = stateSpinner.getSelectedItem().toString();
                    }else{
                        cityS="empty";
                        stateS="empty";
                    }
                    // Only spaces are turned into %20; the rest of the query and filter text goes
                    // into the URL as typed.
                    getData((searchUrl+query+"&state="+stateS+"&city="+cityS).replace(" ", "%20"));
                }else{
                    new Alert(DirectoryListV.this, "Connectivity Problem", "Please check your internet connection");
                }
                
                // Returning true marks the submit as handled, so the SearchView skips its default
                // action.
                return true;
            }
            
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; a search runs only on submit.
                return false;
            }
        });
    }
    
    // Serves both the full list and searches; the word search in the URL, which every searchUrl
    // request carries, decides which list the results go to.
    void getData(String url){
        Log.e("search url",url);
        
        progressDialog = ProgressDialog.show(this, "Please wait...",
                "Getting Information");
        // Cancelable, so the user can dismiss the dialog while the request runs; the response is
        // still processed when it arrives.
        progressDialog.setCancelable(true);
        final boolean isSearch = url.contains("search");
        
 
        JsonArrayRequest arrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A fresh searchData is made for each response, so results never pile up
                        // across searches; for a full-list fetch it is filled from data further
                        // down.
                        searchData = new ArrayList<DirectoryLi>();
                        Log.e("response directorylistv", response.toString());
                        // Process the JSON
                        for (int i = 0; i < response.length(); i++) {
                            // Each entry is parsed on its own: a missing key throws JSONException,
                            // which skips only that entry and lets the loop go on.
                            try {
                                // Get current json object
                                JSONObject entry = response.getJSONObject(i);
 
                                String name = entry.getString("name");
                                String entityName = entry.getString("entityname");
                                String address = entry.getString("address");
                                String phone = entry.getString("phone");
                                String mobile = entry.getString("mobile");
                                String cat = entry.getString("category");
                                String email = entry.getString("email");
                                String website = entry.getString("website");
                                String about = entry.getString("about");
                                String city = entry.getString("city");
                                // The server's "all" marker becomes display text: an empty city,
                                // and "All India" for the state.
                                if(city.equals("all"))
                                	city = "";
                                String state = entry.getString("state");
                                if(state.equals("all"))
                                	state = "All India";
                                String imageString = entry.getString("image");
 
                                DirectoryLi item = new DirectoryLi(name, entityName, address, city, state, phone, mobile, cat, email, website, about, imageString);
                    
                                // Full-list entries are appended to data, which holds whatever
                                // list init assigned before the fetch.
                                if(isSearch){
                                    searchData.add(item);
                                }                    else
                                        data.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        // progressDialog is assigned in getData before the request is queued, so
                        // this branch runs on every response; it closes the dialog and then binds
                        // the list.
                        if (progressDialog != null) {
                            Log.e("directorylistv","pd not null");
                                progressDialog.cancel();
                                if(isSearch){
                                    popData(searchData);
                                }else{
                                    // For the full list, the shown list becomes a shallow copy of
                                    // data, so onClose can restore from data later.
                                    searchData = (ArrayList<DirectoryLi>) data.clone();
                                }
                                popData(searchData);
                        }
                    }
                },  new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// On any request or parse failure the dialog is closed and an alert shown;
                    	// the list keeps whatever it showed before.
                    	Log.e("ex error",error.toString());
                    	if (progressDialog != null) {
                            progressDialog.cancel();

                        }
                        new Alert(DirectoryListV.this, "Job Portal","Error in updation Please try again");
                    }
                }
        );
        mRequestQueue.add(arrayRequest);
    }
    
    // Rebinds with a new adapter instead of notifying the old one, and sets the tap handler again,
    // replacing the previous one.
    void popData(ArrayList<DirectoryLi> items){
        adapter = new DirectoryLiAdapter(getApplicationContext(), items);
        listView.setAdapter(adapter);
        lvClick();
    }
    
    void lvClick(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
                
                // Uses the counters read in onCreate; with both at zero it shows the stored msg
                // text, or the default expiry message if none is stored.
                if(trial>0 || duration>0){
                    Intent i = new Intent(getApplicationContext(),DetailDirectory.class);
                    // take the entry from the list actually shown (search results or full list)
                    DirectoryLi item = (DirectoryLi) adapterView.getItemAtPosition(position);
                    // Each field goes as a string extra under these keys, which DetailDirectory
                    // reads.
                    i.putExtra("name",item.getName());
                    i.putExtra("entityName",item.getEntityName());
                    i.putExtra("address",item.getAddress());
                    i.putExtra("phone",item.getPhone());
                    i.putExtra("mobile",item.getMobile());
                    i.putExtra("cat",item.getCat());
                    i.putExtra("email",item.getEmail());
                    i.putExtra("website",item.getWebsite());
                    i.putExtra("about",item.getAbout());
                	i.putExtra("city",item.getCity());
                    i.putExtra("state",item.getState());
                    i.putExtra("image",item.getImg());
                    startActivity(i);
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                }
                else{
                    String message = preferences.getString("msg", "Your Subscription has been expired.");
                    new Alert(DirectoryListV.this, "Job Portal", message);
                }
            }
        });
    }
    
    // Records that this user opened the category by posting category and mobile as JSON; both
    // listeners are empty, so the reply and any failure are ignored.
    void setView(String cat,String phone){
        
        String url = "http://jobportal.example/insertuserview.php";
        JSONObject obj = new JSONObject();
        try {
            obj.put("category", cat);
            obj.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        JsonObjectRequest objReq = new JsonObjectRequest(url, obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        
        mRequestQueue.add(objReq);
    }
    
    void spinnerListeners(){
        // States are the rows of the cities table whose City column is empty; the spinner shows
        // them in the order the query returns them.
        Cursor stateCursor = db.rawQuery("SELECT State FROM cities WHERE City=''",null);
        stateList = new ArrayList<String>();
        if (stateList.size() > 0) {
            stateList.clear();
        }
        if(stateCursor.moveToFirst()){
            do{
                stateList.add(stateCursor.getString(0));
            }while(stateCursor.moveToNext());
        }
        stateCursor.close();
        
        ArrayAdapter<String> stateAdap = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlileft, stateList);
        stateSpinner.setAdapter(stateAdap);
        
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i,long y) {
                // The cast holds only while the spinnerlileft row is a TextView; its text is used
                // as the state key for the city query.
                TextView tv = (TextView)view;
                stateS = tv.getText().toString();
                // The dialog is shown and cancelled within this same call on the UI thread.
                loadingDialog = new ProgressDialog(DirectoryListV.this);
                loadingDialog.setMessage("Loading . . . ");
                loadingDialog.show();
                // Cities of the chosen state are its rows with a non-empty City; the state is
                // bound as a parameter, not spliced into the SQL.
                Cursor cityCursor = db.rawQuery("SELECT City FROM cities WHERE State=? AND City!=''",new String[]{stateS});
                cityList = new ArrayList<String>();
                if(cityCursor.moveToFirst()){
                    do{
                        cityList.add(cityCursor.getString(0));
                    }while(cityCursor.moveToNext());
                }
                cityCursor.close();
                ArrayAdapter<String> cityAdap = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlileft, cityList);
                // Each state choice replaces the city spinner's adapter with that state's cities;
                // cityS changes only when the city listener below reports a selection.
                citySpinner.setAdapter(cityAdap);
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View spinnerView,
                    int arg2, long arg3) {
                TextView tv = (TextView)spinnerView;
                // cityS tracks this spinner, but onQueryTextSubmit reads the spinner directly and
                // overwrites cityS before each search.
                cityS = tv.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        // Dialogs are dismissed so they do not outlive the window, pending Volley requests are
        // stopped and the database from init is closed, all before the superclass teardown.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        mRequestQueue.stop();
        db.close();
        super.onDestroy(); 
    }
    
}
