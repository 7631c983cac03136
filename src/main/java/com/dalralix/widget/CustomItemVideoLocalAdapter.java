/*
 * Lists locally stored videos, mixed with native-ad entries, in a RecyclerView using two view
 * types chosen by runtime class. There is no paging and no favorites action. Video images are
 * decoded from a string through Utils.stringToBitMap rather than fetched over the network. Tapping
 * a video's image passes the item to the controller's downLevel.
 */
package com.dalralix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.R;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoItem;
import com.dalralix.navigation.NativeAdObjectBasic;
import com.dalralix.navigation.NavigatorVideosLocalesController;
import com.dalralix.util.UserInterface;
import com.elnolia.commons.util.Utils;

import java.util.List;

public class CustomItemVideoLocalAdapter extends RecyclerView.Adapter<CustomItemVideoLocalAdapter.ViewHolder> {

    /**
     * The view-type codes must match across getItemViewType, onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int ADS = 1;
    private final  int VIDEO = 2;
    /**
     * The caller's list is kept by reference, and its entries must be ad or video objects.
     */
    private List<ObjectBasic> elements;
    private NavigatorVideosLocalesController controller;
    private Context ctx;

    public CustomItemVideoLocalAdapter(Context context, List<ObjectBasic> elements, final NavigatorVideosLocalesController controller) {
        this.ctx = context;
        this.elements = elements;
        this.controller = controller;
    }

    /**
     * Finds the row views by id and switches the focusable card between the highlight color and
     * white. The ad holder reuses this constructor, so the ad layout needs the same card id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private CardView cv;
        private RelativeLayout relativeLayoutCorner;
        private TextView txtNameChannel;
        private ImageButton imgBtnFavorite;
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.nativa_ad_image);
            cv = itemView.findViewById(R.id.native_cvg_ad);
            relativeLayoutCorner = itemView.findViewById(R.id.corner_view);
            txtNameChannel = itemView.findViewById(R.id.native_ad_title);
            imgBtnFavorite = itemView.findViewById(R.id.imgbtn_favorite);
            cv.setFocusable(true);
            cv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        v.setBackgroundColor(ctx.getResources().getColor(R.color.highlighted));
                    }else{
                        v.setBackgroundColor(Color.WHITE);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null list or an out-of-range position leaves the holder untouched.
        if(elements == null || elements.size() <= position){
            return;
        }

        // The ad branch casts the holder to AdViewHolder, which holds only because
        // onCreateViewHolder builds that class for the ad type.
        switch (holder.getItemViewType()) {
            case ADS: {
                final NativeAdObjectBasic ad = (NativeAdObjectBasic) elements.get(position);
                final AdViewHolder adHolder = (AdViewHolder)holder;
                adHolder.namep1.setText("Ad: " + ad.getTitle());
                // An empty description collapses the text view with GONE.
                if(!ad.getDescription().equals("")){
                    adHolder.ad_desc.setVisibility(View.VISIBLE);
                    adHolder.ad_desc.setText(ad.getDescription());
                    adHolder.ad_desc.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    adHolder.ad_desc.setVisibility(View.GONE);
                }

                // A zero rating hides the bar with INVISIBLE, so the row keeps its space.
                if (ad.getRating() == 0) {
                    adHolder.rating.setVisibility(View.INVISIBLE);
                } else {
                    adHolder.rating.setVisibility(View.VISIBLE);
                    adHolder.rating.setRating(ad.getRating());
                    adHolder.rating.setIsIndicator(true);
                    adHolder.rating.setStepSize(0.1f);
                }
                // Icon
                if (ad.getIcon() != null) {
                    adHolder.image.setImageDrawable(ad.getIcon());
                }
                // Sets the ad image height to 70 dp in pixels.
                adHolder.image.getLayoutParams().height = UserInterface.dp2px(ctx, 70);
                adHolder.boton.setVisibility(View.VISIBLE);
                adHolder.boton.setText(ad.getCallToAction());
                break;
            }
            case VIDEO:{
                final VideoItem videoItem = (VideoItem) elements.get(position);
                // When the conversion returns null, the placeholder replaces a reused row's image.
                Bitmap bitmap = Utils.stringToBitMap(videoItem.getImageUrl());
                if (bitmap != null) {
                    holder.imageView.setImageBitmap(bitmap);
                } else {
                    holder.imageView.setImageResource(R.drawable.no_image);
                }

                // Video rows hide the corner view and the favorite button, so no favorites action
                // exists in this list.
                holder.relativeLayoutCorner.setVisibility(View.GONE);
                holder.txtNameChannel.setText(videoItem.getName());
                holder.imgBtnFavorite.setVisibility(View.GONE);
                // The click goes to the controller's downLevel only when a controller was
                // supplied.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (controller != null) {
                            controller.downLevel(videoItem);
                        }
                    }
                });
                break;
            }
            default:{
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Unlike onBindViewHolder, this does not check for null, so the list must be non-null
        // before the RecyclerView asks for the count.
        return elements.size();
    }

    public List<ObjectBasic> getItems(){
        return elements;
    }

    /**
     * Any class other than the ad or video type throws IllegalArgumentException.
     */
    @Override
    public int getItemViewType(int position) {
        // Note that unlike in ListView adapters, types don't have to be contiguous
        if(getItems().get(position) instanceof NativeAdObjectBasic){
            return ADS;
        } else if(getItems().get(position) instanceof VideoItem){
            return VIDEO;
        } else{
            throw new IllegalArgumentException("Hay un elemento que no es un AD ni tampoco un video...");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = null;
        ViewHolder vh;

        switch(viewType) {
            case ADS: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_container_layout_native_admob,parent, false);
                // The ad holder is a subclass of ViewHolder, so it satisfies the adapter's holder
                // type.
                vh = new AdViewHolder(v);
                break;
            }
            case VIDEO: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_layout_item, parent, false);
                vh = new ViewHolder(v);
                break;
            }
            default:{
                throw new IllegalArgumentException("Hay un elemento que no es un AD ni tampoco un video...");
            }
        }

        return vh;
    }


    /**
     * Holds the ad-specific views. Its field initializer runs after super(itemView), so itemView
     * is available for the cardView2 lookup.
     */
    private class AdViewHolder extends ViewHolder{
        LinearLayout adLayout;
        Button boton;
        ImageView image;
        public TextView ad_desc;
        public TextView namep1;
        RatingBar rating;
        CardView cardView2 = itemView.findViewById(R.id.native_cvg_ad);

        public AdViewHolder(View itemView) {
            super(itemView);
            namep1 = itemView.findViewById(R.id.native_ad_title);
            ad_desc = itemView.findViewById(R.id.native_ad_desc);
            image = itemView.findViewById(R.id.nativa_ad_image);
            boton = itemView.findViewById(R.id.native_ad_call_to_action);
            rating = itemView.findViewById(R.id.native_ad_rating);
        }
    }
}
