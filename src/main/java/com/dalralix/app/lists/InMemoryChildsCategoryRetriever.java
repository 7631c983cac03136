/*
 * Downloads the M3U playlist at one category's URL, parses it, flattens all groups into a single
 * list of VideoItems numbered from 0, and answers lookups from that list in memory. The first
 * lookup, other than getCategoryById, triggers the download on a worker thread and blocks until it
 * finishes. If the download fails, the list stays null, lookups return an empty list or null, and
 * the next call retries. Because each id equals the item's position, getVideoItemById indexes the
 * list directly.
 */
package com.dalralix.app.lists;

import android.app.Activity;
import android.content.Context;

import com.dalralix.app.R;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.parser.ExtM3uParser;
import com.dalralix.parser.NodoM3U;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public class InMemoryChildsCategoryRetriever implements ICategoryChildsRetriever {

	private Activity parent;
	private VideoCategory videoCategory;
	
	/**
	 * Null until a download succeeds; each item's id equals its index here, which getVideoItemById
	 * relies on.
	 */
	private List<VideoItem> allVideoItems;
	private String userAgent;
	
	/**
	 * Only stores its arguments; no network access happens until the first lookup.
	 */
	public InMemoryChildsCategoryRetriever(Activity parent, VideoCategory videoCategory, String userAgent) throws IOException {
		this.parent = parent;
		this.videoCategory = videoCategory;
		this.userAgent = userAgent;		
	}

	/**
	 * Transforms the M3U list of the parent category into VideoItems.
	 */
	private List<VideoItem> transform() throws IOException {
		
		// Blocking download of the whole playlist text from the category's URL.
		String data = obtainDataFromUrl(parent, videoCategory.getListUrl());
		
		ByteArrayInputStream streamContent = new ByteArrayInputStream(data.getBytes());
		
		ExtM3uParser parser = new ExtM3uParser(streamContent);
		Map<String, List<NodoM3U>> groupedLists = parser.parse();

		List<NodoM3U> nodes = new ArrayList<>();
		// Groups are flattened in the map's iteration order, which also fixes the ids assigned
		// below.
		for (List<NodoM3U> members : groupedLists.values()) {
			nodes.addAll(members);
		}
		
		
		int i = 0;
		List<VideoItem> videoItems = new ArrayList<>();
		for (NodoM3U current : nodes) {
			// Numbering starts at 0, so three nodes get ids 0, 1 and 2.
			videoItems.add(toVideoItem(current, i++));
		}
		return videoItems;
	}
	
	private VideoItem toVideoItem(NodoM3U nodoM3U, int id) {
		
		VideoItem resp = new VideoItem();
		resp.setName(nodoM3U.getName());
		resp.setImageUrl(nodoM3U.getUrlImagen());
		resp.setUrl(nodoM3U.getUrl());
		resp.setId(id);
		// Every item carries the user agent given to the constructor.
		resp.setUserAgent(this.userAgent);
		
		return resp;
	}

	@Override
	public List<ObjectBasic> findAllCategoryChilds(String searchText, ObjectBasic parentCategory,
			String rootParentId, int pageSize, int currentPage) {

		initializeOnDemand();
		
		if(allVideoItems == null){
			return Collections.emptyList();
		}

		// currentPage is 1-based. For example, pageSize 20 and currentPage 3 give items 40 to 59.
		// Pages past the end are clamped to an empty sublist.
		int startIndex = currentPage - 1;
		startIndex = startIndex * pageSize;
		
		// subList returns a view backed by allVideoItems rather than a copy; the cast through the
		// raw List type lets it be returned as List<ObjectBasic>.
		return (List<ObjectBasic>)(List)allVideoItems.subList(Math.min(startIndex, allVideoItems.size()), Math.min(startIndex + pageSize, allVideoItems.size()));
	}
	
	/* (non-Javadoc)
	 * @see com.dalralix.app.lists.ICategoryChildsRetriever#findAllCatChildsLight(com.dalralix.model.VideoCategory, java.lang.String)
	 */
	@Override
	public List<ObjectBasicLight> findAllCatChildsLight(VideoCategory parentCategory,
			String rootParentId) {
		
		initializeOnDemand();

		List<ObjectBasicLight> resp = new ArrayList<>();
		
		// A placeholder entry with id -1 and the default spinner text goes first, so with 3 videos
		// the result holds 4 entries.
		resp.add(new ObjectBasicLight(-1, parent.getResources().getString(R.string.ver_lista_text_spinner_default), EObjectBasicType.CATEGORY));
		
		if(allVideoItems == null){
			// After a failed download the result is empty, without the placeholder.
			return Collections.emptyList();
		}
		
		for (VideoItem current : allVideoItems) {			
			resp.add(new ObjectBasicLight(current.getId(), current.getName(), EObjectBasicType.LIST));
		}
		
		return resp;
	}
	
	@Override
	public VideoCategory getCategoryById(Integer videoCategoryRef) {
		// This retriever holds a single category's videos, so a lookup by category id always
		// throws.
		throw new UnsupportedOperationException("operación no soportada...");
	}
	
	@Override
	public VideoItem getVideoItemById(int id) {
		
		initializeOnDemand();
		
		if(allVideoItems == null){
			return null;
		}
		// An id outside 0 to size-1 makes get throw IndexOutOfBoundsException.
		return this.allVideoItems.get(id);
	}
	
	private String obtainDataFromUrl(Context context, String urlName) throws IOException {
		
		URL url = new URL(urlName);
        URLConnection conn = url.openConnection();
        // Connecting and reading each time out after 10 seconds, which surfaces as an IOException
        // in transform.
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(10000);
        InputStream inputStream = conn.getInputStream();
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        
		ByteArrayBuffer baf = new ByteArrayBuffer(5000);
		int current = 0;
		// Reads byte by byte through the buffered stream into a buffer that grows past its initial
		// 5000 bytes as needed.
		while ((current = bufferedInputStream.read()) != -1) {
			baf.append((byte) current);
		}

		// The bytes are decoded with the platform default charset.
		return new String(baf.toByteArray());
	}
	
	private void initializeOnDemand() {
		// Checked on every call, so after a failed download the next lookup tries again.
		if(this.allVideoItems == null){
			// Android refuses network work on the main thread: the download runs on its own
			// thread, and the caller waits for it.
			Thread loader = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						allVideoItems = transform();
						// Also records the item count on the category.
						videoCategory.setCountItem(allVideoItems.size());
					} catch (IOException e) {
						// On failure allVideoItems stays null, which the lookups turn into an
						// empty list or null.
						e.printStackTrace();
					}
				}
			});
			loader.start();
			try {
				// join makes the worker's write to allVideoItems visible here; if this thread is
				// interrupted, the flag is restored and the caller goes on without waiting and may
				// see null.
				loader.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
