/*
 * Wraps one image URL, fixed at construction and read back through getImageUrl.
 */
package com.norvavik.yougo.changegrid;

/**
 * 创建一个ImageAndText对象
 */
public class ImageAndText {

	// 图片的URL地址  
    private String imageUrl;  
	
	public ImageAndText(String imageUrl){  
        this.imageUrl = imageUrl;  
    }  
	
	public String getImageUrl() {  
        return imageUrl;  
    }  
}
