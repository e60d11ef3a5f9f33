/*
 * Shows the twelve signs in a grid, each cell an image and a name. Tapping a cell ends the screen
 * with RESULT_OK and the tapped position. Leaving without a tap sets no result, so the caller gets
 * the default canceled result.
 */
package com.norvavik.yougo.ui.loginregist.change;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.norvavik.yougo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择星座。返回的"constellation"是0-11的序号，与ChangeMeActivity中xingzuo1..12的顺序一致。
 */
public class ChangeConstellationActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * NAMES and IMAGES are parallel: index i of each describes the same sign, and the grid
	 * position equals that index.
	 */
	private static final String[] NAMES = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	private static final int[] IMAGES = { R.drawable.xingzuo1, R.drawable.xingzuo2,
			R.drawable.xingzuo3, R.drawable.xingzuo4, R.drawable.xingzuo5,
			R.drawable.xingzuo6, R.drawable.xingzuo7, R.drawable.xingzuo8,
			R.drawable.xingzuo9, R.drawable.xingzuo10, R.drawable.xingzuo11,
			R.drawable.xingzuo12 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_constellation);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < NAMES.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// SimpleAdapter sets the Integer under "image" as the ImageView's resource and the
			// String under "name" as text, pairing keys with view ids by order.
			item.put("image", IMAGES[i]);
			item.put("name", NAMES[i]);
			items.add(item);
		}
		GridView gv_constellation = (GridView) findViewById(R.id.gv_constellation);
		gv_constellation.setAdapter(new SimpleAdapter(this, items, R.layout.item_constellation,
				new String[] { "image", "name" },
				new int[] { R.id.iv_constellation_pic, R.id.tv_constellation_name }));
		gv_constellation.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Example: tapping the third cell returns 2, the index of 白羊座 and xingzuo3.
		data.putExtra("constellation", position);
		setResult(RESULT_OK, data);
		finish();
	}
}
