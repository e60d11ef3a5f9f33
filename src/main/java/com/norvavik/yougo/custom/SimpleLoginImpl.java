/*
 * Connects a custom login screen to the library's login step. onLogin stores the listener in
 * CustonLoginActivity's static field before starting that activity, so the field is set before the
 * screen can run.
 */
package com.norvavik.yougo.custom;

import android.content.Context;
import android.content.Intent;

import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;

/**
 * 自定义登录实现
 *
 */
public class SimpleLoginImpl extends AbsLoginImpl {
	
    @Override
    protected void onLogin(final Context context, final LoginListener loginListener) {
        // 将loginListener交给登录Activity，再打开登录页
    	CustonLoginActivity.sLoginListener = loginListener;
        Intent loginIntent = new Intent(context, CustonLoginActivity.class);
        context.startActivity(loginIntent);
    }
    
}
