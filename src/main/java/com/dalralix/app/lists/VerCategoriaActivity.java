/*
 * Shows the children of one category in a two-column grid, loading them a page at a time as the
 * adapter asks, and passes taps on videos to OperationOverVideoItemHandler. Intent extras choose
 * whether the children come from the database or from a list parsed in memory. The activity also
 * supplies the progress dialog for playlist syncs. It finishes with RESULT_ADD_LIST_OK when a sync
 * or a child screen reports success, so stacked category screens close one after another.
 */
package com.dalralix.app.lists;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.app.videoitem.IOperatorOverVideoItem;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.navigation.NavigationItemRepository;
import com.dalralix.navigation.NavigationItemRepositoryDB;
import com.dalralix.navigation.NavigationUpdateItemRepositoryFinishListener;
import com.elnolia.commons.cast.Casty;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.util.OnFinishListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity que lista las categorias hijo de "layoutCategoria/video" o los video de
 * "layoutCategoria/video" y permite además navegar entre las categorias: En el caso
 * que sea categoria muestra los hijos de la misma y en en el caso de video permite
 * reproducirlo
 *
 */
public class VerCategoriaActivity
        extends FragmentActivity
        implements IItemsHandler, IProgressable, IOperatorOverVideoItem {

    /**
     * Used both here and by OperationOverVideoItemHandler when it opens a nested list. A child
     * result of RESULT_ADD_LIST_OK closes this screen too.
     */
    public static final int REQUEST_CODE_ADD_LIST_OK = 120;
    public static final int RESULT_ADD_LIST_OK = 121;

    private RecyclerView recyclerView;
    /**
     * Number of children requested from the repository per page; currentPage starts at 1.
     */
    private int paginationItemSize = 6;
    private int currentPage = 1;


    private NavigationItemRepository navigationItemRepository;

    private BucketCategoriaAdapter bucketCategoriaAdapter;
    private VideoItem videoItem;
    
    private ProgressDialog progressDialog;

    private String rootParentId;
    private Casty casty;
    private ICategoryChildsRetriever itemRepository;
    private VideoCategory videoCategory;
    private String nextParentTitle;
    private String userAgent;
    /**
     * The list the adapter displays. loadMoreItems appends to it and then notifies the adapter.
     */
    private List<ObjectBasic> items;
    /**
     * Counts real children only: on the first page it is decremented once to cancel the header
     * placeholder.
     */
    private int cantElementsFetched;
    private AdView mAdView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        items = new ArrayList<>();

        setContentView(R.layout.activity_ver_categoria);

        //show banner inferior:

        mAdView2 = findViewById(R.id.admob_banner_2);
        AdRequest adRequest2 = new AdRequest.Builder().build();

        // Premium users see no ads.
        if (DatosUsuariosHandler.getInstance().isPremium(this)) mAdView2.setVisibility(View.GONE);
        else mAdView2.loadAd(adRequest2);

        // Returned through getProgressDialog, so OperationOverVideoItemHandler can change its
        // message during a sync.
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        progressDialog.setMessage("Añadiendo lista....");

        navigationItemRepository = new NavigationItemRepositoryDB();
        // The "videoCategoria" extra must be present, because its name is read two lines below.
        videoCategory = (VideoCategory) getIntent().getSerializableExtra("videoCategoria");
        rootParentId = getIntent().getStringExtra("rootParentId");
        // For example, an empty "tituloParent" and a category named "Sports" give " / Sports".
        nextParentTitle = getIntent().getStringExtra("tituloParent") + " / " + videoCategory.getName();
        userAgent = getIntent().getStringExtra("userAgent");

        String itemRepositoryType = getIntent().getStringExtra("itemRepositoryType");
        // Without an "itemRepositoryType" extra the database repository is used. Any value, such
        // as "inMemory", makes the list be parsed with the passed user agent.
        if (itemRepositoryType == null || itemRepositoryType.isEmpty()) {
            itemRepository = new NavigationItemRepositoryDB();
        } else {
            try {
                itemRepository =
                        new InMemoryChildsCategoryRetriever(this, videoCategory, userAgent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        recyclerView = findViewById(R.id.rec_categorias_child);

        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(recyclerLayoutManager);

        recyclerLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Category and video cells take one of the two columns, and every other view type,
                // such as the header, spans the full width. The adapter is assigned below, before
                // any layout asks for a span.
                if (bucketCategoriaAdapter.getItemViewType(position) ==
                        EObjectBasicType.CATEGORY.getId() ||
                        bucketCategoriaAdapter.getItemViewType(position) ==
                                EObjectBasicType.VIDEO.getId()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        bucketCategoriaAdapter = new BucketCategoriaAdapter(
                this, null,
                videoCategory, rootParentId,
                nextParentTitle, items, recyclerView,
                this, itemRepository, this);


        recyclerView.setAdapter(bucketCategoriaAdapter);

        // No cast controller on TV devices, so casty stays null and playback skips casting.
        if (!isDirectToTV()) {
            casty = Casty.create(this)
                    .withMiniController();
        }

        //Carga la primera pagina de items.
        loadMoreItems();

    }


    private boolean isDirectToTV() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                || getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }


    @Override
    public void loadMoreItems() {
        // Runs 50 ms later on the main thread, and the adapter is released with setLoaded only
        // after the new page is added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ObjectBasic> data = new ArrayList<>();
                if (currentPage == 1) {
                    // The first page gets a placeholder with id -1 at the top. For example, six
                    // real children give seven entries, and the counter goes to -1 + 7 = 6.
                    ObjectBasic objectBasic = new ObjectBasic();
                    objectBasic.setId(-1);
                    data.add(objectBasic);
                    cantElementsFetched--;
                }
                data.addAll(itemRepository.findAllCategoryChilds(null,
                        videoCategory, rootParentId,
                        paginationItemSize, currentPage));
                currentPage += 1;
                cantElementsFetched += data.size();
                items.addAll(data);
                bucketCategoriaAdapter.notifyDataSetChanged();
                bucketCategoriaAdapter.setLoaded();
            }
        }, 50);
    }

    @Override
    public boolean hasMoreElementsToFetch() {
        // Loading stops once the real children counted reach the category's item count.
        return cantElementsFetched < videoCategory.getCountItem();
    }

    @Override
    public void refreshItems(OnFinishListener onFinishListener) {

    }

    @Override
    public void onTouchVideoItem(VideoItem videoItem) {
        // Kept in a field because playVideo reads the item from there.
        this.videoItem = videoItem;
        playVideo();
    }

    private void playVideo() {
        Log.d("log2 VerCategoriaActi..", "play video");
        OperationOverVideoItemHandler operationOverVideoItemHandler =
                new OperationOverVideoItemHandler();

        operationOverVideoItemHandler
                        .withChainTracking(nextParentTitle + "/" +
                    videoItem.getName())
                        .withParent(this)
                        .withProgressable(this)
                        .withCasty(casty)
                        .withOnFinishListener(new OnFinishListener() {
                            @Override
                            public void onFinish() {
                                // Runs when a w3u sync started from this screen finishes, and
                                // closes it with the success result.
                                setResult(RESULT_ADD_LIST_OK);
                                finish();
                            }
                        }).onTouchOnVideoItem(videoItem);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results leave this screen open.
        if (requestCode == REQUEST_CODE_ADD_LIST_OK &&
                resultCode == RESULT_ADD_LIST_OK) {
            setResult(RESULT_ADD_LIST_OK);
            finish();
        }
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public void handleFavorito(final VideoItem videoItem, final boolean isFavorito) {
        // Favorite changes go to the database repository. Items of a list read in memory are not
        // stored, and their ids are positions, so they are not marked.
        if (itemRepository instanceof InMemoryChildsCategoryRetriever) {
            return;
        }
        navigationItemRepository.updateVideoItem(videoItem.getId(),
                isFavorito,
                new NavigationUpdateItemRepositoryFinishListener() {
                    @Override
                    public void onFinish() {
                        // The callback shows whether the item was added to or removed from
                        // favorites.
                        Resources resources = getResources();
                        String mensaje = isFavorito ?
                                resources.getString(R.string.add_favorito_title)
                                : resources.getString(R.string.remove_favorito_title);
                        Toast.makeText(VerCategoriaActivity.this, mensaje,
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
