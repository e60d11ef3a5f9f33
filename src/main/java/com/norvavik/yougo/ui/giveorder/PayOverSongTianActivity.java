/*
 * After a purchase, shows the bought item's image, description and price from intent extras and
 * lets the user share it through the share SDK. onCreate initialises the SDK, builds one
 * OnekeyShare kept in oks, wires the views, then reads the extras. Tapping the share view calls
 * showShare only when the description is non-empty, and the share carries the description, the
 * image URL and a link built from the token extra. A completed share opens MeActivity and closes
 * this screen, while back simply closes it.
 */
package com.norvavik.yougo.ui.giveorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.ImageLoaderCfg;
import com.norvavik.yougo.ui.loginregist.MeActivity;
import com.norvavik.yougo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 送天支付成功
 */
public class PayOverSongTianActivity extends Activity implements View.OnClickListener{
    private ImageView iv_payoversong_fanhui;
    private TextView tv_payoversong_songchu;
    private ImageView iv_payoversong_pic;
    private TextView tv_payoversong_title;
    private TextView tv_payoversong_danjia;

    private String song_pic;
    private String song_price;
    private String song_desc;
    private String song_toaken;

    /**
     * Created once in onCreate and reused by every showShare call, whose setters overwrite the
     * values from the previous call.
     */
    OnekeyShare oks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payover_songtian);

        //初始化分享SDK
        ShareSDK.initSDK(this);
        //构造分享对象
        oks = new OnekeyShare();
        init();
        // Any extra missing from the intent comes back null; the checks below and in onClick
        // handle that for description and price.
        Intent intent = this.getIntent();
        song_pic = intent.getStringExtra("song_pic");
        song_price = intent.getStringExtra("song_price");
        song_desc = intent.getStringExtra("song_desc");
        song_toaken = intent.getStringExtra("song_toaken");

        ImageLoader.getInstance().displayImage(song_pic,iv_payoversong_pic,ImageLoaderCfg.default_options);
        // Only a non-null, non-empty description replaces the text the layout already holds; the
        // price below follows the same rule.
        if (song_desc!= null && !song_desc.isEmpty() && song_desc.length()>0){
            tv_payoversong_title.setText(song_desc);
        }
        if (song_price!=null && !song_price.isEmpty() && song_price.length()>0){
            tv_payoversong_danjia.setText(song_price);
        }


    }

    private void init() {
        iv_payoversong_fanhui = (ImageView) findViewById(R.id.iv_payoversong_fanhui);
        iv_payoversong_fanhui.setOnClickListener(this);
        tv_payoversong_songchu = (TextView) findViewById(R.id.tv_payoversong_songchu);
        tv_payoversong_songchu.setOnClickListener(this);
        iv_payoversong_pic = (ImageView) findViewById(R.id.iv_payoversong_pic);
        tv_payoversong_title = (TextView) findViewById(R.id.tv_payoversong_title);
        tv_payoversong_danjia = (TextView) findViewById(R.id.tv_payoversong_danjia);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_payoversong_fanhui:
                finish();
                break;
            case R.id.tv_payoversong_songchu:
               // The description is the share text, so without one the tap does nothing.
               if (song_desc!= null && !song_desc.isEmpty() && song_desc.length()>0) {
                   showShare();
               }
                break;
            default:break;
        }

    }

    /**
     * Needs oks from onCreate; each call resets title, text, image URL, link and callback before
     * opening the share list, and the link ends with the token extra as its query parameter.
     */
    private void showShare() {
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，仅在人人网和QQ空间使用
        oks.setTitle(getString(R.string.share));
        // text是分享文本，所有平台都需要这个字段
        oks.setText(song_desc);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段

        oks.setImageUrl(song_pic);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://gift.shop.example/RcvGift/Step1.aspx?token="+song_toaken);

        // 将快捷分享的操作结果将通过OneKeyShareCallback回调
        oks.setCallback(new OneKeyShareCallback());

        // 显示分享列表
        oks.show(this);
    }


    /**
     * Shadows the package's top-level OneKeyShareCallback of the same simple name, so showShare
     * uses this one; unlike that class, a completed share moves on to MeActivity, while cancel and
     * error only toast.
     */
    private class OneKeyShareCallback implements PlatformActionListener {

        @Override
        public void onCancel(Platform platform, int action) {
            ToastUtil.showToast("取消分享");

        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            ToastUtil.showToast("分享成功");
//            跳转到个人中心界面
            Intent intent = new Intent(PayOverSongTianActivity.this, MeActivity.class);
            startActivity(intent);
            // Finishing right after starting MeActivity means back from there does not return to
            // this screen.
            finish();
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            ToastUtil.showToast("分享错误");
        }

    }

}
