/*
 * Binds a flat list of BucketImage entries to a RecyclerView. Each entry's multimedia type picks
 * its row: a title row with a sort toggle, a bucket tile, or a song row. In visualization mode,
 * tapping a tile opens its items through the parent fragment, and tapping a song starts it through
 * the player. A long press switches to selection mode, where taps toggle checkboxes and the
 * selected count is reported to manipulableItems. Selection flags live on the BucketImage objects
 * themselves. Bound song rows are kept in viewHolderMap, keyed by path, so the playing icon can be
 * moved between visible rows without rebinding them.
 */
package com.dalralix.app.multimedia;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BucketMusicAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> implements IAudioItemsContainer{

    /**
     * Rows in display order. getSelectedItems finds the selection by scanning this list, since the
     * selected flags are stored on these items.
     */
    private List<BucketImage> elements;
    /**
     * True while taps open buckets or play songs. False in selection mode, where checkboxes are
     * shown and taps toggle them.
     */
    private boolean modoVisualization = true;
    /**
     * Sort direction passed to the parent fragment. It starts false, so the first click of the
     * title row's sort button sends true.
     */
    private boolean sortAsc = false;

    private Context ctx;
    private final IFragmentMultimedia  fragmentMultimediaParent;
    private IPlayerMultimediaItems player;
    private final IManipulableItems manipulableItems;

    private String idSongPlayEnInicio;
    /**
     * Maps a song path to the song-row holder currently bound to it. Only song-row holders are put
     * here, so the casts to BucketChildMusicHolder match what is stored.
     */
    private Map<String, RecyclerView.ViewHolder> viewHolderMap;
    private String title;

    public BucketMusicAdapter(Context ctx, List<BucketImage> elements, IFragmentMultimedia fragmentMultimediaParent, IPlayerMultimediaItems player, IManipulableItems manipulableItems, String title, String idSongPlayEnInicio) {
        this.ctx = ctx;
        this.title = title;
        this.idSongPlayEnInicio = idSongPlayEnInicio;
        this.manipulableItems = manipulableItems;
        this.fragmentMultimediaParent = fragmentMultimediaParent;
        this.elements = elements;
        this.player = player;
        this.viewHolderMap = new HashMap<>();
    }

    @Override
    public void addPlayingDecoration(String idSongPlayingOld, String idSongPlayingNew) {
        if (idSongPlayingOld != null){
            BucketChildMusicHolder oldViewHolder = (BucketChildMusicHolder) this.viewHolderMap.get(idSongPlayingOld);
            if (oldViewHolder != null){
                oldViewHolder.viewIconPlaying.setVisibility(View.GONE);
            }
        }
        if (idSongPlayingNew != null){
            BucketChildMusicHolder newViewHolder = (BucketChildMusicHolder) this.viewHolderMap.get(idSongPlayingNew);
            if (newViewHolder != null){
                newViewHolder.viewIconPlaying.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void resetPlayingDecoration() {
        String idSongPlayingActual = player.getCurrentMultimediaPlaying();
        if (idSongPlayingActual != null && viewHolderMap.get(idSongPlayingActual) != null){
            ((BucketChildMusicHolder) viewHolderMap.get(idSongPlayingActual)).viewIconPlaying.setVisibility(View.GONE);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the enum id from getItemViewType. Title and bucket ids get their own
        // layouts, and any other id falls through to the song-row layout. An id not in the enum
        // makes getById throw IllegalArgumentException.
        switch (EMultimediaType.getById(viewType)){

            case BUCKET_TITLE:
                return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_title, parent, false));

            case BUCKET_MUSIC:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_image,parent,false));

            default:
                return new BucketChildMusicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_child_music,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Read before the switch so every listener below closes over this same item object, and
        // selection toggles change it directly.
        final BucketImage bucketImage = elements.get(position);
        switch (EMultimediaType.getById(holder.getItemViewType())) {
            case BUCKET_TITLE:
                final TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.titleItems.setText(bucketImage.getName());
                titleHolder.btnSortLinkBuckets.setVisibility(bucketImage.isAllowSort() ? View.VISIBLE : View.GONE);
                titleHolder.btnSortLinkBuckets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag lives in the adapter, so it survives refreshItems and
                        // rebinding. Each click flips it: false, then true, then false.
                        sortAsc = !sortAsc;
                        fragmentMultimediaParent.refreshSorted(sortAsc);
                    }
                });
                break;

            case BUCKET_MUSIC:
                final ViewHolder holderBucket = (ViewHolder) holder;
                if (elements != null && elements.size() > position) {

                    // Tints the artwork by multiplying it with a color resource. The tint stays on
                    // the view while Picasso loads the picture into it.
                    holderBucket.bucketContainerLayout.setColorFilter(ContextCompat.getColor(ctx, R.color.forms_login_light),
                            PorterDuff.Mode.MULTIPLY);
                    // Appends the item's id to its path, which must parse as a content URI.
                    // Long.valueOf throws NumberFormatException if the id is not numeric. If
                    // loading fails, Picasso shows the music note icon.
                    Uri uri = ContentUris.withAppendedId(Uri.parse(bucketImage.getPath()), Long.valueOf(bucketImage.getId()));



                    Picasso.get()
                            .load(uri)
                            .error(R.drawable.ic_music_note)
                            .into(holderBucket.bucketContainerLayout);


                    // Concatenating with an empty string turns the count into text; an int passed
                    // straight to setText would be taken as a string resource id.
                    holderBucket.txtBucketCant.setText("" + bucketImage.getCantidad());
                    holderBucket.txtBucketName.setText(bucketImage.getName());
                    holderBucket.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In selection mode the tap is routed through the checkbox's click, so
                            // tile taps and checkbox taps share one toggle path.
                            if (isModoVisualization()) {
                                BucketImage bucketImage = elements.get(position);
                                fragmentMultimediaParent.showItems(bucketImage); //fragment que ve las imagenes del bucket
                            }
                            else {
                                holderBucket.chkSelected.performClick();
                            }
                        }
                    });
                    CheckBox chkSelected = holderBucket.chkSelected;
                    chkSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the item's flag, then reports the new total, which
                            // getSelectedItems counts by scanning the whole list.
                            bucketImage.setSelected(!bucketImage.isSelected());
                            manipulableItems.itemsSelected(getSelectedItems().size());
                        }
                    });
                    // The checkbox shows only in selection mode. setChecked restores the item's
                    // own state, because holders are reused for other items.
                    chkSelected.setVisibility(isModoVisualization() ? View.GONE : View.VISIBLE);
                    chkSelected.setChecked(bucketImage.isSelected());


                    holderBucket.bucketContainerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Entering selection mode rebinds every row so the checkboxes appear.
                            // Existing flags are kept, then the pressed item is marked and the
                            // count is sent. Returning true consumes the press, so no click
                            // follows.
                            setModoVisualization(false);
                            bucketImage.setSelected(true);
                            manipulableItems.itemsSelected(getSelectedItems().size());
                            manipulableItems.prepareGuiManipulableItems(true,false);
                            return true;
                        }
                    });
                }
                break;

            default:
                if (elements != null && elements.size() > position) {
                    final BucketChildMusicHolder holderBucketImageMusica = (BucketChildMusicHolder) holder;

                    Uri uri = ContentUris.withAppendedId(Uri.parse(bucketImage.getPath()), Long.valueOf(bucketImage.getId()));

                    Picasso.get()
                            .load(uri)
                            .error(R.drawable.ic_music_note)
                            .into(holderBucketImageMusica.bucketContainerLayout);

                    // Song rows show the description as the album line, the name as the title, and
                    // the duration text as given.
                    holderBucketImageMusica.txtMusicAlbum.setText(bucketImage.getDescr());
                    holderBucketImageMusica.txtMusicTitle.setText(bucketImage.getName());
                    holderBucketImageMusica.txtMusicDuration.setText(bucketImage.getDuration());

                    holderBucketImageMusica.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isModoVisualization()) {
                                //SE DEBE INICIAR EL PLAY Y NOTIFICAR AL ACTIVITY DEL CAMBIO
                                player.selectItemMultimedia(elements.get(position), position, true);
                            } else {
                                holderBucketImageMusica.chkSelected.performClick();
                            }

                        }
                    });



                    // The path is the key shared with addPlayingDecoration and compared with the
                    // player's current and old ids.
                    // A reused holder leaves the key of the song it showed before.
                    String idMusicActual =  BucketMusicAdapter.this.elements.get(position).getPath();
                    // Removing through the values view deletes one entry that maps to this holder.
                    // The put then maps the new path, replacing any other holder stored under it.
                    viewHolderMap.values().remove(holderBucketImageMusica);
                    viewHolderMap.put(idMusicActual, holderBucketImageMusica);


                    // Shown only when this row is current and the player is playing.
                    if (player.getCurrentMultimediaPlaying() != null && player.getCurrentMultimediaPlaying().equals(idMusicActual) && player.isPlaying()) {
                        holderBucketImageMusica.viewIconPlaying.setVisibility(View.VISIBLE);
                    } else {
                        holderBucketImageMusica.viewIconPlaying.setVisibility(View.GONE);
                    }

                    // Checked after the current-song test, so a row matching the old id stays
                    // hidden even when it also matches the current one.
                    if (player.getOldMultimediaPlaying() != null && player.getOldMultimediaPlaying().equals(idMusicActual)) {
                        holderBucketImageMusica.viewIconPlaying.setVisibility(View.GONE);
                    }




                    CheckBox chkSelected = holderBucketImageMusica.chkSelected;
                    chkSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bucketImage.setSelected(!bucketImage.isSelected());
                            manipulableItems.itemsSelected(getSelectedItems().size());
                        }
                    });
                    chkSelected.setVisibility(isModoVisualization() ? View.GONE : View.VISIBLE);
                    chkSelected.setChecked(bucketImage.isSelected());


                    holderBucketImageMusica.bucketContainerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            setModoVisualization(false);
                            bucketImage.setSelected(true);
                            manipulableItems.itemsSelected(getSelectedItems().size());
                            // Same sequence as a bucket tile's long press, except that the second
                            // argument is true for song rows and false for tiles.
                            manipulableItems.prepareGuiManipulableItems(true,true);
                            return true;
                        }
                    });
                }

        }
    }

    @Override
    public int getItemCount() {
        return this.elements.size();
    }

    public List<BucketImage> getItems() {
        return elements;
    }

    /**
     * Swaps in the given list reference and rebinds all rows. Map entries for songs no longer
     * shown stay until their holders are bound again.
     */
    public void refreshItems(List<BucketImage> bucketImageList) {
        this.elements = bucketImageList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's enum id. onCreateViewHolder and onBindViewHolder turn it back into
        // the enum with getById.
        return elements.get(position).getMultimediaType().getId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new list on each call, in list order. It is empty when nothing is selected.
     */
    public List<BucketImage> getSelectedItems() {
        List<BucketImage> list = new ArrayList<>();
        for (BucketImage bucketImage : getItems()) {
            if (bucketImage.isSelected()) {
                list.add(bucketImage);
            }
        }
        return list;
    }

    public boolean isModoVisualization() {
        return modoVisualization;
    }

    /**
     * Turning visualization on clears every item's selection; turning it off keeps existing flags.
     * Either way, all rows rebind so checkbox visibility follows the mode.
     */
    public void setModoVisualization(boolean modoVisualization) {
        this.modoVisualization = modoVisualization;
        if (modoVisualization) {
            for (BucketImage bucketImage : getItems()) {
                bucketImage.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Holder for bucket tiles. In selection mode its checkbox is also clicked by taps on the
     * artwork.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView bucketContainerLayout;
        private TextView txtBucketName;
        private TextView txtBucketCant;
        private CheckBox chkSelected;

        public ViewHolder(View view){

            super(view);
            this.bucketContainerLayout = view.findViewById(R.id.music_bucket_video_preview);
            this.txtBucketName = view.findViewById(R.id.bucket_multimedia_title);
            this.txtBucketCant = view.findViewById(R.id.bucket_image_cant);
            this.chkSelected = view.findViewById(R.id.chkSelected);
        }
    }


    /**
     * Holder for song rows. viewIconPlaying is the view that the playing decoration methods show
     * and hide.
     */
    public class BucketChildMusicHolder extends RecyclerView.ViewHolder{
        private ImageView bucketContainerLayout;
        private TextView txtMusicAlbum;
        private TextView txtMusicTitle;
        private TextView txtMusicDuration;
        public View viewIconPlaying;
        private CheckBox chkSelected;

        public BucketChildMusicHolder(View view){
            super(view);
            this.bucketContainerLayout = view.findViewById(R.id.music_bucket_video_preview);
            this.txtMusicAlbum = view.findViewById(R.id.video_album);
            this.txtMusicTitle = view.findViewById(R.id.video_title);
            this.txtMusicDuration = view.findViewById(R.id.video_duration);
            this.viewIconPlaying = view.findViewById(R.id.viewIconPlaying);
            this.chkSelected = view.findViewById(R.id.chkSelected);
        }
    }

    /**
     * Holder for the title row, whose sort button is shown only for items that allow sorting.
     */
    private class TitleHolder  extends RecyclerView.ViewHolder{

        private TextView titleItems;
        private View btnSortLinkBuckets;

        public TitleHolder(View itemView) {
            super(itemView);
            titleItems = itemView.findViewById(R.id.bucket_multimedia_title);
            btnSortLinkBuckets  = itemView.findViewById(R.id.sort_link_buckets);

        }
    }

}
