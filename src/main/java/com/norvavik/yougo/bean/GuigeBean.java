/*
 * Holds product attribute groups: each Rows entry pairs a title with its values.
 */
package com.norvavik.yougo.bean;

import java.util.List;

public class GuigeBean {
	
	public List<Rows> Rows;
	
	public class Rows{
		//属性名称
		public String title;
		
		//对应的属性值
		public List<String> infos;
		
	}

}
