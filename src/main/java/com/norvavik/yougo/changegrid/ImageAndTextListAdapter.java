/*
 * Supplies grid cells whose images load asynchronously, with a placeholder shown until the image
 * arrives. Each cell's ImageView is tagged with its URL. The load callback searches the grid for
 * that tag, so an image reaches only a view still showing that URL.
 */
package com.norvavik.yougo.changegrid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvavik.yougo.R;
import com.norvavik.yougo.global.UliApplication;

import java.util.List;

public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {  
   
    private GridView gridView;  
    private AsyncImageLoader asyncImageLoader;
    /**
     * Static, so every adapter instance shares the width from the most recent constructor call.
     */
    static int w;
    
    public ImageAndTextListAdapter(Context context, List<ImageAndText> objects,  
            GridView gridView, int w) {
        
        // Resource id 0 is never used because getView inflates its own layout.
        super(context, 0, objects); 
        this.gridView = gridView;
        ImageAndTextListAdapter.w = w;
        asyncImageLoader = new AsyncImageLoader();
    }  
      
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {   
    	View rowView = View.inflate(UliApplication.getContext(), R.layout.fragment_gridview, null);
        // 获取该行的ImageAndText实例  
        ImageAndText imageAndText = getItem(position);  
        String imageUrl = imageAndText.getImageUrl();  
        ImageView item_home_imageview = (ImageView)rowView.findViewById(R.id.item_change_imageview);
        //设置距离
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) item_home_imageview.getLayoutParams();
        // Cell height is 48% of the width; for example, w = 1080 gives (int) 518.4 = 518 pixels.
        mLayoutParams.height = (int)(w * 0.48);
		item_home_imageview.setLayoutParams(mLayoutParams);
		// The tag must be set before loadDrawable, since the callback finds this view through it.
		item_home_imageview.setTag(imageUrl);
        //加载图片
      	Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
		new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable,
					String imageUrl) {
				ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
			
				// Null when no view in the grid still carries this URL, so the drawable is
				// dropped.
				if (imageViewByTag != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
      	// A null return means no drawable is ready yet, so the placeholder fills the cell until
      	// the callback sets the image.
      	if(cachedImage==null){
      		item_home_imageview.setImageResource(R.drawable.ic_default_checked);
      	}else{
      		item_home_imageview.setImageDrawable(cachedImage);
      	}
        return rowView;  
    }  
}
