/*
 * Holds a Rows list of entries with qty, send_times and long description strings.
 */
package com.norvavik.yougo.bean;

import java.util.List;

public class RecommendDetailBd_2 {

	public List<Rows> Rows;
	public class Rows{
		public String qty;
		public String send_times;
		public String item_long_description;
		
	}
}
