/*
 * Shows media rows from a list of string maps, one map per row. The title comes from the
 * "file_name" entry rendered as HTML, and the thumbnail is decoded from the "file_image_path"
 * entry with Utils.stringToBitMap. As in the playlist adapter, a scroll listener calls
 * LoadMoreListener within two rows of the end and then waits for setLoaded before calling it
 * again. Binding errors are caught per row, so one bad map does not stop the list.
 */
package com.dalralix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.R;
import com.elnolia.commons.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * This class is used to create a RecyclerView Adapter to display medias
 */
public class MediaInfoAdapter extends RecyclerView.Adapter<MediaInfoViewHolder> {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<Map<String, String>> itemList;
    private Context mContext;
    private LoadMoreListener loadMoreListener;
    private ListActionListener listActionListener;
    private boolean loading;
    private String searchQuery;
    /**
     * With 30 items, reaching visible row 28 gives 30 <= 28 + 2 and requests the next page.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem;
    private int totalItemCount;


    public MediaInfoAdapter(Context context, RecyclerView recyclerView, List<Map<String, String>> itemList, LoadMoreListener loadMoreListener, ListActionListener listActionListener) {
        this.itemList = itemList;
        this.mContext = context;
        this.loadMoreListener = loadMoreListener;
        this.listActionListener = listActionListener;



        // Only a LinearLayoutManager gets the scroll listener; with any other layout manager
        // onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override

                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);


                    totalItemCount = linearLayoutManager.getItemCount();




                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();



                    // The loading flag stops the stream of scroll events near the end from
                    // requesting one page repeatedly.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {


                        if (loadMoreListener != null) {

                            loadMoreListener.onLoadMore();

                        }


                        // Set even without a listener, so later scroll events do not trigger again
                        // until setLoaded.
                        loading = true;

                    }

                }

            });

        }
    }

    @Override
    public MediaInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_media_info, null);

        return new MediaInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaInfoViewHolder mediaInfoViewHolder, int i) {

        try {
            Map<String, String> media = itemList.get(i);
            // Html.fromHtml renders markup and entities in the file name instead of showing them
            // as raw text.
            mediaInfoViewHolder.title.setText(Html.fromHtml(media.get("file_name")));
            Bitmap bitmap = Utils.stringToBitMap(media.get("file_image_path"));
            // A row without a thumbnail shows the placeholder, not a reused holder's image.
            if (bitmap != null)
                mediaInfoViewHolder.thumbnail.setImageBitmap(bitmap);
            else
                mediaInfoViewHolder.thumbnail.setImageResource(R.drawable.no_image);
        } catch (Exception e) {
            // A failing row is only logged, and its holder keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Called when a page has been added, so the next scroll to the end loads another.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return (null != itemList ? itemList.size() : 0);
    }
}
