/*
 * Supplies the three pages of a tabbed pager. Position 1 is the community screen with its back
 * button hidden, and positions 0 and 2 each come from CustomFragment.newInstnce with their own
 * position.
 */
package com.norvavik.yougo.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.umeng.comm.ui.fragments.CommunityMainFragment;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        // Fixed at three, so only positions 0 to 2 ever reach getFragment.
        return 3;
    }

    private Fragment getFragment(int pos){
        Fragment fragment = null;
        switch (pos) {
            case 1:
//            	社区
            	
            	fragment=new CommunityMainFragment();
            	
            	CommunityMainFragment CommunityMainFragment =(CommunityMainFragment)fragment;
//            	隐藏返回按钮
            	CommunityMainFragment.setBackButtonVisibility(View.GONE);
                break;
            default:
                // Each non-community position is built from its index, so positions 0 and 2 get
                // separate instances.
                fragment = CustomFragment.newInstnce(pos);
                break;
        }
        return fragment;
    }
}
