/*
 * Holds a list of product detail images, each Rows entry giving one image path.
 */
package com.norvavik.yougo.bean;

import java.util.ArrayList;

/**
 * 获取商品详情图片
 *
 */
public class PicBean {

	public ArrayList<Rows> Rows;
	
	public class Rows{
		/**
		 * 图片路径
		 */
		public String imgPath;
		
	}
	
}
