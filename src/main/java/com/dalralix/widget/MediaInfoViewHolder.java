/*
 * Looks up the row's title text and thumbnail image once when the holder is created, so the rows
 * can be bound later without searching the view again.
 */
package com.dalralix.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.R;

/**
 * A row of "Mis Videos": title and thumbnail.
 */
public class MediaInfoViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView thumbnail;

    public MediaInfoViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        thumbnail = itemView.findViewById(R.id.thumbnail);
    }
}
