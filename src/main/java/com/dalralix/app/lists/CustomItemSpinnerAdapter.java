/*
 * Feeds a spinner from a fixed ObjectBasicLight array: each row shows the element's name in
 * item_spinner_categoria, the item id is the element's own id, and the first entry is drawn in the
 * forms_login_light color.
 */
package com.dalralix.app.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralix.app.R;

public class CustomItemSpinnerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ObjectBasicLight[] catItems;

    public CustomItemSpinnerAdapter(Context applicationContext, ObjectBasicLight[] catItems) {
        this.context = applicationContext;
        this.catItems = catItems;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return catItems.length;
    }

    @Override
    public Object getItem(int i) {
        return catItems[i];
    }

    @Override
    public long getItemId(int i) {
        return catItems[i].getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call instead of reusing the passed view, so the color set
        // for position 0 never carries into other rows.
        view = inflater.inflate(R.layout.item_spinner_categoria, null);
        TextView itemSpinnerCatNombre = view.findViewById(R.id.item_spinner_cat_nombre);
        itemSpinnerCatNombre.setText(catItems[i].getName());
        if (i == 0) {
            itemSpinnerCatNombre.setTextColor(context.getResources().getColor(R.color.forms_login_light));
        }

        return view;
    }
}
