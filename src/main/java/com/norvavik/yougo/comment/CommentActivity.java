/*
 * Shows a comment screen with a list backed by CommentAdapter, a back icon that finishes the
 * activity, and an add button that shows a toast. onCreate calls init first so that listview is
 * bound before the selector, adapter and item listener are set on it.
 */
package com.norvavik.yougo.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.util.ToastUtil;

public class CommentActivity extends Activity implements OnClickListener{

	private ImageView iv_comment_fanhui;
	private ListView listview;
	private CommentAdapter adapter;
	private Button btn_comment_click;
	private EditText et_comment_add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		init();
		// The transparent selector removes the default highlight on pressed rows.
		listview.setSelector(android.R.color.transparent);
		adapter=new CommentAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The toast shows the tapped row's zero-based position, so the first row gives
				// "点击--0".
				ToastUtil.showToast("点击--" + position);
			}
		});
	}
	
	

	private void init() {
		iv_comment_fanhui = (ImageView) findViewById(R.id.iv_comment_fanhui);
		iv_comment_fanhui.setOnClickListener(this);
		btn_comment_click = (Button) findViewById(R.id.btn_comment_click);
		btn_comment_click.setOnClickListener(this);
		et_comment_add = (EditText) findViewById(R.id.et_comment_add);
		
		listview = (ListView) findViewById(R.id.lv_comment_listview);	
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_comment_fanhui:
			finish();
			break;
		// Pressing the add button only shows a toast here.
		case R.id.btn_comment_click:
			
			ToastUtil.showToast("添加");
			break;
		default:
			break;
		}

	}

}
