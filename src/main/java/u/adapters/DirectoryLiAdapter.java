/*
 * Binds DirectoryLi entries to rows of the datalist layout: the entity name goes in the title
 * slot, the address in the detail slot and the category in the slot whose id is date. The list is
 * held by reference, so the adapter shows whatever it holds when rows are drawn.
 */
package u.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import u.careermuskan.R;

public class DirectoryLiAdapter extends BaseAdapter{
    Context  context;
    ArrayList<DirectoryLi> items;
    
    public DirectoryLiAdapter(Context c,ArrayList<DirectoryLi> itemsa) {
        this.context = c;
        
        items = itemsa;
        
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
        // Inflate only when no recycled row is offered; a recycled datalist row already holds the
        // three text views.
        if(v== null){
            LayoutInflater mInflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.datalist, null);
        }
        
        TextView txtTitle = (TextView) v.findViewById(R.id.title);
        
        TextView txtdetail = (TextView) v.findViewById(R.id.detail);
        
        TextView txtDate = (TextView) v.findViewById(R.id.date);

        // The view with id date carries the category here, not a date, so a layout change to that
        // slot affects this screen too.
        txtDate.setText(items.get(i).getCat());
        txtTitle.setText(items.get(i).getEntityName());
        txtdetail.setText(items.get(i).getAddress());
        
        return v;
    }

}
