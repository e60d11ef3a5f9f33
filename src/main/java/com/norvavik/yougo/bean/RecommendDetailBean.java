/*
 * Holds a Rows list of item detail entries whose ids, names, titles, content, likes, remark, HTML,
 * sale price, segments, image path and active_onhand are all strings, plus a ZAN flag that starts
 * as true.
 */
package com.norvavik.yougo.bean;

import java.util.List;

public class RecommendDetailBean {
	
	public List<Rows> Rows;
	public class Rows{
		public String _id;
		public String gb_name;
		public String inventory_item_id;
		public String item_name;
		public String suggest_title;
		public String item_content;
		public String like_count;
		
		public String remark;
		public String html_content;
		public String sale_price;
		
		public String segment1;
		public String segment2;
		public String segment3;
		public String imgPath;
		public String active_onhand;
		public boolean ZAN=true;

	}

}
