/*
 * Fills a grid with four remote images, each loaded through ImageAndTextListAdapter, which takes
 * the screen width and uses it to size every cell's height.
 */
package com.norvavik.yougo.changegrid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.norvavik.yougo.R;

import java.util.ArrayList;
import java.util.List;

public class GridMainActivity extends Activity{

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.fragment_change);
	    
	    // The grid view is passed to the adapter as well, because async image callbacks look up
	    // cells in it by their URL tag.
	    GridView gridView = (GridView) findViewById(R.id.gv_change_gridview);
	    List<ImageAndText> imageAndTexts = new ArrayList<ImageAndText>(); 
	    // 图片封装为一个数组  
        imageAndTexts.add(new ImageAndText("http://www.qqtheme.com/touxiang/UploadPic/2009-11/2009119101320367.gif"));  
        imageAndTexts.add(new ImageAndText("http://www.qqtai.com/qqhead/UploadFiles_3178/200809/2008092004121344.jpg"));  
        imageAndTexts.add(new ImageAndText("http://i2.itc.cn/20111107/965_cbc1dac4_dcb2_1638_c3b1_d3d57d816c78_1.jpg"));  
        imageAndTexts.add(new ImageAndText("http://www.baidu.com/img/baidu_sylogo1.gif"));  
        // The display width is read once here, so a later rotation does not update the cell
        // height.
        gridView.setAdapter(new ImageAndTextListAdapter(this, imageAndTexts, gridView, getWindowManager().getDefaultDisplay().getWidth()));
	}
	
}
