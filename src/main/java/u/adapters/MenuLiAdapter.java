/*
 * Backs a menu grid of ListItemData: each cell shows the item's title and an AQuery-loaded image
 * whose file name is the item's msg text. It then sizes the image and the cell's vertical margins
 * by the screen density, which the constructor reads once.
 */
package u.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import u.careermuskan.MenuAct;
import u.careermuskan.R;
import u.listitems.ListItemData;

@SuppressLint("NewApi")
public class MenuLiAdapter extends BaseAdapter
{
	ImageView imageView;
	AQuery picsQ ;
	Context context;
	int dens;
	ArrayList<ListItemData> items;
	LinearLayout lay;
	public MenuLiAdapter(Context context, ArrayList<ListItemData> items)
	{
		super();
		this.context=context;
		this.items=items;
		// Read once here; every getView call switches on it.
		dens=this.context.getResources().getDisplayMetrics().densityDpi;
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
		return pos;
	}
	@Override
	public View getView(int pos, View v, ViewGroup parent) 
	{
		if (v == null) 
		{
			v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.gridchild, null);
		}
		TextView txtTitle = (TextView) v.findViewById(R.id.title_news);
		txtTitle.setText(items.get(pos).getTitle());
		txtTitle.setTextColor(Color.parseColor("#34495e"));
		imageView = (ImageView) v.findViewById(R.id.img_news);
		// Bound to MenuAct.act and this cell; a new instance is made on every call.
		picsQ = new AQuery(MenuAct.act, v);
		String pic_name=items.get(pos).getMsg();
		String url="http://jobportal.example/menuphoto/"+pic_name.replace(" ", "%20");
		picsQ.id(imageView).image(url);
		lay=(LinearLayout)v.findViewById(R.id.lay_for_margin);

		// icon size and vertical margin per screen density
		switch (dens) 
		{
		case DisplayMetrics.DENSITY_LOW:
			setDim(36);
			setLayMar(10);
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			setDim(48);
			setLayMar(16);
			break;

		case DisplayMetrics.DENSITY_TV:
			setDim(120);
			setLayMar(40);
			break;

		case DisplayMetrics.DENSITY_HIGH:
			setDim(72);
			setLayMar(20);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			setDim(96);
			setLayMar(36);
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			setDim(120);
			setLayMar(40);
			break;
		}
		return v;
	}
	/**
	 * Works on the imageView field, so it must run after getView has set that field for the
	 * current cell; the params are changed in place.
	 */
	void setDim(int size)
	{
		imageView.getLayoutParams().width=size;
		imageView.getLayoutParams().height=size;
	}
	/**
	 * Sets equal top and bottom margins on lay; the cast requires lay's params to be
	 * LinearLayout.LayoutParams, so its parent must be a LinearLayout.
	 */
	void setLayMar(int el)
	{
		LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)lay.getLayoutParams();
		param.setMargins(0, el, 0, el);
	}
}
