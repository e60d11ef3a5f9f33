/*
 * Shows a paid order's item image, description and price and the recipient's name, phone and
 * address, all taken from intent extras. onCreate wires the views through init first, then reads
 * eight extras and fills six views, keeping quantity and total only to pass them on. The order
 * button forwards all eight strings to PayOverLiDanActivity under the same keys and closes this
 * screen; the home button opens MainActivity and closes it; back just closes it.
 */
package com.norvavik.yougo.ui.giveorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 依天支付成功
 */
public class PayOverYiTianActivity extends Activity implements View.OnClickListener{
    /**
     * View fields assigned in init, where three image views get this activity as click listener.
     */
    private ImageView iv_payoveryitian_fanhui;
    private ImageView iv_payoveryitian_pic;
    private TextView tv_payoveryitian_title;
    private TextView tv_payoveryitian_danjia;
    private TextView tv_payoveryitian_xingming;
    private TextView tv_payoveryitian_dianhua;
    private TextView tv_payoveryitian_shouhuodizhi;
    private ImageView iv_payoveryitian_lidan;
    private ImageView iv_payoveryitian_shouye;

    /**
     * Kept as fields so onClick can forward them later; PayOverLiDanActivity reads them back under
     * these exact key names.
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
        setContentView(R.layout.activity_payover_yitian);
        // Runs before the extras are read so the view fields are already set when the fill-in
        // below uses them.
        init();

        Intent intent = this.getIntent();
        songyitian_pic = intent.getStringExtra("songyitian_pic");
        songyitian_desc = intent.getStringExtra("songyitian_desc");
        songyitian_price = intent.getStringExtra("songyitian_price");
        songyitian_shouhuoren = intent.getStringExtra("songyitian_shouhuoren");
        songyitian_phone = intent.getStringExtra("songyitian_phone");
        songyitian_shouhuodizhi = intent.getStringExtra("songyitian_shouhuodizhi");
        shulaing = intent.getStringExtra("shulaing");
        songyitian_payheji = intent.getStringExtra("songyitian_payheji");
        // Each of these six extras must be present, because a missing one is null and isEmpty on
        // null throws NullPointerException; an empty string leaves the layout's default content in
        // place.
        if (!songyitian_pic.isEmpty()){
            ImageLoader.getInstance().displayImage(songyitian_pic,iv_payoveryitian_pic,ImageLoaderCfg.default_options);
        }
        if (!songyitian_desc.isEmpty()){
            tv_payoveryitian_title.setText(songyitian_desc);
        }
        if (!songyitian_price.isEmpty()){
            tv_payoveryitian_danjia.setText(songyitian_price);
        }
        if (!songyitian_shouhuoren.isEmpty()){
            tv_payoveryitian_xingming.setText(songyitian_shouhuoren);
        }
        if (!songyitian_phone.isEmpty()){
            tv_payoveryitian_dianhua.setText(songyitian_phone);
        }
        if (!songyitian_shouhuodizhi.isEmpty()){
            tv_payoveryitian_shouhuodizhi.setText(songyitian_shouhuodizhi);
        }

    }

    private void init() {
        iv_payoveryitian_fanhui = (ImageView) findViewById(R.id.iv_payoveryitian_fanhui);
        iv_payoveryitian_fanhui.setOnClickListener(this);
        iv_payoveryitian_pic = (ImageView) findViewById(R.id.iv_payoveryitian_pic);
        tv_payoveryitian_title = (TextView) findViewById(R.id.tv_payoveryitian_title);
        tv_payoveryitian_danjia = (TextView) findViewById(R.id.tv_payoveryitian_danjia);
        tv_payoveryitian_xingming = (TextView) findViewById(R.id.tv_payoveryitian_xingming);
        tv_payoveryitian_dianhua = (TextView) findViewById(R.id.tv_payoveryitian_dianhua);
        tv_payoveryitian_shouhuodizhi = (TextView) findViewById(R.id.tv_payoveryitian_shouhuodizhi);
        iv_payoveryitian_lidan = (ImageView) findViewById(R.id.iv_payoveryitian_lidan);
        iv_payoveryitian_lidan.setOnClickListener(this);
        iv_payoveryitian_shouye = (ImageView) findViewById(R.id.iv_payoveryitian_shouye);
        iv_payoveryitian_shouye.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in init can reach this switch.
        switch (v.getId()){
            case R.id.iv_payoveryitian_fanhui:
                finish();
                break;
            case R.id.iv_payoveryitian_lidan:
                // Repackages all eight values, including quantity and total that this screen never
                // shows, so the next screen can display them.
                Bundle b =new Bundle();
                Intent intentyi = new Intent(this,PayOverLiDanActivity.class);
                b.putString("songyitian_pic",songyitian_pic);
                b.putString("songyitian_price",songyitian_price);
                b.putString("songyitian_desc",songyitian_desc);
                b.putString("songyitian_shouhuoren",songyitian_shouhuoren);
                b.putString("songyitian_phone",songyitian_phone);
                b.putString("songyitian_shouhuodizhi",songyitian_shouhuodizhi);
                b.putString("songyitian_payheji",songyitian_payheji);
                b.putString("shulaing",shulaing);
                intentyi.putExtras(b);
                startActivity(intentyi);
                // Finishing here takes this screen off the back stack, so pressing back on the
                // next screen skips it.
                finish();
                break;
            case R.id.iv_payoveryitian_shouye:
                // Opens MainActivity with no extras and then finishes this screen.
                Intent intent2 =new Intent(this,MainActivity.class);
                startActivity(intent2);
                finish();
                break;
            default:break;
        }

    }
}
