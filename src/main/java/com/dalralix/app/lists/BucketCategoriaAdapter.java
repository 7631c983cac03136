/*
 * Drives a RecyclerView that shows a mixed list of ObjectBasic rows: category tiles, video tiles,
 * a category header, a playlist header, and filler rows that hold an ad banner or stay empty.
 * getItemViewType chooses each row's kind from the element's class or id, and onCreateViewHolder
 * and onBindViewHolder use that same kind to inflate and fill the matching holder. When the list
 * sits in a GridLayoutManager, scrolling near the end asks the IItemsHandler for more items.
 * Further requests wait until setLoaded is called. An interstitial ad is loaded in the constructor
 * and shown on some category clicks, and favourite toggles on videos are passed to the
 * IOperatorOverVideoItem.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.app.multimedia.MultimediaUtils;
import com.dalralix.app.videoitem.IOperatorOverVideoItem;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.model.VideoPlayList;
import com.dalralix.navigation.NavigationItemRepository;
import com.dalralix.navigation.NavigationItemRepositoryDB;
import com.dalralix.navigation.NavigationItemRepositoryFinishListener;
import com.dalralix.util.UserInterface;
import com.elnolia.commons.banner.BannerAds;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.util.OnFinishListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no data source of its own: the element list is supplied by the caller and replaced through
 * setItems, and taps are forwarded to the handler interfaces or to other activities.
 */
public class BucketCategoriaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * True for non-premium users. It is read once in the constructor and never reassigned, so the
     * banner-or-empty choice made in getItemViewType, onCreateViewHolder and onBindViewHolder
     * always agrees.
     */
    private boolean showAds;
    private RecyclerView recyclerView;
    private ICategoryChildsRetriever retriever;
    private IItemsHandler itemsHandler;
    private IOperatorOverVideoItem operatorOverVideoItem;
    /**
     * Rows in display order. A row's position here is the adapter position, and its type decides
     * which holder renders it.
     */
    private List<ObjectBasic> elements;
    private String parentTitle;
    private final Context ctx;
    private VideoCategory videoCategory;
    private VideoPlayList videoPlayList;
    private final String rootParentId;
    private CabeceraVerListaViewHolder cabeceraVerListaHolder;
    /**
     * Stays null until the asynchronous load callback fires, so category clicks made before that
     * show no interstitial.
     */
    private InterstitialAd mInterstitialAd;

    private boolean itemsCabeceraDirty;

    /**
     * Set to true as soon as a page of items is requested and cleared only by setLoaded, which
     * keeps the scroll listener from asking again while a page is still arriving.
     */
    private boolean loading;
    /**
     * Refreshed on every scroll event and read only by the pagination check.
     */
    private int lastVisibleItem, totalItemCount;
    private int scrollOutItems;
    /**
     * How many rows from the end trigger the next page: with 20 items and row 18 last visible, 20
     * <= 18 + 2 holds, so loading starts.
     */
    private int visibleThreshold = 2;

    public BucketCategoriaAdapter(Context ctx,
                                  VideoPlayList videoPlayList,
                                  VideoCategory videoCategory,
                                  String rootParentId,
                                  String titleActPadre,
                                  List<ObjectBasic> elementsCategSubcat,
                                  RecyclerView recyclerView,
                                  IItemsHandler itemsHandler,
                                  ICategoryChildsRetriever retriever,
                                  IOperatorOverVideoItem operatorOverVideoItem) {
        this.ctx = ctx;
        this.elements = elementsCategSubcat;
        this.parentTitle = titleActPadre;
        this.recyclerView = recyclerView;
        this.itemsHandler = itemsHandler;
        this.rootParentId = rootParentId; //el parentId es uno solo para todas las categ y subcat
        this.videoCategory = videoCategory;
        this.videoPlayList = videoPlayList;
        this.retriever = retriever;
        this.showAds = !DatosUsuariosHandler.getInstance().isPremium(ctx);
        this.operatorOverVideoItem = operatorOverVideoItem;

        // Removes listeners left on this RecyclerView by an earlier adapter, so only this
        // adapter's pagination check runs and loadMoreItems isn't fired twice per scroll.
        this.recyclerView.clearOnScrollListeners();
        // Pagination is set up only for grid layouts, because only GridLayoutManager is cast here
        // to read the visible positions. Other layout managers get no scroll listener.
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    // this is the last visible item in the current layout of recyclerview
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Loads only when no request is in flight, the end is within visibleThreshold
                    // rows, and the handler says more data exists. All three must hold.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)
                            && itemsHandler.hasMoreElementsToFetch()) {
                        itemsHandler.loadMoreItems();
                        // Raised right after the request, so later scroll events in the same fling
                        // are ignored until setLoaded.
                        loading = true;
                    }
                }
            });
        }

        //carga un intersticial
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously with the ad unit id from resources. Only a successful load stores
        // the ad, and a failed load leaves mInterstitialAd null.
        InterstitialAd.load(ctx,ctx.getString(R.string.admob_intersticial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                });
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Converts the numeric view type back into the enum that getItemViewType produced for this
        // position.
        switch (EObjectBasicType.getById(viewHolder.getItemViewType())) {
            case CATEGORY:
                // Guards against a position past the end of elements, which can happen if the list
                // was swapped through setItems. In that case the holder is left as it was.
                if (elements != null && elements.size() > i) {
                    final CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
                    VideoCategory categoria = (VideoCategory) elements.get(i);

                    // The image and the darkening filter are applied only when the category has a
                    // URL. A recycled holder without one keeps whatever it showed before.
                    if(categoria.getImageUrl() != null) {
                        Picasso.get()
                                .load(Uri.parse(categoria.getImageUrl()))
                                .placeholder(R.drawable.no_image)
                                .into(holder.bucketContainerLayout);
                        // MULTIPLY blends the form layer colour over the picture, which darkens it
                        // so the name and count drawn above stay readable.
                        holder.bucketContainerLayout.setColorFilter(ContextCompat.getColor(ctx,R.color.forms_layer_items), PorterDuff.Mode.MULTIPLY);
                    }
                    // Concatenating with an empty string makes the count a CharSequence. Passing
                    // the int directly would make TextView treat it as a string resource id.
                    holder.txtBucketCategCantChilds.setText(""+categoria.getCountItem());
                    holder.txtBucketCategName.setText(categoria.getName());

                    //Generar el evento de click sobre la categoria
                    holder.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("log2 BucketCategoriaA..","onClick categoria");
                            //muestra un intersticial
                            VerListActivity.contadorClickItem++;
                            if(VerListActivity.contadorClickItem % 6 == 0)
                            if (showAds && mInterstitialAd != null) {
                                mInterstitialAd.show((Activity) ctx);
                            }

                            // Opens the category screen with the category, the current title and
                            // the shared root id. The ad, if shown, does not block this
                            // navigation.
                            Intent intent = new Intent(ctx, VerCategoriaActivity.class)
                                    .putExtra("videoCategoria",categoria)
                                    .putExtra("tituloParent",parentTitle)
                                    .putExtra("rootParentId",rootParentId);
                            ((Activity) ctx).startActivityForResult(intent,VerCategoriaActivity.REQUEST_CODE_ADD_LIST_OK);
                        }
                    });
                }
                break;
            case VIDEO:
                if (elements != null && elements.size() > i) {
                    final VideoStreamingViewHolder holder = (VideoStreamingViewHolder) viewHolder;
                    final VideoItem videoItem = (VideoItem) elements.get(i);

                    // Without an image the placeholder replaces what a reused holder showed.
                    Picasso.get()
                    .load(videoItem.getImageUrl() == null ? null : Uri.parse(videoItem.getImageUrl()))
                            .placeholder(R.drawable.no_image)
                    .into(holder.bucketContainerLayout);
                    // The description fills the subtitle line under the video name.
                    holder.txtVideoStreamingTitle.setText(videoItem.getName());
                    holder.txtVideoStreamingSubtitle.setText(videoItem.getDescription());

                    // Every tap on the tile is left to the items handler, which decides how the
                    // video is opened.
                    holder.bucketContainerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemsHandler.onTouchVideoItem(videoItem);
                        }
                    });

                    // The two favourite buttons are mutually exclusive: exactly one is visible,
                    // chosen by isFav, so a recycled holder is reset for the new video.
                    holder.btnBucketVideoAddFavorito.setVisibility(videoItem.isFav() ? View.GONE : View.VISIBLE);
                    holder.btnBucketVideoAddFavorito.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The buttons are swapped before the model changes, so the tile
                            // reflects the tap even if the operator works asynchronously.
                            holder.btnBucketVideoIsFavorito.setVisibility(View.VISIBLE);
                            holder.btnBucketVideoAddFavorito.setVisibility(View.GONE);
                            // Flips the flag on the shared VideoItem instance, so a later rebind
                            // of this position shows the new state.
                            videoItem.setFav(!videoItem.isFav());

                            // true tells the operator that the video is being added to favourites.
                            operatorOverVideoItem.handleFavorito(videoItem,true);
                        }
                    });
                    holder.btnBucketVideoIsFavorito.setVisibility(videoItem.isFav() ? View.VISIBLE : View.GONE);
                    holder.btnBucketVideoIsFavorito.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.btnBucketVideoIsFavorito.setVisibility(View.GONE);
                            holder.btnBucketVideoAddFavorito.setVisibility(View.VISIBLE);
                            videoItem.setFav(!videoItem.isFav());

                            // false tells the operator that the video is being removed from
                            // favourites.
                            operatorOverVideoItem.handleFavorito(videoItem,false);
                        }
                    });
                }
                break;
            case CABECERA:
                // The category header only shows the title. Its spinner data and back button are
                // prepared once, when the holder is created.
                CabeceraViewHolder holder = (CabeceraViewHolder)viewHolder;
                holder.txtTitulo.setText(parentTitle);
                break;
            case CABECERA_VER_LIST:
                // cabeceraVerListaHolder keeps the most recently bound playlist header, so
                // setParentTitle can change its title later.
                cabeceraVerListaHolder = (CabeceraVerListaViewHolder)viewHolder;
                // Shows the playlist name with its item count, for example "Rock" with 12 items
                // becomes "Rock (12)".
                cabeceraVerListaHolder.txtTitulo.setText(videoPlayList.getName()+ " ("+videoPlayList.getCountItem()+")");
                break;
            default:
                // Matches onCreateViewHolder, which builds a BannerObjectBasicHolder in this
                // branch only when showAds is true, so the cast holds. Otherwise the empty holder
                // needs no binding.
                if(showAds) {
                    //BANNER HOLDER
                    final BannerObjectBasicHolder bannerHolder = (BannerObjectBasicHolder) viewHolder;
                    // Show a banner inside the container.
                    BannerAds.showBanner320x50AdsInContainer(ctx, bannerHolder.adView);
                }
                //EMPTY HOLDER
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Each element is one row. Headers and filler rows are elements too, not extra positions.
        return elements.size();
    }

    /**
     * Swaps the backing list but does not notify the RecyclerView itself. The new rows appear once
     * one of the adapter's notify methods is called.
     */
    public void setItems(List<ObjectBasic> objects)
    {
        this.elements = objects;
        itemsCabeceraDirty = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;

        // The int received is whatever getItemViewType returned, so each case here must have a
        // matching case there.
        switch (EObjectBasicType.getById(i)) {
            case CATEGORY:
                View viewCategoria = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bucket_categoria, viewGroup, false);
                viewHolder = new CategoryViewHolder(viewCategoria);
                break;
            case VIDEO:
                View viewVideo = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bucket_video_streaming, viewGroup, false);
                viewHolder = new VideoStreamingViewHolder(viewVideo);
                break;
            case CABECERA:
                View viewCabecera = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ver_cat_cabecera, viewGroup, false);
                viewHolder = new CabeceraViewHolder(viewCabecera);
                break;
            case CABECERA_VER_LIST:
                View viewCabeceraVerLista = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ver_lista_cabecera, viewGroup, false);
                viewHolder = new CabeceraVerListaViewHolder(viewCabeceraVerLista);
                break;
            default:
                // Any type outside the four known kinds becomes a banner row or an empty row,
                // depending on the same showAds flag used in getItemViewType.
                if(showAds) {
                    View viewBanner = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.object_basic_banner, viewGroup, false);
                    viewHolder = new BannerObjectBasicHolder(viewBanner);
                } else {
                    View viewEmpty = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.object_basic_empty, viewGroup, false);
                    viewHolder = new EmptyObjectBasicHolder(viewEmpty);
                }
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The class checks come before the id checks, so a VideoCategory or VideoItem whose id is
        // -1 or 0 still renders as a tile, not a header.
        ObjectBasic objectBasic = elements.get(position);
        if(objectBasic instanceof VideoCategory) {
            return EObjectBasicType.CATEGORY.getId();
        } else if(objectBasic instanceof VideoItem) {
            return EObjectBasicType.VIDEO.getId();
        } else if(objectBasic.getId() == -1) {
            return EObjectBasicType.CABECERA.getId();
        } else  if(objectBasic.getId() == 0 ) {
            return EObjectBasicType.CABECERA_VER_LIST.getId();
        }
        // Every other element is filler. With ads on it becomes a banner, otherwise an empty row.
        return showAds ? EObjectBasicType.BANNER.getId() : EObjectBasicType.EMPTY.getId();
    }

    @Override
    public long getItemId(int position) {
        // Returns the model id unchanged, so the header rows report -1 and 0.
        ObjectBasic objectBasic = elements.get(position);
        return objectBasic.getId();
    }

    /**
     * Called once the requested page has been added. It re-arms the scroll listener so that it can
     * request the next page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * The stored title is used the next time a CABECERA row is bound. The playlist header text is
     * updated immediately, keeping the current item count.
     */
    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
        // cabeceraVerListaHolder is assigned only when a CABECERA_VER_LIST row is bound, so this
        // expects that header to have been bound already.
        cabeceraVerListaHolder.txtTitulo.setText(parentTitle+ " ("+videoPlayList.getCountItem()+")");
    }

    /**
     * Holds the views of one video tile: preview image, title, subtitle and the two favourite
     * toggles.
     */
    private class VideoStreamingViewHolder extends RecyclerView.ViewHolder {
        private ImageView bucketContainerLayout;
        private TextView txtVideoStreamingTitle;
        private TextView txtVideoStreamingSubtitle;
        private View btnBucketVideoAddFavorito;
        private View btnBucketVideoIsFavorito;

        public VideoStreamingViewHolder(View view) {
            super(view);
            this.bucketContainerLayout = view.findViewById(R.id.bucket_stream_video_preview);
            this.txtVideoStreamingTitle = view.findViewById(R.id.bucket_stream_video_title);
            this.txtVideoStreamingSubtitle = view.findViewById(R.id.bucket_stream_video_sub_title);
            this.btnBucketVideoAddFavorito = view.findViewById(R.id.bucket_video_add_favorito);
            this.btnBucketVideoIsFavorito = view.findViewById(R.id.bucket_video_is_favorito);
        }
    }
    /**
     * Holds the views of one category tile: preview image, name and child count.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView bucketContainerLayout;
        private TextView txtBucketCategName;
        private TextView txtBucketCategCantChilds;
        public CategoryViewHolder(View view) {
            super(view);
            this.bucketContainerLayout = view.findViewById(R.id.bucket_categ_img_preview);
            this.txtBucketCategName = view.findViewById(R.id.bucket_categ_nombre);
            this.txtBucketCategCantChilds = view.findViewById(R.id.bucket_categ_cant_childs);
        }
    }
    /**
     * adView is the container that BannerAds fills with a 320x50 banner on each bind.
     */
    private class BannerObjectBasicHolder extends RecyclerView.ViewHolder {
        private LinearLayout adView;

        public BannerObjectBasicHolder(View view) {
            super(view);
            this.adView = view.findViewById(R.id.adView);
        }
    }

    /**
     * Has nothing to bind. It only occupies the filler position when ads are off.
     */
    private class EmptyObjectBasicHolder extends RecyclerView.ViewHolder {
        public EmptyObjectBasicHolder(View view) {
            super(view);
        }
    }

    /**
     * Header for a category screen. Its data is fixed when it is built, because onBindViewHolder
     * only updates the title.
     */
    private class CabeceraViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitulo;
        private ObjectBasicLight[] itemsSpinner;

        public CabeceraViewHolder(View view) {
            super(view);
            this.txtTitulo = view.findViewById(R.id.ver_categ_titulo);

            //rellena el spinner con los datos
            List<ObjectBasicLight> spinnerList = new ArrayList<>();
            // The first spinner entry is a default entry with id -1, listed ahead of the real
            // children.
            spinnerList.add(new ObjectBasicLight(-1,ctx.getResources().getString(R.string.ver_categ_text_spinner_default),EObjectBasicType.CATEGORY));
            // Runs on every creation of this holder, asking the retriever for the lightweight
            // children of the current category under the shared root.
            spinnerList.addAll(retriever.findAllCatChildsLight(videoCategory,rootParentId));
            itemsSpinner = spinnerList.toArray(new ObjectBasicLight[spinnerList.size()]);

            // Back closes the host screen. Like the other casts here, it relies on ctx being an
            // Activity.
            view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity)ctx).finish();
                }
            });
        }
    }

    /**
     * Header for a playlist screen, with title, refresh, a more-options menu and back. Its
     * constructor builds the spinner from the playlist's children read from the local repository.
     */
    private class CabeceraVerListaViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitulo;
        private View refreshList;
        private NavigationItemRepository itemRepository;
        private ObjectBasicLight[] itemsSpinner;
        public CabeceraVerListaViewHolder(View view) {
            super(view);
            this.txtTitulo = view.findViewById(R.id.ver_lista_titulo);
            refreshList = view.findViewById(R.id.refresh_list);
            refreshList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refresh lets the items handler reload first and rebuilds the spinner only in
                    // its finish callback. itemRepository is always set by then, because the
                    // constructor assigns it before any click can arrive.
                    itemsHandler.refreshItems(new OnFinishListener() {
                        @Override
                        public void onFinish() {
                            List<ObjectBasicLight> spinnerList = new ArrayList<>();
                            spinnerList.add(new ObjectBasicLight(-1,ctx.getResources().getString(R.string.ver_lista_text_spinner_default),EObjectBasicType.CATEGORY));
                            spinnerList.addAll(itemRepository.findAllPlayListChildsLight(videoPlayList.getUrl()));
                            itemsSpinner = spinnerList.toArray(new ObjectBasicLight[spinnerList.size()]);
                        }
                    });
                }
            });

            View moreList = view.findViewById(R.id.ver_lista_more_options);
            moreList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a new focusable popup on each tap, offering delete, details, copy and
                    // share for this playlist.
                    final PopupWindow pw = new PopupWindow(ctx);
                    LayoutInflater inflater = (LayoutInflater)  ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View vista = inflater.inflate(R.layout.dialog_menu_playlist, null);
                    pw.setFocusable(true);
                    // The width is fixed at 130 dp, converted to pixels for the current screen
                    // density.
                    pw.setWidth(UserInterface.dp2px(ctx,130));
                    pw.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.layout_dialog_background_white));
                    pw.setContentView(vista);
                    View deleteItem = vista.findViewById(R.id.op_over_list_delete);
                    deleteItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pw.dismiss();
                            final Dialog dialog = new Dialog(ctx);
                            dialog.setContentView(R.layout.dialog_confirm_delete_list);
                            TextView txtDeleteQuestion = dialog.findViewById(R.id.confirm_delete_txt_question);
                            // The confirmation text embeds the playlist name in quotes.
                            txtDeleteQuestion.setText("¿Desea eliminar la lista \""+videoPlayList.getName()+"\"?");
                            dialog.findViewById(R.id.confirm_delete_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.confirm_delete_confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // Deletion runs through the repository, and the screen is
                                    // closed only from its finish callback, after the list is
                                    // gone.
                                    itemRepository.deleteRootElement(videoPlayList, new NavigationItemRepositoryFinishListener() {
                                        @Override
                                        public void onFinish(List<ObjectBasic> rootParent) {
                                            ((Activity) ctx).finish();
                                        }
                                    });
                                }
                            });
                            dialog.show();
                        }
                    });

                    View editItem = vista.findViewById(R.id.op_over_list_ver_detalles);
                    editItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pw.dismiss();
                            // Opens the editor for this playlist and expects a result under
                            // EditListActivity's request code.
                            Intent intent = new Intent(ctx, EditListActivity.class)
                                    .putExtra("videoPlayList",videoPlayList);
                            ((Activity) ctx).startActivityForResult(intent,EditListActivity.REQUEST_CODE_EDIT_LIST);
                        }
                    });

                    View copyItem = vista.findViewById(R.id.op_over_list_copiar);
                    copyItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //utilizado para copiar si es url
                            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the playlist URL as plain text. The user is then told through
                            // a short toast.
                            ClipData clip = ClipData.newPlainText("label", videoPlayList.getUrl());
                            clipboard.setPrimaryClip(clip);
                            pw.dismiss();
                            Toast.makeText(ctx, ctx.getString(R.string.ver_lista_txt_post_copy), Toast.LENGTH_SHORT).show();
                        }
                    });

                    View shareItem = vista.findViewById(R.id.op_over_list_share);
                    shareItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pw.dismiss();
                            // Passes the playlist URL to the platform share flow, together with a
                            // text from resources.
                            MultimediaUtils.shareText((Activity) ctx,videoPlayList.getUrl(),
                                    ctx.getResources().getString(R.string.ver_lista_share_text));
                        }
                    });

                    // The popup is anchored below the tapped button and then resized to wrap its
                    // content, on every API level except exactly N.
                    pw.showAsDropDown(view);
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                        pw.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            });

            // The repository must exist before the spinner is built below and before the refresh
            // and delete listeners above are clicked.
            itemRepository = new NavigationItemRepositoryDB();
            List<ObjectBasicLight> spinnerList = new ArrayList<>();
            spinnerList.add(new ObjectBasicLight(-1,ctx.getResources().getString(R.string.ver_lista_text_spinner_default),EObjectBasicType.CATEGORY));
            spinnerList.addAll(itemRepository.findAllPlayListChildsLight(videoPlayList.getUrl()));
            itemsSpinner = spinnerList.toArray(new ObjectBasicLight[spinnerList.size()]);
            // Like the category header, back simply finishes the host activity.
            view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity)ctx).finish();
                }
            });        }
    }
}
