/*
 * Lists VideoItem entries as cards with an image, title, description and a pair of favorite
 * buttons, using one kind of row only. Tapping the image forwards the item to
 * IItemsHandler.onTouchVideoItem. The add and remove favorite buttons swap visibility, flip the
 * item's isFav flag in place and report the change to IOperatorOverVideoItem.handleFavorito with
 * true or false. The list is held by reference and can be swapped with setItems, after which the
 * caller has to notify the adapter.
 */
package com.dalralix.app.lists;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.app.videoitem.IOperatorOverVideoItem;
import com.dalralix.model.VideoItem;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BucketVideoItemFavoritoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context ctx;
    private List<VideoItem> elements;
    private int totalItemCount;
    private int lastVisibleItem;
    private int scrollOutItems;
    private ICategoryChildsRetriever retriever;
    private boolean itemsCabeceraDirty;
    private boolean showAds;

    public BucketVideoItemFavoritoAdapter(Context ctx, List<VideoItem> elements, IItemsHandler elementHandler, RecyclerView recyclerView, IOperatorOverVideoItem operatorOverVideoItem) {
        this.ctx = ctx;
        this.elements = elements;
        this.recyclerView = recyclerView;
        this.itemsHandler = elementHandler;
        this.showAds = !DatosUsuariosHandler.getInstance().isPremium(ctx);
        this.operatorOverVideoItem = operatorOverVideoItem;
    }

    private IOperatorOverVideoItem operatorOverVideoItem;
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final VideoStreamingViewHolder holder;

        // getItemViewType returns VIDEO for every position, so this one case handles each row.
        switch (EObjectBasicType.getById(viewHolder.getItemViewType())) {
            case VIDEO:
                // A position past the end is skipped, and the holder keeps its previous content.
                if (elements != null && elements.size() > position) {
                    holder = (VideoStreamingViewHolder) viewHolder;
                    final VideoItem videoItem = elements.get(position);
                    String imageUrl = videoItem.getImageUrl();

                    // A null image URL shows the placeholder and cancels a load left by the
                    // holder's previous item.
                    Picasso.get()
                            .load(imageUrl == null ? null : Uri.parse(imageUrl))
                            .placeholder(R.drawable.no_image)
                            .into(holder.bucketContainerLayout);

                    holder.txtVideoStreamingTitle.setText(videoItem.getName());
                    holder.txtVideoStreamingSubtitle.setText(videoItem.getDescription());

                    // The tap is passed to IItemsHandler; this adapter does not open anything
                    // itself.
                    holder.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemsHandler.onTouchVideoItem(videoItem);
                        }
                    });

                    // Both favorite buttons are set on every bind, since a recycled holder may
                    // still show the previous item's state: add is visible only for a
                    // non-favorite, is-favorite only for a favorite.
                    holder.btnBucketVideoAddFavorito.setVisibility(videoItem.isFav() ? View.GONE : View.VISIBLE);
                    holder.btnBucketVideoAddFavorito.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The buttons swap at once, before handleFavorito runs; this button is
                            // visible only when isFav is false, so flipping it sets it to true.
                            holder.btnBucketVideoIsFavorito.setVisibility(View.VISIBLE);
                            holder.btnBucketVideoAddFavorito.setVisibility(View.GONE);
                            videoItem.setFav(!videoItem.isFav());
                            // true tells the operator the item was added as a favorite.
                            operatorOverVideoItem.handleFavorito(videoItem, true);
                        }
                    });

                    holder.btnBucketVideoIsFavorito.setVisibility(videoItem.isFav() ? View.VISIBLE : View.GONE);
                    holder.btnBucketVideoIsFavorito.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Mirror of the add handler: isFav goes from true to false and
                            // handleFavorito gets false.
                            holder.btnBucketVideoIsFavorito.setVisibility(View.GONE);
                            holder.btnBucketVideoAddFavorito.setVisibility(View.VISIBLE);
                            videoItem.setFav(!videoItem.isFav());
                            operatorOverVideoItem.handleFavorito(videoItem, false);
                        }
                    });
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Counts all videos; this adapter has no banner or header rows.
        return elements.size();
    }

    private int visibleThreshold = 2;
    private boolean loading;
    private RecyclerView recyclerView;
    private IItemsHandler itemsHandler;

    /**
     * Replaces the list by reference and notifies nothing; the caller has to notify the adapter
     * for rows to change.
     */
    public void setItems(List<VideoItem> videoItems) {
        this.elements = videoItems;
        itemsCabeceraDirty = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // Every view type gets the bucket_video_streaming layout.
        return new VideoStreamingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bucket_video_streaming, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return EObjectBasicType.VIDEO.getId();
    }

    private class VideoStreamingViewHolder extends RecyclerView.ViewHolder {
        private ImageView bucketContainerLayout;
        private TextView txtVideoStreamingTitle;
        private TextView txtVideoStreamingSubtitle;
        private View btnBucketVideoAddFavorito;
        private View btnBucketVideoIsFavorito;

        public VideoStreamingViewHolder(View v) {
            super(v);
            bucketContainerLayout = v.findViewById(R.id.bucket_stream_video_preview);
            txtVideoStreamingTitle = v.findViewById(R.id.bucket_stream_video_title);
            txtVideoStreamingSubtitle = v.findViewById(R.id.bucket_stream_video_sub_title);
            btnBucketVideoAddFavorito = v.findViewById(R.id.bucket_video_add_favorito);
            btnBucketVideoIsFavorito = v.findViewById(R.id.bucket_video_is_favorito);
        }

    }

    @Override
    public long getItemId(int position) {
        // The id comes from the VideoItem, so it follows the item rather than its position.
        return elements.get(position).getId();
    }

    public void setLoaded() {
        loading = false;
    }
}
