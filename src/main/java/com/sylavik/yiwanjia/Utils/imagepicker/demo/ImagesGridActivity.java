/*
 * onCreate restores or seeds the selection, wires the views and shows the grid before any data has
 * arrived. It then starts a LocalDataSource load and asks for read permission; onImagesLoaded, and
 * a reload after the grant, fill mImageSets. showCurrentSet rebuilds mImages from the current
 * group plus the photos taken here. ImagesAdapter draws mImages, with an optional camera cell at
 * position 0. Taps either toggle mSelected or finish through complete. The camera path runs
 * takePhoto, then onActivityResult, which copies the photo into an app-owned file; the camera
 * target, the selection and the taken photos are saved across recreation.
 */
package com.sylavik.yiwanjia.Utils.imagepicker.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.imagepicker.AndroidImagePicker;
import com.sylavik.yiwanjia.Utils.imagepicker.GlidePresenter;
import com.sylavik.yiwanjia.Utils.imagepicker.ImagePresenter;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageSet;
import com.sylavik.yiwanjia.Utils.imagepicker.data.DataSource;
import com.sylavik.yiwanjia.Utils.imagepicker.data.LocalDataSource;
import com.sylavik.yiwanjia.Utils.imagepicker.data.OnImagesLoadedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图页面：表格列出本机相册的图片（可切换文件夹），第一格可以拍照。
 * <p>
 * 设置都来自 {@link AndroidImagePicker}：单选时点一张图就选完；多选时勾选（最多 getSelectLimit() 张，
 * 进来时勾着上次选中的图片），点“完成”选完。选完后选中的图片交给 AndroidImagePicker（getSelectedImages()
 * 和 OnImagePickCompleteListener），页面以 RESULT_OK 结束；返回键不改动选中的图片，以 RESULT_CANCELED 结束。
 */
public class ImagesGridActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnImagesLoadedListener {

	/**
	 * These request codes only have to differ from each other; onActivityResult and
	 * onRequestPermissionsResult filter on them.
	 */
	private static final int REQ_CAMERA = 1431;
	private static final int REQ_PERMISSION = 1432;

	/**
	 * These are Bundle keys used by onSaveInstanceState and by onCreate when the activity is
	 * recreated.
	 */
	private static final String KEY_CAMERA_URI = "camera_uri";
	private static final String KEY_SELECTED = "selected";
	private static final String KEY_TAKEN = "taken";

	private AndroidImagePicker mPicker;
	private ImagePresenter mPresenter;
	private DataSource mDataSource;

	private GridView mGridView;
	private TextView mEmptyView;
	private TextView mFolderView;
	private Button mCompleteButton;
	private ImagesAdapter mAdapter;

	/** 相册的分组，第一组是所有图片 */
	private List<ImageSet> mImageSets = new ArrayList<ImageSet>();
	/**
	 * This is an index into mImageSets. Index 0 is the all-images group, the only one that also
	 * lists taken photos.
	 */
	private int mCurrentSet = 0;
	/** 表格里显示的图片（不含拍照格） */
	private final List<ImageItem> mImages = new ArrayList<ImageItem>();
	/** 这次拍的照片，显示在“所有图片”最前面 */
	private ArrayList<ImageItem> mTakenPhotos = new ArrayList<ImageItem>();
	/** 勾选的图片，按勾选先后 */
	private ArrayList<ImageItem> mSelected = new ArrayList<ImageItem>();
	/** 拍照时交给相机写入的地址；为空时用相机返回的缩略图 */
	private Uri mCameraUri;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_images_grid);

		mPicker = AndroidImagePicker.getInstance();
		mPresenter = new GlidePresenter();
		mDataSource = new LocalDataSource(this);

		// On recreation the saved state wins; the picker's earlier selection is copied only on a
		// fresh start.
		if (savedInstanceState != null) {
			mCameraUri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
			Object selected = savedInstanceState.getSerializable(KEY_SELECTED);
			// The instanceof checks guard the unchecked casts. A missing key gives null, which
			// keeps the empty default.
			if (selected instanceof ArrayList) {
				mSelected = (ArrayList<ImageItem>) selected;
			}
			Object taken = savedInstanceState.getSerializable(KEY_TAKEN);
			if (taken instanceof ArrayList) {
				mTakenPhotos = (ArrayList<ImageItem>) taken;
			}
		} else if (isMulti()) {
			// The picker's images are copied into this activity's own list, so ticking here leaves
			// the picker's list unchanged until complete. In single mode the selection starts
			// empty.
			mSelected.addAll(mPicker.getSelectedImages());
		}

		findViewById(R.id.btn_picker_back).setOnClickListener(this);
		mCompleteButton = (Button) findViewById(R.id.btn_picker_complete);
		mCompleteButton.setOnClickListener(this);
		mFolderView = (TextView) findViewById(R.id.tv_picker_folder);
		mFolderView.setOnClickListener(this);
		mEmptyView = (TextView) findViewById(R.id.tv_picker_empty);
		mGridView = (GridView) findViewById(R.id.gv_picker_images);
		mAdapter = new ImagesAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		// The adapter must already exist, because showCurrentSet calls notifyDataSetChanged. Until
		// onImagesLoaded runs, the grid shows only the taken photos or the empty view.
		updateCompleteButton();
		showCurrentSet();
		// Loading starts even without permission; the query then yields an empty list, and a later
		// grant triggers a reload in onRequestPermissionsResult.
		mDataSource.provideMediaItems(this);
		requestReadPermissionIfNeeded();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera target is saved so that a photo can still be found if the activity is
		// recreated while the camera app is in front.
		outState.putParcelable(KEY_CAMERA_URI, mCameraUri);
		outState.putSerializable(KEY_SELECTED, mSelected);
		outState.putSerializable(KEY_TAKEN, mTakenPhotos);
	}

	private boolean isMulti() {
		// Any mode other than MODE_MULTI is treated as single selection.
		return mPicker.getSelectMode() == AndroidImagePicker.MODE_MULTI;
	}

	// ------------------------------------------------------------------ 读取相册

	private String readPermission() {
		return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: "android.permission.READ_EXTERNAL_STORAGE";
	}

	/**
	 * 6.0 以上要先拿到读相册的权限；拿到后重新读一遍
	 */
	private void requestReadPermissionIfNeeded() {
		// checkSelfPermission and requestPermissions exist only from API 23, so the version check
		// also guards these calls.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(readPermission()) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { readPermission() }, REQ_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQ_PERMISSION) {
			return;
		}
		// Only one permission is requested, so only the first result is read; an empty result
		// array counts as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			mDataSource.provideMediaItems(this);
		} else {
			Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onImagesLoaded(List<ImageSet> imageSets) {
		// The result arrives asynchronously and may come after the activity has started closing;
		// it is dropped in that case.
		if (isFinishing()) {
			return;
		}
		mImageSets = imageSets == null ? new ArrayList<ImageSet>() : imageSets;
		// A reload can return fewer groups than before; falling back to the all-images group keeps
		// the index in range.
		if (mCurrentSet >= mImageSets.size()) {
			mCurrentSet = 0;
		}
		showCurrentSet();
	}

	/**
	 * 按当前文件夹刷新表格
	 */
	private void showCurrentSet() {
		mImages.clear();
		// Taken photos come first, newest first, because onActivityResult inserts each one at
		// index 0.
		if (mCurrentSet == 0) {
			mImages.addAll(mTakenPhotos);
		}
		String folderName = LocalDataSource.ALL_IMAGES_NAME;
		// Before loading finishes, mImageSets is empty, so the label falls back to the all-images
		// name.
		if (mCurrentSet < mImageSets.size()) {
			ImageSet set = mImageSets.get(mCurrentSet);
			folderName = set.name;
			if (set.imageItems != null) {
				for (ImageItem item : set.imageItems) {
					// contains relies on ImageItem's equals, and skips any item that is already
					// listed.
					if (!mImages.contains(item)) {
						mImages.add(item);
					}
				}
			}
		}
		mFolderView.setText(folderName + " ▾");
		mEmptyView.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	private void showFolderDialog() {
		if (mImageSets.isEmpty()) {
			return;
		}
		// Each label is the folder name followed by its image count, for example "Camera（12）".
		String[] names = new String[mImageSets.size()];
		for (int i = 0; i < names.length; i++) {
			ImageSet set = mImageSets.get(i);
			int size = set.imageItems == null ? 0 : set.imageItems.size();
			names[i] = set.name + "（" + size + "）";
		}
		new AlertDialog.Builder(this).setTitle("选择相册")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which matches an index in mImageSets because the labels were built in
						// the same order.
						mCurrentSet = which;
						showCurrentSet();
						// The grid jumps back to the top after switching folders.
						mGridView.setSelection(0);
					}
				}).show();
	}

	// ------------------------------------------------------------------ 选择

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_picker_back) {
			onBackPressed();
		} else if (id == R.id.btn_picker_complete) {
			complete(mSelected);
		} else if (id == R.id.tv_picker_folder) {
			showFolderDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed, which finishes the activity; the
		// picker's selection is left untouched.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The camera cell has no ImageItem (getItem returns null for it), so it is handled before
		// any lookup.
		if (mAdapter.isCamera(position)) {
			takePhoto();
			return;
		}
		ImageItem item = mAdapter.getItem(position);
		// In single mode one tap completes the pick with just that image, and mSelected is
		// ignored.
		if (!isMulti()) {
			List<ImageItem> picked = new ArrayList<ImageItem>();
			picked.add(item);
			complete(picked);
			return;
		}
		// The limit is checked only when adding, so an image can always be unticked. For example,
		// with a limit of 9 and 9 images ticked, tapping a tenth only shows the toast.
		if (mSelected.contains(item)) {
			mSelected.remove(item);
		} else if (mSelected.size() >= mPicker.getSelectLimit()) {
			showLimitToast();
			return;
		} else {
			mSelected.add(item);
		}
		// The whole grid is refreshed so that every check box and mask follows mSelected.
		mAdapter.notifyDataSetChanged();
		updateCompleteButton();
	}

	private void showLimitToast() {
		Toast.makeText(this, "最多选择" + mPicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
	}

	private void updateCompleteButton() {
		if (!isMulti()) {
			mCompleteButton.setVisibility(View.GONE);
			return;
		}
		mCompleteButton.setVisibility(View.VISIBLE);
		if (mSelected.isEmpty()) {
			mCompleteButton.setText("完成");
		} else {
			// The label shows the count against the limit, for example "完成(3/9)".
			mCompleteButton.setText("完成(" + mSelected.size() + "/" + mPicker.getSelectLimit() + ")");
		}
	}

	/**
	 * 选完：图片交给 AndroidImagePicker（并通知监听），以 RESULT_OK 结束
	 */
	private void complete(List<ImageItem> picked) {
		// A copy is handed over, so later changes to mSelected never reach the picker. In multi
		// mode this also runs with nothing ticked, which hands over an empty list.
		mPicker.notifyImagePickComplete(new ArrayList<ImageItem>(picked));
		setResult(RESULT_OK);
		finish();
	}

	// ------------------------------------------------------------------ 拍照

	private void takePhoto() {
		// At the limit a new photo could not be ticked, so the camera is not opened.
		if (isMulti() && mSelected.size() >= mPicker.getSelectLimit()) {
			showLimitToast();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// This replaces any earlier target; it is null below API 29 or when the insert fails.
		mCameraUri = createCameraUri();
		if (mCameraUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
			// The grant lets the camera app write into the MediaStore entry created for it.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		try {
			startActivityForResult(intent, REQ_CAMERA);
		} catch (ActivityNotFoundException e) {
			// If no camera app can handle the intent, the empty MediaStore entry just inserted is
			// removed.
			deleteCameraUri();
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 10.0 以上不用存储权限就能在相册里新建一张图片让相机写入；更早的系统用相机返回的缩略图
	 */
	private Uri createCameraUri() {
		if (Build.VERSION.SDK_INT < 29) {
			return null;
		}
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
			// insert can return null, and takePhoto treats that the same as having no target.
			return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void deleteCameraUri() {
		if (mCameraUri != null) {
			try {
				getContentResolver().delete(mCameraUri, null, null);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mCameraUri = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_CAMERA) {
			return;
		}
		if (resultCode != RESULT_OK) {
			// After a cancel or a failure, the pre-created entry is deleted so no empty image is
			// left in the gallery.
			deleteCameraUri();
			return;
		}
		// The photo always ends up in an app-owned file, so the picked path is a plain file path
		// whichever source supplied it.
		File photo = newPhotoFile();
		boolean saved = mCameraUri != null && copyToFile(mCameraUri, photo);
		if (!saved) {
			// The gallery entry is deleted only when the copy failed; after a successful copy it
			// stays, so the photo exists both in the gallery and in the app's folder.
			deleteCameraUri();
		}
		// The fallback is the small Bitmap the camera puts under the extra "data".
		if (!saved && data != null && data.getExtras() != null) {
			Object thumbnail = data.getExtras().get("data");
			if (thumbnail instanceof Bitmap) {
				saved = saveBitmap((Bitmap) thumbnail, photo);
			}
		}
		// The target is cleared on every remaining path, so a later result cannot reuse it.
		mCameraUri = null;
		if (!saved) {
			Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ImageItem item = new ImageItem(photo.getAbsolutePath(), photo.getName(), System.currentTimeMillis());
		// In single mode the new photo becomes the pick immediately.
		if (!isMulti()) {
			List<ImageItem> picked = new ArrayList<ImageItem>();
			picked.add(item);
			complete(picked);
			return;
		}
		mTakenPhotos.add(0, item);
		// The photo is ticked only if the selection is still below the limit; otherwise it is just
		// listed.
		if (mSelected.size() < mPicker.getSelectLimit()) {
			mSelected.add(item);
		}
		// The view switches to the all-images group so the new photo is visible at the front.
		mCurrentSet = 0;
		showCurrentSet();
		updateCompleteButton();
	}

	/**
	 * 照片存在应用自己的目录里，上传时用这个路径
	 */
	private File newPhotoFile() {
		// getExternalFilesDir returns null when external storage is unavailable; the fallback is a
		// "pictures" folder in internal storage.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(getFilesDir(), "pictures");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	private boolean copyToFile(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// openInputStream can return null, which counts as a failed copy.
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		// Success is judged by the file being non-empty once both streams are closed. An empty
		// file is deleted and reported as a failure.
		if (file.length() > 0) {
			return true;
		}
		file.delete();
		return false;
	}

	private boolean saveBitmap(Bitmap bitmap, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The image is written as JPEG at quality 90 out of 100, and success is judged by the
			// file length below.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
		if (file.length() > 0) {
			return true;
		}
		file.delete();
		return false;
	}

	/**
	 * Close errors are swallowed so that they cannot replace the result of the copy or the save.
	 */
	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// 关闭失败不影响结果
			}
		}
	}

	// ------------------------------------------------------------------ 表格

	private class ImagesAdapter extends BaseAdapter {

		/**
		 * With two view types, GridView recycles camera cells and image cells separately, so
		 * getView can trust the layout of convertView.
		 */
		private static final int TYPE_CAMERA = 0;
		private static final int TYPE_IMAGE = 1;

		private boolean showCamera() {
			// The setting is read on every call, so a change in the picker takes effect at the
			// next refresh.
			return mPicker.isShouldShowCamera();
		}

		boolean isCamera(int position) {
			return showCamera() && position == 0;
		}

		@Override
		public int getCount() {
			// For example, 20 images plus the camera cell gives 21 cells.
			return mImages.size() + (showCamera() ? 1 : 0);
		}

		@Override
		public ImageItem getItem(int position) {
			if (isCamera(position)) {
				return null;
			}
			// When the camera cell takes position 0, positions shift by one; for example, position
			// 5 maps to mImages index 4.
			return mImages.get(showCamera() ? position - 1 : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isCamera(position) ? TYPE_CAMERA : TYPE_IMAGE;
		}

		/**
		 * 格子是正方形，边长等于列宽
		 */
		private int cellSize() {
			// Before the grid has been measured, the column width can be 0, so 110dp is used
			// instead.
			int size = mGridView.getColumnWidth();
			if (size <= 0) {
				size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
						getResources().getDisplayMetrics());
			}
			return size;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = cellSize();
			if (isCamera(position)) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.image_grid_camera, parent, false);
				}
				// The height is set to the column width so the cell comes out square.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				return convertView;
			}
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_grid_item, parent, false);
				holder = new ViewHolder();
				holder.thumb = (ImageView) convertView.findViewById(R.id.iv_picker_thumb);
				holder.mask = convertView.findViewById(R.id.v_picker_mask);
				holder.check = (CheckBox) convertView.findViewById(R.id.cb_picker_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			ImageItem item = getItem(position);
			// A cell is drawn as ticked exactly when its item is in mSelected, and the mask
			// follows the same flag.
			boolean checked = mSelected.contains(item);
			holder.check.setVisibility(isMulti() ? View.VISIBLE : View.GONE);
			holder.check.setChecked(checked);
			holder.mask.setVisibility(checked ? View.VISIBLE : View.GONE);
			// The cell size is passed along so the presenter can load a thumbnail sized to fit the
			// cell.
			mPresenter.onPresentImage(holder.thumb, item.path, size);
			return convertView;
		}
	}

	/**
	 * The holder keeps the views looked up once per inflated cell, so recycled cells skip
	 * findViewById.
	 */
	private static class ViewHolder {
		ImageView thumb;
		View mask;
		CheckBox check;
	}
}
