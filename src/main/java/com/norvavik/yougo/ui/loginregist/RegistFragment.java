/*
 * Registration form fragment whose one click handler both submits the account and requests a
 * verification code for the phone number. Before a code is sent, the number must match a
 * mobile-number pattern and then pass the server's CheckAccount endpoint, whose stripped reply is
 * stored in the shared response field. When the request goes ahead, TimeCount disables the request
 * link for 60 seconds and shows the remaining seconds, and onDestroyView cancels it. Submission
 * posts phone, password and both code fields through HttpHelper.registByPost and treats a stripped
 * reply of a single space as success.
 */
package com.norvavik.yougo.ui.loginregist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.UliApplication;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.util.MyAsyncTask;
import com.norvavik.yougo.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistFragment extends Fragment implements View.OnClickListener {
    private String addyanzhengma;
    private EditText et_regist_phonenum;
    private String phonenum;
    private EditText et_regist_yanzhengma;
    private String yanzhengma;
    private EditText et_regist_password;
    private String password;
    private EditText et_regist_addyanzhengma;
    private TextView tv_regist_yanzhengma;
    private Button regist;
    private View view;
    /**
     * Created once per view in onCreateView and cancelled in onDestroyView, so its callbacks never
     * outlive the views they change.
     */
    private TimeCount time;
    private String errMsg = "";
    /**
     * Set only by IfRegistGet to the stripped CheckAccount reply; when a later reply is too short
     * to strip, it keeps its previous value.
     */
    private String response;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_regist, null);
        // 60000 ms total with a tick every 1000 ms, so the link stays disabled for about a minute.
        time = new TimeCount(60000, 1000);
        init();
        return view;
    }

    private void init() {
        et_regist_phonenum = (EditText)
                view.findViewById(R.id.et_regist_phonenum);
        et_regist_yanzhengma = (EditText) view.findViewById(R.id.et_regist_yanzhengma);
        et_regist_password = (EditText) view.findViewById(R.id.et_regist_password);
        et_regist_addyanzhengma = (EditText) view.findViewById(R.id.et_regist_addyanzhengma);
        tv_regist_yanzhengma = (TextView) view.findViewById(R.id.tv_regist_yanzhengma);
        regist = (Button) view.findViewById(R.id.regist);
        regist.setOnClickListener(this);
        tv_regist_yanzhengma.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist:
//                注册
                 phonenum = et_regist_phonenum.getText().toString();
                 yanzhengma = et_regist_yanzhengma.getText().toString();
                 password = et_regist_password.getText().toString();
                 addyanzhengma = et_regist_addyanzhengma.getText().toString();
                // addyanzhengma is not required here; only phone, code and password must be
                // non-empty.
                if (!TextUtils.isEmpty(phonenum) && !TextUtils.isEmpty(yanzhengma) && !TextUtils.isEmpty(password)) {
//                        验证码由服务器比较，不对时回复错误信息
                    new MyAsyncTask() {
                        private String registByPost;

                        @Override
                        public void preTask() {
                        }

                        @Override
                        public void postTask() {
                            // Same fixed-width stripping as the other endpoints: drop 76 leading
                            // and 9 trailing characters; 85 or fewer characters counts as a
                            // network failure.
                            if (registByPost.length() > 85) {
                                String registString = registByPost.substring(76, registByPost.length() - 9);
                                System.out.println("registString " + registString);
                                // Success is a stripped reply of exactly one space; any other text
                                // is shown to the user as the server's message.
                                if (registString.equals(" ")) {
                                    ToastUtil.showToast("注册成功!");
                                    Intent intent = new Intent(UliApplication.getContext(), LoginRegistActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(registString);
                                }
                            } else {
                                ToastUtil.showToast("网络连接异常");
                            }
                        }

                        @Override
                        public void doInback() {
                            // Argument order is phone, password, addyanzhengma, then yanzhengma.
                            registByPost = HttpHelper.registByPost(phonenum, password, addyanzhengma, yanzhengma);
                            System.out.println("registByPost " + registByPost);
                        }
                    }.exeuted();
                } else {
                    ToastUtil.showToast("用户名和密码和验证码不能为空...");
                }
                break;
            case R.id.tv_regist_yanzhengma:
                 phonenum = et_regist_phonenum.getText().toString();
                 yanzhengma = et_regist_yanzhengma.getText().toString();
                 password = et_regist_password.getText().toString();
                 addyanzhengma = et_regist_addyanzhengma.getText().toString();
                if (TextUtils.isEmpty(phonenum)) {
                    ToastUtil.showToast("手机号不能为空...");
                } else {
                    if (isMobileNO(phonenum)) {
                        new AsyncTask<String, Integer, String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                // Runs synchronously on the background thread, so response is
                                // already updated when the next line checks it.
                                IfRegistGet(phonenum);
                                // An existing account skips the code request and returns null.
                                // onPostExecute tests the same condition first, so that null
                                // result is never read.
                                if (response != null && response.length() > 0 && response.equals("true")) {
                                    return null;
                                }
                                // The phone number goes into the query unencoded; the pattern
                                // check above has already limited it to 11 digits.
                                String syanzhengma = Url.Uli + "WebService.asmx/SendActiveVerifyCode?sendto=" + phonenum + "&verifyType=1&portid=1";
                                return HttpHelper.get(syanzhengma);
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                if (response != null && response.length() > 0 && response.equals("true")) {
                                    ToastUtil.showToast("手机号已经注册过...");
                                } else {
                                    // The countdown starts whether or not the reply strips
                                    // cleanly, so the link is locked even after a failed request.
                                    time.start();
                                    if (result.length() > 85) {
                                        ToastUtil.showToast(result.substring(76, result.length() - 9));
                                    } else {
                                        ToastUtil.showToast("网络连接异常");
                                    }

                                }
                                super.onPostExecute(result);
                            }

                        }.execute();

                    } else {
                        ToastUtil.showToast("手机号格式不正确...");
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        time.cancel();
        super.onDestroyView();
    }

    //    判断手机号是否被注册
    public void IfRegistGet(String strPhone) {
        // Called from doInBackground, so the blocking HttpHelper.get runs off the UI thread.
        String url = Url.Uli + "WebService.asmx/CheckAccount?" + "strUserName=" + strPhone;
        final String loginstring = HttpHelper.get(url);
        System.out.println("loginstring " + loginstring);
        // This endpoint's wrapper is one character wider at each end: 77 leading and 10 trailing.
        // For example, an 87-character reply leaves exactly one character.
        if (loginstring.length() > 86) {
            response = loginstring.substring(77, loginstring.length() - 10);
            System.out.println("response " + response);
        } else {
            // response is left unchanged on this path.
            ToastUtil.showToast("网络连接异常");
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // 第一位必定为1，第二位为3到9，其后为9位0-9的数字
        String telRegex = "^1[3-9]\\d{9}$";
        Pattern  p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        // matches() requires the whole string to fit the pattern, e.g. 13812345678 passes, while
        // 12812345678 fails on its second digit and any 12-digit number fails on length.
        return m.matches();
    }


    //    获取验证码
    class TimeCount extends CountDownTimer {
        /**
         * The first argument is the total run time and the second is the tick interval, both in
         * milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the original label and re-enables the link once the full 60 seconds have
            // run.
            tv_regist_yanzhengma.setText("获取验证码");
            tv_regist_yanzhengma.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_regist_yanzhengma.setClickable(false);
            // Integer division floors the seconds, e.g. 42500 ms left shows 42.
            tv_regist_yanzhengma.setText(millisUntilFinished / 1000 + "秒后重新发");
        }
    }

}
