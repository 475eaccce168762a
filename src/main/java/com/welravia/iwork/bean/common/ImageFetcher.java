/*
 * Builds and caches a list of external-storage images, newest first, each paired with its
 * thumbnail path, through a lazily created singleton. getImageList first fills the static
 * thumbnail map from the MediaStore thumbnails table. It then queries the images table and looks
 * up each image id in that map, so the map must be loaded before the list. Both caches are static
 * and are rebuilt only on a reload request or when empty.
 */
package com.welravia.iwork.bean.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.welravia.iwork.bean.domain.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageFetcher {
	
	private Context                            context;
	private static ImageFetcher                instance;
	private static final List<ImageItem>       imageList = new ArrayList<ImageItem>();
	private static final Map<String, String>   thumbnailMap = new HashMap<String, String>();
	
	private ImageFetcher(Context context) {
		this.context = context;
	}
	
	public static ImageFetcher getInstance(Context context) {
		if (instance == null) {
			// The Context from the first call is kept; contexts passed on later calls are ignored.
			instance = new ImageFetcher(context);
		}
		return instance;	
	}
	
	private void initImageList() {
		Cursor cur = null;
		try {
			imageList.clear();
			String[] columns = {Media._ID,Media.DATA}; 
			cur = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, columns, null, null, Media.DATE_MODIFIED);
			// The query sorts by DATE_MODIFIED ascending, so walking from the last row backwards
			// puts the newest image first.
			if (cur.moveToLast()) {
				int tIdColIndex = cur.getColumnIndex(Media._ID);
				int pathColIndex = cur.getColumnIndex(Media.DATA);
				do {
					ImageItem imageItem = new ImageItem();
					String _id = cur.getString(tIdColIndex); 
					String path = cur.getString(pathColIndex); 
					// Images with no thumbnail row get a null thumbnail path.
					String tPath = thumbnailMap.get(_id);
					
					imageItem.setImageId(_id);
					imageItem.setSourcePath(path);
					imageItem.setThumbnailPath(tPath);
					
					imageList.add(imageItem);
				} while (cur.moveToPrevious());
			}
			if (!cur.isClosed()) {
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addImageItem(String path, boolean isCheck) {
		ImageItem imageItem = new ImageItem();
		imageItem.setSelected(isCheck);
		imageItem.setSourcePath(path);
		// Inserted at the front of the list; a later reload clears the list and drops such items.
		imageList.add(0, imageItem);
	}
	
	public List<ImageItem> getImageList(boolean isReload) {
		// An empty list counts as not loaded, so on a device with no images every call queries
		// both tables again.
		if (isReload || imageList.isEmpty()) {
			getThumbnail(isReload);
			initImageList();
		}
		return imageList;
	}
	
	public List<ImageItem> getImageList() {
		return getImageList(false);
	}
	
	private void initThumbnailMap() {
		Cursor cur = null;
		try {
			thumbnailMap.clear();
			String[] columns = {Thumbnails.IMAGE_ID,Thumbnails.DATA}; 
			cur = context.getContentResolver().query(Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
			if (cur.moveToFirst()) {
				int idColIndex = cur.getColumnIndex(Thumbnails.IMAGE_ID);
				int pathColIndex = cur.getColumnIndex(Thumbnails.DATA);
				do {
					int tId = cur.getInt(idColIndex); 
					String tPath = cur.getString(pathColIndex); 
					// IMAGE_ID is read as an int and turned into a string so it matches the string
					// _id used as the lookup key when the image list is built.
					thumbnailMap.put(String.valueOf(tId), tPath);
				} while (cur.moveToNext());
			}
			if (!cur.isClosed()) {
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Map<String, String> getThumbnail(boolean isReload) {
		if (isReload || thumbnailMap.isEmpty()) {
			initThumbnailMap();
        }
		return thumbnailMap;
	}
	
	public Map<String, String> getThumbnail() {
		return getThumbnail(false);
	}
}
