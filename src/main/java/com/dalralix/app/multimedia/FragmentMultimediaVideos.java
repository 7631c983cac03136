/*
 * Shows videos in a two-column grid at two levels: video buckets under a "Mis videos" title, or
 * one bucket's videos under a "name (count)" title. It is driven through IFragmentMultimedia by
 * the tab host. The adapter is created once in onCreateView and later only gets new item lists, so
 * every other method needs the view to exist. eMultimediaType and parentBucket remember the level,
 * and refresh and the back-press handlers use that memory. A back press first ends selection mode
 * and then climbs from a bucket to the top.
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

public class FragmentMultimediaVideos extends Fragment implements IFragmentMultimedia {

    private RecyclerView recyclerView;
    private View root_view;
    private BucketImageAdapter bucketImageAdapter;
    /**
     * Bucket whose videos are shown; null at the top level.
     */
    private BucketImage parentBucket;
    /**
     * Null until showItems runs; BUCKET_VIDEO or VIDEO_CHILD afterwards.
     */
    private EMultimediaType eMultimediaType;

    public FragmentMultimediaVideos() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes from the XML are not resolved against
        // the container.
        root_view = inflater.inflate(R.layout.fragment_multimedia, null);

        recyclerView = root_view.findViewById(R.id.rec_multimedia_items);

        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);

        // Title rows fill both columns and videos fill one. A bucket with 3 videos lays out as the
        // title row, then a row of two, then a row of one.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                if(bucketImageAdapter.getItemViewType(position) == EMultimediaType.BUCKET_TITLE.getId()){
                    spanSize = manager.getSpanCount();
                }else{
                    spanSize = 1;
                }

                return spanSize;
            }
        });

        // Starts on the bucket list; both activity arguments require the host to be a
        // MultimediaActivity.
        bucketImageAdapter = new BucketImageAdapter(getContext(),
                getItems(EMultimediaType.BUCKET_VIDEO, null),
                this,
                (MultimediaActivity)getActivity(),
                (MultimediaActivity)getActivity());

        recyclerView.setAdapter(bucketImageAdapter);

        return root_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view gets a new adapter: this one lets its Picasso go.
        recyclerView.setAdapter(null);
    }

    /**
     * Swaps the list in the existing adapter.
     */
    private void setAdapterInRecyclerView(EMultimediaType eMultimediaType, BucketImage parentBucket){
        bucketImageAdapter.refreshItems(getItems(eMultimediaType, parentBucket));
    }

    //Cargar items Bucket Video en función de un tipo (bucketVideo si el usuario está en el apartado de videos
    // o de videoChild si el usuario está viendo los videos de una carpeta)
    public List<BucketImage> getItems(EMultimediaType eMultimediaType, BucketImage parentBucket){
        List<BucketImage> bucketImages = new ArrayList<>();

        // Any type other than BUCKET_VIDEO falls to the child branch, which needs a non-null
        // parentBucket. For a bucket "Clips" with 2 videos, the title is "Clips (2)".
        if(eMultimediaType == EMultimediaType.BUCKET_VIDEO) {
            bucketImages.add(new BucketImage("Mis videos", false));
            bucketImages.addAll(MultimediaReader.getInstance().obtainBucketVideos(getContext()));
        }else{

            //Get child items of parent; the title counts them as they are now
            List<BucketImage> childs = MultimediaReader.getInstance().obtainBucketVideos(getContext(), parentBucket);
            bucketImages.add(new BucketImage(parentBucket.getName() + " (" + childs.size() + ")", true));
            bucketImages.addAll(childs);
        }

        return bucketImages;
    }

    @Override
    public void showItems(BucketImage bucketImage){
        // Saved before reloading so that refresh and refreshSorted know the current bucket.
        parentBucket = bucketImage;

        if(bucketImage == null){
            eMultimediaType = EMultimediaType.BUCKET_VIDEO;
        }else {
            eMultimediaType = EMultimediaType.VIDEO_CHILD;
        }

        setAdapterInRecyclerView(eMultimediaType, bucketImage);
    }

    /**
     * True inside a bucket or during selection; false at the top level in visualization mode and
     * before the first showItems call, when eMultimediaType is still null.
     */
    @Override
    public boolean haveToDoWhenBackPressed(){
        //Esta lógica solo se debe de realizar cuando estemos viendo los bucketImages
        return eMultimediaType == EMultimediaType.VIDEO_CHILD || !bucketImageAdapter.isModoVisualization();
    }

    @Override
    public void handleBackPressed() {
        if(bucketImageAdapter.isModoVisualization()) {
            showItems(null);
        }else{
            // Leaves selection mode and tells the activity whether a bucket's contents are on
            // screen.
            bucketImageAdapter.setModoVisualization(true);
            ((MultimediaActivity)getActivity()).prepareGuiManipulableItems(false, (eMultimediaType == EMultimediaType.VIDEO_CHILD));
        }
    }

    @Override
    public List<BucketImage> getSelectedItems(){
        return bucketImageAdapter.getSelectedItems();
    }

    @Override
    public void refresh() {
        // Rereads the level currently shown and ends selection mode.
        setAdapterInRecyclerView(parentBucket == null ? EMultimediaType.BUCKET_VIDEO : EMultimediaType.VIDEO_CHILD, parentBucket);
        bucketImageAdapter.setModoVisualization(true);
    }

    @Override
    public void refreshSorted(boolean ascending) {
        // Only valid once a bucket is open, since getItemsSorted calls getName on parentBucket.
        bucketImageAdapter.refreshItems(getItemsSorted(EMultimediaType.VIDEO_CHILD, parentBucket, ascending));
        bucketImageAdapter.setModoVisualization(true);
    }


    /**
     * Same list shape as the child branch of getItems, with the reader sorting the videos by asc.
     */
    private List<BucketImage> getItemsSorted(EMultimediaType eMultimediaType, BucketImage parentBucket,  boolean asc){
        List<BucketImage> bucketImages = new ArrayList<>();

        //Get child items of parent; the title counts them as they are now
        List<BucketImage> childs = MultimediaReader.getInstance().obtainBucketVideosSorted(getContext(), parentBucket, asc);
        bucketImages.add(new BucketImage(parentBucket.getName() + " (" + childs.size() + ")", true));
        bucketImages.addAll(childs);


        return bucketImages;
    }
}
