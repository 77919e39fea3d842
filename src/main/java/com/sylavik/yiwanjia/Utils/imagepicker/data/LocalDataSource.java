/*
 * Each call to provideMediaItems starts a thread named "LocalDataSource" that runs queryImageSets
 * once and posts the finished list to the listener. queryImageSets makes one pass over the cursor
 * and puts every image into two groups: the all-images set and the set for its parent folder. The
 * same ImageItem instance is shared by both groups. Because rows arrive newest first, every list
 * and every cover comes out in that order with no later sorting.
 */
package com.sylavik.yiwanjia.Utils.imagepicker.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageSet;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统相册（MediaStore）读出本机图片，按所在文件夹分组，最新的在前。
 * 结果的第一组是“所有图片”，之后每个文件夹一组；没有图片（或没有读取权限）时是空列表。
 * 查询在后台线程做，结果回到主线程交给监听。
 */
public class LocalDataSource implements DataSource {

	/** “所有图片”这一组的名字 */
	public static final String ALL_IMAGES_NAME = "所有图片";

	private final Context mContext;

	public LocalDataSource(Context context) {
		// Only the application context is kept, so the query thread holds no reference to an
		// Activity.
		mContext = context.getApplicationContext();
	}

	@Override
	public void provideMediaItems(final OnImagesLoadedListener loadedListener) {
		// The Handler is bound to the main looper whatever thread calls this, so the listener
		// always runs on the main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Each call runs its own query on its own thread and reports only to its own listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ImageSet> imageSets = queryImageSets();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The listener is called even when the list is empty.
						loadedListener.onImagesLoaded(imageSets);
					}
				});
			}
		}, "LocalDataSource").start();
	}

	@SuppressWarnings("deprecation")
	private List<ImageSet> queryImageSets() {
		List<ImageSet> result = new ArrayList<ImageSet>();
		String[] projection = new String[] {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED };
		Cursor cursor = null;
		try {
			// Sorting by DATE_ADDED descending is what makes the first item seen for a folder its
			// newest image, and so its cover.
			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (RuntimeException e) {
			// 没有读取权限时会抛 SecurityException，当作没有图片
			e.printStackTrace();
		}
		// query can return null as well as throw; both cases yield an empty list.
		if (cursor == null) {
			return result;
		}

		ImageSet all = new ImageSet();
		all.name = ALL_IMAGES_NAME;
		all.path = "/";
		all.imageItems = new ArrayList<ImageItem>();
		// A LinkedHashMap keeps folders in the order of their first row, which is the order of
		// each folder's newest image.
		Map<String, ImageSet> folders = new LinkedHashMap<String, ImageSet>();
		try {
			// getColumnIndex returns -1 for a column that is not there; the reads below check for
			// this and fall back.
			int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
			int timeIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
			while (cursor.moveToNext()) {
				String path = pathIndex < 0 ? null : cursor.getString(pathIndex);
				// Rows without a file path are skipped, so they appear in no group at all.
				if (path == null || path.length() == 0) {
					continue;
				}
				File file = new File(path);
				String name = nameIndex < 0 ? null : cursor.getString(nameIndex);
				// Without a display name, the file name is used instead; for example
				// "/sdcard/DCIM/a.jpg" gives "a.jpg".
				if (name == null) {
					name = file.getName();
				}
				// DATE_ADDED 是秒
				long time = timeIndex < 0 ? 0 : cursor.getLong(timeIndex) * 1000L;
				ImageItem item = new ImageItem(path, name, time);
				all.imageItems.add(item);

				// A path with no parent, such as a bare "a.jpg", is grouped under "/".
				File folder = file.getParentFile();
				String folderPath = folder == null ? "/" : folder.getAbsolutePath();
				ImageSet set = folders.get(folderPath);
				if (set == null) {
					set = new ImageSet();
					set.path = folderPath;
					set.name = folder == null ? "/" : folder.getName();
					set.cover = item;
					set.imageItems = new ArrayList<ImageItem>();
					folders.put(folderPath, set);
				}
				set.imageItems.add(item);
			}
		} finally {
			// The finally block closes the cursor even if reading a row throws.
			cursor.close();
		}
		// If every row was skipped, the result is an empty list, not an all-images group with no
		// items.
		if (all.imageItems.isEmpty()) {
			return result;
		}
		all.cover = all.imageItems.get(0);
		result.add(all);
		result.addAll(folders.values());
		return result;
	}
}
