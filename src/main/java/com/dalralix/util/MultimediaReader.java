/*
 * Loads and caches MediaStore listings of image, video and music folders and their files for one
 * shared reader, and deletes items in the background. Root lists group rows by folder and count
 * the files in each. Child lists query by a path LIKE pattern. Both are cached in filesMap under a
 * type-name key or a type-name plus folder-name key. Cached lists are returned as they are, so
 * sorting a result reorders the cache that next/previous navigation indexes into. The delete task
 * either calls clear() or removes one entry from a cached list.
 */
package com.dalralix.util;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;

import com.dalralix.app.multimedia.BucketImage;
import com.dalralix.app.multimedia.EMultimediaType;
import com.dalralix.app.multimedia.MultimediaActivity;
import com.dalralix.app.multimedia.MultimediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultimediaReader {
	/**
	 * Created eagerly; the private constructor makes getInstance the only way to obtain a reader,
	 * so every caller shares the caches below.
	 */
	private static MultimediaReader instance = new MultimediaReader();

	/**
	 * Cache of listings. Keys such as BUCKET_IMAGE hold a root folder list; keys such as
	 * BUCKET_IMAGE-Camera hold the files of one folder. An empty list is cached too, so a query is
	 * not repeated until clear().
	 */
	private Map<String, List<BucketImage>> filesMap = new HashMap<String, List<BucketImage>>();
	private Map<String, MediaMetadataCompat> metadataMap = new HashMap<String, MediaMetadataCompat>();
	/**
	 * Audio entries stored by putBucketMusic and read back by getBucketAudio.
	 */
	private Map<String,BucketImage> bucketAudioMap = new HashMap<String,BucketImage>();
	
	private MultimediaReader() {
	}

	/**
	 * Result of getParentPathKey: the filesMap key of a file's folder list and the folder name
	 * used in the LIKE pattern.
	 */
	public class InfoParentBucket {
		public String key;
		public String parentName;
		
		public InfoParentBucket(String key, String parentName) {
			this.key = key;
			this.parentName = parentName;
		}
	}
	
	/**
	 * Dispatches on a folder entry's type to the matching child loader, which fills the cache if
	 * needed. Any other type yields an immutable empty list, so the delete loop deletes nothing
	 * for it.
	 */
	private List<BucketImage> getChilds(Context ctx, BucketImage bucket) {
		EMultimediaType type = bucket.getMultimediaType();
		if (type == EMultimediaType.BUCKET_IMAGE) {
			return this.obtainBucketImages(ctx, bucket);
		} else if (type == EMultimediaType.BUCKET_MUSIC) {
			return this.obtainBucketMusic(ctx, bucket);
		} else if (type == EMultimediaType.BUCKET_VIDEO) {
			return this.obtainBucketVideos(ctx, bucket);
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * The key is the type name, a dash and the folder name, e.g. BUCKET_IMAGE-Camera for type
	 * BUCKET_IMAGE and folder Camera. That is the same form the per-folder loaders build from a
	 * folder entry's name, so a single file can reach its folder's cached list. The last character
	 * of the parent path is cut off first, and an empty parent path makes substring throw.
	 */
	public InfoParentBucket getParentPathKey(EMultimediaType type, BucketImage item) {
		String rootFolder = MultimediaUtils.getParentPath(item.getPath());
		String parentKey=MultimediaUtils.getLastName(rootFolder.substring(0, rootFolder.length()-1));
		return new InfoParentBucket(type.name()+"-"+parentKey,parentKey);
	}
	
	/**
	 * Sorts the given list in place by getModified. It sorts ascending when asc is true; otherwise
	 * the operands are swapped to put the newest first. Callers pass the cached list itself, so
	 * the cache order changes.
	 */
	private void sortByFecha(List<BucketImage> lista, final boolean asc) {
		Collections.sort(lista, new Comparator<BucketImage>() {
			
			@Override
			public int compare(BucketImage a1, BucketImage a2) {
				long m1, m2;
				if (asc) {
					m1 = a1.getModified();
					m2 = a2.getModified();
				} else {
					m1 = a2.getModified();
					m2 = a1.getModified();
				}
				
				return (int)(m1 - m2);			
			}
		});	   
	}

	/**
	 * Idx es la posicion actual en la lista
	 */
	public BucketImageInfo getNextImageTo(BucketImage parent, int idx) {
		// The folder's image list is present only after obtainBucketImages(ctx, bucket) has loaded
		// it; otherwise null is returned.
		InfoParentBucket info = this.getParentPathKey(EMultimediaType.BUCKET_IMAGE, parent);
		String key=info.key;

		final List<BucketImage> list = this.filesMap.get(key);
		if ((list == null) || (list.isEmpty())) {
			return null;
		} else {
			int nextIdx = idx + 1;
			// Wraps forward: with 3 images and idx 2, nextIdx 3 is out of range and becomes 0; idx
			// -2 gives -1, which also becomes 0.
			if ((nextIdx < 0) || (nextIdx >= list.size())) {
				// si estoy en el ultimo elemento retornarme el primer elemento
				nextIdx = 0;
			}
			// The index refers to the cached list in its current order and is meant to be passed
			// back on the next call.
			return new BucketImageInfo(list.get(nextIdx), nextIdx);
		}
	}
	
	public BucketImageInfo getPrevImageTo(BucketImage image, int idx) {
		InfoParentBucket info = this.getParentPathKey(EMultimediaType.BUCKET_IMAGE, image);
		String key=info.key;

		List<BucketImage> list = this.filesMap.get(key);
		if ((list == null) || (list.isEmpty())) {
			return null;
		} else {
			int nextIdx = idx - 1;
			// Wraps backward below zero: with 3 images and idx 0, nextIdx -1 becomes 2.
			if (nextIdx < 0) {
				// si estoy en el primer elemento retornarme el ultimo elemento
				nextIdx = list.size()-1;
			}
			return new BucketImageInfo(list.get(nextIdx), nextIdx);
		}
	}

	
	/**
	 * Must be called on the main thread, as AsyncTask.execute requires. The observer gets progress
	 * messages and then onFinish on the main thread. resetFiles true clears every cached listing
	 * afterwards.
	 */
	public void deleteItems(Context ctx, List<BucketImage> items,
			IDeleteItemsObserver obs, boolean resetFiles) {
		new DeleteItemsTask(ctx, items, obs, resetFiles).execute();
	}
	
	
	public static MultimediaReader getInstance() {
		return instance;
	}
	
	/**
	 * Builds the root image folder list once per cache lifetime. Each folder entry is made from
	 * the first existing row of that folder, and that row's id is stored on it.
	 */
	public List<BucketImage> obtainBucketImages(Context ctx) {
		String key = EMultimediaType.BUCKET_IMAGE.name();
		if (this.filesMap.get(key) == null) {
			Set<String> bucketSet = new HashSet<String>();
			Map<String, Integer> cantidad = new HashMap<String, Integer>();
			
			List<BucketImage> bucketList = new ArrayList<BucketImage>();
		
			Uri genericImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String proyection[] = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
									MediaStore.Images.Media.DATA,
									MediaStore.Images.Media._ID};
	        // Ordering by DATE_MODIFIED DESC makes the first row seen for each folder its newest
	        // file.
	        Cursor cursor = ctx.getContentResolver().query(genericImageUri, proyection, 
	                null, null, MediaStore.MediaColumns.DATE_MODIFIED+" DESC");
	        if (cursor != null) {
	        	while (cursor.moveToNext()) {
	        		String bucketId = cursor.getString(cursor.getColumnIndex(proyection[0]));
	        		String imagePath = cursor.getString(cursor.getColumnIndex(proyection[1]));
	        		String id=cursor.getString(cursor.getColumnIndex(proyection[2]));
	        		
	        		File auxFile = new File(imagePath);
	        		// Folders are merged by display name only, so two directories with the same
	        		// name at different paths become one entry. Rows whose file no longer exists
	        		// on disk are skipped.
	        		if ( (auxFile.exists()) && (!bucketSet.contains(bucketId)) ){
	        			String parentFolderName = MultimediaUtils.getParentPath(auxFile.
	        					getPath());
	        			BucketImage bucket = new BucketImage(EMultimediaType.BUCKET_IMAGE,
	        					null,
	        					bucketId,
	        					null,
	        					parentFolderName,imagePath);
	        			bucket.setId(id);
	        			bucketList.add(bucket);
	        			bucketSet.add(bucketId);
	        		}
	        		
	        		// Counts every existing file per display name; e.g. three existing rows named
	        		// Camera give a count of 3.
	        		if (auxFile.exists()) {
	        			Integer cant = cantidad.get(bucketId);
	        			if (cant == null) {
	        				cant = 0;
	        			}
		        		cantidad.put(bucketId, ++cant);
	        		}
	        	}	
	        	
	        	cursor.close();
	        }

	        //actualizamos la cantidad de items
	        for (BucketImage it : bucketList) {
	        	// The lookup by getName relies on the entry's name being the display name passed
	        	// as the third constructor argument; an unmatched name would pass null.
	        	it.setCantidad(cantidad.get(it.getName()));
	        }

	        this.filesMap.put(key, bucketList);
		}
		
		return this.filesMap.get(key);
	}

	
	/**
	 * Cargamos un listado de imagenes pertenecientes a un bucket ordenadas por fecha
	 */
	public List<BucketImage> obtainBucketImagesSorted(final Context ctx, BucketImage parent, boolean ascendente) {
		// The per-folder loader already sorts newest first; this second sort applies the requested
		// direction to the same cached list.
		List<BucketImage> imgs = this.obtainBucketImages(ctx, parent);
		
		//ahora ordenamos por fecha
		this.sortByFecha(imgs, ascendente);

		return imgs;
	}
		
	public List<BucketImage> obtainBucketVideosSorted(final Context ctx, BucketImage parent, boolean ascendente) {		
		// The result is the cached list, reordered in place.
		List<BucketImage> imgs = this.obtainBucketVideos(ctx, parent);
		
		//ahora ordenamos por fecha
		this.sortByFecha(imgs, ascendente);

		return imgs;
	}	
	
	public List<BucketImage> obtainBucketMusicSorted(final Context ctx, BucketImage parent, boolean ascendente) {
		// Music lists are cached in query order, newest first; sorting here reorders that cached
		// list.
		List<BucketImage> imgs = this.obtainBucketMusic(ctx, parent);
		
		//ahora ordenamos por fecha
		this.sortByFecha(imgs, ascendente);

		return imgs;
	}	
	
	/**
	 * Forgets the cached folders and files. The songs' metadata stays: MusicService wrote it, keyed
	 * by MediaStore id, and the music panel still reads it.
	 */
	public void clear() {
		this.filesMap.clear();
	}
		
	/**
	 *  obtenemos buckets de videos
	 */
	public List<BucketImage> obtainBucketVideos(final Context ctx) {
		// Builds the root video folder list the same way as the image one, but no ids are set on
		// the folder entries.
		String key = EMultimediaType.BUCKET_VIDEO.name();
		if (this.filesMap.get(key) == null) {
			Set<String> bucketSet = new HashSet<String>();
			Map<String, Integer> cantidad = new HashMap<String, Integer>();
			
			List<BucketImage> bucketList = new ArrayList<BucketImage>();
		
			Uri genericVideoUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			String proyection[] = { android.provider.MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
									android.provider.MediaStore.Video.Media.DATA};
	        Cursor cursor = ctx.getContentResolver().query(genericVideoUri, proyection, 
	                null, null, MediaStore.MediaColumns.DATE_MODIFIED+" DESC");
	        if (cursor != null) {
	        	while (cursor.moveToNext()) {
	        		String bucketId = cursor.getString(cursor.getColumnIndex(proyection[0]));
	        		String videoPath = cursor.getString(cursor.getColumnIndex(proyection[1]));

	        		File auxFile = new File(videoPath);
	        		// The first existing row for each display name wins; with DATE_MODIFIED DESC
	        		// that is the newest video.
	        		if ( (auxFile.exists()) && (!bucketSet.contains(bucketId)) ){
	        			String parentFolderName = MultimediaUtils.getParentPath(auxFile.getPath());
	        			bucketList.add(new BucketImage(EMultimediaType.BUCKET_VIDEO, null,
	        					bucketId,
	        					null,
	        					parentFolderName, videoPath));
	        			bucketSet.add(bucketId);
	        		}
	        		
	        		if (auxFile.exists()) {
	        			Integer cant = cantidad.get(bucketId);
	        			if (cant == null) {
	        				cant = 0;
	        			}
		        		cantidad.put(bucketId, ++cant);
	        		}
	        		
	        	}	
	        	
	        	cursor.close();
	        }

	        //actualizamos la cantidad de items
	        for (BucketImage it : bucketList) {
	        	// Attaches each folder's count of existing videos, matched by the entry's name.
	        	it.setCantidad(cantidad.get(it.getName()));
	        }

	        this.filesMap.put(key, bucketList);
		}
		
		return this.filesMap.get(key);
	}
	
	/**
	 * Loads the files directly inside one image folder and caches them under BUCKET_IMAGE-name.
	 * The cached list is re-sorted newest first on every call, which undoes any ascending order
	 * set earlier.
	 */
	public List<BucketImage> obtainBucketImages(Context ctx, BucketImage bucket) {
		String key = EMultimediaType.BUCKET_IMAGE.name()+"-"+bucket.getName();
		if (this.filesMap.get(key) == null) {
			Set<String> filesSet = new HashSet<String>();
			final List<BucketImage> imageList = new ArrayList<BucketImage>();
			
	        String proyection[] = { android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
	        		android.provider.MediaStore.Images.Media.DATA,
	        		MediaStore.Images.Media._ID,
	        		MediaStore.Images.Media.DATE_MODIFIED};
	        
			Uri genericImageUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	        // LIKE "%/name/%" matches that folder name anywhere in the path, including its
	        // subfolders, so files whose own folder has another name are left out below. A '%' or
	        // '_' in the name also acts as a wildcard.
	        String WHERE = android.provider.MediaStore.Images.Media.DATA + " like ? ";
			
	        // No sort order is requested from MediaStore; the order comes only from sortByFecha
	        // below.
	        Cursor cursor = ctx.getContentResolver().query(
	                genericImageUri, proyection, 
	                WHERE, 
	                new String[]{"%/"+bucket.getName()+"/%"}
	                ,null);
	        if (cursor != null) {
	        	while (cursor.moveToNext()) {
	        		final String imagePath = cursor.getString(cursor.getColumnIndex(proyection[1]));	        		
	        		final String imageId = cursor.getString(cursor.getColumnIndex(proyection[2]));
	        		File auxFile = new File(imagePath);
	        		// Keeps only files whose immediate parent directory has the bucket's name.
	        		// /a/Camera/x/p.jpg matches the pattern but is dropped, while /b/Camera/q.jpg
	        		// is kept even though it lies under a different root.
	        		if ( auxFile.exists() && auxFile.getParentFile().getName().equals(bucket.getName()) ){
	        			BucketImage image = new BucketImage(EMultimediaType.IMAGE_CHILD,
	        					null, imagePath, null,imagePath, null);
	        			image.setId(imageId);
	        			// DATE_MODIFIED supplies the sort key used by sortByFecha.
	        			image.setModified(cursor.getLong(cursor.getColumnIndex(proyection[3])));
	        			imageList.add(image);
	        			filesSet.add(imagePath);
	        		}
	        	}
			
	        	cursor.close();
	        }

	        this.filesMap.put(key, imageList);
		}
		
		//ahora ordenamos por fecha
		List<BucketImage> list=this.filesMap.get(key);
		sortByFecha(list, false);
		
		return list;
	}
	
	/**
	 *  Obtenemos los videos hijos de un directorio en un STRING KEY....
	 */
	public List<BucketImage> obtainBucketVideos(Context ctx, BucketImage bucket) {
		// The key is built from the folder entry's name; obtainBucketVideosFromOneChild reaches
		// the same key from any file in that folder.
		String key = EMultimediaType.BUCKET_VIDEO.name()+"-"+bucket.getName();
		return this.internalObtainBucketVideosFromParent(ctx,bucket.getName(),key);
	}
	
	/**
	 * Obtenemos los videos hijos a partir del padre....
	 */
	public List<BucketImage> obtainBucketVideosFromOneChild(Context ctx, BucketImage bucket) {
		//solicitamos la llave ...
		InfoParentBucket info = this.getParentPathKey(EMultimediaType.BUCKET_VIDEO, bucket);				
		// Uses the child's own folder name for both the LIKE pattern and the cache key, so any
		// file of the folder yields the shared list.
		return this.internalObtainBucketVideosFromParent(ctx, info.parentName, info.key);
	 }
	
	
	/**
	 * Obtencion de videos basado en un padre
	 */
	 protected List<BucketImage> internalObtainBucketVideosFromParent(Context ctx,String parentName, String key) {
		 // Unlike the image loader, rows are not filtered by their immediate parent. Videos in
		 // subfolders, or in any path containing /parentName/, are included.
		 if (this.filesMap.get(key) == null) {
			 Set<String> filesSet = new HashSet<String>();
			 final List<BucketImage> videoList = new ArrayList<BucketImage>();

			 String proyection[] = { android.provider.MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					 android.provider.MediaStore.Video.Media.DATA,
					 android.provider.MediaStore.Video.Media.TITLE,
					 android.provider.MediaStore.Video.Media.DURATION,
					 MediaStore.Video.Media._ID,
					 MediaStore.Video.Media.DATE_MODIFIED};

			 Uri genericVideoUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			 String WHERE;

			 WHERE = android.provider.MediaStore.Video.Media.DATA + " like ? ";

			 Cursor cursor = ctx.getContentResolver().query(
					 genericVideoUri, proyection, 
					 WHERE, 
					 new String[]{"%/"+parentName+"/%"}
					 ,null);
			 if (cursor != null) {
				 while (cursor.moveToNext()) {
					 final String videoPath = cursor.getString(cursor.getColumnIndex(proyection[1]));	        		
					 final String videoId=cursor.getString(cursor.getColumnIndex(proyection[4]));
					 final String videoName = cursor.getString(cursor
							 .getColumnIndex(proyection[2]));

					 final long tiempo = cursor
							 .getLong(cursor.getColumnIndex(proyection[3]));

					 File auxFile = new File(videoPath);
					 if ( auxFile.exists() ) {
						 // The second constructor argument carries the duration read from the
						 // DURATION column.
						 BucketImage video = new BucketImage(EMultimediaType.VIDEO_CHILD, tiempo, 
								 videoName, null, videoPath, null);
						 video.setId(videoId);
						 video.setModified(cursor.getLong(cursor
								 .getColumnIndex(proyection[5])));
						 videoList.add(video);
						 filesSet.add(videoPath);
					 }
				 }

				 cursor.close();
			 }

			 // Stored even when the cursor was null, in which case it is an empty list.
			 this.filesMap.put(key, videoList);
		 }

		 //ahora ordenamos por fecha
		 List<BucketImage> list=this.filesMap.get(key);
		 // Reorders the cached list newest first on every call.
		 sortByFecha(list, false);

		 return list;
	 }
	 
	 /**
	  * Returns null for an id never stored with putBucketMusic.
	  */
	 public BucketImage getBucketAudio(String id) {
		 return this.bucketAudioMap.get(id);
	 }
	 
	 /**
	  * Pairs a navigated image with its index in the cached folder list.
	  */
	 public static class BucketImageInfo {
		public BucketImage bucketImage;
		public int index;
		public BucketImageInfo(BucketImage img, int index) {
			this.bucketImage = img;
			this.index = index;
		}
	 }
	 
	/**
	 * Obtenemos la musica desde un solo elemento de la lista....
	 */
	 public List<BucketImage> obtainBucketMusicFromOneChild(Context ctx,BucketImage bucket) {
		//tenemos que solicitar la key ....
		InfoParentBucket info = this.getParentPathKey(EMultimediaType.BUCKET_MUSIC, bucket);
		// The cache key and LIKE pattern come from the track's own folder, matching the key
		// obtainBucketMusic(ctx, bucket) uses for an entry of that name.
		return this.internalObtainBucketMusicFromParent(ctx, info.parentName, info.key);
	}

	 
	 private List<BucketImage> internalObtainBucketMusicFromParent(Context ctx, String parentName, String key) {
		// Takes only rows flagged is_music, keeps the newest-first order MediaStore returns and
		// does not re-sort. There is no parent-name check, so tracks in nested folders of a
		// matching name are included.
		if (this.filesMap.get(key) == null) {
			Set<String> filesSet = new HashSet<String>(); 			
			final List<BucketImage> musicList = new ArrayList<BucketImage>();
        
			String proyection[] = { 
	        			MediaStore.Audio.Media.TITLE,
	        			MediaStore.Audio.Media.ARTIST,
	        			MediaStore.Audio.Media.ALBUM,
	        			MediaStore.Audio.Media.DURATION,
	        			MediaStore.Audio.Media.DATA,
	        			MediaStore.Audio.Media._ID,
	        			MediaStore.Audio.Media.DATE_MODIFIED
	        };			
			
			Uri genericMusicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ;

			String WHERE =  "is_music != 0  AND " + MediaStore.Audio.Media.DATA + " like ? ";
        
			Cursor cursor = ctx.getContentResolver().query(genericMusicUri, proyection , WHERE, 
					new String[]{"%/"+parentName+"/%"}, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        
			if (cursor != null) {
				while (cursor.moveToNext()) {
					final String musicName = cursor.getString(cursor
							.getColumnIndex(proyection[0])); // musicName
					final String musicAlbum = cursor.getString(cursor
							.getColumnIndex(proyection[2])); // musicAlbum
					final long tiempo = cursor
							.getLong(cursor.getColumnIndex(proyection[3])); // Duracion del audio
					final String musicPath = cursor.getString(cursor
							.getColumnIndex(proyection[4]));
					final String musicId=cursor.getString(cursor
							.getColumnIndex(proyection[5]));
					File auxFile = new File(musicPath);

					if ( auxFile.exists() ) {    			
						// The title goes in the third argument and the album in the fourth, the
						// reverse of the folder entries built in obtainBucketMusic(ctx).
						BucketImage bImage = new BucketImage(EMultimediaType.MUSIC_CHILD,tiempo, 
								musicName,
								musicAlbum,musicPath,null);
						bImage.setId(musicId);
						musicList.add(bImage);
						bImage.setModified(cursor.getLong(cursor
								.getColumnIndex(proyection[6])));
						filesSet.add(musicAlbum);
					}
				}

				cursor.close();
			}

			this.filesMap.put(key, musicList);
		}

		return this.filesMap.get(key);		 
	 }
	
	 /**
	  * metadataMap and bucketAudioMap are filled only through the put methods.
	  */
	 public MediaMetadataCompat getMetadata(String key) {
		return this.metadataMap.get(key);
	 }
	
	 /**
	  * Replaces any metadata already stored under the same key.
	  */
	 public void putMetadata(String key, MediaMetadataCompat metadata) {
		 this.metadataMap.put(key, metadata);
	 }
	
	
	 public void putBucketMusic(String key,BucketImage bucket){ 
		 this.bucketAudioMap.put(key,bucket);
	 }
	 
	 /**
	  * The cache key and pattern come from the folder entry's name, which obtainBucketMusic(ctx)
	  * set to the parent folder name.
	  */
	 public List<BucketImage> obtainBucketMusic(Context ctx, BucketImage bucket) {
		 String key = EMultimediaType.BUCKET_MUSIC.name()+"-"+bucket.getName();
		 return this.internalObtainBucketMusicFromParent(ctx,bucket.getName() , key);
	 }
	 

	/**
	 *  Obtenemos musica
	 */
	public List<BucketImage> obtainBucketMusic(Context ctx) {
		
	    //antes de obtener musica hay que checar los permisos.. por que en Android 6.0>> hay que preguntar por los permisos
		//no funcionara...... hay que validar el permiso.
		if ( !UtilsAppDF.checkPermissionWithoutShowDialog(ctx, Manifest.permission.READ_EXTERNAL_STORAGE,MultimediaActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
			return Collections.emptyList();
		}
		
		
		String key = EMultimediaType.BUCKET_MUSIC.name();
		// Unlike images and videos, tracks are grouped by the parent directory name of each file
		// rather than by a MediaStore bucket column.
		if (this.filesMap.get(key) == null) {
			Set<String> bucketSet = new HashSet<String>();
			Map<String, Integer> cantidad = new HashMap<String, Integer>();
			
			List<BucketImage> bucketList = new ArrayList<BucketImage>();
		
			Uri genericMusicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			String proyection[] = { MediaStore.Audio.Media.TITLE,
									MediaStore.Audio.Media.ARTIST,
									MediaStore.Audio.Media.ALBUM,
									MediaStore.Audio.Media.DURATION,
									MediaStore.Audio.Media.DATA,
									MediaStore.Audio.Media._ID,
									MediaStore.Audio.Media.DATE_MODIFIED
					};
		
			String WHERE;
			
			WHERE =  "is_music != 0";
	        Cursor cursor = ctx.getContentResolver().query(genericMusicUri, proyection, 
	                WHERE, null, MediaStore.MediaColumns.DATE_MODIFIED+" DESC");
	        if (cursor != null) {
	        	while (cursor.moveToNext()) {                                              
	                final String musicName = cursor.getString(
	                		cursor
	                		.
	                		getColumnIndex(proyection[0])); 			//musicName
	                final String musicAlbum = cursor.getString (
	                		cursor
	                		.
	                		getColumnIndex(proyection[2])); 			// musicAlbum
	                final long tiempo = cursor.getLong(
	                		cursor
	                		.
	                		getColumnIndex(proyection[3]));				//Duracion del audio
	                final String musicPath = cursor.getString(
	                		cursor
	                		.
	                		getColumnIndex(proyection[4]));
	                final String musicId=cursor.getString(
	                		cursor
	                		.
	                		getColumnIndex(proyection[5]));                 
	        		
	        		File auxFile = new File(musicPath);
	        		
	        		// Folder entries get the album in the third argument and the title in the
	        		// fourth; the name is then overwritten with the parent folder name.
	        		BucketImage bImage = new BucketImage(EMultimediaType.BUCKET_MUSIC,tiempo, 
	        				musicAlbum, 
	        				musicName,musicPath,null);
	        		//obtenemos el nombre del padre....
	        		InfoParentBucket info = this.getParentPathKey(EMultimediaType.BUCKET_MUSIC, bImage);
	        		bImage.setName(info.parentName);
	        		
	        		String folderName = bImage.getName();
	        		
	    			// Rows with a blank path are neither listed nor counted.
	    			if (bImage.getPath()!=null && bImage.getPath().trim().length()>0){
	    				
	    					// Rows arrive newest first, so the newest existing track of each
	    					// folder represents it; its id and modification time are copied onto
	    					// the entry.
	    					if ((auxFile.exists())&&(!bucketSet.contains(folderName))){
	    						bImage.setId(musicId);
	    						bucketList.add(bImage);
	    						bImage.setModified(cursor.getLong(cursor.getColumnIndex(proyection[6])));
	    						bucketSet.add(folderName);
	    					}
	        			
	    					// Counts existing tracks per parent folder name; e.g. two tracks in
	    					// /Music/Rock/ give Rock a count of 2.
	    					if (auxFile.exists()) {
	        				Integer cant = cantidad.get(folderName);
	        				if (cant == null) {
	        					cant = 0;
	        				}
	        				cantidad.put(folderName, ++cant);
	    					}
	    			}
	        				        		    		
	        	}			        	
	        	cursor.close();
	        }

	        //actualizamos la cantidad de items
	        for (BucketImage it : bucketList) {
	        	// Names were set to the parent folder names above, and every listed entry was
	        	// counted, so each one finds a count of at least 1.
	        	it.setCantidad(cantidad.get(it.getName()));
	        }

	        this.filesMap.put(key, bucketList);
		}
		
      return this.filesMap.get(key);       
   }
	
	/**
	 * Deletes MediaStore entries off the main thread, then either clears or edits the enclosing
	 * reader's filesMap.
	 */
	private class DeleteItemsTask extends AsyncTask<String, String, Integer> {
		private List<BucketImage> buckets;
		private IDeleteItemsObserver observer;
		private Context ctx;
		private boolean resetFiles;
		
		public DeleteItemsTask(Context ctx, List<BucketImage> buckets, IDeleteItemsObserver observer, 
				boolean resetFiles) {
			this.buckets = buckets;
			this.observer = observer;
			this.ctx = ctx;
			this.resetFiles = resetFiles;
		}
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }


	    @Override
	    protected void onProgressUpdate(String... progress) {
	    	// Runs on the main thread with the message passed to publishProgress.
	    	this.observer.setProgress(progress[0]);
	    }


	    @Override
		protected Integer doInBackground(String... params) {
	    	// An empty list deletes nothing and leaves the caches untouched; onPostExecute still
	    	// calls onFinish.
	    	if (this.buckets.isEmpty()) {
	    		return 1;
	    	}
	    	
	    	int index = 0;
	    	for (BucketImage bucket : this.buckets) {
	    		// A folder entry deletes each child file of that folder, one level only, loading
	    		// the child list through the caching loaders if needed.
	    		if (bucket.getMultimediaType() == EMultimediaType.BUCKET_IMAGE
	    				|| bucket.getMultimediaType() == EMultimediaType.BUCKET_VIDEO
	    				|| bucket.getMultimediaType() == EMultimediaType.BUCKET_MUSIC ) {
	    			//no permitiremos borrar carpetas recursivamente
	    			List<BucketImage> childs = getChilds(this.ctx, bucket);
	    			for (BucketImage child : childs) {
	    				deleteSingleFile(child);
		    			// The counter runs across all items; e.g. two folders of 3 and 2 files
		    			// report up to "Borrando 5 elementos...".
		    			publishProgress("Borrando "+(++index)+" elementos...");		    				    				
	    			}
		    			    		
	    			// Deleting a folder makes every cached listing stale, so a full clear is
	    			// forced.
	    			this.resetFiles = true;
	    		} else {
	    			deleteSingleFile(bucket);
	    			publishProgress("Borrando "+(++index)+" elementos...");
	    		}
	    	}
	    	
	    	// clear() runs here on the background thread and drops all cached listings.
	    	if (this.resetFiles) {
	    		clear();
	    	} else {
	    		//en este caso solo se borro un arhivo, asi que lo removemos de la lista 
	    		BucketImage bucket = this.buckets.get(0);
		    	// Only the first item is removed, and always from its folder's image cache key
		    	// whatever its type; that folder's image list must already be cached.
		    	String key = getParentPathKey(EMultimediaType.BUCKET_IMAGE, bucket).key;
	    		filesMap.get(key).remove(bucket);
	    	}
	    	
	    	return 1;
	    }
	    
	    private void deleteSingleFile(BucketImage file) {
	    	// Deletes through the ContentResolver using the item's content URI; the returned row
	    	// count is ignored.
	    	Uri uri = MultimediaUtils.contentUriOf(file);
	    	this.ctx.getContentResolver().delete(uri, null, null);	    	
	    }

	    @Override
	    protected void onPostExecute(Integer result) {
	    	// Called on the main thread after doInBackground, whatever was deleted.
	    	this.observer.onFinish();
	        super.onPostExecute(result);	        
	    }    
	    
	    /**
	     * Deletes a directory's contents depth first, ignoring failures on children, then returns
	     * whether the directory itself was deleted. If listFiles returns null, it returns true
	     * without deleting anything.
	     */
	    public boolean deleteDirectory(File path) {
	        if(path.exists()) {
	          File[] files = path.listFiles();
	          if (files == null) {
	              return true;
	          }
	          for(int i=0; i<files.length; i++) {
	              if(files[i].isDirectory()) {
	                  deleteDirectory(files[i]);
	              }
	              else {
	                  files[i].delete();
	              }
	          }
	        }
	        return( path.delete() );
	    }
	  
	}	
	
	/**
	 * Callbacks of DeleteItemsTask, both invoked on the main thread.
	 */
	public static interface IDeleteItemsObserver {
		public void onFinish();
		
		public void setProgress(String msg);
	}


	
}
