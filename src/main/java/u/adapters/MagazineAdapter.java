/*
 * Turns a list of ListItemData into magazine cells: each cell shows the item's title in a fixed
 * colour and an image that AQuery downloads from a URL built from the item's msg text, which
 * serves as the file name.
 */
package u.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import u.careermuskan.Magazine;
import u.careermuskan.R;
import u.listitems.ListItemData;

@SuppressLint("NewApi")
public class MagazineAdapter extends BaseAdapter
{
	ImageView imageView;
	AQuery picsQ ;
	Context context;
	ArrayList<ListItemData> items;
	LinearLayout lay;
	public MagazineAdapter(Context context, ArrayList<ListItemData> items)
	{
		super();
		this.context=context;
		this.items=items;
	}
	@Override
	public int getCount() 
	{
		return items.size();
	}
	@Override
	public Object getItem(int pos)
	{
		return items.get(pos);
	}
	@Override
	public long getItemId(int pos)
	{
		// The row id is just the position.
		return pos;
	}
	@Override
	public View getView(int pos, View v, ViewGroup parent) 
	{
		// A recycled cell is reused as it is; only a null view is inflated, and its title and
		// image are then overwritten.
		if (v == null) 
		{
			v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.magazinechild, null);
		}
		TextView txtTitle = (TextView) v.findViewById(R.id.titlemagazinefront);
		txtTitle.setText(items.get(pos).getTitle());
		txtTitle.setTextColor(Color.parseColor("#34495e"));
		imageView = (ImageView) v.findViewById(R.id.imgmagazinefront);
		// A new AQuery is made on every call, tied to Magazine.act and this cell.
		picsQ = new AQuery(Magazine.act, v);
		String pic_name=items.get(pos).getMsg();
		// Spaces in the file name are escaped, e.g. "cover one.jpg" becomes "cover%20one.jpg".
		String url="http://jobportal.example/magazine/"+pic_name.replace(" ", "%20");
		picsQ.id(imageView).image(url);
		lay=(LinearLayout)v.findViewById(R.id.lay_for_margin);
		return v;
	}
}
