/*
 * Pairs a title with MindInfo entries holding id, image path and type name.
 */
package com.norvavik.yougo.bean;

import java.util.ArrayList;

public class MindInfoBean {
	public String title;
	public ArrayList<MindInfo> infos;
	
	public class MindInfo{
		public String id;
		public String imgPath;
		public String type_name;
	}
	
}
