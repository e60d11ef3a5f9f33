package com.norvavik.yougo.order.kuang;

import android.support.v4.app.Fragment;

public class MeOrderFragmentFactory {
	
	public static Fragment createFragment(int pos){
		
		// 每次新建：FragmentPagerAdapter只为还没有fragment的标签调用getItem，同一个实例不能加到两个界面上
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
