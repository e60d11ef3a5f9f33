/*
 * Reads the whole address tree from the city.json asset into a JSONArray, then drives three
 * single-choice lists. The checked province decides the city list, and the checked city decides
 * the district list. Selection state lives only in the lists' checked positions, so the province
 * list must be filled before fillCities, and fillCities runs before fillDistricts. The incoming
 * City object is updated in place from the three checked names and sent back.
 */
package com.norvavik.yougo.cityselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvavik.yougo.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 省、市、区三级选择。数据来自assets/city.json：
 * [{"name":省,"city":[{"name":市,"district":[区,…]},…]},…]。
 * 传入的"city"为当前地址，确定后以结果码8返回新的"city"。
 */
public class CitySelect1Activity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private JSONArray provinces;
	private ListView lv_province, lv_city, lv_district;
	private City city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cityselect);
		city = getIntent().getParcelableExtra("city");
		if (city == null) {
			city = new City();
		}
		try (InputStream in = getAssets().open("city.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// All bytes are collected before decoding, so a multibyte UTF-8 character split across
			// two 4096-byte reads still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			provinces = new JSONArray(out.toString("UTF-8"));
		} catch (Exception e) {
			// A missing or malformed asset leaves nothing to show, so the activity stops with an
			// exception instead of displaying empty lists.
			throw new IllegalStateException("assets/city.json", e);
		}

		lv_province = initList(R.id.lv_province);
		lv_city = initList(R.id.lv_city);
		lv_district = initList(R.id.lv_district);
		findViewById(R.id.btn_cityselect_ok).setOnClickListener(this);

		// 先选中传入的地址，没有就选第一项
		fill(lv_province, provinces, city.getProvince());
		fillCities(city.getCity(), city.getDistrict());
	}

	private ListView initList(int id) {
		ListView lv = (ListView) findViewById(id);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice));
		lv.setOnItemClickListener(this);
		return lv;
	}

	// 用arr的名称填充列表，选中名为wanted的一项（没有则第一项）
	@SuppressWarnings("unchecked")
	private void fill(ListView lv, JSONArray arr, String wanted) {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) lv.getAdapter();
		adapter.clear();
		int checked = 0;
		for (int i = 0; i < arr.length(); i++) {
			Object item = arr.opt(i);
			String name = item instanceof JSONObject ? ((JSONObject) item).optString("name")
					: String.valueOf(item);
			adapter.add(name);
			// An unmatched or null wanted name keeps index 0. With duplicate names the last match
			// wins, e.g. names [A, B, A] with wanted A checks index 2.
			if (name.equals(wanted)) {
				checked = i;
			}
		}
		lv.setItemChecked(checked, true);
		lv.setSelection(checked);
	}

	private JSONArray cities() {
		// Uses the province list's checked position, so it is only meaningful after fill has
		// checked an item there.
		return provinces.optJSONObject(lv_province.getCheckedItemPosition()).optJSONArray("city");
	}

	private void fillCities(String wantedCity, String wantedDistrict) {
		fill(lv_city, cities(), wantedCity);
		fillDistricts(wantedDistrict);
	}

	private void fillDistricts(String wanted) {
		fill(lv_district, cities().optJSONObject(lv_city.getCheckedItemPosition())
				.optJSONArray("district"), wanted);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == lv_province) {
			// Passing null makes fill fall back to the first city and, through fillDistricts, to
			// the first district.
			fillCities(null, null);
		} else if (parent == lv_city) {
			fillDistricts(null);
		}
	}

	private static String checkedName(ListView lv) {
		// Returns the adapter string at the checked row, which fill sets with setItemChecked.
		return (String) lv.getItemAtPosition(lv.getCheckedItemPosition());
	}

	@Override
	public void onClick(View v) {
		city.setProvince(checkedName(lv_province));
		city.setCity(checkedName(lv_city));
		city.setDistrict(checkedName(lv_district));
		Intent data = new Intent();
		data.putExtra("city", city);
		// 调用方只处理结果码8
		setResult(8, data);
		finish();
	}
}
