/*
 * Stores two strings and an int image id, copied as given by the constructor.
 */
package com.norvavik.yougo.bean;

public class DataBean {
	
	public String t1;
	public String t2;
	public int imageUrl;

	public DataBean(String tt1,String tt2,int imageId) {
		super();
		this.t1 = tt1;
		this.t2 = tt2;
		this.imageUrl =imageId;
	}
}
