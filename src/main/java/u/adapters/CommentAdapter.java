/*
 * Binds a list of ListItemData to rows of the commentlist layout, showing each item's title,
 * message and date in three text views. The list passed in is held by reference, so its size and
 * contents at draw time decide what the list shows.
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
import u.listitems.ListItemData;

public class CommentAdapter extends BaseAdapter{
    Context  context;
    ArrayList<ListItemData> items;
    
    public CommentAdapter(Context c,ArrayList<ListItemData> itemsa) {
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
        // The row position doubles as its id, so an id follows the position and not the item when
        // the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v= view;
        // Inflate only when no recycled row is offered; a recycled row already has the three text
        // views and just gets new text.
        if(v== null){
            LayoutInflater mInflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.commentlist, null);
        }
        
        TextView txtTitle = (TextView) v.findViewById(R.id.title);
        
        TextView txtdetail = (TextView) v.findViewById(R.id.detail);
        
        TextView txtDate = (TextView) v.findViewById(R.id.date);

        txtDate.setText(items.get(i).getDate());
        txtTitle.setText(items.get(i).getTitle());
        txtdetail.setText(items.get(i).getMsg());
        
        return v;
    }

}
