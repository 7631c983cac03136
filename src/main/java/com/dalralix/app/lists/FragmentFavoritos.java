/*
 * Shows the video items that have the favourite flag in a two-column grid. It reloads them from
 * the database repository every time the fragment resumes or its tab asks for a refresh. Toggling
 * a favourite writes the flag through the repository. When the write finishes, a toast is shown
 * and the grid is rebuilt, so items whose flag was cleared drop out. Touching an item hands it to
 * OperationOverVideoItemHandler, using the hosting activity for progress.
 */
package com.dalralix.app.lists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.app.videoitem.IOperatorOverVideoItem;
import com.dalralix.model.VideoItem;
import com.dalralix.navigation.NavigationItemRepository;
import com.dalralix.navigation.NavigationItemRepositoryDB;
import com.dalralix.navigation.NavigationUpdateItemRepositoryFinishListener;
import com.elnolia.commons.util.OnFinishListener;

import java.util.List;

public class FragmentFavoritos extends Fragment implements IItemsHandler, IOperatorOverVideoItem, FragmentTabListas.IFragmentTabChildList {

    private View root_view;

    private RecyclerView recyclerView;
    private BucketVideoItemFavoritoAdapter bucketVideoItemFavoritoAdapter;
    private NavigationItemRepository itemRepository = new NavigationItemRepositoryDB();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_multimedia, null);
        recyclerView = root_view.findViewById(R.id.rec_multimedia_items);
        // Two columns is the starting span count for the grid.
        GridLayoutManager manager = new GridLayoutManager(getContext(), // Context
                2); // Span Count, the initial number of columns
        recyclerView.setLayoutManager(manager);
        return root_view;
    }

    @Override
    public boolean hasMoreElementsToFetch() {
        // refreshItems loads the whole favourites set in one query, so there is never a further
        // page to fetch.
        return false;
    }

    @Override
    public void loadMoreItems() {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshItems();
    }

    @Override
    public void refreshItems() {
        // This runs on the caller's thread. A new adapter replaces the old one on each call
        // instead of updating it in place.
        List<VideoItem> videoItems = itemRepository.findVideoItemWithFavoritoFlag();
        bucketVideoItemFavoritoAdapter = new BucketVideoItemFavoritoAdapter(getContext(),
                videoItems,
                this,
                recyclerView,
                this);
        recyclerView.setAdapter(bucketVideoItemFavoritoAdapter);
    }

    @Override
    public void refreshItems(OnFinishListener onFinishListener) {

    }

    @Override
    public void handleFavorito(final VideoItem videoItem, final boolean isFavorito) {
        // The toast and the refresh wait for onFinish, so the grid is rebuilt only after the flag
        // has been stored.
        itemRepository.updateVideoItem(videoItem.getId(),
                isFavorito,
                new NavigationUpdateItemRepositoryFinishListener() {
            @Override
            public void onFinish() {
                String txt_favorito;
                // isFavorito true means the item was just added, and false means it was removed.
                // The toast text is chosen to match.
                if(isFavorito) {
                    txt_favorito = FragmentFavoritos.this.getActivity().getResources().
                            getString(R.string.add_favorito_title);
                } else {
                    txt_favorito = FragmentFavoritos.this.getActivity().getResources().
                            getString(R.string.remove_favorito_title);
                }
                Toast.makeText(FragmentFavoritos.this.getActivity(),txt_favorito,Toast.LENGTH_SHORT).show();
                FragmentFavoritos.this.refreshItems();
            }
        });

    }

    @Override
    public void onTouchVideoItem(VideoItem videoItem) {
        OperationOverVideoItemHandler operationOverVideoItemHandler = new
                OperationOverVideoItemHandler();
        // The hosting activity must implement IProgressable, otherwise the cast throws
        // ClassCastException when an item is touched.
        operationOverVideoItemHandler
                .withChainTracking(videoItem.getName())
                .withParent(getActivity())
                .withProgressable((IProgressable) getActivity())
                .onTouchOnVideoItem(videoItem);
    }
}
