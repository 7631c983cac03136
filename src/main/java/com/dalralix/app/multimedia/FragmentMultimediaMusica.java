/*
 * Shows music in a grid with two levels: song buckets under a "Mi música" title, and the songs of
 * one bucket under a "name (count)" title. Song rows and titles span the full width, so inside a
 * bucket the grid reads as a one-column list. An optional "id" argument is read in onCreateView
 * and passed to the adapter. The adapter is also registered with the host activity. showItems,
 * refresh and the back-press handlers all reuse that adapter and track the level in
 * eMultimediaType and parentBucket, so onCreateView must have run first.
 */
package com.dalralix.app.multimedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.util.MultimediaReader;

import java.util.ArrayList;
import java.util.List;

public class FragmentMultimediaMusica extends Fragment implements IFragmentMultimedia {
    private RecyclerView recyclerView;
    private View root_view;
    private BucketMusicAdapter bucketMusicAdapter;
    /**
     * Bucket whose songs are shown; null at the top level and used by refresh and refreshSorted.
     */
    private BucketImage parentBucket;
    /**
     * Null until showItems runs; BUCKET_MUSIC or MUSIC_CHILD afterwards.
     */
    private EMultimediaType eMultimediaType;
    /**
     * Song id from the "id" argument, or null when the fragment was created without one.
     */
    private String idSongInNotification;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_multimedia, null);

        recyclerView = root_view.findViewById(R.id.rec_multimedia_items);

        // getArguments is null when no bundle was set; FragmentTabMultimedia only sets one when it
        // has a song id.
        idSongInNotification = getArguments() == null? null : getArguments().getString("id");

        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only bucket rows share a row. For [title, songA, songB], every entry takes both
                // columns, so the songs stack one per row.
                int tipo = bucketMusicAdapter.getItemViewType(position);
                return (tipo == EMultimediaType.BUCKET_TITLE.getId() || tipo == EMultimediaType.MUSIC_CHILD.getId())? manager.getSpanCount() : 1;
            }
        });

        // Cast once and reused below; the host must be a MultimediaActivity.
        MultimediaActivity multimediaActivity = (MultimediaActivity)getActivity();

        // The adapter gets the top-level title text and the song id from the arguments, next to
        // the initial bucket list.
        bucketMusicAdapter = new BucketMusicAdapter(getContext(),
                getItems(EMultimediaType.BUCKET_MUSIC, null),
                this,
                multimediaActivity, multimediaActivity, "Mi música", idSongInNotification);
        bucketMusicAdapter.setModoVisualization(true);


        // Each view creation registers its new adapter with the activity before the adapter is
        // attached to the list.
        multimediaActivity.registerAudioItemsContainer(bucketMusicAdapter);

        recyclerView.setAdapter(bucketMusicAdapter);

        return root_view;
    }


    @Override
    public void showItems(BucketImage bucketImage){
        parentBucket = bucketImage;

        if(bucketImage == null){
            eMultimediaType = EMultimediaType.BUCKET_MUSIC;
        }else {
            eMultimediaType = EMultimediaType.MUSIC_CHILD;
        }

        // Replaces the list in the existing adapter rather than building a new one.
        bucketMusicAdapter.refreshItems(getItems(eMultimediaType, bucketImage));
    }

    @Override
    public boolean haveToDoWhenBackPressed() {
        // Same rule as the other pages: true inside a bucket or during selection, false at the top
        // level or before the first showItems call.
        return (eMultimediaType == EMultimediaType.MUSIC_CHILD || !bucketMusicAdapter.isModoVisualization());
    }

    @Override
    public void handleBackPressed() {
        if(bucketMusicAdapter.isModoVisualization()) {
            showItems(null);
        }else{
            bucketMusicAdapter.setModoVisualization(true);
            ((MultimediaActivity) getActivity()).prepareGuiManipulableItems(false, (eMultimediaType == EMultimediaType.MUSIC_CHILD));
        }
    }

    @Override
    public List<BucketImage> getSelectedItems(){
        return bucketMusicAdapter.getSelectedItems();
    }

    @Override
    public void refresh() {
        // Reloads the current level and leaves selection mode.
        bucketMusicAdapter.refreshItems(getItems(parentBucket == null ? EMultimediaType.BUCKET_MUSIC : EMultimediaType.MUSIC_CHILD, parentBucket));
        bucketMusicAdapter.setModoVisualization(true);
    }

    @Override
    public void refreshSorted(boolean ascending) {
        // Needs an open bucket, because getItemsSorted calls getName on parentBucket.
        bucketMusicAdapter.refreshItems(getItemsSorted(EMultimediaType.MUSIC_CHILD, parentBucket, ascending));
        bucketMusicAdapter.setModoVisualization(true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //Cargar items Bucket Music en función de un tipo (bucketMusic si el usuario está en el apartado de música
    // o de musicChild si el usuario está viendo las canciones de una carpeta)
    public List<BucketImage> getItems(EMultimediaType eMultimediaType, BucketImage parentBucket){
        List<BucketImage> bucketImages = new ArrayList<>();

        // Any type other than BUCKET_MUSIC takes the child branch and needs a non-null
        // parentBucket. For a bucket "Rock" with 12 songs, the title reads "Rock (12)".
        if(eMultimediaType == EMultimediaType.BUCKET_MUSIC) {
            bucketImages.add(new BucketImage("Mi música", false));
            bucketImages.addAll(MultimediaReader.getInstance().obtainBucketMusic(getContext()));
        }else{
            //Get child items of parent; the title counts them as they are now
            List<BucketImage> childs = MultimediaReader.getInstance().obtainBucketMusic(getContext(), parentBucket);
            bucketImages.add(new BucketImage(parentBucket.getName() + " (" + childs.size() + ")", true));
            bucketImages.addAll(childs);
        }

        return bucketImages;
    }

    /**
     * Same title-plus-children list as the child branch of getItems, with the reader ordering the
     * songs by asc.
     */
    private List<BucketImage> getItemsSorted(EMultimediaType eMultimediaType, BucketImage parentBucket, boolean asc){
        List<BucketImage> bucketImages = new ArrayList<>();

        //Get child items of parent; the title counts them as they are now
        List<BucketImage> childs = MultimediaReader.getInstance().obtainBucketMusicSorted(getContext(), parentBucket, asc);
        bucketImages.add(new BucketImage(parentBucket.getName() + " (" + childs.size() + ")", true));
        bucketImages.addAll(childs);


        return bucketImages;
    }
}
