/*
 * Turns a list of ObjectBasic items into RecyclerView rows: each VideoPlayList becomes a playlist
 * card, and any other element becomes a banner slot or, for premium users, an empty row.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all branch on the same EObjectBasicType
 * id and on showAds, so the holder class matches the row. Tapping a card opens VerListActivity,
 * and the card's options button opens a popup menu to delete, edit, copy or share the playlist.
 */
package com.dalralix.app.lists;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.app.multimedia.MultimediaUtils;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoPlayList;
import com.dalralix.util.UserInterface;
import com.elnolia.commons.banner.BannerAds;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BucketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate views, read resources, reach system services and start activities; the click
     * handlers below cast it to Activity, so it has to be one.
     */
    private final Context ctx;
    /**
     * Held by reference; the row count, view types and bound data are read from it on demand, so
     * changes show up only after the adapter is notified.
     */
    private List<ObjectBasic> elements;
    /**
     * Receives deleteList once the user confirms a deletion from the row menu; the adapter itself
     * leaves elements unchanged.
     */
    private IOperatorOverList operatorOverList;

    public BucketListAdapter(Context ctx, List<ObjectBasic> elements, IOperatorOverList operatorOverList) {
        this.ctx = ctx;
        this.elements = elements;
        this.operatorOverList = operatorOverList;
        // Premium users get no ads; the value is read once, which keeps the ids from
        // getItemViewType matching the holders already created.
        showAds = !DatosUsuariosHandler.getInstance().isPremium(ctx);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ListViewHolder holder;

        // getById maps back the id from getItemViewType, so a LIST row holds a VideoPlayList and
        // every other row is a banner or empty slot.
        switch (EObjectBasicType.getById(viewHolder.getItemViewType())) {
            case LIST:
                // A position past the end is skipped, and the holder keeps whatever it showed
                // before.
                if (elements != null && elements.size() > position) {
                    holder = (ListViewHolder) viewHolder;
                    final VideoPlayList videoPlayList = (VideoPlayList) elements.get(position);
                    // Picasso shows no_image until the playlist image loads, and into() drops any
                    // load still pending for this recycled ImageView.
                    Picasso.get()
                            .load(Uri.parse(videoPlayList.getImage()))
                            .placeholder(R.drawable.no_image)
                            .into(holder.bucketContainerLayout);

                    // MULTIPLY scales each pixel by the forms_layer_items color, so the image is
                    // tinted and only gets darker; a white pixel becomes exactly that color.
                    holder.bucketContainerLayout.setColorFilter(ContextCompat.getColor(ctx, R.color.forms_layer_items), PorterDuff.Mode.MULTIPLY);

                    // Appending "" turns the count into a String, so setText displays it as text;
                    // an int passed alone would be taken as a resource id.
                    holder.txtBucketListCantChilds.setText(videoPlayList.getCountItem() + "");
                    holder.txtBucketListName.setText(videoPlayList.getName());

                    // Listeners are set anew on every bind and capture this row's videoPlayList,
                    // so a recycled holder acts on its current item.
                    holder.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("log2 BucketListAdapter", "onClick item lista");
                            // ctx must be an Activity. The result comes back to that Activity's
                            // onActivityResult under VerListActivity.REQUEST_CODE_ADD_LIST_OK, and EditListActivity reads
                            // the same extra as a Serializable.
                            Intent intent = new Intent(ctx, VerListActivity.class).putExtra("videoPlayList", videoPlayList);
                            ((Activity) ctx).startActivityForResult(intent, VerListActivity.REQUEST_CODE_ADD_LIST_OK);
                        }
                    });

                    holder.btnBucketListVerOpciones.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View anchorView) {
                            // The popup is built on each tap; the entry listeners below capture it
                            // so each entry can close it.
                            final PopupWindow popupWindow = new PopupWindow(ctx);
                            LayoutInflater menuLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = menuLayoutInflater.inflate(R.layout.dialog_menu_playlist, null);

                            popupWindow.setFocusable(true);
                            // Only the width is fixed before showing: 130 dp converted to pixels
                            // through UserInterface.dp2px.
                            popupWindow.setWidth(UserInterface.dp2px(ctx, 130));
                            popupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.layout_dialog_background_white));
                            popupWindow.setContentView(view);

                            // Shows the menu below the options button; the update that follows
                            // must come after this call, since PopupWindow.update does nothing on
                            // a popup that is not showing.
                            popupWindow.showAsDropDown(anchorView);

                            // resize the popup to wrap its content, except on API 24
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                                popupWindow.update(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            }

                            view.findViewById(R.id.op_over_list_delete).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View anchorView) {
                                    popupWindow.dismiss();
                                    final Dialog dialog = new Dialog(ctx);
                                    dialog.setContentView(R.layout.dialog_confirm_delete_list);

                                    TextView confirmDeleteTxtQuestion = dialog.findViewById(R.id.confirm_delete_txt_question);
                                    // For a list named Rock the question reads ¿Desea eliminar la
                                    // lista "Rock"?
                                    confirmDeleteTxtQuestion.setText("¿Desea eliminar la lista \"" + videoPlayList.getName() + "\"?");

                                    View btnCancel = dialog.findViewById(R.id.confirm_delete_cancel);
                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    View btnConfirm = dialog.findViewById(R.id.confirm_delete_confirm);
                                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // Only the confirm button reaches deleteList;
                                            // cancelling or dismissing the dialog deletes nothing.
                                            operatorOverList.deleteList(videoPlayList);
                                        }
                                    });

                                    dialog.show();
                                }
                            });
                            view.findViewById(R.id.op_over_list_ver_detalles).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View anchorView) {
                                    popupWindow.dismiss();
                                    // Started without a request code, so a result set by
                                    // EditListActivity is not delivered back to ctx.
                                    Intent intent = new Intent(ctx, EditListActivity.class).putExtra("videoPlayList", videoPlayList);
                                    ctx.startActivity(intent);
                                }
                            });

                            view.findViewById(R.id.op_over_list_copiar).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View anchorView) {
                                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The playlist URL is copied as plain text; "label" is only
                                    // the clip's description, not copied content.
                                    ClipData clip = ClipData.newPlainText("label", videoPlayList.getUrl());
                                    clipboard.setPrimaryClip(clip);
                                    popupWindow.dismiss();
                                    Toast.makeText(ctx, ctx.getString(R.string.ver_lista_txt_post_copy), Toast.LENGTH_SHORT).show();
                                }
                            });

                            view.findViewById(R.id.op_over_list_share).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View anchorView) {
                                    popupWindow.dismiss();
                                    // Shares the playlist URL together with the
                                    // ver_lista_share_text string; ctx is cast to Activity for the
                                    // share call.
                                    MultimediaUtils.shareText((Activity) ctx, videoPlayList.getUrl(), ctx.getResources().getString(R.string.ver_lista_share_text));
                                }
                            });
                        }
                    });
                }
                break;
            // Covers BANNER and EMPTY rows. With showAds true, onCreateViewHolder built a
            // BannerObjectBasicHolder, so the cast holds; empty rows need no binding.
            default:
                if (showAds) {
                    BannerObjectBasicHolder bannerHolder = (BannerObjectBasicHolder) viewHolder;
                    BannerAds.showBanner320x50AdsInContainer(ctx, bannerHolder.adView);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Counts every element, banners and placeholders included, not only playlists.
        return elements.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // Each branch assigns it, so null is never returned; an unknown id throws in getById
        // before that.
        RecyclerView.ViewHolder holder = null;
        switch (EObjectBasicType.getById(viewType)){
            case LIST:
                holder = new ListViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.bucket_lista, parent, false));
                break;
            default:
                if (showAds) {
                    holder = new BannerObjectBasicHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.object_basic_banner, parent, false));
                } else {
                    holder = new EmptyObjectBasicHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.object_basic_empty, parent, false));
                }
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // For elements [playlist A, other X, playlist B] this gives ids 0, 3, 0 when ads are
        // shown, and 0, 6, 0 for a premium user.
        ObjectBasic objectBasic = elements.get(position);
        return (objectBasic instanceof VideoPlayList? EObjectBasicType.LIST :
                        (showAds ? EObjectBasicType.BANNER : EObjectBasicType.EMPTY)).getId();
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView bucketContainerLayout;
        private TextView txtBucketListCantChilds;
        private TextView txtBucketListName;
        private View btnBucketListVerOpciones;

        public ListViewHolder(View v) {
            super(v);
            bucketContainerLayout = v.findViewById(R.id.bucket_lista_img_preview);
            txtBucketListName = v.findViewById(R.id.bucket_lista_nombre);
            txtBucketListCantChilds = v.findViewById(R.id.bucket_lista_cant_childs);
            btnBucketListVerOpciones = v.findViewById(R.id.bucket_lista_ver_opciones);
        }

    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }


    /**
     * Set only in the constructor; getItemViewType, onCreateViewHolder and onBindViewHolder all
     * branch on it.
     */
    private boolean showAds;
    private class EmptyObjectBasicHolder extends RecyclerView.ViewHolder {

        public EmptyObjectBasicHolder(View v) {
            super(v);
        }
    }
    private class BannerObjectBasicHolder extends RecyclerView.ViewHolder {
        /**
         * The LinearLayout that BannerAds fills with the banner in onBindViewHolder.
         */
        private LinearLayout adView;

        public BannerObjectBasicHolder(View v) {
            super(v);
            adView = v.findViewById(R.id.adView);
        }
    }
}
