/*
 * Hosts two tabs in one container and swaps MeLikeZTFragment and MeLikeDPFragment in with replace
 * transactions. The same two fragment instances, created with the activity, are reused on every
 * switch. The selected tab's text view is disabled, so it cannot be clicked again while its
 * fragment is shown. xiahuaxian records which tab is styled as active, with true meaning the zt
 * tab, so the colors and underline images change only when the selection actually changes.
 */
package com.norvavik.yougo.like;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;

public class MeLikeActivity extends FragmentActivity implements OnClickListener{

	private ImageView iv_melike_fanhui;
	private TextView tv_melike_zt;
	private TextView tv_melike_dp;
	private ImageView iv_melikezt_xian;
	private ImageView iv_melikedp_xian;
	private MeLikeZTFragment melikeztFragment=new MeLikeZTFragment();
	private MeLikeDPFragment melikedpFragment=new MeLikeDPFragment();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_melike);
		iv_melike_fanhui = (ImageView) findViewById(R.id.iv_melike_fanhui);
		iv_melike_fanhui.setOnClickListener(this);
		tv_melike_zt = (TextView) findViewById(R.id.tv_melike_zt);
		tv_melike_dp = (TextView) findViewById(R.id.tv_melike_dp);
		iv_melikezt_xian = (ImageView) findViewById(R.id.iv_melikezt_xian);
		iv_melikedp_xian = (ImageView) findViewById(R.id.iv_melikedp_xian);
		// The zt tab starts selected, which matches the fragment committed below and xiahuaxian's
		// starting value of true.
		tv_melike_zt.setEnabled(false);
		tv_melike_dp.setOnClickListener(this);
		tv_melike_zt.setOnClickListener(this);
		FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_melike_layout, melikeztFragment);
		fragmentTransaction.commit();
	}
	
	private boolean xiahuaxian=true;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_melike_fanhui:
			finish();
			break;
		case R.id.tv_melike_zt:
			tv_melike_zt.setEnabled(false);
			tv_melike_dp.setEnabled(true);
			// Restyling happens only when switching from the dp tab, but the replace transaction
			// below runs in either case.
			if (xiahuaxian==false) {
				tv_melike_dp.setTextColor(Color.parseColor("#99000000"));
				tv_melike_zt.setTextColor(Color.parseColor("#ff9100"));
				iv_melikedp_xian.setImageResource(R.drawable.denglu_xiahuaxian_nomal);
				iv_melikezt_xian.setImageResource(R.drawable.denglu_xiahuaxian);
				xiahuaxian=true;
			}
			
			//fragment主题内容
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_melike_layout, melikeztFragment);
			ft.commit();
			
			break;
		case R.id.tv_melike_dp:
			tv_melike_zt.setEnabled(true);
			tv_melike_dp.setEnabled(false);
			// This is the mirror of the zt case: the tabs are restyled only when coming from zt,
			// and xiahuaxian is then set to false.
			if (xiahuaxian==true) {
				tv_melike_zt.setTextColor(Color.parseColor("#99000000"));
				tv_melike_dp.setTextColor(Color.parseColor("#ff9100"));
				iv_melikedp_xian.setImageResource(R.drawable.denglu_xiahuaxian);
				iv_melikezt_xian.setImageResource(R.drawable.denglu_xiahuaxian_nomal);
				xiahuaxian=false;
			}
			
			FragmentTransaction ft2=getSupportFragmentManager().beginTransaction();
			ft2.replace(R.id.fragment_melike_layout, melikedpFragment);
			ft2.commit();
			
			break;
		default:
			break;
		}
	}

}
