/*
 * Displays a read-only order summary built entirely from eight string extras: recipient name,
 * phone and address, product image, description, unit price, quantity and total. onCreate reads
 * the extras, calls init to look up the views and wire clicks, then fills the views, putting the
 * same total string into two of them. A click either closes the screen or starts a phone call to
 * one fixed number, and two different buttons lead to that same call.
 */
package com.norvavik.yougo.ui.giveorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 立单支付成功
 */
public class PayOverLiDanActivity extends Activity implements View.OnClickListener{
    /**
     * View fields stay null until init assigns them, so any use of them must come after init runs.
     */
    private ImageView iv_payoverlidan_fanhui;
    private ImageView iv_payoverlidan_lianxikefu;
    private ImageView iv_payoverlidan_bodadianhua;
    private TextView tv_payoverlidan_xingming;
    private TextView tv_payoverlidan_dianhua;
    private TextView tv_payoverlidan_shouhuodizhi;
    private ImageView iv_payoverlidan_pic;
    private TextView tv_payoverlidan_title;
    private TextView tv_payoverlidan_danjia;
    private TextView tv_payoverlidan_count;
    private TextView tv_payoverlidan_heji;
    private TextView tv_payoverlidan_fukuans;



    /**
     * Copies of the intent extras, read in onCreate and used only there to fill the views.
     */
    private String songyitian_pic;
    private String songyitian_desc;
    private String songyitian_price;
    private String songyitian_shouhuoren;
    private String songyitian_shouhuodizhi;
    private String songyitian_phone;
    private String shulaing;
    private String songyitian_payheji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payover_lidan);

        // The keys must match those PayOverYiTianActivity puts into its Bundle; a missing key
        // yields null, which a TextView shows as empty text.
        Intent intent = this.getIntent();
        songyitian_pic = intent.getStringExtra("songyitian_pic");
        songyitian_desc = intent.getStringExtra("songyitian_desc");
        songyitian_price = intent.getStringExtra("songyitian_price");
        songyitian_shouhuoren = intent.getStringExtra("songyitian_shouhuoren");
        songyitian_phone = intent.getStringExtra("songyitian_phone");
        songyitian_shouhuodizhi = intent.getStringExtra("songyitian_shouhuodizhi");
        shulaing = intent.getStringExtra("shulaing");
        songyitian_payheji = intent.getStringExtra("songyitian_payheji");
        // Must run before the setText calls below, because the view fields are null until init
        // assigns them.
        init();


        tv_payoverlidan_xingming.setText(songyitian_shouhuoren);
        tv_payoverlidan_dianhua.setText(songyitian_phone);
        tv_payoverlidan_shouhuodizhi.setText(songyitian_shouhuodizhi);
        // Loads the picture through the shared ImageLoader with the app-wide default options,
        // using the extra string as the image URI.
        ImageLoader.getInstance().displayImage(songyitian_pic, iv_payoverlidan_pic, ImageLoaderCfg.default_options);
        tv_payoverlidan_title.setText(songyitian_desc);
        tv_payoverlidan_danjia.setText(songyitian_price);
        tv_payoverlidan_count.setText(shulaing);
        tv_payoverlidan_heji.setText(songyitian_payheji);
        // A second view shows the same total as the line above; both take songyitian_payheji
        // unchanged, with no calculation from price and quantity.
        tv_payoverlidan_fukuans.setText(songyitian_payheji);

    }

    /**
     * Finds views in the layout set by setContentView, so it must follow that call; only the three
     * image buttons get this activity as click listener.
     */
    private void init() {

        iv_payoverlidan_fanhui = (ImageView) findViewById(R.id.iv_payoverlidan_fanhui);
        iv_payoverlidan_fanhui.setOnClickListener(this);
        iv_payoverlidan_lianxikefu = (ImageView) findViewById(R.id.iv_payoverlidan_lianxikefu);
        iv_payoverlidan_lianxikefu.setOnClickListener(this);
        iv_payoverlidan_bodadianhua = (ImageView) findViewById(R.id.iv_payoverlidan_bodadianhua);
        iv_payoverlidan_bodadianhua.setOnClickListener(this);
        tv_payoverlidan_xingming = (TextView) findViewById(R.id.tv_payoverlidan_xingming);
        tv_payoverlidan_dianhua = (TextView) findViewById(R.id.tv_payoverlidan_dianhua);
        tv_payoverlidan_shouhuodizhi = (TextView) findViewById(R.id.tv_payoverlidan_shouhuodizhi);
        iv_payoverlidan_pic = (ImageView) findViewById(R.id.iv_payoverlidan_pic);
        tv_payoverlidan_title = (TextView) findViewById(R.id.tv_payoverlidan_title);
        tv_payoverlidan_danjia = (TextView) findViewById(R.id.tv_payoverlidan_danjia);
        tv_payoverlidan_count = (TextView) findViewById(R.id.tv_payoverlidan_count);
        tv_payoverlidan_heji = (TextView) findViewById(R.id.tv_payoverlidan_heji);
        tv_payoverlidan_fukuans = (TextView) findViewById(R.id.tv_payoverlidan_fukuans);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the three views registered in init can reach this switch.
        switch (v.getId()){
            case R.id.iv_payoverlidan_fanhui:
                finish();
                break;
            case R.id.iv_payoverlidan_lianxikefu:
                ToastUtil.showToast("联系客服");
                //跳入电话界面
                Intent intentda1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // requires the CALL_PHONE permission, otherwise startActivity throws a
                // SecurityException.
                startActivity(intentda1);
                break;
            // Behaves like the case above, differing only in its toast text, and dials the same
            // number.
            case R.id.iv_payoverlidan_bodadianhua:
                ToastUtil.showToast("拨打电话");
                //跳入电话界面
                Intent intentda2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                startActivity(intentda2);
                break;
            default:break;

        }

    }
}
