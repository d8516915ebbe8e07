/*
 * Builds the navigation drawer list: position 0 is a profile header with the name, phone, city and
 * state given to the constructor and a photo fetched over the network, and every other position is
 * a plain white text row with the item's title. getView does not read the item at index 0, so that
 * slot only keeps the header counted in getCount.
 */
package u.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;

import java.util.ArrayList;

import u.careermuskan.CircularImageView;
import u.careermuskan.R;
import u.careermuskan.RoundImage;
import u.listitems.ListItemData;

@SuppressLint("NewApi")
public class DrawerLiAdapter extends BaseAdapter{
    Context  context;
    ArrayList<ListItemData> items;
    RoundImage roundImage;
    String profileName,profilePhone,profileCity,profileState;
    CircularImageView profileImage;
    AQuery picsQuery;
    /**
     * Static and created lazily from the application context, so all adapter instances share one
     * queue that holds no activity.
     */
    static RequestQueue requestQueue;
    public DrawerLiAdapter(Context c,ArrayList<ListItemData> itemsa,String name,String phone,String city, String state) {
        this.context = c;
        items = itemsa;
        
        profileName = name;
        profilePhone = phone;
        profileCity = city;
        profileState = state;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v= view;
        // BaseAdapter reports one view type by default, so a recycled view may hold the other
        // layout; then a new one is inflated.
        if(v== null || (i==0) != (v.findViewById(R.id.drawer_profile_name) != null)){
            LayoutInflater mInflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(i==0)
                v = mInflater.inflate(R.layout.drawerprofilelay, null);
            else
                v = mInflater.inflate(android.R.layout.simple_list_item_1, null);
        }
        
        
        if(i==0){
            // profileImage is a field reassigned on each header bind, and the photo callback
            // writes to whatever view it holds when the response arrives.
            profileImage = (CircularImageView)v.findViewById(R.id.drawer_profile_image);
            // The photo is fetched by phone number on every bind of the header, through one queue
            // for the whole app.
            String url = "http://jobportal.example/userphoto/"+ profilePhone + ".png";
            if(requestQueue == null)
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            ImageRequest ir = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if (response != null) {                    
                        profileImage.setImageBitmap(response);
                    }
                }
            }, 0, 0, null, null);
            requestQueue.add(ir);
            
            TextView name = (TextView) v.findViewById(R.id.drawer_profile_name);
            TextView phone = (TextView) v.findViewById(R.id.drawer_profile_phone);
            TextView city = (TextView) v.findViewById(R.id.drawer_profile_city_state);
            name.setText(profileName);
            phone.setText(profilePhone);
            // City and state are joined with a comma and a space; a null value prints as "null".
            city.setText(profileCity + ", " + profileState);
        }else{
            // Plain rows are restyled on every bind, so a recycled row always ends up with the
            // white background and gray small text.
            v.setBackground(new ColorDrawable(Color.WHITE));
            TextView txtTitle = (TextView) v.findViewById(android.R.id.text1);
            txtTitle.setTextColor(Color.parseColor("#555555"));
            txtTitle.setText(items.get(i).getTitle());
            
            txtTitle.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Small_Inverse);
        }
        return v;
    }
}
