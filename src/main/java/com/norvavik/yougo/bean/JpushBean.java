/*
 * Holds the title, alert text, code, value and post id of one push message.
 */
package com.norvavik.yougo.bean;

/**
 * 接收并处理jpush发过来的消息
 *
 */
public class JpushBean {
	
	public String title;
	public String alert;
	public String push_code;
	public String push_value;
	public String postId;

}
