/*
 * Settings screen with a back button, a push toggle, a version check, a cache-clear entry and
 * logout, all routed through one click handler. The push toggle only flips the private istuisong
 * flag and swaps the image. The version check runs an AsyncTask that fetches an upgrade record
 * over HTTP, strips a fixed-width wrapper from the reply, and parses JSON on the background
 * thread. It then compares the installed version name with upgrade_code on the UI thread. Logout
 * removes the login keys from the "uli" preferences file, opens LoginRegistActivity and finishes
 * this screen.
 */
package com.norvavik.yougo.ui.loginregist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeSheZhiActivity extends Activity implements View.OnClickListener {
    //        设置
    private ImageView iv_payover_fanhui;
    private ImageView iv_meshezhi_banbenjiance;
    private TextView tv_meshezhi_banbenhao;
    private ImageView iv_meshezhi_tuisong;
    private ImageView iv_meshezhi_qinglihuancun;
    private TextView tv_meshezhi_tuichu;
    /**
     * Holds the push switch state for this instance only; it starts as true each time the activity
     * is created and is never saved.
     */
    private boolean istuisong = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_meshezhi);
        init();
    }

    private void init() {
        // 设置

        iv_payover_fanhui = (ImageView) findViewById(R.id.iv_payover_fanhui);
        iv_payover_fanhui.setOnClickListener(this);
        // This image gets no listener; only the version-number text below starts the check.
        iv_meshezhi_banbenjiance = (ImageView) findViewById(R.id.iv_meshezhi_banbenjiance);
        tv_meshezhi_banbenhao = (TextView) findViewById(R.id.tv_meshezhi_banbenhao);
        tv_meshezhi_banbenhao.setOnClickListener(this);
        iv_meshezhi_tuisong = (ImageView) findViewById(R.id.iv_meshezhi_tuisong);
        iv_meshezhi_tuisong.setOnClickListener(this);
        iv_meshezhi_qinglihuancun = (ImageView) findViewById(R.id.iv_meshezhi_qinglihuancun);
        iv_meshezhi_qinglihuancun.setOnClickListener(this);
        tv_meshezhi_tuichu = (TextView) findViewById(R.id.tv_meshezhi_tuichu);
        tv_meshezhi_tuichu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only ids registered in init reach here; any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.iv_payover_fanhui:
                finish();
                break;
            case R.id.iv_meshezhi_tuisong:
                if (istuisong) {
                    ToastUtil.showToast("关闭推送");
                    iv_meshezhi_tuisong.setImageResource(R.drawable.shezhi_close);
                    istuisong = false;
                } else {
                    ToastUtil.showToast("开启推送");
                    iv_meshezhi_tuisong.setImageResource(R.drawable.shezhi_open);
                    istuisong = true;
                }
                break;
            case R.id.tv_meshezhi_banbenhao:
                //            版本检测
                new AsyncTask<String, Integer, String>() {
                    // Both fields are written in doInBackground and read in onPostExecute;
                    // AsyncTask makes the background writes visible to the UI-thread callback.
                    private String verCode;
                    private String upgrade_code;

                    @Override
                    protected String doInBackground(String... params) {
                        final String ANDROIDString = HttpHelper.get(Url.Uli + "WebService.asmx/AppUpgrade?strOs=ANDRIOD");
                        System.out.println("ANDROIDString =" + ANDROIDString);

                        verCode = getVerName(getApplicationContext());
                        System.out.println("verCode =" + verCode);
                        // Drops the first 76 and last 9 characters; the length > 85 guard keeps
                        // the slice non-empty, e.g. a 100-character reply yields characters 76 to
                        // 90 (15 chars). Shorter replies give an empty string, which makes the
                        // JSONObject constructor throw and leaves upgrade_code null.
                        final String jsonString = ANDROIDString.length() > 85 ? ANDROIDString.substring(76, ANDROIDString.length() - 9) : "";
                        System.out.println("jsonString =" + jsonString);
                        try {
                            JSONObject jsonObject2 = new JSONObject(jsonString);
                            JSONArray rows = jsonObject2.getJSONArray("Rows");
                            // Only the first row is read; an empty Rows array or a missing apk_url
                            // key throws before upgrade_code is set, so it stays null.
                            final JSONObject jsonObject = rows.getJSONObject(0);
                            String apk_url = jsonObject.getString("apk_url");
                            upgrade_code = jsonObject.getString("upgrade_code");
                            String upgrade_content = jsonObject.getString("upgrade_content");
                            System.out.println("apk_url=" + apk_url);
                            System.out.println("upgrade_code=" + upgrade_code);
                            System.out.println("upgrade_content=" + upgrade_content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The return value is unused; the outcome travels through verCode and
                        // upgrade_code instead.
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // Null means the request or the parsing failed before upgrade_code was
                        // assigned.
                        if (upgrade_code == null) {
                            ToastUtil.showToast("网络连接异常");
                        } else if (verCode.equals(upgrade_code)) {
                            ToastUtil.showToast("最新版本，不需要更新");
                        } else {
                            ToastUtil.showToast("正在下载更新");
                        }
                        super.onPostExecute(result);
                    }
                }.execute();
                break;
            case R.id.iv_meshezhi_qinglihuancun:
                ToastUtil.showToast("清理缓存成功");
                break;
            case R.id.tv_meshezhi_tuichu:
                String strUser = CacheUtils.getString(getApplicationContext(), "strUser", "");
                System.out.println("strUser =" + strUser);
                // commit writes synchronously, so both keys are gone before the login screen is
                // started.
                SharedPreferences sp = getSharedPreferences("uli", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("strUser");
                editor.remove("is_login");
                editor.commit();
                ToastUtil.showToast("退出帐号成功");
                Intent intent = new Intent(this, LoginRegistActivity.class);
                startActivity(intent);
                // Finishing keeps this settings screen off the back stack behind the login screen.
                finish();
                break;
        }
    }

    //        获取版本号
    public static float getVerCode(Context context) {
        // Stays -1 when the package lookup fails.
        float verCode = -1;
        try {
            // Looks the app up by a fixed package name rather than context.getPackageName(); the
            // int versionCode is widened to float.
            verCode = context.getPackageManager().getPackageInfo("com.norvavik.yougo", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verCode;
    }

    //        获取版本名
    public static String getVerName(Context context) {
        // Stays empty on lookup failure, and that empty string is what the version check then
        // compares with upgrade_code.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo("com.norvavik.yougo", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }
}
