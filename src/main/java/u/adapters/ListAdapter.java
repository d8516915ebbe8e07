/*
 * Binds Li items to datalist rows, filling title, message and date and loading each item's picture
 * by file name from the server's postphoto folder into the row icon. The icon is resized for the
 * screen density before the load starts. imageIcon is a field shared across rows: getView assigns
 * it and setDim then resizes that same view, so setDim must only run after the assignment.
 */
package u.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import u.careermuskan.R;

public class ListAdapter extends BaseAdapter{
    Context  context;
    ArrayList<Li> items;
    ImageView imageIcon;
    int densityDpi;
    public ListAdapter(Context c,ArrayList<Li> itemsa) {
        this.context = c;
        
        items = itemsa;
        // Density is read once here and used for every row this adapter binds.
        densityDpi=this.context.getResources().getDisplayMetrics().densityDpi;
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
        if(v== null){
            LayoutInflater mInflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.datalist, null);
        }
        
        TextView txtTitle = (TextView) v.findViewById(R.id.title);
        
        TextView txtdetail = (TextView) v.findViewById(R.id.detail);
        
        TextView txtDate = (TextView) v.findViewById(R.id.date);

        txtDate.setText(items.get(i).getDate());
        txtTitle.setText(items.get(i).getTitle());
        txtdetail.setText(items.get(i).getMsg());

        imageIcon = (ImageView) v.findViewById(R.id.datalisticon);
        // icon size in pixels for the screen density
        switch(densityDpi){
            // Each size is 48 dp at that density (36 = 48 × 0.75 at low, 72 = 48 × 1.5 at high,
            // 64 = 48 × 1.33 at TV) but xxhigh's, 120, where 48 dp is 144. Other densities match no
            // case and keep the layout's size, or the last size set on a recycled row.
            case DisplayMetrics.DENSITY_LOW: setDim(36); break;
            case DisplayMetrics.DENSITY_MEDIUM: setDim(48); break;
            case DisplayMetrics.DENSITY_TV: setDim(64); break;
            case DisplayMetrics.DENSITY_HIGH: setDim(72);break;
            case DisplayMetrics.DENSITY_XHIGH: setDim(96);break;
            case DisplayMetrics.DENSITY_XXHIGH: setDim(120);break;
        }
        getImage(items.get(i).getImg(),imageIcon);
        
        return v;
    }
    
    /**
     * A new AQuery is built on each call; the URL is the folder path followed by the name as
     * given, with no encoding.
     */
    void getImage(String imgName,ImageView img){
        String  url = "http://jobportal.example/postphoto/"+imgName;
        
        AQuery picQ = new AQuery(context);
        picQ.id(img).image(url);
    }
    
    void setDim(int size){
        // Sizes are raw pixels written into the icon's existing layout params; the icon is a child
        // of the inflated row, so those params are present.
        imageIcon.getLayoutParams().width = size;
        imageIcon.getLayoutParams().height = size;
    }

}
