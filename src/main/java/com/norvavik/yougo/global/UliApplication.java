/*
 * Keeps the Application instance in a static field for code without a Context, sets the
 * main-thread StrictMode policy and initializes the shared ImageLoader at process start. The
 * instance also acts as a hand-off store between activities: one screen calls setters, and a later
 * screen reads the values back through getApplication(). Nothing is persisted, so the values last
 * only as long as the process and are replaced by the next setter call.
 */
package com.norvavik.yougo.global;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局的Application：保存全局的Context，初始化图片加载器，并在页面之间传递选中的专题、单品和订单的值
 */
public class UliApplication extends Application {

	/**
	 * Null until onCreate runs; CommentAdapter reads it in a field initializer, so anything
	 * calling getContext before the application is created receives null.
	 */
	private static Context context;

	// 选中的专题（MeLikeZTFragment）
	private String _id = "";
	private String bigImgPath = "";
	private String html_content = "";
	private String like_count = "";
	private String segment1 = "";
	private String segment2 = "";
	private String segment3 = "";
	private String suggest_title = "";

	// 选中的单品（MeLikeDPFragment、LeftGoodsActivity）
	private String item_content = "";
	private String inventory_item_id = "";
	private String item_name = "";
	private String like_count_2 = "";
	private String remark = "";
	private String sale_price = "";

	// 支付的订单（AliPayActivity存，WXPayEntryActivity和PayOverSongLiDanActivity取）
	private String imgPic = "";
	private String shulaing = "";
	private String song_toaken = "";
	private String songyitian_payheji = "";
	private String songyitian_shouhuoren = "";
	private String songyitian_phone = "";
	private String songyitian_shouhuodizhi = "";
	/**
	 * False until setShouTian is called; AliPayActivity copies its isShouTian intent extra into
	 * it.
	 */
	private boolean shouTian;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// 页面（ContentPage）在主线程加载数据，和RecommendActivity一样只记录不禁止
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build());
		// Must run before any ImageLoader.getInstance().displayImage call, such as those in
		// AliPayActivity and ChangeSelectPictureActivity. Doing it in onCreate ensures that,
		// because activities are created after the Application.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Every String field starts as "", so a getter returns "" until its setter runs. A setter
	 * stores null as given, which AliPayActivity may pass for the order fields it does not wrap in
	 * notNull.
	 */
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getBigImgPath() {
		return bigImgPath;
	}

	public void setBigImgPath(String bigImgPath) {
		this.bigImgPath = bigImgPath;
	}

	public void setHtml_content(String html_content) {
		this.html_content = html_content;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public void setSegment1(String segment1) {
		this.segment1 = segment1;
	}

	public void setSegment2(String segment2) {
		this.segment2 = segment2;
	}

	public void setSegment3(String segment3) {
		this.segment3 = segment3;
	}

	public String getSuggest_title() {
		return suggest_title;
	}

	public void setSuggest_title(String suggest_title) {
		this.suggest_title = suggest_title;
	}

	public void setItem_content(String item_content) {
		this.item_content = item_content;
	}

	public void setInventory_item_id(String inventory_item_id) {
		this.inventory_item_id = inventory_item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public void setLike_count_2(String like_count_2) {
		this.like_count_2 = like_count_2;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public String getImgPic() {
		return imgPic;
	}

	public void setImgPic(String imgPic) {
		this.imgPic = imgPic;
	}

	public String getShulaing() {
		return shulaing;
	}

	public void setShulaing(String shulaing) {
		this.shulaing = shulaing;
	}

	public String getSong_toaken() {
		return song_toaken;
	}

	public void setSong_toaken(String song_toaken) {
		this.song_toaken = song_toaken;
	}

	public String getSongyitian_payheji() {
		return songyitian_payheji;
	}

	public void setSongyitian_payheji(String songyitian_payheji) {
		this.songyitian_payheji = songyitian_payheji;
	}

	public String getSongyitian_shouhuoren() {
		return songyitian_shouhuoren;
	}

	public void setSongyitian_shouhuoren(String songyitian_shouhuoren) {
		this.songyitian_shouhuoren = songyitian_shouhuoren;
	}

	public String getSongyitian_phone() {
		return songyitian_phone;
	}

	public void setSongyitian_phone(String songyitian_phone) {
		this.songyitian_phone = songyitian_phone;
	}

	public String getSongyitian_shouhuodizhi() {
		return songyitian_shouhuodizhi;
	}

	public void setSongyitian_shouhuodizhi(String songyitian_shouhuodizhi) {
		this.songyitian_shouhuodizhi = songyitian_shouhuodizhi;
	}

	public boolean isShouTian() {
		return shouTian;
	}

	public void setShouTian(boolean shouTian) {
		this.shouTian = shouTian;
	}
}
