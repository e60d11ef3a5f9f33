/*
 * Maps a tab index to a new order fragment. Indexes 0, 1 and 2 each get their own fragment type,
 * and any other index returns null.
 */
package com.norvavik.yougo.order.kuang;

import android.support.v4.app.Fragment;

public class MeOrderFragmentFactory {
	
	public static Fragment createFragment(int pos){
		
		Fragment f = null;
		switch(pos)
		{
			case 0:
			{
				f = new MeOrderAllFragment();					
				break;
			}
			case 1:
			{
				f = new MeOrderDaiFaFragment();
				break;
			}
			
			case 2:
			{
				f = new MeOrderDaiShouFragment_2();
				break;
			}				
		}
		
		return f;
	}
}
