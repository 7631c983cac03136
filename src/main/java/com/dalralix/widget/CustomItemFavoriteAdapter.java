/*
 * Feeds a RecyclerView on a staggered grid with a mixed list of native-ad entries and favorite
 * video entries, using two view types. The list is chosen by runtime class in getItemViewType.
 * Video rows load their image with Picasso, open the item through the controller, and offer
 * removal from favorites after a yes/no dialog. A scroll listener asks the controller for more
 * items near the end of the list. The loading flag blocks repeat requests until setLoaded is
 * called.
 */
package com.dalralix.widget;

import android.content.Context;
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalralix.R;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoItem;
import com.dalralix.navigation.NativeAdObjectBasic;
import com.dalralix.navigation.NavigatorFavoritosController;
import com.dalralix.util.UserInterface;
import com.elnolia.commons.util.PreguntaListener;
import com.elnolia.commons.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomItemFavoriteAdapter extends RecyclerView.Adapter<CustomItemFavoriteAdapter.ViewHolder> {

    /**
     * The view-type codes for ads and videos are produced by getItemViewType and switched on in
     * both onCreateViewHolder and onBindViewHolder, so all three must stay in step.
     */
    private final int ADS = 1;
    private final  int VIDEO = 2;
    /**
     * The caller's list is held by reference, so entries the caller adds show up here once the
     * adapter is notified.
     */
    private List<ObjectBasic> elements;
    private NavigatorFavoritosController controller;
    private Context ctx;
    /**
     * Refreshed on every scroll event and read only by the load-more check.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * The load-more trigger fires when the last visible position comes within this many places of
     * the item count.
     */
    private int visibleThreshold = 2;
    /**
     * True from a load request until setLoaded is called, and it prevents repeated requests while
     * scrolling continues.
     */
    private boolean loading;

    public CustomItemFavoriteAdapter(Context context, List<ObjectBasic> elements, RecyclerView mRecyclerView, final NavigatorFavoritosController controller) {
        this.ctx = context;
        this.elements = elements;
        this.controller = controller;
        // The RecyclerView must already have a StaggeredGridLayoutManager, or this cast throws a
        // ClassCastException.
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = getLastVisibleItem(layoutManager.findLastVisibleItemPositions(null));
                // With 20 items, a last visible position of 18 gives 20 <= 20 and triggers a load,
                // while 17 gives 20 <= 19 and does not.
                if(!loading && controller.hasMoreElementsToFetch() && totalItemCount <= (lastVisibleItem + visibleThreshold)){
                    controller.loadMoreItems();
                    // Stays set until setLoaded is called, so whoever appends the new items must
                    // call it or no further pages are requested.
                    loading = true;
                }
            }
        });
    }

    /**
     * Looks up the video-row views by id and sets up a focus highlight on the card. AdViewHolder
     * runs this same constructor on the ad layout, so that layout also needs a view with the
     * native_cvg_ad id.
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
            // Lets the card take focus, for example from a D-pad, so the listener below can switch
            // it between the highlight color and white.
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
        // Positions past the end of the list, or a null list, bind nothing and leave the holder
        // unchanged.
        if(elements == null || elements.size() <= position){
            return;
        }

        // The holder's type decides the branch, and the ad branch's cast relies on
        // onCreateViewHolder having built an AdViewHolder for that type.
        switch (holder.getItemViewType()) {
            case ADS: {
                final NativeAdObjectBasic ad = (NativeAdObjectBasic) elements.get(position);
                final AdViewHolder adHolder = (AdViewHolder)holder;
                adHolder.namep1.setText("Ad: " + ad.getTitle());
                // An empty description hides the text view with GONE, so it takes no space in the
                // row.
                if(!ad.getDescription().equals("")){
                    adHolder.ad_desc.setVisibility(View.VISIBLE);
                    adHolder.ad_desc.setText(ad.getDescription());
                    adHolder.ad_desc.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    adHolder.ad_desc.setVisibility(View.GONE);
                }

                // A zero rating uses INVISIBLE rather than GONE, so the row keeps its height
                // whether or not a rating is shown.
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
                // Fixes the image height at 70 dp, converted to pixels for this context.
                adHolder.image.getLayoutParams().height = UserInterface.dp2px(ctx, 70);
                adHolder.boton.setVisibility(View.VISIBLE);
                adHolder.boton.setText(ad.getCallToAction());
                adHolder.cardView2.removeAllViews();
                break;
            }
            case VIDEO: {
                final VideoItem videoItem = (VideoItem) elements.get(position);
                Picasso.get().load(videoItem.getImageUri())
                    .fit()
                    .into(holder.imageView);
                holder.relativeLayoutCorner.setVisibility(View.GONE);
                holder.txtNameChannel.setText(videoItem.getName());
                holder.imgBtnFavorite.setVisibility(View.VISIBLE);
                // Video rows always show the button with the active-favorite icon, and tapping it
                // asks for confirmation before anything changes.
                holder.imgBtnFavorite.setBackground(ctx.getResources().getDrawable(R.drawable.ic_favorite_active));
                holder.imgBtnFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.createDialogWithTwoOptions(ctx,
                                "Confirmación", "¿Está seguro que desea quitarlo de Favoritos?", "SI",
                                "NO", new PreguntaListener() {
                                    @Override
                                    public void onRespuesta(boolean respuesta) {
                                        // Only the affirmative answer removes the favorite, which
                                        // is identified by the video's URL.
                                        if(respuesta) {
                                            controller.deleteFavorito(videoItem.getUrl());
                                        }
                                    }
                                }).show();
                    }
                });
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
        // Counts every entry in the list, ads included, and these are the positions passed to
        // getItemViewType and onBindViewHolder.
        return getItems().size();
    }

    public List<ObjectBasic> getItems(){
        return elements;
    }

    /**
     * Returns the largest of the per-span last positions, for example 9 for {7, 9, 8}, and 0 for
     * an empty array.
     */
    public int getLastVisibleItem(int[] lastVisiblePositions) {
        int maxPosition=0;
        for (int i = 0; i < lastVisiblePositions.length; i++) {
            if(i==0){
                maxPosition=lastVisiblePositions[i];
            }
            else if(lastVisiblePositions[i] > maxPosition){
                maxPosition=lastVisiblePositions[i];
            }
        }
        return maxPosition;
    }

    public void setLoaded() {
        loading = false;
    }

    /**
     * Any entry that is neither an ad nor a video throws here, so the list may hold only those two
     * classes.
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
                // AdViewHolder extends ViewHolder, so both kinds of holder fit the adapter's
                // single holder type.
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
     * Adds the ad-specific views on top of the base holder. Field initializers such as cardView2
     * run after super(itemView), so itemView is already set when they look up views.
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
