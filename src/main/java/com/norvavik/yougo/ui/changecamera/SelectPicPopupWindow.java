/*
 * Builds a full-width bottom menu from popup_selectpic. The take-photo and pick-photo buttons pass
 * their clicks to the caller's listener, which can tell them apart by view id, while cancel only
 * dismisses the popup.
 */
package com.norvavik.yougo.ui.changecamera;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvavik.yougo.R;

/**
 * 底部弹出的选图菜单：拍照、从相册选择、取消。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated with no parent, so the root's size from the XML is not used; the window's width
		// and height are set below instead.
		View view = LayoutInflater.from(context).inflate(R.layout.popup_selectpic, null);
		// 拍照和相册由调用方处理
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 半透明背景，点窗口外面可关闭
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}
}
