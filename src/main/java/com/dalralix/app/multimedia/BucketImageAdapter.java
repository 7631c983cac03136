/*
 * Shows a media gallery in a RecyclerView: folder cards for images and videos, title rows, and
 * image and video tiles inside a folder. Each row's view type is its item's multimedia type id, so
 * onCreateViewHolder inflates the layout for that type and onBindViewHolder fills it. Image files
 * load through the shared Picasso, while video frames go through the adapter's own Picasso, whose
 * VideoRequestHandler serves "video:<path>" URIs. One mode flag switches taps between opening
 * content and toggling checkboxes; a long press enters selection mode, and each selection change
 * reports the new count to the IManipulableItems listener.
 */
package com.dalralix.app.multimedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.AnalyticsApplication;
import com.dalralix.app.R;
import com.dalralix.util.UtilsAppDF;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.playersdf.EPlayerDFType;
import com.elnolia.playersdf.VideoOrChannelDFParams;
import com.elnolia.playersdf.exoplayerv2.PreWatchVideoItemActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BucketImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context ctx;
    /**
     * Kept as a field so its SCHEME_VIDEO can build the URIs that this handler later accepts.
     */
    private final VideoRequestHandler videoRequestHandler;
    /**
     * Used only for video thumbnails; image files go through Picasso.get(), which never sees the
     * video scheme.
     */
    private final Picasso picassoInstance;
    /**
     * Replaced as a whole by refreshItems; the selected state lives in each BucketImage, not in
     * the adapter.
     */
    private List<BucketImage> elements;
    private IFragmentMultimedia fragmentMultimediaParent;
    private IManipulableItems manipulableItems;
    private IPlayerMultimediaItems player;

    /**
     * True means taps open content and checkboxes stay hidden; false is selection mode, where taps
     * toggle the checkbox.
     */
    private boolean modoVisualization = true;
    /**
     * Starts false, so the first tap on the sort button asks the parent for ascending order
     * (true), the next for descending.
     */
    private boolean sortAsc = false;

    @Override
    public int getItemViewType(int position) {
        // Returning the type id makes RecyclerView recycle a holder only for rows of the same
        // type, so the casts in onBindViewHolder match; onCreateViewHolder maps the id back with
        // getById.
        return elements.get(position).getMultimediaType().getId();
    }

    public BucketImageAdapter(Context ctx, List<BucketImage> imageList, IFragmentMultimedia fragmentMultimediaParent, IManipulableItems manipulableItems, IPlayerMultimediaItems player) {
        this.ctx = ctx;
        this.elements = imageList;
        this.fragmentMultimediaParent = fragmentMultimediaParent;
        this.manipulableItems = manipulableItems;
        this.player = player;
        this.videoRequestHandler = new VideoRequestHandler();
        // Built from the application context, so this Picasso does not keep the Activity behind
        // ctx alive.
        this.picassoInstance = new Picasso.Builder(ctx.getApplicationContext()).addRequestHandler(videoRequestHandler).build();
    }

    /**
     * The adapter's own Picasso, with its threads and cache, stops when the list lets go of the
     * adapter.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        picassoInstance.shutdown();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View cardView;
        // BUCKET_IMAGE and BUCKET_VIDEO both fall to the default branch and share the bucket_image
        // layout and ViewHolder, which both bind cases cast to. Creating a MUSIC_CHILD row throws,
        // since this list has no layout for it.
        switch (EMultimediaType.getById(viewType)) {
            case IMAGE_CHILD:
                cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_child_image, parent, false);
                holder = new BucketChildImageHolder(cardView);
                break;
            case VIDEO_CHILD:
                cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_child_video, parent, false);
                holder = new BucketChildVideoHolder(cardView);
                break;
            case MUSIC_CHILD:
                throw new IllegalStateException("No debería pasar por aquí.");
            case BUCKET_TITLE:
                cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_title, parent, false);
                holder = new TitleHolder(cardView);
                break;
            default:
                cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_image, parent, false);
                holder = new ViewHolder(cardView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Switches on the holder's type rather than the element, so each cast matches the holder
        // that onCreateViewHolder built. Every branch sets all listeners and checkbox state again,
        // because a recycled view still holds the previous row's values.
        switch (EMultimediaType.getById(holder.getItemViewType())) {
            case IMAGE_CHILD: {
                // Skips binding when the list is null or the position lies past its end.
                if (elements == null || elements.size() <= position) return;
                final BucketChildImageHolder imageHolder = (BucketChildImageHolder) holder;
                final BucketImage bucketImage = elements.get(position);
                // resize then centerCrop scales the file down to 155 by 145 and crops the
                // overflow, so large photos fill the tile without being decoded at full size.
                Picasso.get().load(new File(bucketImage.getPathFileImage()))
                        .resize(155, 145)
                        .centerCrop()
                        .into(imageHolder.bucketContainerLayout);

                imageHolder.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isModoVisualization()) {
                            // ctx must be an Activity here; the result comes back with
                            // REQUEST_CODE_DELETE_FILES. The index is the image's place in its folder, after the
                            // title row.
                            Activity activity = (Activity) ctx;
                            Intent intent = new Intent(activity, DisplayMultimediaImageActivity.class);
                            intent.putExtra("bucketImage", bucketImage);
                            intent.putExtra("currentIndex", position - 1);
                            activity.startActivityForResult(intent, DisplayMultimediaImageActivity.REQUEST_CODE_DELETE_FILES);
                        } else {
                            // In selection mode the tap is forwarded to the checkbox, so a tap on
                            // the image runs the same toggle and count logic as a tap on the box.
                            imageHolder.card_bucket_child_image.findViewById(R.id.chkSelected).performClick();
                        }
                    }
                });

                CheckBox chkSelected = imageHolder.card_bucket_child_image.findViewById(R.id.chkSelected);
                chkSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bucketImage.setSelected(!bucketImage.isSelected());
                        // Recounts the whole list on each toggle rather than keeping a counter, so
                        // the reported number always matches the flags; for 3 selected items a
                        // toggle on reports 4.
                        manipulableItems.itemsSelected(getSelectedItems().size());
                    }
                });
                // setChecked fires no OnClickListener, so syncing a recycled box to the model here
                // never toggles the item a second time.
                chkSelected.setVisibility(isModoVisualization() ? View.GONE : View.VISIBLE);
                chkSelected.setChecked(bucketImage.isSelected());

                imageHolder.bucketContainerLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        // setModoVisualization(false) calls notifyDataSetChanged, which rebinds
                        // the rows on the next layout pass, after this item is marked selected, so
                        // every checkbox shows and this one shows checked. Returning true consumes
                        // the press, so no click follows it.
                        setModoVisualization(false);
                        bucketImage.setSelected(true);
                        manipulableItems.itemsSelected(getSelectedItems().size());
                        // Child tiles pass true as the second argument; folder cards pass false.
                        manipulableItems.prepareGuiManipulableItems(true, true);
                        return true;
                    }
                });
            }
            break;
            case VIDEO_CHILD: {
                if (elements == null || elements.size() <= position) return;
                final BucketChildVideoHolder videoHolder = (BucketChildVideoHolder) holder;
                final BucketImage bucketImage = elements.get(position);
                // For the path /sdcard/DCIM/a.mp4 this loads "video:/sdcard/DCIM/a.mp4"; the
                // scheme "video" routes it to VideoRequestHandler, whose data.uri.getPath() gives
                // back /sdcard/DCIM/a.mp4.
                picassoInstance.load(videoRequestHandler.SCHEME_VIDEO + ":" + bucketImage.getPathFileImage())
                        .resize(155, 190)
                        .centerCrop()
                        .into(videoHolder.bucketContainerLayout);

                videoHolder.txtVideoTitle.setText(bucketImage.getName());
                videoHolder.txtVideoDuration.setText(bucketImage.getDuration());
                videoHolder.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isModoVisualization()) {
                            // Reads the element from the list again at click time rather than
                            // using the bound one.
                            BucketImage bucketImage = elements.get(position);
                            VideoOrChannelDFParams videoOrChannelDFParams = new VideoOrChannelDFParams();
                            videoOrChannelDFParams.playerDFType = EPlayerDFType.TV;
                            AnalyticsApplication analyticsApplication = (AnalyticsApplication) ((Activity) ctx).getApplication();
                            // The user agent comes from UtilsAppDF, given a value that the
                            // application object supplies.
                            String userAgent = UtilsAppDF.getUserAgent(ctx, new String(analyticsApplication.getX().getATR()));
                            videoOrChannelDFParams.url = bucketImage.getPath();
                            videoOrChannelDFParams.urlImageChannel = bucketImage.getPathFileImage();
                            videoOrChannelDFParams.userAgent = userAgent;
                            videoOrChannelDFParams.videoTitle = bucketImage.getName();
                            // Ads show only when DatosUsuariosHandler reports no premium user.
                            videoOrChannelDFParams.showAds = !DatosUsuariosHandler.getInstance().isPremium(ctx.getApplicationContext());
                            // Tracking label is the multimedia screen title, " | ", then the video
                            // name.
                            videoOrChannelDFParams.chainTracking = ctx.getResources().getString(R.string.title_activity_multimedia) + " | " + bucketImage.getName();
                            // All playback settings travel in one "videoParams" extra; url is the
                            // video's path and urlImageChannel its preview path.
                            Intent videoDFIntent = new Intent(ctx, PreWatchVideoItemActivity.class).putExtra("videoParams", videoOrChannelDFParams);
                            ctx.startActivity(videoDFIntent);
                        } else {
                            videoHolder.chkSelected.performClick();
                        }
                    }
                });
                CheckBox chkSelected = videoHolder.chkSelected;
                chkSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bucketImage.setSelected(!bucketImage.isSelected());
                        manipulableItems.itemsSelected(getSelectedItems().size());
                    }
                });
                chkSelected.setVisibility(isModoVisualization() ? View.GONE : View.VISIBLE);
                chkSelected.setChecked(bucketImage.isSelected());

                videoHolder.bucketContainerLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        setModoVisualization(false);
                        bucketImage.setSelected(true);
                        manipulableItems.itemsSelected(getSelectedItems().size());
                        manipulableItems.prepareGuiManipulableItems(true, true);
                        return true;
                    }
                });
            }
            break;
            case MUSIC_CHILD:
                throw new IllegalArgumentException("estado inconsistente");
            case BUCKET_IMAGE:
                if (elements == null || elements.size() <= position) return;
                final ViewHolder bucketHolder = (ViewHolder) holder;
                final BucketImage bucketImage = elements.get(position);
                // MULTIPLY multiplies each pixel of the folder thumbnail by the forms_login_light
                // color, tinting the whole preview.
                bucketHolder.bucketContainerLayout.setColorFilter(ContextCompat.getColor(ctx, R.color.forms_login_light), PorterDuff.Mode.MULTIPLY);
                Picasso.get().load(new File(bucketImage.getPathFileImage()))
                        .resize(170, 175)
                        .centerCrop()
                        .into(bucketHolder.bucketContainerLayout);
                // The concatenation hands setText a String, so the count is never taken as a
                // string resource id.
                bucketHolder.txtBucketCant.setText("" + bucketImage.getCantidad());
                bucketHolder.txtBucketName.setText(bucketImage.getName());
                bucketHolder.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isModoVisualization()) {
                            BucketImage bucketImage = elements.get(position);
                            // In view mode a tap on a folder asks the parent fragment to show that
                            // folder's items.
                            fragmentMultimediaParent.showItems(bucketImage);
                        } else {
                            bucketHolder.chkSelected.performClick();
                        }
                    }
                });

                CheckBox chkSelected = bucketHolder.chkSelected;
                chkSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bucketImage.setSelected(!bucketImage.isSelected());
                        manipulableItems.itemsSelected(getSelectedItems().size());
                    }
                });
                chkSelected.setVisibility(isModoVisualization() ? View.GONE : View.VISIBLE);
                chkSelected.setChecked(bucketImage.isSelected());

                bucketHolder.bucketContainerLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        setModoVisualization(false);
                        bucketImage.setSelected(true);
                        manipulableItems.itemsSelected(getSelectedItems().size());
                        // Folder cards pass false as the second argument, where child tiles pass
                        // true.
                        manipulableItems.prepareGuiManipulableItems(true, false);
                        return true;
                    }
                });
                break;
            case BUCKET_VIDEO:
                if (elements == null || elements.size() <= position) return;
                final ViewHolder bucketHolderVideo = (ViewHolder) holder;
                final BucketImage bucketImageVideo = elements.get(position);
                bucketHolderVideo.bucketContainerLayout.setColorFilter(ContextCompat.getColor(ctx, R.color.forms_login_light), PorterDuff.Mode.MULTIPLY);
                // A video folder's preview is a frame from its first video, loaded through the
                // same video scheme as the child tiles.
                picassoInstance.load(videoRequestHandler.SCHEME_VIDEO + ":" + bucketImageVideo.getFirstImageContainedPath())
                        .resize(170, 175)
                        .centerCrop()
                        .into(bucketHolderVideo.bucketContainerLayout);
                bucketHolderVideo.txtBucketCant.setText("" + bucketImageVideo.getCantidad());
                bucketHolderVideo.txtBucketName.setText(bucketImageVideo.getName());
                bucketHolderVideo.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isModoVisualization()) {
                            BucketImage bucketVideo = elements.get(position);
                            // Same as folder images: the parent fragment shows the folder's items.
                            fragmentMultimediaParent.showItems(bucketVideo);
                        } else {
                            bucketHolderVideo.chkSelected.performClick();
                        }
                    }
                });

                CheckBox chkSelectedVideo = bucketHolderVideo.chkSelected;
                chkSelectedVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bucketImageVideo.setSelected(!bucketImageVideo.isSelected());
                        manipulableItems.itemsSelected(getSelectedItems().size());
                    }
                });
                chkSelectedVideo.setVisibility(isModoVisualization() ? View.GONE : View.VISIBLE);
                chkSelectedVideo.setChecked(bucketImageVideo.isSelected());

                bucketHolderVideo.bucketContainerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        setModoVisualization(false);
                        bucketImageVideo.setSelected(true);
                        manipulableItems.itemsSelected(getSelectedItems().size());
                        manipulableItems.prepareGuiManipulableItems(true, false);
                        return true;
                    }
                });
                break;

            default:
                // Reached only by BUCKET_TITLE rows, the only type whose holder is a TitleHolder.
                final BucketImage bucketTitle = elements.get(position);
                final TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.titleItems.setText(bucketTitle.getName());
                // The sort button appears only on title rows whose item allows sorting.
                titleHolder.btnSortLinkBuckets.setVisibility(bucketTitle.isAllowSort() ? View.VISIBLE : View.GONE);
                titleHolder.btnSortLinkBuckets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the direction before calling the parent, so refreshSorted always
                        // gets the new order; the parent then rebuilds the list, for example
                        // through refreshItems.
                        sortAsc = !sortAsc;
                        fragmentMultimediaParent.refreshSorted(sortAsc);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever rows move.
        return position;
    }

    public List<BucketImage> getItems() {
        return elements;
    }

    /**
     * Swaps the list reference and rebinds every row; checkboxes then show the selected flags of
     * the new objects.
     */
    public void refreshItems(List<BucketImage> imageList) {
        this.elements = imageList;
        notifyDataSetChanged();
    }

    public boolean isModoVisualization() {
        return modoVisualization;
    }

    /**
     * Leaving view mode keeps any selected flags; entering it clears every item's flag. Either way
     * all rows rebind, so checkboxes appear or hide together.
     */
    public void setModoVisualization(boolean modoVisualization) {
        this.modoVisualization = modoVisualization;
        if (modoVisualization) {
            for (BucketImage image : getItems()) {
                image.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public List<BucketImage> getSelectedItems() {
        // Builds a new list on each call, in list order; an empty result means nothing is
        // selected.
        List<BucketImage> res = new ArrayList<BucketImage>();
        for (BucketImage image : getItems()) {
            if (image.isSelected()) res.add(image);
        }
        return res;
    }

    /**
     * Holder for folder cards of both images and videos: preview, name, item count and checkbox.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView bucketContainerLayout;
        private TextView txtBucketName, txtBucketCant;
        private CheckBox chkSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            bucketContainerLayout = itemView.findViewById(R.id.music_bucket_video_preview);
            txtBucketName = itemView.findViewById(R.id.bucket_multimedia_title);
            txtBucketCant = itemView.findViewById(R.id.bucket_image_cant);
            chkSelected = itemView.findViewById(R.id.chkSelected);
        }
    }

    /**
     * Only the image and the card are kept; the checkbox is looked up inside the card on each
     * bind.
     */
    private class BucketChildImageHolder extends RecyclerView.ViewHolder {
        private ImageView bucketContainerLayout;
        private CardView card_bucket_child_image;

        public BucketChildImageHolder(View itemView) {
            super(itemView);
            bucketContainerLayout = itemView.findViewById(R.id.lay_bucket_child_image);
            card_bucket_child_image = itemView.findViewById(R.id.card_bucket_child_image);
        }
    }

    /**
     * Holder for a video tile inside a folder: frame preview, title, duration and checkbox.
     */
    private class BucketChildVideoHolder extends RecyclerView.ViewHolder {
        private ImageView bucketContainerLayout;
        private TextView txtVideoTitle, txtVideoDuration;
        private CheckBox chkSelected;

        public BucketChildVideoHolder(View itemView) {
            super(itemView);
            bucketContainerLayout = itemView.findViewById(R.id.music_bucket_video_preview);
            txtVideoTitle = itemView.findViewById(R.id.video_title);
            txtVideoDuration = itemView.findViewById(R.id.video_duration);
            chkSelected = itemView.findViewById(R.id.chkSelected);
        }
    }

    /**
     * Holder for a title row: the title text and the sort button.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleItems;
        private View btnSortLinkBuckets;

        public TitleHolder(View itemView) {
            super(itemView);
            titleItems = itemView.findViewById(R.id.bucket_multimedia_title);
            btnSortLinkBuckets = itemView.findViewById(R.id.sort_link_buckets);
        }
    }

    // Builds video thumbnails for URIs of the form "video:<path>"
    private class VideoRequestHandler extends RequestHandler {
        /**
         * Compared with the URI scheme; the adapter joins it to a path with ":" to build URIs this
         * handler accepts.
         */
        public String SCHEME_VIDEO = "video";

        @Override
        public boolean canHandleRequest(Request data) {
            // Accepts only URIs whose scheme is exactly "video".
            String scheme = data.uri.getScheme();
            return (SCHEME_VIDEO.equals(scheme));
        }

        @Override
        public Result load(Request data, int networkPolicy)
                throws IOException {
            // ThumbnailUtils reads a MINI_KIND frame straight from the video file; LoadedFrom.DISK
            // reports it to Picasso as read from disk.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        }
    }
}
