/*
 * Holds a parsed address list: each Rows entry carries one saved delivery address's receiver,
 * location, postal code, phone and creation fields.
 */
package com.norvavik.yougo.bean;

import java.util.List;

/**
 * 获取地址json
 *
 */
public class AddressBean {

	public List<Rows> Rows;
	
	public class Rows{
		
		public String _id;
		public String user_name;
		public String receiver_address;
		public String detail_address;
		public String postal_code;
		public String receiver_name;
		public String creation_date;
		public String receiver_phone;

	}
	
}
