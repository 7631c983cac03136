/*
 * Feeds a RecyclerView with a mixed list of ObjectBasic elements (playlists, categories, videos,
 * native ads, and null placeholders that show a progress bar), choosing a view type, layout and
 * holder for each element. Taps on cards and menus are passed to the NavigatorElementsController,
 * which moves down a level, deletes a root element or adds and removes favorites. A playlist that
 * the application reports as needing a refresh is first synchronized through PlayListHandler. The
 * constructor installs a scroll listener that asks the controller for more elements near the end
 * of the list; its loading flag stays set until setLoaded is called. The items list is kept by
 * reference, not copied, and is read by position both at bind time and at click time.
 */
package com.dalralix.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalralix.AnalyticsApplication;
import com.dalralix.ListActivity;
import com.dalralix.R;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.model.VideoPlayList;
import com.dalralix.service.PlayListHandler;
import com.dalralix.util.UserInterface;
import com.elnolia.commons.util.OnFinishListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomItemNavegableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Type 0, which has no constant, marks an unrecognized element and gets the
     * generic ItemViewHolder.
     */
    private final int PLAYLIST = 1;
    private final int CATEGORY = 2;
    private final int VIDEO = 3;
    private final int ADS = 4;
    private final int PROG = 5;

    private List<ObjectBasic> items;
    private Context context;

    /**
     * True from a loadMoreItems request until the next setLoaded call; while it is true, the
     * scroll listeners request nothing further.
     */
    private boolean loading;
    /**
     * How many positions before the end the next page is requested.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private NavigatorElementsController controller;
    /**
     * Assigned from each VideoItemViewHolder's view when that holder is created, and used only by
     * the VIDEO binding, which can only run on such a holder.
     */
    private Resources resources;

    public CustomItemNavegableAdapter(Context context, List<ObjectBasic> items, RecyclerView recyclerView, final NavigatorElementsController controller) {
        this.context = context;
        this.controller = controller;
        this.items = items;

        // Drops every listener already on this RecyclerView, so that building a new adapter for it
        // does not stack page requests on one scroll.
        recyclerView.clearOnScrollListeners();

        // Obtiene el LayoutManager del recyclerview
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {

            // Only staggered and plain grid layout managers get a listener; with any other layout
            // manager no further pages are requested from scrolling.
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    // A staggered grid reports one last-visible position per span, so the largest
                    // is taken; for example, spans at [17, 18] give 18.
                    lastVisibleItem = getLastVisibleItem(layoutManager.findLastVisibleItemPositions(null));
                    // Fires when the last visible position is within visibleThreshold of the end.
                    // With 20 items and a threshold of 2, position 18 gives 20 <= 20 and triggers,
                    // while position 17 gives 20 <= 19 and does not.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        //End has been reached
                        if (controller.hasMoreElementsToFetch()) {
                            controller.loadMoreItems();
                            // Set only after a request is actually made. Only setLoaded clears it,
                            // so until the controller calls setLoaded no further page is
                            // requested.
                            loading = true;
                        }
                    }
                }
            });
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    // Same trigger as the staggered branch, but a GridLayoutManager reports a
                    // single last-visible position.
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (controller.hasMoreElementsToFetch()) {
                            controller.loadMoreItems();
                            loading = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // NativeAdObjectBasic is tested first, so an ad takes precedence over any other model type
        // it might also be. A null element fails every instanceof and reaches the PROG check, so
        // null entries act as loading placeholders.
        if (items.get(position) instanceof NativeAdObjectBasic) {
            return ADS;
        } else if (items.get(position) instanceof VideoPlayList) {
            return PLAYLIST;
        } else if (items.get(position) instanceof VideoCategory) {
            return CATEGORY;
        } else if (items.get(position) instanceof VideoItem) {
            return VIDEO;
        } else if (items.get(position) == null) {
            return PROG;
        }

        // Any other element gets type 0, which onCreateViewHolder maps to ItemViewHolder.
        return 0;
    }

    /**
     * Crea los ViewHolders
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Category, video and generic holders all inflate the same card layout; they differ only
        // in which views they look up and how they are bound.
        switch (viewType) {
            case PLAYLIST:
                return new TableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_layout, parent, false));
            case CATEGORY:
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_layout_item, parent, false));
            case VIDEO:
                return new VideoItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_layout_item, parent, false));
            case ADS:
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_container_layout_native_admob, parent, false));
            case PROG:
                return new ViewHolderProgress(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false));
            default:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_layout_item, parent, false));
        }
    }

    // Bind datos a cada item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Switches on the holder's own view type, so the cast in each branch matches the holder
        // that onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case PLAYLIST:
                final TableViewHolder playlistViewHolder = (TableViewHolder) holder;
                try {
                    // If the element now at this position is not a VideoPlayList, this cast throws
                    // and the catch below hides the card.
                    final VideoPlayList playlist = (VideoPlayList) items.get(position);

                    // Underscores in the name are shown as spaces; for example, "My_list" becomes
                    // "My list".
                    playlistViewHolder.namep1.setText(playlist.getName().replaceAll("_", " "));
                    playlistViewHolder.namep2.setText("Autor: " + playlist.getAuthor());

                    playlistViewHolder.cardView.setOnClickListener(new CardView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-reads the element at the position captured when the card was
                            // bound.
                            VideoPlayList playlist = (VideoPlayList) items.get(position);

                            String playListUrl = playlist.getUrl();

                            // When the application reports this list URL as stale, a progress
                            // dialog is shown, the playlist is synchronized with an UPDATE action,
                            // and only when that finishes does navigation move down a level and
                            // the dialog close. Otherwise navigation moves down at once. Both
                            // dialog calls require context to be a ListActivity.
                            if (((AnalyticsApplication) context.getApplicationContext())
                                    .mustRefreshList(playListUrl)) {
                                //obtenemos la lista y pasamos nivel
                                ((ListActivity) context).showProgressDialog(context.getResources().getString(R.string.synchronizing));
                                // Sincroniza lista
                                PlayListHandler playListHandler = new PlayListHandler(context, new OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        controller.downLevel(playlist);
                                        ((ListActivity) context).hideProgressDialog();
                                    }
                                });

                                // The action carries the playlist URL and its type; it is queued
                                // before startTasksList is called below.
                                playListHandler.add(new PlayListHandler.PlayListAction(playListUrl, null,
                                        PlayListHandler.EPlayListAction.UPDATE,
                                        playlist.getType()));

                                playListHandler.startTasksList();
                            } else {
                                controller.downLevel(playlist);
                            }
                        }
                    });

                    // Only an image string of two or more characters is loaded; null, empty or
                    // one-character values fall back to the grayscale logo.
                    if (playlist.getImage() != null && playlist.getImage().length() > 1) {
                        Picasso.get().load(playlist.getImage())
                                .fit()
                                .centerCrop()
                                .into(playlistViewHolder.playlistImage);
                    } else {
                        playlistViewHolder.playlistImage.setImageResource(R.drawable.logo_df_new_grayscale);
                    }

                    playlistViewHolder.options.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View anchorView) {
                            // Builds a 180 x 50 dp popup from the playlist menu layout, shown
                            // below the options icon. A tap anywhere on the menu view deletes the
                            // element from the root through the controller and closes the popup.
                            final PopupWindow popupWindow = new PopupWindow(context);
                            final LayoutInflater menuInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View menuView = menuInflater.inflate(R.layout.dialog_menu_playlist, null);

                            popupWindow.setFocusable(true);

                            popupWindow.setWidth(UserInterface.dp2px(context, 180));
                            popupWindow.setHeight(UserInterface.dp2px(context, 50));
                            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_dialog_background_white));

                            menuView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {
                                    ObjectBasic element = items.get(position);
                                    controller.deleteRootElement(element);
                                    popupWindow.dismiss();
                                }
                            });

                            popupWindow.setContentView(menuView);

                            popupWindow.showAsDropDown(anchorView);

                            // On every API level except 24 (N), the popup is then resized to wrap
                            // its content; on 24 it keeps the fixed 180 x 50 dp size.
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N)
                                popupWindow.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    });
                } catch (ClassCastException exception) {
                    playlistViewHolder.cardView.setVisibility(View.GONE);
                }

                break;
            case ADS:
                NativeAdObjectBasic adObject = (NativeAdObjectBasic) items.get(position);
                AdViewHolder adHolder = (AdViewHolder) holder;

                adHolder.namep1.setText("Ad: " + adObject.getTitle());

                // An empty description hides the text view with GONE, so it takes no space; a
                // non-empty one is shown and cut with an ellipsis at the end.
                if (!adObject.getDescription().equals("")) {
                    adHolder.ad_desc.setVisibility(View.VISIBLE);
                    adHolder.ad_desc.setText(adObject.getDescription());
                    adHolder.ad_desc.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    adHolder.ad_desc.setVisibility(View.GONE);
                }

                // A rating of exactly 0 counts as no rating, and INVISIBLE keeps its space so the
                // row does not shift. Any other value is shown read-only with a granularity of
                // 0.1.
                if (adObject.getRating() == 0.0f) {
                    adHolder.rating.setVisibility(View.INVISIBLE);
                } else {
                    adHolder.rating.setVisibility(View.VISIBLE);
                    adHolder.rating.setRating(adObject.getRating());
                    adHolder.rating.setIsIndicator(true);
                    adHolder.rating.setStepSize(0.1f);
                }

                // The icon is set only when the ad has one; otherwise the image view is left as it
                // is.
                if (adObject.getIcon() != null) {
                    Drawable icon = adObject.getIcon();
                    adHolder.image.setImageDrawable(icon);
                }

                // Estructura con imagen
                adHolder.image.getLayoutParams().height = UserInterface.dp2px(context, 70);
                // The call-to-action button is made visible on every bind because onViewRecycled
                // hides it.
                adHolder.boton.setVisibility(View.VISIBLE);
                adHolder.boton.setText(adObject.getCallToAction());

                // Empties the card container of any child views before the holder is shown.
                adHolder.cardView2.removeAllViews();
                break;
            // VIDEO and any unmatched type share this branch. If the item is not a VideoItem
            // (whose holder is an ItemViewHolder), binding stops before the holder is cast.
            case VIDEO:
            default:
                if (!(items.get(position) instanceof VideoItem)) {
                    return; 
                }

                // Reached only for VideoItem elements, whose VIDEO view type produced a
                // VideoItemViewHolder.
                final VideoItemViewHolder videoItemViewHolder = (VideoItemViewHolder) holder;

                final VideoItem item = (VideoItem) items.get(position);

                // A null name shows as empty text; otherwise underscores become spaces.
                videoItemViewHolder.namep1.setText(item.getName() == null ? "" : item.getName().replaceAll("_", " "));
                // Video cards share their layout with categories, but hide the count and corner
                // views and show the favorite button.
                videoItemViewHolder.namep2.setVisibility(View.GONE);
                videoItemViewHolder.cornerView.setVisibility(View.GONE);
                videoItemViewHolder.imgBtnFavorite.setVisibility(View.VISIBLE);

                // Load image propeties
                if (item.getImageUri() != null && item.getImageUri() != "" && !item.getImageUri().isEmpty()) {
                    Picasso.get().load(item.getImageUri())
                            .fit()
                            .into(videoItemViewHolder.image);
                } else if (item.getImageUrl() != null && item.getImageUrl() != "" && !item.getImageUrl().isEmpty()) {
                    Picasso.get().load(item.getImageUrl())
                            .fit()
                            .into(videoItemViewHolder.image);
                }

                videoItemViewHolder.cardView2.setOnClickListener(new CardView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a video card passes the element to the controller's downLevel,
                        // the same call used for playlists and categories.
                        controller.downLevel(items.get(position));
                    }
                });

                // The initial icon reflects the favorite state the controller holds for this
                // video's URL.
                if (controller.isFav(item.getUrl())) {
                    videoItemViewHolder.imgBtnFavorite.setBackground(resources.getDrawable(R.drawable.ic_favorite_active));
                } else {
                    videoItemViewHolder.imgBtnFavorite.setBackground(resources.getDrawable(R.drawable.ic_favorite_not_active));
                }

                videoItemViewHolder.imgBtnFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current state is read back from the button's background. When its
                        // drawable matches the inactive icon, the video is added to favorites and
                        // the icon switches to active; otherwise the favorite is deleted by URL
                        // and the icon switches back.
                        if (videoItemViewHolder.imgBtnFavorite.getBackground().getConstantState().equals(resources.getDrawable(R.drawable.ic_favorite_not_active).getConstantState())) {
                            videoItemViewHolder.imgBtnFavorite.setBackground(resources.getDrawable(R.drawable.ic_favorite_active));

                            controller.addToFavorite(item.getUrl(), item.getImageUrl(), item.getName(),
                                    item.getListUrl(), item.getIsEmbed(), true);
                        } else {
                            videoItemViewHolder.imgBtnFavorite.setBackground(resources.getDrawable(R.drawable.ic_favorite_not_active));

                            controller.deleteFavorite(item.getUrl());
                        }
                    }
                });

                break;
            case CATEGORY:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

                // The holder was created for CATEGORY, but the element is checked again; on a
                // mismatch only a debug message is logged and the card is left as it was.
                if (items.size() > 0 && items.get(position) instanceof VideoCategory) {
                    VideoCategory videoCategory = (VideoCategory) items.get(position);

                    categoryViewHolder.namep1.setText(videoCategory.getName().replaceAll("_", " "));
                    categoryViewHolder.namep2.setVisibility(View.VISIBLE);

                    // A count of -1 is shown as "0"; any other count is printed as is.
                    if (videoCategory.getCountItem() == -1)
                        categoryViewHolder.namep2.setText("0");
                    else
                        categoryViewHolder.namep2.setText(Integer.toString(videoCategory.getCountItem()));

                    // Same image preference as for videos: imageUri first, then imageUrl.
                    if (videoCategory.getImageUri() != null && videoCategory.getImageUri() != "" && !videoCategory.getImageUri().isEmpty()) {
                        Picasso.get().load(videoCategory.getImageUri())
                                .fit()
                                .into(categoryViewHolder.image);
                    } else if (videoCategory.getImageUrl() != null && videoCategory.getImageUrl() != "" && !videoCategory.getImageUrl().isEmpty()) {
                        Picasso.get().load(videoCategory.getImageUrl())
                                .fit()
                                .into(categoryViewHolder.image);
                    }

                    categoryViewHolder.cardView2.setOnClickListener(new CardView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoCategory category = (VideoCategory) items.get(position);
                            controller.downLevel(category);
                        }
                    });
                } else {
                    Log.d(ListActivity.class.getName(), "Se recibio un video item y se esperaba un video category");
                }
                break;
            case PROG:
                // Null placeholder elements show an indeterminate spinner.
                ViewHolderProgress viewHolderProgress = (ViewHolderProgress) holder;
                viewHolderProgress.loadProgress.setIndeterminate(true);
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Hides the optional parts of an ad holder when it is recycled. onBindViewHolder shows the
        // button again on every bind, the description only when it is non-empty, and the rating
        // only when it is non-zero.
        if (holder instanceof AdViewHolder) {
            AdViewHolder nativeadHolder = (AdViewHolder) holder;

            nativeadHolder.rating.setVisibility(View.GONE);
            nativeadHolder.boton.setVisibility(View.GONE);
            nativeadHolder.ad_desc.setVisibility(View.GONE);
        }

        super.onViewRecycled(holder);
    }

    /**
     * Returns the largest position in the array; for example, [4, 7, 5] gives 7, and an empty
     * array gives 0. The first entry seeds the maximum, so negative entries matter only when every
     * entry is negative.
     */
    public int getLastVisibleItem(int[] items) {
        int maxPosition = 0;

        for (int i = 0; i < items.length; i++) {
            if (i == 0) {
                maxPosition = items[i];
            } else if (items[i] > maxPosition) {
                maxPosition = items[i];
            }
        }

        return maxPosition;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<ObjectBasic> getItems() {
        return items;
    }

    /**
     * Must be called once the requested items have arrived; until then the scroll listeners send
     * no further loadMoreItems requests.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Holder for null placeholder elements, showing only the list progress bar.
     */
    public class ViewHolderProgress extends RecyclerView.ViewHolder {

        public ProgressBar loadProgress;

        public ViewHolderProgress(View itemView) {
            super(itemView);

            loadProgress = itemView.findViewById(R.id.loadListProgress);
        }
    }

    /**
     * Holder for playlists: name, author line, image, card, and an options icon that opens the
     * delete popup.
     */
    public class TableViewHolder extends RecyclerView.ViewHolder {
        public TextView namep1;
        public TextView namep2;
        public RoundedImageView playlistImage;
        CardView cardView;
        View options;

        public TableViewHolder(View itemView) {
            super(itemView);
            namep1 = itemView.findViewById(R.id.person_name);
            namep2 = itemView.findViewById(R.id.person_age);
            cardView = itemView.findViewById(R.id.cv);
            options = itemView.findViewById(R.id.image_view_options);
            playlistImage = itemView.findViewById(R.id.cards_imageView);

            // The image is focusable, and its background turns to the highlight color while it has
            // focus and back to white when it loses it, so focus-based navigation shows the
            // selected card.
            playlistImage.setFocusable(true);
            playlistImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        playlistImage.setBackgroundColor(context.getResources().getColor(R.color.highlighted));
                    } else {
                        playlistImage.setBackgroundColor(Color.WHITE);
                    }
                }
            });
        }
    }

    /**
     * Holder for categories; it uses the card layout's title view for the name and its description
     * view for the item count.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView namep1;
        public TextView namep2;
        ImageView image;
        CardView cardView2;
        ImageView imageVideo;
        RelativeLayout textlayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            namep1 = itemView.findViewById(R.id.native_ad_title);
            cardView2 = itemView.findViewById(R.id.native_cvg_ad);
            image = itemView.findViewById(R.id.nativa_ad_image);
            namep2 = itemView.findViewById(R.id.native_ad_desc);
            textlayout = itemView.findViewById(R.id.layouttext);

            // Same focus highlight as for playlists, applied to the card itself.
            cardView2.setFocusable(true);
            cardView2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackgroundColor(context.getResources().getColor(R.color.highlighted));
                    } else {
                        v.setBackgroundColor(Color.WHITE);
                    }
                }
            });
        }
    }

    /**
     * Holder for videos; its constructor also sets the adapter's resources field, which the
     * favorite icons depend on.
     */
    public class VideoItemViewHolder extends RecyclerView.ViewHolder {
        public TextView namep1;
        public TextView namep2;
        ImageView image;
        CardView cardView2;
        ImageView imageVideo;
        RelativeLayout textlayout;
        RelativeLayout cornerView;
        ImageButton imgBtnFavorite;

        public VideoItemViewHolder(View itemView) {
            super(itemView);

            namep1 = itemView.findViewById(R.id.native_ad_title);
            cardView2 = itemView.findViewById(R.id.native_cvg_ad);
            image = itemView.findViewById(R.id.nativa_ad_image);
            namep2 = itemView.findViewById(R.id.native_ad_desc);
            cornerView = itemView.findViewById(R.id.corner_view);
            imgBtnFavorite = itemView.findViewById(R.id.imgbtn_favorite);

            resources = itemView.getResources();

            cardView2.setFocusable(true);
            cardView2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackgroundColor(context.getResources().getColor(R.color.highlighted));
                    } else {
                        v.setBackgroundColor(Color.WHITE);
                    }
                }
            });
        }
    }

    /**
     * Holder for native ads, reading title, description, image, call-to-action button and rating
     * from the ad container layout.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public TextView namep1;
        public TextView ad_desc;
        ImageView image;
        CardView cardView2;
        LinearLayout adLayout;
        Button boton;
        RatingBar rating;

        public AdViewHolder(View itemView) {
            super(itemView);
            cardView2 = itemView.findViewById(R.id.native_cvg_ad);
            namep1 = itemView.findViewById(R.id.native_ad_title);
            ad_desc = itemView.findViewById(R.id.native_ad_desc);
            image = itemView.findViewById(R.id.nativa_ad_image);
            boton = itemView.findViewById(R.id.native_ad_call_to_action);
            rating = itemView.findViewById(R.id.native_ad_rating);
        }
    }

    /**
     * Fallback holder for view type 0. onBindViewHolder returns before filling it unless the
     * element is a VideoItem.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView namep1;
        public TextView namep2;
        ImageView image;
        CardView cardView2;
        ImageView imageVideo;
        RelativeLayout textlayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            namep1 = itemView.findViewById(R.id.native_ad_title);
            cardView2 = itemView.findViewById(R.id.native_cvg_ad);
            image = itemView.findViewById(R.id.nativa_ad_image);
            imageVideo = itemView.findViewById(R.id.imageVideo);
            namep2 = itemView.findViewById(R.id.native_ad_desc);
            textlayout = itemView.findViewById(R.id.layouttext);
        }
    }
}
