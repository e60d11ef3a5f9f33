/*
 * Holds a Rows list of content entries; each Rows has only public string fields for ids, image
 * paths, titles, like count, HTML and item content, three segment fields, and _day, _month and
 * header_id values.
 */
package com.norvavik.yougo.bean;

import java.util.List;

public class ComeinBean {

	public List<Rows> Rows;
	public class Rows{
		public String _id;
		public String bigImgPath;
		public String smallImgPath;
		public String imgPath;
		public String gb_name;
		public String suggest_title;
		public String like_count;
		
		public String hot_title;
		public String html_content;
		public String item_content;
		public String item_content1;

		public String segment1;
		public String segment2;
		public String segment3;
		
		public String _day;
		public String _month;
		public String header_id;
	}
}
