/*
 * Holds an ArrayList of Rows, each with public string fields for id, images, name, titles, likes,
 * content and segments, plus a ZAN flag that starts as true.
 */
package com.norvavik.yougo.bean;

import java.util.ArrayList;

public class GiftBean {
	
	public ArrayList<Rows> Rows;
	public class Rows{
		public String _id;
		public String bigImgPath;
		public String smallImgPath;
		public String gb_name;
		public String suggest_title;
		public String like_count;
		
		public String html_content;
		public String item_content;
		
		public String segment1;
		public String segment2;
		public String segment3;
		public boolean ZAN=true;
	}
}
