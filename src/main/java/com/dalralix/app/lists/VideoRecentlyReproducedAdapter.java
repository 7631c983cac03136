/*
 * Feeds a list of recently played videos to an Android list view, one text row per entry showing
 * its URL. The super constructor gets only the row layout and no data. Counts, items and ids all
 * come from the list kept here, through the overridden getCount, getItem and getItemId.
 */
package com.dalralix.app.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalralix.app.R;
import com.dalralix.model.VideoRecentlyReproduced;

import java.util.List;

public class VideoRecentlyReproducedAdapter extends ArrayAdapter<VideoRecentlyReproduced> {
	
	private List<VideoRecentlyReproduced> items;
	private FragmentReproducir fragmentReproducir;

    private static class ViewHolder {
    	TextView itemVideoDato;

    }
	
	public VideoRecentlyReproducedAdapter(Context context, List<VideoRecentlyReproduced> items,FragmentReproducir fragmentReproducir) {
		super(context, R.layout.item_video_recently_reproduced);
		this.fragmentReproducir=fragmentReproducir;
		this.items=items;
	}
	    

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
	   // Each call inflates a fresh row and a new holder without using convertView, so no row
	   // state carries over between positions.
	   final VideoRecentlyReproduced  item = items.get(position);
	   
       VideoRecentlyReproducedAdapter.ViewHolder viewHolder=new VideoRecentlyReproducedAdapter.ViewHolder();
       View view = LayoutInflater.from(getContext()).inflate(R.layout.item_video_recently_reproduced, parent, false);
       viewHolder.itemVideoDato=view.findViewById(R.id.item_video_datos);
	
	viewHolder.itemVideoDato.setText(item.url);
	return view;
   }
   
   @Override
	public int getCount() {
		
		return items.size();
	}
	
	@Override
	public VideoRecentlyReproduced getItem(int position) {
				
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		// The list view's stable id is the entry's own id field, not its position.
		return items.get(position).id;
	}

}
