/*
 * Scans the public Pictures and DCIM folders for image files, shows them in a grid, and toggles a
 * selection on each tap. On API 23 and later, loading waits for the read permission request, and
 * loadPictures runs once the request returns, whatever the answer. The OK button passes the
 * selected paths, in tap order, to ChangePicActivity and keeps this page open.
 */
package com.norvavik.yougo.ui.changecamera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.ui.adapter.BasicAdapter;
import com.norvavik.yougo.ui.chorizontal.ChangePicActivity;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 从相册（Pictures和DCIM目录）里勾选图片，确定后交给ChangePicActivity制作贺卡。
 */
public class ChangeSelectPictureActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * All image paths found by the last scan, in folder listing order; PictureAdapter reads this
	 * same list object.
	 */
	private final ArrayList<String> pictures = new ArrayList<String>();
	// 勾选的图片路径，按勾选顺序
	private final ArrayList<String> selected = new ArrayList<String>();
	private PictureAdapter adapter = new PictureAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectpicture);
		GridView gv_selectpicture = (GridView) findViewById(R.id.gv_selectpicture);
		gv_selectpicture.setAdapter(adapter);
		gv_selectpicture.setOnItemClickListener(this);
		findViewById(R.id.btn_selectpicture_ok).setOnClickListener(this);

		// 读相册要先取得存储（API 33起为图片）读取权限
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES
				: android.Manifest.permission.READ_EXTERNAL_STORAGE;
		// Runtime permissions only exist from API 23, so older devices scan at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 1);
		} else {
			loadPictures();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		loadPictures();
	}

	private void loadPictures() {
		pictures.clear();
		addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		// The adapter shares the pictures list, so this refresh is all it needs after the scan.
		adapter.notifyDataSetChanged();
		findViewById(R.id.tv_selectpicture_empty).setVisibility(
				pictures.isEmpty() ? View.VISIBLE : View.GONE);
	}

	// 递归查找jpg/jpeg/png文件，跳过隐藏目录（如DCIM/.thumbnails）
	private void addPictures(File dir) {
		// listFiles returns null for a missing path or a read error, which simply adds nothing.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-casing makes the extension checks case-insensitive, e.g. IMG_01.JPG matches
			// .jpg. A leading dot skips hidden files and folders alike.
			String name = file.getName().toLowerCase(Locale.ROOT);
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				addPictures(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				pictures.add(file.getAbsolutePath());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = pictures.get(position);
		// remove returns true when the path was already selected, so one tap unselects it and the
		// next tap selects it again, appending it to the end of the order.
		if (!selected.remove(path)) {
			selected.add(path);
		}
		// Redraws the grid so each tile's border matches the new selection.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// ChangePicActivity至少需要一张图片
		if (selected.isEmpty()) {
			ToastUtil.showToast("请选择图片");
			return;
		}
		Intent intent = new Intent(this, ChangePicActivity.class);
		intent.putExtra(ChangePicActivity.INTENT_SELECTED_PICTURE, selected);
		startActivity(intent);
	}

	private class PictureAdapter extends BasicAdapter<String> {

		PictureAdapter() {
			super(ChangeSelectPictureActivity.this, pictures);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				// A 100dp tile height. The padding is one sixteenth of it, e.g. 12px when size is
				// 200, leaving a band where the background color shows as a border.
				int size = (int) (100 * getResources().getDisplayMetrics().density);
				iv = new ImageView(ChangeSelectPictureActivity.this);
				iv.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setPadding(size / 16, size / 16, size / 16, size / 16);
			}
			String path = pictures.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, iv, ImageLoaderCfg.default_options);
			// 勾选的图片加橙色边框
			iv.setBackgroundColor(selected.contains(path) ? Color.parseColor("#ff9100")
					: Color.TRANSPARENT);
			return iv;
		}
	}
}
