/*
 * Callback for a pager click, given the clicked page's layout and position.
 */
package com.norvavik.yougo.ui.activity;

import android.view.View;

interface onPagerClick {
	public void pagerDoSomething(View layout, int position);
}
