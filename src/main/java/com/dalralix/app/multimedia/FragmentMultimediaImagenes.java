/*
 * Shows the device's images in a two-column grid at one of two levels. The top level lists image
 * buckets under a "Mis imágenes" title row. showItems(bucket) switches to that bucket's images
 * under a title made of its name and their count. The single adapter is built in onCreateView, so
 * showItems, refresh, refreshSorted, getSelectedItems and the back-press methods all need the view
 * created first. eMultimediaType and parentBucket record the level on screen, so refresh reloads
 * that level and a back press can leave selection mode or climb to the top.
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

public class FragmentMultimediaImagenes extends Fragment implements IFragmentMultimedia{
    private RecyclerView recyclerView;
    private View root_view;
    private BucketImageAdapter bucketImageAdapter;
    /**
     * Null until the first showItems call; afterwards BUCKET_IMAGE at the top level or IMAGE_CHILD
     * inside a bucket.
     */
    private EMultimediaType eMultimediaType;
    /**
     * Bucket whose images are on screen, null at the top level; refresh and refreshSorted reload
     * from it.
     */
    private BucketImage parentBucket;

    public FragmentMultimediaImagenes() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own root layout_* attributes are not resolved
        // against the container.
        root_view = inflater.inflate(R.layout.fragment_multimedia, null);

        recyclerView = root_view.findViewById(R.id.rec_multimedia_items);

        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);

        // Title rows take the full width and every other item takes one of the two cells. For the
        // list [title, a, b, c], the title fills row 0, a and b share row 1, and c sits alone in
        // row 2. The lookup reads bucketImageAdapter, which is assigned below, before the grid
        // first lays out.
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

        // Starts on the top-level bucket list; the casts require the host activity to be a
        // MultimediaActivity, or a ClassCastException is thrown.
        bucketImageAdapter = new BucketImageAdapter(getContext(),
                getItems(EMultimediaType.BUCKET_IMAGE, null),
                this,
                (MultimediaActivity)getActivity(),
                (MultimediaActivity)getActivity());
        // The adapter starts in visualization mode; the back-press logic treats a false value as
        // selection mode.
        bucketImageAdapter.setModoVisualization(true);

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
     * The adapter created in onCreateView is kept and only its list is replaced.
     */
    private void setAdapterInRecyclerView(EMultimediaType eMultimediaType, BucketImage parentBucket){
        bucketImageAdapter.refreshItems(getItems(eMultimediaType, parentBucket));
    }

    @Override
    public void showItems(BucketImage bucketImage){
        // Stored before reloading so that refresh and refreshSorted later rebuild the same level.
        parentBucket = bucketImage;

        if(bucketImage == null){
            eMultimediaType = EMultimediaType.BUCKET_IMAGE;
        }else {
            eMultimediaType = EMultimediaType.IMAGE_CHILD;
        }

        setAdapterInRecyclerView(eMultimediaType, bucketImage);
    }

    /**
     * Returns true inside a bucket or while selecting. It returns false at the top level in
     * visualization mode, and also before any showItems call, because eMultimediaType is still
     * null then.
     */
    @Override
    public boolean haveToDoWhenBackPressed(){
        //Esta lógica solo se debe de realizar cuando estemos viendo los bucketImages
        return eMultimediaType == EMultimediaType.IMAGE_CHILD || !bucketImageAdapter.isModoVisualization();
    }

    /**
     * Pressing back during selection first only ends selection mode; a later press inside a bucket
     * returns to the bucket list.
     */
    @Override
    public void handleBackPressed() {
        if(bucketImageAdapter.isModoVisualization()) {
            showItems(null);
        }else{
            // Tells the activity that selection mode has ended; the second argument is false at
            // either level.
            bucketImageAdapter.setModoVisualization(true);
            ((MultimediaActivity) getActivity()).prepareGuiManipulableItems(false, false);
        }
    }

    @Override
    public List<BucketImage> getSelectedItems(){
        return bucketImageAdapter.getSelectedItems();
    }

    /**
     * Rereads the current level from MultimediaReader, so added or deleted files show up, and
     * drops any selection mode.
     */
    @Override
    public void refresh() {
        setAdapterInRecyclerView(parentBucket == null ? EMultimediaType.BUCKET_IMAGE : EMultimediaType.IMAGE_CHILD, parentBucket);
        bucketImageAdapter.setModoVisualization(true);
    }

    /**
     * Always builds a bucket's child listing from parentBucket, so showItems must have opened a
     * bucket first.
     */
    @Override
    public void refreshSorted(boolean ascending) {
        bucketImageAdapter.refreshItems(getItemsSorted(EMultimediaType.IMAGE_CHILD, parentBucket, ascending));
        bucketImageAdapter.setModoVisualization(true);


    }

    //Cargar items Bucket Image en función de un tipo (bucketImage si el usuario está en el apartado de imagenes
    // o de imageChild si el usuario está viendo las imagenes de una carpeta)
    public List<BucketImage> getItems(EMultimediaType eMultimediaType, BucketImage parentBucket){
        // Index 0 is always the title row, followed by the items. For a bucket "Camera" holding 3
        // images, the list has 4 entries: "Camera (3)" and then the three images.
        List<BucketImage> bucketImages = new ArrayList<>();

        // Any type other than BUCKET_IMAGE takes the child branch, which calls getName on
        // parentBucket and so needs it non-null.
        if(eMultimediaType == EMultimediaType.BUCKET_IMAGE) {
            bucketImages.add(new BucketImage("Mis imágenes", false));
            bucketImages.addAll(MultimediaReader.getInstance().obtainBucketImages(getContext()));
        }else{
            //Get child items of parent; the title counts them as they are now
            List<BucketImage> childs = MultimediaReader.getInstance().obtainBucketImages(getContext(), parentBucket);
            bucketImages.add(new BucketImage(parentBucket.getName() + " (" + childs.size() + ")", true));
            bucketImages.addAll(childs);
        }

        return bucketImages;
    }

    /**
     * Builds the same title-plus-children layout as the child branch of getItems, but the reader
     * returns the children ordered by asc.
     */
    private List<BucketImage> getItemsSorted(EMultimediaType eMultimediaType, BucketImage parentBucket,  boolean asc){
        List<BucketImage> bucketImages = new ArrayList<>();

        //Get child items of parent; the title counts them as they are now
        List<BucketImage> childs = MultimediaReader.getInstance().obtainBucketImagesSorted(getContext(), parentBucket, asc);
        bucketImages.add(new BucketImage(parentBucket.getName() + " (" + childs.size() + ")", true));
        bucketImages.addAll(childs);


        return bucketImages;
    }

}
