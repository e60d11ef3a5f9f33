package com.norvavik.yougo.order.kuang;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class MeOrderFragmentFactory {
	
	/**
	 * Static, so each position's fragment is built once and reused for the life of the process.
	 */
	private static HashMap<Integer,Fragment> fragmentCache = new HashMap<Integer,Fragment>();
	
	public static Fragment createFragment(int pos){
		
		Fragment f = fragmentCache.get(pos);
		if(null== f)
		{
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
					f = new MeOrderDaiShouFragment();
					break;
				}				
			}
			// Positions other than 0 to 2 leave f null, and that null is cached and returned.
			fragmentCache.put(pos, f);
		}
		
		return f;
	}
}
