/*
 * Shows a username and password form, checks the pair against a web service, and on success
 * records the login in CacheUtils and opens MeActivity. onClick copies both fields into username
 * and password, then runs a MyAsyncTask. Its doInback calls loginUseGet, which stores the
 * extracted reply in the response field, and postTask reads that field. A second text view opens
 * LookPwdActivity. loginByGet is a separate path that reads the whole reply over HttpURLConnection
 * and only prints it.
 */
package com.norvavik.yougo.ui.loginregist;

import android.content.Intent;
import android.os.Bundle;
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
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.MyAsyncTask;
import com.norvavik.yougo.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LoginFragment extends  Fragment implements View.OnClickListener {
	private View view;
	private EditText et_login_username;
	private EditText et_login_password;
	private Button login;
	private String username;
	private String password;
	private TextView tv_login_forgetpwd;
	/**
	 * Used as both the key and the value when marking the user as logged in.
	 */
	private String IS_LOGIN = "is_login";
	/**
	 * Written by loginUseGet and read by postTask. Nothing clears it between attempts, so it holds
	 * the last extracted reply.
	 */
	private String response;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so no layout params from the container are applied.
		view=View.inflate(getActivity(), R.layout.fragment_login, null);
		init();
		return view;
	}
	
	private void init() {
		et_login_username = (EditText) view.findViewById(R.id.et_login_username);
		et_login_password = (EditText) view.findViewById(R.id.et_login_password);
		tv_login_forgetpwd = (TextView) view.findViewById(R.id.tv_login_forgetpwd);
		
		
		login = (Button) view.findViewById(R.id.login);
		login.setOnClickListener(this);
		tv_login_forgetpwd.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// This toast is shown before the fields are checked, so it also appears when either
			// field is empty.
			ToastUtil.showToast("正在登陆请稍后...");
			 username = et_login_username.getText().toString();
			 password = et_login_password.getText().toString();
			// Both fields must be non-empty. Nothing trims them, so whitespace-only input passes.
			if(!TextUtils.isEmpty(username)&& !TextUtils.isEmpty(password)){

				new MyAsyncTask(){

					@Override
					public void preTask() {
						
					}

					@Override
					public void postTask() {
						// Only the exact text "true" counts as success. Anything else, including
						// null when no reply has been extracted yet, shows the error toast.
						if (response!=null&&response.length()>0&&response.equals("true")) {
							CacheUtils.putString(getActivity(), IS_LOGIN ,IS_LOGIN); 
							// Stored under "strUser", which MeActivity reads to fetch the
							// nickname.
							CacheUtils.putString(getActivity(), "strUser" ,username); 
							
						 Intent intent = new Intent(UliApplication.getContext(),MeActivity.class);
							startActivity(intent);
							// Finishing the host activity takes the login screen off the back
							// stack.
							getActivity().finish();
							
						}else {
							ToastUtil.showToast("输入的帐号或密码错误");
						}
						
					}

					@Override
					public void doInback() {
						loginUseGet(username,password); 
					}
				}.exeuted();
			}else{
				ToastUtil.showToast("用户名和密码不能为空...");
				System.out.println("用户名和密码不能为空...");
			}
			break;
		case R.id.tv_login_forgetpwd:
			  Intent intent = new Intent(UliApplication.getContext(), LookPwdActivity.class);
			startActivity(intent);
			break;
		}
	}
/**
 * app使用这种方式
 */
	public void loginUseGet(String strUserName, String strPwd) {
		String url =   Url.Uli+"WebService.asmx/ValidateUser?" ; 
		// Reads the username and password fields set in onClick, not the method's parameters, so
		// those fields must be assigned before this runs.
		url+="strUserName="+encodeParam(username);
		url+="&"+"strPwd="+encodeParam(password);
		String loginstring = HttpHelper.get(url);
		System.out.println("loginstring "+loginstring);
		// the result sits inside a fixed-length response wrapper
		if (loginstring.length() > 86) {
			// Example: a 91-character reply passes the check, and substring(77, 81) keeps 4
			// characters, enough for "true". A reply of 86 or fewer characters leaves response
			// unchanged.
			response =loginstring.substring(77, loginstring.length()-10); 
			System.out.println("response "+response);
			
		}else{
			ToastUtil.showToast("网络连接异常");
		}

	}

	public void loginByGet(String strUserName, String strPwd) {
		{
	    	try{
	    		// Builds the query from the fields the same way loginUseGet does, but against a
	    		// fixed host.
	    		String weburl="http://192.168.1.8:8081/WebService.asmx/ValidateUser?strUserName="+encodeParam(username)+"&"+"strPwd="+encodeParam(password);
	    		 URL url = new URL(weburl);
	                //开启一个连接
	                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
	                //设置链接方式
	                urlConnection.setRequestMethod("GET");
	                //设置从主机读取数据超时
	                urlConnection.setReadTimeout(5000);
	                //设置连接主机超时
	                urlConnection.setConnectTimeout(5000);
	                //开始连接
	                int responseCode = urlConnection.getResponseCode();
	                //判断是否连接成功
	                if ( responseCode== 200) {
	                    //获取返回的数据
	                    InputStream is = urlConnection.getInputStream();
	                    ByteArrayOutputStream os = new ByteArrayOutputStream();
	                    byte[] buffer = new byte[1024];
	                    int len = -1;
	                    // Copies the stream in 1024-byte chunks until read returns -1 at the end
	                    // of the stream.
	                    while ((len = is.read(buffer)) != -1) {
	                        os.write(buffer, 0, len);
	                    }
	                    is.close();
	                    os.close();
	                    // Decodes the bytes with the platform default charset.
	                    String result = new String(os.toByteArray()); 
	                    System.out.println("***************"+result+"******************");
	                    	 
	                }else{
	                	System.out.println("------------------链接失败-----------------");
	                }
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    }
	}

	/**
	 * URL-encodes a query value as UTF-8. Every Java platform must support UTF-8, so the checked
	 * exception is only rethrown as an unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
}
