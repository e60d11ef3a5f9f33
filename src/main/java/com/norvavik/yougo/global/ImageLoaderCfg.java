/*
 * Provides two shared Universal Image Loader option sets that are passed to
 * ImageLoader.displayImage; AllAdapter, for example, uses default_options. Both cache in memory
 * and on disk, honour EXIF orientation, downsample by powers of two and draw rounded corners, and
 * they differ only in their placeholder drawable.
 */
package com.norvavik.yougo.global;

import com.norvavik.yougo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderCfg {

    /**
     * Shows ic_default_nomarl while loading, for an empty URI and on failure, and
     * RoundedBitmapDisplayer(20) rounds the corners with a 20-pixel radius.
     */
    public static DisplayImageOptions default_options = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.ic_default_nomarl)          // 设置图片下载期间显示的图片
    .showImageForEmptyUri(R.drawable.ic_default_nomarl)  // 设置图片Uri为空或是错误的时候显示的图片
    .showImageOnFail(R.drawable.ic_default_nomarl)       // 设置图片加载或解码过程中发生错误显示的图片
    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
    .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
    .considerExifParams(true)                   // 是否考虑JPEG图像EXIF参数（旋转，翻转）
    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    .displayer(new RoundedBitmapDisplayer(20))  // 设置成圆角图片
    .build();                                   // 创建配置过得DisplayImageOption对象
    
    
    /**
     * Matches default_options except that ic_default_checked is the placeholder in all three
     * cases.
     */
    public static DisplayImageOptions default_options_2 = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.ic_default_checked)          // 设置图片下载期间显示的图片
    .showImageForEmptyUri(R.drawable.ic_default_checked)  // 设置图片Uri为空或是错误的时候显示的图片
    .showImageOnFail(R.drawable.ic_default_checked)       // 设置图片加载或解码过程中发生错误显示的图片
    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
    .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
    .considerExifParams(true)                   // 是否考虑JPEG图像EXIF参数（旋转，翻转）
    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    .displayer(new RoundedBitmapDisplayer(20))  // 设置成圆角图片
    .build();                                   // 创建配置过得DisplayImageOption对象
    
}
