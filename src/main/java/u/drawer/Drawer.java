/*
 * Wraps any layout passed to setContentView inside a navigation drawer and styles the action bar.
 * setContentView does the wrapping and sets up what the other methods read: the layout id, the
 * "person" preferences, the drawer list and its items. So it must run before onCreateOptionsMenu
 * and onResume. onResume rebuilds the drawer with stored profile values. It routes item taps by
 * position to other screens, a subscription alert or a copy of the installed APK. The action bar
 * badge shows the difference between two stored post counters.
 */
package u.drawer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import u.adapters.DrawerLiAdapter;
import u.adapters.NewListV;
import u.alert.Alert;
import u.careermuskan.DirectoryEntry;
import u.careermuskan.MenuAct;
import u.careermuskan.R;
import u.careermuskan.Registration;
import u.careermuskan.Suggest;
import u.careermuskan.UserShare;
import u.listitems.ListItemData;
import u.paymentpack.Transaction;
import u.profile.Profile;

@SuppressLint("NewApi")
public class Drawer extends Activity {
	ActionBar bar;
	ActionBarDrawerToggle drawerToggle;
	DrawerLayout drawerLayout;
	private ArrayList<ListItemData> navDrawerItems;
	private DrawerLiAdapter adapter;
	private ListView drawerList;
	ProgressDialog pd;
	/**
	 * layoutId is compared in the menu methods to change behaviour per screen. The badge count is
	 * postServer minus postAndroid, so 12 and 9 give 3.
	 */
	int layoutId,postServer,postAndroid;
	FrameLayout frame;
	/**
	 * The "person" preferences, opened in setContentView, hold the profile fields, the post
	 * counters and the subscription day counts.
	 */
	SharedPreferences pref;
	TextView notification_count_textview;

	  int duration=0,trial=0;

	  String pname,pcity,pstate,pphone;
	  
	/**
	 * Installs the given layout, then moves the window content under a DrawerLayout so the drawer
	 * slides over it.
	 */
	@Override
	public void setContentView(int layoutResID) {
		layoutId=layoutResID;
		pref=getSharedPreferences("person", MODE_PRIVATE);
		super.setContentView(getLayoutInflater().inflate(layoutResID, null));
		
		drawerLayout = (DrawerLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer, null);
		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
	    // The decor's first child holds the content just set. It must be removed before being
	    // added to the drawer frame, because a view that still has a parent cannot be added
	    // elsewhere.
	    View child = decor.getChildAt(0);
	    decor.removeView(child);
	    FrameLayout container = (FrameLayout) drawerLayout.findViewById(R.id.drawer_frame);
	    container .addView(child);
	    decor.addView(drawerLayout);
	      
	    bar=getActionBar();
	    bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pat));
	    bar.setDisplayHomeAsUpEnabled(true);
	    bar.setHomeButtonEnabled(true);
	    // A transparent drawable leaves the action bar without a visible app icon.
	    bar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	    
		// getIdentifier returns 0 when the platform has no such id, so the title is recoloured
		// only when both the id and the view are found.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if(titleId > 0)
		{
		    TextView titleTextView = (TextView) findViewById(titleId);
		    if (titleTextView != null) {
		        titleTextView.setTextColor(Color.WHITE);
		    }
		}
	    // The toggle links the home button to opening and closing the drawer, using drawer1 as its
	    // indicator.
	    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.drawer1, R.string.app_name, R.string.app_name);
		drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so it runs after the layout pass, when the toggle can read the
        // drawer's real open or closed state.
        drawerLayout.post(new Runnable() 
        {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        drawerList=(ListView)drawerLayout.findViewById(R.id.drawer_list);
        // If the status bar height resource is missing, result stays 0 and the list gets no top
        // margin.
        final int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int result =0;
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        
        // keep the drawer list below the status bar
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) drawerList.getLayoutParams();
        mlp.setMargins(0, result, 0, 0);
        drawerList.setLayoutParams(mlp);
        
        // The order of these items must match the positions handled in onResume's click switch.
        // Position 0 is the blank header that opens Registration, and position 7 is Comments.
        navDrawerItems = new ArrayList<ListItemData>();
        navDrawerItems.add(new ListItemData("","",""));
        navDrawerItems.add(new ListItemData("Directory", "Directory", "Directory"));
        navDrawerItems.add(new ListItemData("Payment", "payment", "payment"));
        navDrawerItems.add(new ListItemData("Backup", "backup", "backup"));
        navDrawerItems.add(new ListItemData("Suggestion", "suggestion", "suggestion"));
        navDrawerItems.add(new ListItemData("Validity", "Validity", "Validity"));
        navDrawerItems.add(new ListItemData("Profile", "profile", "profile"));
        navDrawerItems.add(new ListItemData("Comments", "comments", "comments"));
	}
	
	/**
	 * Returns false instead of throwing when no installed activity can handle the intent.
	 */
	private boolean MyStartActivity(Intent aIntent) {
	    try
	    {
	        startActivity(aIntent);
	        return true;
	    }
	    catch (ActivityNotFoundException e)
	    {
	        return false;
	    }
	}
	
	/**
	 * The menu button is disabled on menulay1 and the notification view on listvlay.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		final View v=menu.findItem(R.id.notification).getActionView();
		
		MenuItem m=menu.findItem(R.id.menu_button);
		if(layoutId == R.layout.menulay1)
			m.setEnabled(false);
		
		
		if(layoutId == R.layout.listvlay)
			v.setEnabled(false);

		// onResume may have run before this text view existed, when updateCount did nothing, so
		// the count is read again here. It is shown only if it is positive.
		notification_count_textview=(TextView)v.findViewById(R.id.count);
		
		postAndroid=pref.getInt("postandroid", 0);
		postServer=pref.getInt("postserver", 0);
		int newcount=postServer-postAndroid;	
		if(newcount>0)
			updateCount(newcount);

		// A tap opens NewListV with both counters as extras, using the field values current at
		// click time.
		v.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Log.e("menu", "notification");
				Intent n=new Intent(getApplicationContext(),NewListV.class);
				n.putExtra("postandroid", postAndroid);
				n.putExtra("postserver", postServer);
				startActivity(n);
			}
		});
		
		return true;
	}
	
	
	/**
	 * Does nothing until the menu has created the badge view. Posting to the UI thread lets
	 * callers on any thread use it. A count of 5 shows "5", while 0 or -2 hides the badge with
	 * INVISIBLE, which keeps its space.
	 */
	public void updateCount(final int num)
	{
			
		if(notification_count_textview!=null)
		
		runOnUiThread(new Runnable() 
		{
			  @Override
			  public void run()
			  {
				  Log.e("notification number",num+"");
				  if(num > 0)
				  {
					  Log.e("notification number", "greater than 0");
					  notification_count_textview.setVisibility(View.VISIBLE);
					  notification_count_textview.setText(num+"");
				  }            		  
				  else
				  {
					  Log.e("notification number", "less than = 0");
					  notification_count_textview.setVisibility(View.INVISIBLE);
				  }            		  
				
			  }
			  });
		
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		  // The drawer toggle handles the home button first. Other items fall through to the
		  // switch.
		  if (drawerToggle.onOptionsItemSelected(item))
		  {
		      return true;
		  }
		  
		// Handle presses on the action bar items
		  switch (item.getItemId()) 
		  {
		  case R.id.menu_button:
        	  Log.e("menu", "menu button");
        	  Intent i=new Intent(getApplicationContext(),MenuAct.class);
        	  // Every screen except startingactivity is finished before MenuAct opens, so only the
        	  // starting screen stays in the back stack.
        	  if(layoutId != R.layout.startingactivity)
        		  finish();
        	  startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        	  return super.onOptionsItemSelected(item);
          default:
              return super.onOptionsItemSelected(item);	
          }
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
        // Defaults apply when a key is missing. The adapter is rebuilt on every resume, so profile
        // changes made on other screens show in the drawer header.
        pname=pref.getString("person_name", " Name....");
        pphone=pref.getString("person_phone", "74043XXXXX");
        pcity=pref.getString("person_city", "City");
        pstate=pref.getString("person_state", "State");
		adapter = new DrawerLiAdapter(getApplicationContext(), navDrawerItems,pname,pphone,pcity,pstate);
		drawerList.setAdapter(adapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) 
			{

				// Positions follow the order of navDrawerItems built in setContentView.
				switch(pos)
				{
					case 0:
						Intent i=new Intent(getApplicationContext(),Registration.class);
		    			startActivity(i);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					break;
					
					case 1:
						Intent s=new Intent(getApplicationContext(),DirectoryEntry.class);
		    			startActivity(s);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					break;
					
					case 2:
						Intent p=new Intent(getApplicationContext(),Transaction.class);
		    			startActivity(p);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					break;
					
					case 3:
						backUp();
					break;
					
					case 4:
						Intent su=new Intent(getApplicationContext(),Suggest.class);
		    			startActivity(su);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					break;
					
					case 5:

						  // The checks do not overlap. Duration 10 gives "10 days left", duration
						  // 0 with trial 3 gives the trial message, and both at 0 give the expiry
						  // message.
						  duration=pref.getInt("duration", 0);
						  trial=pref.getInt("trial",0);
						  
						  String msg="";
						  if(duration<=0 && trial>0)
							msg="You Are Using Trail Version. "+trial+" trial days left";
						  if(duration<=0 && trial<=0)
							msg="Your Subsription Expired.";
						  if(duration>0)
						    msg=duration+" days left of subscription.";
						  new Alert(Drawer.this, "JobDesk",msg);
					break;

					case 6:
						Intent pr=new Intent(getApplicationContext(),Profile.class);
		    			startActivity(pr);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					break;

					case 7:
						Intent c=new Intent(getApplicationContext(),UserShare.class);
		    			startActivity(c);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					break;
				}
			}
		});
		
		
		// The badge is recomputed on each resume, so counters changed by other screens appear on
		// return.
		postAndroid=pref.getInt("postandroid", 0);
		postServer=pref.getInt("postserver", 0);
		int newcount=postServer-postAndroid;
		updateCount(newcount);
	}
	
	
	// copies this app's installed APK to external storage
	void backUp() 
	{
		// Lists launcher activities and copies the APK of each one whose package matches. If more
		// than one matches, the second call finds the file already there and shows the "already
		// exist" alert.
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		        
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		final List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
		       
		for(final ResolveInfo info : pkgAppsList)		{
			if(info.activityInfo.packageName.equals("u.careermuskan")){
				          
			            // publicSourceDir is the path of the installed APK file.
			            File file = new File(info.activityInfo.applicationInfo.publicSourceDir);
			            copy(file);  
			}
		}
			    }
			     
		/**
		 * Creates the "JobDesk BackUp" folder on external storage if it is missing. It then copies
		 * to JobDesk.apk only when that file does not exist yet, and otherwise just tells the user
		 * where it is.
		 */
		void copy(File pFile) {
			    String path = Environment.getExternalStorageDirectory() + File.separator + "JobDesk BackUp";
			    File file = new File(path);
			    if(!file.exists()){
			        file.mkdirs();
			        Log.e("backup", "folder made"+file.toString());
			    }    
			       		
			    File file2 = new File(file,"JobDesk.apk");
			   if(!file2.exists()){
			   try
			   {
				   
			pd=ProgressDialog.show(this,"","Creating BackUp . . .");
			pd.setCancelable(false);

			     
			    InputStream in = new FileInputStream(pFile);
		        OutputStream out = new FileOutputStream(file2);

		        byte[] buf = new byte[1024];
		        int len;
		        // Copies in 1024-byte chunks until read returns -1 at end of file.
		        while ((len = in.read(buf)) > 0) {
		          out.write(buf, 0, len);
		        }
		        in.close();
		        out.close();
		        if(pd!=null)
		        	pd.dismiss();
		        
		        new Alert(this, "JobDesk", "Backup file created here .\n"+file2.toString());
		        
		      }catch(Exception e){
		           // On any failure the error is logged and the dialog closed, and no alert is
		           // shown.
		           Log.e("backup", e.toString());
		           if(pd!=null)
		        	   pd.dismiss();
		      }
			   }
			   else
			   {
				   new Alert(this, "JobDesk", "Backup file already exist here .\n"+file2.toString());
			   }
			}
		
		/**
		 * Dismissing a still-open progress dialog here keeps it from outliving the activity's
		 * window.
		 */
		@Override
		protected void onDestroy() 
		{
			if(pd!=null)
				 pd.dismiss();
			 
			 super.onDestroy();
		}
}
