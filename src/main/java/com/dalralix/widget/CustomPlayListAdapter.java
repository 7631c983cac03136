/*
 * Feeds a RecyclerView with playlist cards, treating each null entry in the list as a placeholder
 * drawn as an indeterminate progress row. When the RecyclerView uses a LinearLayoutManager, the
 * constructor adds a scroll listener that calls LoadMoreListener once the last visible row is
 * within two rows of the end. It then sets a loading flag, which blocks further calls until
 * setLoaded. Tapping a card asks AnalyticsApplication whether the playlist URL must be refreshed;
 * if so, it shows a progress dialog on the ListActivity and queues an UPDATE action in
 * PlayListHandler. The options view opens a small popup menu.
 */
package com.dalralix.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.AnalyticsApplication;
import com.dalralix.ListActivity;
import com.dalralix.R;
import com.dalralix.model.VideoPlayList;
import com.dalralix.service.PlayListHandler;
import com.dalralix.util.UserInterface;
import com.elnolia.commons.util.OnFinishListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * This is a custom adapter used to load and display the playlists in the
 * RecyclerView
 */
public class CustomPlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Holder for placeholder rows; it keeps only the progress bar, which binding switches to
     * indeterminate mode.
     */
    public class ViewHolderProgress extends RecyclerView.ViewHolder {

        public ProgressBar loadProgress;
        public ViewHolderProgress(View v) {

            super(v);
            loadProgress = v.findViewById(R.id.loadListProgress);


        }


    }

/**
 * Holder for a playlist card; it is an inner class because its focus listener reads the adapter's
 * context, so the cover shows the highlight color while focused and white otherwise.
 */
public class TableViewHolder extends RecyclerView.ViewHolder {
    public TextView namep1;
    public TextView namep2;
    CardView cardView;
    View options;
    public RoundedImageView playlistImage;


    public TableViewHolder(View v) {
        super(v);
        namep1 = v.findViewById(R.id.person_name);
        namep2 = v.findViewById(R.id.person_age);
        cardView = itemView.findViewById(R.id.cv);
        options = itemView.findViewById(R.id.image_view_options);


        playlistImage = v.findViewById(R.id.cards_imageView);
        playlistImage.setFocusable(true);
        playlistImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus)
                    playlistImage.setBackgroundColor(context.getResources().getColor(R.color.highlighted));
                else
                    playlistImage.setBackgroundColor(Color.WHITE);
            }
        });
    }

}


    private LoadMoreListener loadMoreListener;


    private ListActionListener listActionListener;

    /**
     * True from the moment onLoadMore is requested until setLoaded is called; while true,
     * scrolling never requests another page.
     */
    private boolean loading;
    /**
     * Rows from the end at which loading starts: with 20 items, reaching row 18 gives 20 <= 18 + 2
     * and triggers, while row 17 gives 19 and does not.
     */
    private int visibleThreshold = 2;

    private final int ADS = 4;
    private final int PLAYLIST = 1;
    private final int PROG= 5;
    private int lastVisibleItem;
    private int totalItemCount;
    private List<VideoPlayList> items;
    private Context context;


    @Override
    public Filter getFilter() {
        return  null;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {

        this.loadMoreListener = loadMoreListener;

    }



    public void setListActionListener(ListActionListener listActionListener) {

        this.listActionListener = listActionListener;

    }
    /**
     * The owner must call this after appending the new page, otherwise no further onLoadMore call
     * ever happens.
     */
    public void setLoaded() {

        loading = false;

    }



    public CustomPlayListAdapter(Context context, List<VideoPlayList> items, RecyclerView recyclerView, LoadMoreListener loadMoreListener, ListActionListener listActionListener) {

        this.context = context;
        this.loadMoreListener = loadMoreListener;
        this.listActionListener = listActionListener;
        this.items = items;

        // Load-more detection exists only for LinearLayoutManager; any other layout manager never
        // triggers onLoadMore.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override

                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);


                    totalItemCount = linearLayoutManager.getItemCount();

                   lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();



                    // Re-evaluated on every scroll event; the loading flag keeps a run of events
                    // near the end from requesting the same page many times.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {


                        if (loadMoreListener != null) {

                            loadMoreListener.onLoadMore();

                        }


                        // Set even without a listener, so later scrolls stay quiet until
                        // setLoaded.
                        loading = true;

                    }

                }

            });

        }

    }

    @Override

    public int getItemCount() {


        // The count includes null placeholder entries, each of which shows as a progress row.
        return items.size();

    }

    @Override

    public int getItemViewType(int position) {


            // A null entry marks the progress placeholder; any non-null playlist gets the card
            // type.
            if (items.get(position) == null) {

                return PROG;

            } else {

                return PLAYLIST;

            }



    }


    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());


        switch (viewType) {

            case PROG:

                View progressView = inflater.inflate(R.layout.progress_bar, parent, false);

                viewHolder = new ViewHolderProgress(progressView);



                break;



            // Covers PLAYLIST and any other type, so every non-progress row is inflated as a card.
            default:
                View cardView = inflater.inflate(R.layout.cards_layout, parent, false);

                viewHolder = new TableViewHolder(cardView);

                break;

        }


        return viewHolder;

    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {



        switch (holder.getItemViewType()) {


            case PROG:




                // The cast holds because only null entries get PROG, and onCreateViewHolder gives
                // that type a ViewHolderProgress.
                ViewHolderProgress progressHolder = (ViewHolderProgress) holder;

                progressHolder.loadProgress.setIndeterminate(true);




                break;


            default:

                final TableViewHolder vh = (TableViewHolder) holder;

                try {
                    final VideoPlayList playList = items.get(position);
                    // Underscores in the name display as spaces, so "My_List" shows as "My List".
                    vh.namep1.setText(playList.getName().replaceAll("_", " "));
                    vh.namep2.setText("Autor: " + playList.getAuthor());
                    vh.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click reads the list again using the position captured when the
                            // row was bound.
                            VideoPlayList playList = items.get(position);
                            final String url = playList.getUrl();

                            AnalyticsApplication app = (AnalyticsApplication) context.getApplicationContext();
                            // The tap does nothing unless the application reports that this URL
                            // needs refreshing; the context must be a ListActivity whose
                            // application is AnalyticsApplication, or the casts fail.
                            if (app.mustRefreshList(url)) {
                                ((ListActivity) context).showProgressDialog(context.getResources().getString(R.string.synchronizing));
                                // The progress dialog stays up until the handler reports
                                // completion through onFinish.
                                PlayListHandler playListHandler = new PlayListHandler(context, new OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        ((ListActivity) context).hideProgressDialog();
                                    }
                                });
                                // One UPDATE action is built from the URL and the playlist type,
                                // queued, and then started.
                                PlayListHandler.PlayListAction action = new PlayListHandler.PlayListAction(url, null, PlayListHandler.EPlayListAction.UPDATE, playList.getType());
                                playListHandler.add(action);
                                playListHandler.startTasksList();
                            }
                        }
                    });
                    // A cover is loaded only for a non-null path longer than one character; "" or
                    // a single character falls back to the grayscale logo.
                    if (playList.getImage() != null && playList.getImage().length() > 1) {
                        Log.d("PLAYLISTIMAGE", playList.getImage());

                        // fit() with centerCrop() scales the picture to the view's measured size
                        // and crops the overflow.
                        Picasso.get().load(playList.getImage()).fit().centerCrop().into(vh.playlistImage);
                    } else {
                        Log.d("PLAYLISTIMAGE", "NONE AVAILABLE");
                        // Setting the fallback also clears any cover left from the holder's
                        // earlier binding.
                        vh.playlistImage.setImageResource(R.drawable.logo_df_new_grayscale);
                    }

                    vh.options.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Initialize a new instance of popup window
                            final PopupWindow popupWindow = new PopupWindow(context);

                            // Inflate the custom layout/view
                            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View customView = mInflater.inflate(R.layout.dialog_menu_playlist, null);

                            // A focusable popup receives key events, and together with the
                            // background drawable a touch outside it dismisses it.
                            popupWindow.setFocusable(true);
                            popupWindow.setWidth(UserInterface.dp2px(context, 180));
                            popupWindow.setHeight(UserInterface.dp2px(context, 50));
                            // Set a background drawable
                            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_dialog_background_white));


                            // A tap anywhere on the menu content closes the popup.
                            customView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupWindow.dismiss();
                                }
                            });
                            popupWindow.setContentView(customView);

                            // Show the popup window below the clicked view
                            popupWindow.showAsDropDown(view);

                            // After showing, on every release except N the popup is resized from
                            // the fixed 180 by 50 size to wrap its content.
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                                popupWindow.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }

                        }
                    });
                } catch (ClassCastException e) {
                    // A card whose binding throws ClassCastException is hidden instead of failing
                    // the bind.
                    vh.cardView.setVisibility(View.GONE);
                }





                break;

        }

    }




    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {


        super.onViewRecycled(holder);

    }


    /**
     * Returns the largest value in the array, or 0 for an empty array; for [3, 7, 5] the first
     * element sets 3, then 7 replaces it and 5 does not, giving 7.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {

        int maxPosition = 0;

        for (int i = 0; i < lastVisibleItemPositions.length; i++) {

            if (i == 0) {

                maxPosition = lastVisibleItemPositions[i];

            }

            else if (lastVisibleItemPositions[i] > maxPosition) {

                maxPosition = lastVisibleItemPositions[i];

            }

        }


        return maxPosition;

    }




}
