/*
 * Holds a Rows list whose entries carry gb_no, a name and an image path.
 */
package com.norvavik.yougo.bean;

import java.util.List;

public class GiveBean {
	
	public List<Rows> Rows;
	public class Rows{
		public String gb_no;
		public String gb_name;
		public String imgPath;
	}
}
