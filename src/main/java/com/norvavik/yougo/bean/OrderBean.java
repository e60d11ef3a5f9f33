/*
 * The order fragments fill this with JsonUtil.parseJsonToBean, and AllAdapter shows each Rows
 * entry, cutting down its quantity and amount strings.
 */
package com.norvavik.yougo.bean;

import java.util.List;

public class OrderBean {


	public List<Rows> Rows;
	public class Rows{
		
		public String line_id;
		public String item_id;
		public String item_name;
		public String quantity;
		public String unit_price;
		public String amount;
		public String creation_date;
		public String order_number;
		public String item_img;
		
	}

}
