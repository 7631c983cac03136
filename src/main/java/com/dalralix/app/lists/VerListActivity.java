/*
 * Shows one video playlist's children in a two-column grid, paging them in from the local
 * navigation repository six at a time. On creation it reads a per-URL refresh time from shared
 * preferences. If that time is under two hours old, it loads page one directly. Otherwise it has a
 * PlayListHandler update the list from its URL, then re-reads the stored row, resets paging and
 * loads page one. This activity is passed to the adapter, and each page reaches the adapter
 * through setItems; results from the add and edit screens can close this screen or retitle it.
 */
package com.dalralix.app.lists;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.app.R;
import com.dalralix.database.DAO.FindPlayListByURLDAO;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoItem;
import com.dalralix.model.VideoPlayList;
import com.dalralix.navigation.NavigationItemRepositoryDB;
import com.dalralix.service.PlayListHandler;
import com.elnolia.commons.user.DatosUsuariosHandler;
import com.elnolia.commons.util.OnFinishListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class VerListActivity extends Activity implements IItemsHandler, IProgressable {
	public static int contadorClickItem=0;
	
    /**
     * Name of the private preferences file that maps each playlist URL to its last refresh time,
     * stored as epoch milliseconds in a string.
     */
    public static final String LAST_LIST_UPDATED = "calypso_url_update";
	/**
	 * Request code for the add-list screen; a RESULT_ADD_LIST_OK reply is passed on to this
	 * activity's own caller before this screen closes.
	 */
	public static final int REQUEST_CODE_ADD_LIST_OK=120;
	public static final int RESULT_ADD_LIST_OK=121;			

    /**
     * Rows handed to the adapter, grown one page at a time; a refresh replaces this list with a
     * new one instead of clearing it.
     */
    private List<ObjectBasic> items;

    private VideoPlayList videoPlayList;
    private RecyclerView recyclerView;
    private BucketCategoriaAdapter bucketCategoriaAdapter;
    private NavigationItemRepositoryDB itemRepository;
    private int paginationItemSize = 6;
    /**
     * Next page to fetch, starting at 1; each load increments it.
     */
    private int currentPage = 1;
    /**
     * Count of playlist children loaded so far, with the page-one header row left out; compared
     * with the playlist's item count to decide whether more pages remain.
     */
    private int cantElementsFetched;
    private AdView mAdView2;
    private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        itemRepository=new NavigationItemRepositoryDB();
        items=new ArrayList<ObjectBasic>();


		setContentView(R.layout.activity_ver_lista);
		
		mAdView2 = findViewById(R.id.admob_banner_2);
	    AdRequest adRequest2 = new AdRequest.Builder().build();
	    // Premium users see no ads.
	    if (DatosUsuariosHandler.getInstance().isPremium(this)) mAdView2.setVisibility(View.GONE);
	    else mAdView2.loadAd(adRequest2);

		progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        progressDialog.setMessage("Actualizando lista....");
        
		videoPlayList=(VideoPlayList)getIntent().getSerializableExtra("videoPlayList");

		recyclerView = findViewById(R.id.rec_categorias);
		final GridLayoutManager manager=new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(manager);		
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			
			@Override
			public int getSpanSize(int position) {
				// Category rows take one of the two columns, so two sit side by side; every other
				// row type spans the full width. The adapter field is read here only at layout
				// time, after it has been assigned below.
				return (bucketCategoriaAdapter.getItemViewType(position) == EObjectBasicType.CATEGORY.getId()) ? 1 : 2;
			}
			});
		
		bucketCategoriaAdapter=new BucketCategoriaAdapter(this,videoPlayList,null,videoPlayList.getUrl(),videoPlayList.getName(),items,
									 recyclerView,this,itemRepository,null);

		recyclerView.setAdapter(bucketCategoriaAdapter);			

		LocalDateTime lastUpdate=getLastUpdate();
		// A refresh less than two hours old is reused as is. With no stored time, the playlist is
		// refreshed first, which loads page one, and the time is recorded only after that refresh
		// finishes.
		if(lastUpdate!=null && ChronoUnit.HOURS.between(lastUpdate,LocalDateTime.now())<2){
			loadMoreItems();
		}else{
			refreshItems(new OnFinishListener() {
				@Override
				public void onFinish() {
					writeLastUpdate();
				}
			});
		}

	}

    private void writeLastUpdate() {
        SharedPreferences sharedPref =  getSharedPreferences(LAST_LIST_UPDATED,Context.MODE_PRIVATE);
        // commit writes synchronously, so a later getLastUpdate sees the new time.
        sharedPref.edit().putString(videoPlayList.getUrl(),""+System.currentTimeMillis()).commit();
    }

    private LocalDateTime getLastUpdate(){
        SharedPreferences sharedPref =  getSharedPreferences(LAST_LIST_UPDATED,Context.MODE_PRIVATE);

        if(sharedPref==null || sharedPref.getString(videoPlayList.getUrl(),null)==null){
            return null;
        }
        String lastUpdateMillis=sharedPref.getString(videoPlayList.getUrl(), null);

        // The stored value is the update time in epoch milliseconds
        try {
            return Instant.ofEpochMilli(Long.parseLong(lastUpdateMillis)).atZone(ZoneId.systemDefault()).toLocalDateTime();
        } catch (NumberFormatException e) {
            // An unparsable value counts as a refresh done now, so the two-hour check in onCreate
            // skips the refresh.
            return LocalDateTime.now();
        }
    }

	@Override
	public void loadMoreItems() {
		// Posts the load to the handler of the calling thread, to run after 50 ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				
				List<ObjectBasic> data=new ArrayList<ObjectBasic>();
				
				// Page one starts with a blank ObjectBasic header row, and the decrement offsets
				// it: with six children the count goes -1 + 7 = 6.
				if(currentPage==1){
					data.add(new ObjectBasic());
					cantElementsFetched--;
				}
				data.addAll(itemRepository.findAllPlayListsChilds(null,videoPlayList,paginationItemSize,currentPage));
				currentPage++;
	
				cantElementsFetched=cantElementsFetched+data.size();
				items.addAll(data);
				// The adapter is given the whole accumulated list, which after a refresh is the
				// new list, then redraws and is marked as no longer loading.
				bucketCategoriaAdapter.setItems(items);
				bucketCategoriaAdapter.notifyDataSetChanged();
				bucketCategoriaAdapter.setLoaded();
				
				
			}
		}, 50);

	}
    
	@Override
	public boolean hasMoreElementsToFetch() {
		// True while fewer children are loaded than the playlist's stored count; with a count of
		// 14 and pages of 6 it stays true after 6 and 12 and turns false at 14.
		return cantElementsFetched<videoPlayList.getCountItem();
	}

	@Override
	public void refreshItems(final OnFinishListener listener) {

		PlayListHandler playListHandler=new PlayListHandler(this, new OnFinishListener() {
			
			@Override
			public void onFinish() {
				items=new ArrayList<ObjectBasic>();
				// The refresh stored the list under a new row: the open list follows it.
				VideoPlayList stored=new FindPlayListByURLDAO(videoPlayList.getUrl()).getResult();
				videoPlayList.setId(stored.getId());
				videoPlayList.setCountItem(stored.getCountItem());
				// Paging restarts so the reload begins at page one with its header, counted from
				// zero.
				currentPage=1;
				cantElementsFetched=0;
				loadMoreItems();
				getProgressDialog().dismiss();
				Toast.makeText(VerListActivity.this, "Lista actualizada", Toast.LENGTH_LONG).show();
				// The caller's listener runs last, after page one is queued and the dialog is
				// dismissed; onCreate uses it to record the refresh time.
				if(listener!=null){
					listener.onFinish();
				}
			}
		});
		
		// Queues one UPDATE action for this playlist's URL and name and starts the queue; the
		// dialog shown next is dismissed in the finish callback above.
		playListHandler.add(new PlayListHandler.PlayListAction(videoPlayList.getUrl(),videoPlayList.getName(),PlayListHandler.EPlayListAction.UPDATE,null));
		
		playListHandler.startTasksList();
		
		getProgressDialog().show();
		
	}

	@Override
	public void onTouchVideoItem(VideoItem videoItem) {

	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	    if (requestCode == REQUEST_CODE_ADD_LIST_OK) {
	        if(resultCode == RESULT_ADD_LIST_OK){	      
	        	setResult(RESULT_ADD_LIST_OK);
	        	finish();
	        }
	    }
	    
		// A deletion closes the screen with no result set.
		if (requestCode == EditListActivity.REQUEST_CODE_EDIT_LIST) {
	        if(resultCode ==  EditListActivity.RESULT_EDIT_LIST_OK){
	        	// Reads the new title from the "value" extra, but only on a matching edit result;
	        	// a later refresh keeps it.
	        	videoPlayList.setName(data.getStringExtra("value"));
	        	bucketCategoriaAdapter.setParentTitle(data.getStringExtra("value"));
	        } else if (resultCode == EditListActivity.RESULT_LIST_DELETED) {
	        	finish();
	        }
	    }
		
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
	}

	@Override
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
    
	
	

}
