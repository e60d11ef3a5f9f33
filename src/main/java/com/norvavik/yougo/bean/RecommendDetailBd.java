/*
 * Holds a Rows list whose entries carry only an image path.
 */
package com.norvavik.yougo.bean;

import java.util.List;

public class RecommendDetailBd {
	
	public List<Rows> Rows;
	public class Rows{

		public String imgPath;
	}
}
