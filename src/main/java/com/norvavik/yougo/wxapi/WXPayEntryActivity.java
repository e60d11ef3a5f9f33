/*
 * Receives WeChat payment results and acts on them. Both onCreate and onNewIntent pass the
 * incoming intent to the SDK's handleIntent, which calls back into onResp. On success, onResp
 * closes the order-description screen and starts a background task that posts the paid order
 * status to the server. Without waiting for that task, it opens a result screen chosen from state
 * held in UliApplication. On failure or cancellation it shows a toast and closes this activity.
 */
package com.norvavik.yougo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.ui.activity.RecommendOrderDescActivity;
import com.norvavik.yougo.ui.giveorder.PayOverSongTianActivity;
import com.norvavik.yougo.ui.giveorder.PayOverYiTianActivity;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.LogUtil;
import com.norvavik.yougo.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Log tag used only by the result log in onResp.
     */
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Created in onCreate; onNewIntent uses it, so it must run after onCreate.
     */
    private IWXAPI api;
    private UliApplication application;

    // 微信支付回调
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // Shared application object that holds the order details read in onResp.
        application = (UliApplication) getApplication();

        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this new delivery rather
        // than the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Compares the string form of errCode with "0", which is the same test as errCode == 0.
        if (String.valueOf(resp.errCode).equals("0")) {
            ToastUtil.showToast("支付成功");
            // Closes the order-description screen through its static instance field before the
            // result screen opens.
            RecommendOrderDescActivity.instance.finish();
            // The task runs in parallel with the navigation below, so the next screen opens before
            // the server has replied.
            new AsyncTask<String, Integer, String>() {
                private String chengGongPost;
                private String strUser;
                // 支付完成之后需要的数据
                private String order_status = "paid";// 支付状态
                private String substring;//截掉Json前面没用的数据
                private String pay_type = "WX";//支付方式
                private String pay_sequence = "pay_sequence";//流水号
                private String errcode = "";
                private String errmsg;

                @Override
                protected String doInBackground(String... params) {
                    // Builds a one-element JSON array by concatenation. The token and the amount
                    // come from the application, and strUser comes from onPreExecute.
                    String jsonString = "[{" +
                            "\"token\":\"" + application.getSong_toaken() + "\"," +
                            "\"order_status\":\"" + order_status + "\"," +
                            "\"created_by\":\"" + strUser + "\"," +
                            "\"pay_type\":\"" + pay_type + "\"," +
                            "\"pay_sequence\":\"" + pay_sequence + "\"," +
                            "\"pay_amount\":\"" + application.getSongyitian_payheji() + "\"" +
                            "}]";
                    LogUtil.e("syx-wx-", jsonString);
                    try {
                        chengGongPost = HttpHelper.chengGongPost(jsonString);
                    } catch (Exception e) {

                    }
                    LogUtil.e("syx-wx-00", chengGongPost);
                    // Keeps the text from index 76 up to 9 characters before the end. The length
                    // check ensures at least 2 characters remain: a 100-character reply gives
                    // substring(76, 91), which is 15 characters.
                    if (chengGongPost != null && chengGongPost.length() > 86) {
                        substring = chengGongPost.substring(76, chengGongPost.length() - 9);
                        LogUtil.e("syx", substring);
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // Runs on the UI thread before doInBackground, so strUser is set before the
                    // JSON is built. It defaults to "" when nothing is cached.
                    strUser = CacheUtils.getString(WXPayEntryActivity.this.getApplicationContext(), "strUser", "");
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // substring stays null when the post threw or the reply was 86 characters or
                    // shorter, so both cases show the network-error toast.
                    if (substring != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(substring);
                            errcode = jsonObject.getString("errcode");
                            errmsg = jsonObject.getString("errmsg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast("网络连接异常");
                    }
                    LogUtil.e("syx-a-", errcode + "..");
                    LogUtil.e("syx-a-", errmsg + "。。");

                    // errcode starts as "", so errmsg is shown only when the reply's errcode was
                    // parsed as non-empty.
                    if (errcode != null && errcode.length() > 0) {
                        ToastUtil.showToast(errmsg);

                    }

                }
            }.execute();

            // Chooses between the two result screens by a flag in the application. Each branch
            // forwards its own set of order fields as extras.
            if (application.isShouTian()) {
                Intent intent = new Intent(this, PayOverSongTianActivity.class);
                intent.putExtra("song_pic", application.getImgPic());
                intent.putExtra("song_price", application.getSale_price());
                intent.putExtra("song_desc", application.getItem_name());
                intent.putExtra("song_toaken", application.getSong_toaken());
                startActivity(intent);
                finish();

            } else {
                // All three recipient fields must be non-empty. Otherwise only a toast appears and
                // this activity stays open, because finish is not called.
                if (!application.getSongyitian_shouhuoren().equals("") && !application.getSongyitian_phone().equals("") && !application.getSongyitian_shouhuodizhi().equals("")) {
                    Intent intent = new Intent(this, PayOverYiTianActivity.class);
                    intent.putExtra("songyitian_pic", application.getImgPic());
                    intent.putExtra("songyitian_desc", application.getItem_name());
                    intent.putExtra("songyitian_price", application.getSale_price());
                    intent.putExtra("songyitian_shouhuoren", application.getSongyitian_shouhuoren());
                    intent.putExtra("songyitian_phone", application.getSongyitian_phone());
                    intent.putExtra("songyitian_shouhuodizhi", application.getSongyitian_shouhuodizhi());
                    intent.putExtra("shulaing", application.getShulaing());
                    intent.putExtra("songyitian_payheji", application.getSongyitian_payheji());
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast("请将地址填写完整");
                }
            }

        }
        // Any code other than 0 (success) or -2 (cancel) is treated as a payment error. The
        // success branch above never reaches this block or the next one.
        if (resp.errCode != 0 && resp.errCode != -2) {
            ToastUtil.showToast("支付异常");
            finish();
        }
        if (String.valueOf(resp.errCode).equals("-2")) {
            ToastUtil.showToast("取消支付");
            finish();
        }

    }

    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics library can measure how long this screen
        // is shown.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
