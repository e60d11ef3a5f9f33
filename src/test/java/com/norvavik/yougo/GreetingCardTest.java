/*
 * Checks the greeting-card maker reached from a tab of MainActivity. The themes page shows six
 * theme cells, each with its drawable, and a four-page pager whose dots follow the current page.
 * Tapping a cell opens ChangeWordActivity with that theme's position and picture URL. The phrase
 * screen fills its text from a five-entry list and highlights the tapped entry. Its next step
 * captures the card into Bitmap_chuan and opens SeePicActivity. The own-photo path writes real
 * image files to external storage and grants image-read permission. A picked photo is then framed
 * and captured the same way. The preview shows and shares the capture, or shows the launcher icon
 * when there was nothing to capture. Without a server, the grid stays empty, while the pager, the
 * camera button and the picture picker's permission and folder rules still work.
 */
package com.norvavik.yougo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvavik.yougo.global.Bitmap_chuan;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.MainActivity;
import com.norvavik.yougo.ui.changecamera.ChangeSelectPictureActivity;
import com.norvavik.yougo.ui.chorizontal.ChangePicActivity;
import com.norvavik.yougo.ui.chorizontal.ChangeWordActivity;
import com.norvavik.yougo.ui.chorizontal.SeePicActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The greeting-card maker — themes page, phrase card, own-photo card, preview and share. */
public class GreetingCardTest extends ShopTest {

	/**
	 * The names are in grid order. Index i is also the position_chuan extra, and i + 1 is the
	 * number in the card picture's URL.
	 */
	private static final String[] THEMES = { "送老板", "亲情1", "友情", "爱情", "亲情2", "生日" };
	/**
	 * Each cell's expected drawable, in the same order as THEMES.
	 */
	private static final int[] HEKA = { R.drawable.heka_1, R.drawable.heka_2, R.drawable.heka_3,
			R.drawable.heka_4, R.drawable.heka_5, R.drawable.heka_6 };
	/**
	 * An opaque ARGB color: the background of the selected entry in the phrase and frame lists.
	 */
	private static final int PINK = 0xFFFFC0CB;

	/** MainActivity on its third tab, the themes page, once loaded (with its six cells if online). */
	private static MainActivity themesPage(final boolean online) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_main_tab2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Loading is done once the pager container has a child. When online, the grid must
				// also have exactly six cells. Offline, the grid gets no adapter, so that part is
				// skipped.
				View pager = main.findViewById(R.id.li_change);
				return pager != null && ((ViewGroup) pager).getChildCount() > 0
						&& (!online || grid(main).getChildCount() == 6);
			}
		});
		return main;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gv_change_gridview);
	}

	/**
	 * Works only for drawables inflated from a resource. The shadow gives back the id they were
	 * created from.
	 */
	private static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static int background(View v) {
		// Assumes a plain color background. Any other drawable throws ClassCastException.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static void tap(AdapterView<?> list, int position) {
		// getChildAt counts visible children, so the position equals the adapter position only
		// while the list is scrolled to its start. The idle runs what the click posted.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A w x h picture file in the device's public Pictures (or the given) folder. */
	private static File picture(String path, int w, int h) throws Exception {
		// A path containing "/Camera/" goes under DCIM with its "DCIM/" prefix removed, so
		// "DCIM/Camera/c.jpeg" becomes Camera/c.jpeg there. Other paths, such as "trip/sea.PNG",
		// go under Pictures.
		File f = new File(Environment.getExternalStoragePublicDirectory(path.contains("/Camera/")
				? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES), path.replace("DCIM/", ""));
		f.getParentFile().mkdirs();
		// Writes a black w x h image in PNG format whatever the file's extension, including the
		// .jpg and .txt names used below.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private void grantPictures() {
		// Granting on the shadow application lets the picker list files without asking first.
		shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
	}

	@Test
	public void themesPageShowsSixThemesAndThePagerAndOpensTheTappedTheme() throws Exception {
		MainActivity main = themesPage(true);
		GridView grid = grid(main);
		for (int i = 0; i < 6; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(THEMES[i], ((TextView) cell.findViewById(R.id.item_change_textview)).getText().toString());
			assertEquals(HEKA[i], resId((ImageView) cell.findViewById(R.id.item_change_imageview)));
		}
		// The pager container's first child holds the ViewPager at index 0 and the row of dots at
		// index 1.
		ViewGroup frame = (ViewGroup) ((ViewGroup) main.findViewById(R.id.li_change)).getChildAt(0);
		ViewPager pager = (ViewPager) frame.getChildAt(0);
		ViewGroup dots = (ViewGroup) frame.getChildAt(1);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		// After page 2 is selected, only its dot is white and the others stay gray.
		pager.setCurrentItem(2);
		assertEquals(Color.WHITE, background(dots.getChildAt(2)));
		assertEquals(Color.GRAY, background(dots.getChildAt(0)));

		// Tries the first and last cells. Cell 5, for example, must carry position 5 and the URL
		// images/card16.png.
		for (int i : new int[] { 0, 5 }) {
			tap(grid, i);
			Intent word = started(main);
			assertEquals(ChangeWordActivity.class.getName(), word.getComponent().getClassName());
			assertEquals(i, word.getIntExtra("position_chuan", -1));
			assertEquals(Url.Uli + "images/card1" + (i + 1) + ".png", word.getStringExtra("position_chuanurl"));
		}

		// a second group of five cards: the sixth cell opens nothing
		Field catalog = ShopServer.class.getDeclaredField("catalog");
		catalog.setAccessible(true);
		((JsonObject) catalog.get(server)).getAsJsonArray("mind").get(1).getAsJsonObject().getAsJsonArray("infos").remove(5);
		// A fresh page is needed because the first one loaded the catalog before the change. The
		// page still waits for six cells, but the sixth has no card behind it.
		main = themesPage(true);
		tap(grid(main), 5);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void phraseCardOffersTheThemesPhrasesAndCapturesTheEditedCard() throws Exception {
		MainActivity main = themesPage(true);
		// For each theme, [0] is the text shown on opening and [1] is the phrase at list position
		// 3.
		String[][] phrases = { { "今天加餐，想吃啥，微信我！", "永远爱你们，永远，永远，永远……永远！" },
				{ "生快，快生！我压岁钱都备好了~", "曾经你如苹果般清新、樱桃般粉嫩，现在你是番茄，年龄越来越大，不要再把自己当水果了……生日快乐！" } };
		int[] themes = { 1, 5 };
		for (int t = 0; t < 2; t++) {
			tap(grid(main), themes[t]);
			ChangeWordActivity word = open(started(main));
			final ImageView picture = (ImageView) word.findViewById(R.id.image_preview);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// A rounded drawable shows the image loader has finished displaying the
					// picture, so the capture later includes it.
					return picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
				}
			});
			AdapterView<?> list = (AdapterView<?>) word.findViewById(R.id.horizon_listview);
			EditText text = (EditText) word.findViewById(R.id.et_changeword_shuru);
			assertEquals(5, list.getChildCount());
			// Entry 0 is a single-space placeholder, so the opening text does not come from entry
			// 0.
			assertEquals(" ", list.getAdapter().getItem(0));
			assertEquals(phrases[t][0], text.getText().toString());
			tap(list, 3);
			assertEquals(phrases[t][1], text.getText().toString());
			assertEquals(PINK, background(list.getChildAt(3)));
			assertEquals(Color.TRANSPARENT, background(list.getChildAt(1)));
			// Editing after the tap shows that the next screen receives the edited text, not the
			// list phrase.
			text.setText("谢谢你，" + text.getText());

			word.findViewById(R.id.tv_changeword_xiayibu).performClick();
			Intent see = started(word);
			assertEquals(SeePicActivity.class.getName(), see.getComponent().getClassName());
			assertEquals("谢谢你，" + phrases[t][1], see.getStringExtra("shurustring"));
			View card = word.findViewById(R.id.fl_screen);
			Bitmap captured = Bitmap_chuan.getmInsertPicture();
			// The capture matches the fl_screen frame in size, so it is a capture of the card area
			// itself.
			assertEquals(card.getWidth(), captured.getWidth());
			assertEquals(card.getHeight(), captured.getHeight());
			assertTrue(word.isFinishing());
		}
	}

	@Test
	public void ownPhotoCardListsTheDevicePicturesAndFramesThePickedOne() throws Exception {
		// The two pictures have different sizes, so the bitmap shown later tells which file was
		// picked.
		picture("a.png", 40, 30);
		picture("b.jpg", 60, 20);
		grantPictures();
		MainActivity main = themesPage(true);
		main.findViewById(R.id.iv_zhaoxiang).performClick();
		ChangeSelectPictureActivity select = open(started(main));
		GridView pictures = (GridView) select.findViewById(R.id.gv_selectpicture);
		assertEquals(2, pictures.getChildCount());
		int[] frames = { R.drawable.xiangkuang_2, R.drawable.xiangkuang_5 };
		for (int k = 0; k < 2; k++) {
			// The picker keeps its selection between rounds. Tapping cell 0 again unselects it, so
			// only the second picture goes on and the list extra still holds one entry.
			if (k == 1) {
				tap(pictures, 0); // 取消第一张
			}
			tap(pictures, k);
			select.findViewById(R.id.btn_selectpicture_ok).performClick();
			Intent next = started(select);
			// The adapter's order is not assumed: the picked path decides which size to expect.
			String path = (String) pictures.getAdapter().getItem(k);
			assertEquals(1, ((List<?>) next.getSerializableExtra(ChangePicActivity.INTENT_SELECTED_PICTURE)).size());
			ChangePicActivity card = open(next);
			Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_changepic_preview)).getDrawable()).getBitmap();
			assertEquals(path.endsWith("a.png") ? 40 : 60, shown.getWidth());
			assertEquals(path.endsWith("a.png") ? 30 : 20, shown.getHeight());

			AdapterView<?> list = (AdapterView<?>) card.findViewById(R.id.horizon_listview);
			assertEquals(5, list.getChildCount());
			// Frame entry f shows drawable xiangkuang_(f+1). Entry 1 gives xiangkuang_2 and entry
			// 4 gives xiangkuang_5.
			int f = k == 0 ? 1 : 4;
			tap(list, f);
			assertEquals(frames[k], resId((ImageView) card.findViewById(R.id.iv_changepic_kuang)));
			assertEquals(PINK, background(list.getChildAt(f)));
			card.findViewById(R.id.tv_changepic_xiayibu).performClick();
			assertEquals(SeePicActivity.class.getName(), started(card).getComponent().getClassName());
			assertEquals(card.findViewById(R.id.fl_changepic_screen).getWidth(), Bitmap_chuan.getmInsertPicture().getWidth());
			assertTrue(card.isFinishing());
		}
	}

	@Test
	public void previewShowsAndSharesTheCardOrTheIconWhenThereIsNone() throws Exception {
		MainActivity main = themesPage(true);
		tap(grid(main), 2);
		Intent wordIntent = started(main);
		ChangeWordActivity word = open(wordIntent);
		word.findViewById(R.id.tv_changeword_xiayibu).performClick();
		SeePicActivity see = open(started(word));
		Drawable shown = ((ImageView) see.findViewById(R.id.iv_seepic_pic)).getDrawable();
		assertEquals(Bitmap_chuan.getmInsertPicture().getWidth(), ((BitmapDrawable) shown).getBitmap().getWidth());
		see.findViewById(R.id.btu_seepic_over).performClick();
		List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("OnekeyShare");
		assertEquals(1, shares.size());
		// The shared log line must show share type 2 with a Bitmap as its image data.
		assertTrue(shares.get(0).msg, shares.get(0).msg.matches(".*shareType=2, imageData=android.graphics.Bitmap@.*"));
		assertTrue(see.isFinishing());

		// 页面还没排版就点下一步：截不到图，预览显示启动图标；返回关闭
		word = Robolectric.buildActivity(ChangeWordActivity.class, wordIntent).create().get();
		word.findViewById(R.id.tv_changeword_xiayibu).performClick();
		assertNull(Bitmap_chuan.getmInsertPicture());
		see = open(started(word));
		assertEquals(R.drawable.ic_launcher, resId((ImageView) see.findViewById(R.id.iv_seepic_pic)));
		see.findViewById(R.id.iv_seepic_fanhui).performClick();
		assertTrue(see.isFinishing());
	}

	@Test
	public void withoutServerThePagerAndCameraStayAndThePictureListKeepsItsRules() throws Exception {
		// Nothing listens on port 1 of the loopback address, so every request from this page
		// fails.
		Url.Uli = "http://127.0.0.1:1/";
		MainActivity main = themesPage(false);
		assertNull(grid(main).getAdapter());
		main.findViewById(R.id.iv_zhaoxiang).performClick();
		assertEquals("点击了照相机", toast());
		Intent selectIntent = started(main);

		// 没有读取权限：先申请，得到答复后才列出图片；一张也没有时提示，确定不打开下一页
		ChangeSelectPictureActivity select = open(selectIntent);
		// Without the permission, opening the picker asks for it. Robolectric records the request
		// and the permission screen's intent.
		assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(select).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(select).getNextStartedActivity().getAction());
		grantPictures();
		// A result of 0 is PackageManager.PERMISSION_GRANTED. The grant is also applied to the
		// shadow application first, so the picker's own check passes.
		select.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_MEDIA_IMAGES }, new int[] { 0 });
		// No picture files have been written in this test, so the empty label shows and OK only
		// toasts.
		assertEquals(View.VISIBLE, select.findViewById(R.id.tv_selectpicture_empty).getVisibility());
		select.findViewById(R.id.btn_selectpicture_ok).performClick();
		assertEquals("请选择图片", toast());
		assertNull(shadowOf(select).getNextStartedActivity());

		// 子目录和DCIM里的图片也列出；隐藏目录和非图片文件不列
		picture("trip/sea.PNG", 10, 10);
		picture(".thumbnails/t.png", 10, 10);
		picture("notes.txt", 10, 10);
		File camera = picture("DCIM/Camera/c.jpeg", 8, 8);
		// Opening again rebuilds the list. The permission was already granted above, so files are
		// read right away.
		select = open(selectIntent);
		assertEquals(View.GONE, select.findViewById(R.id.tv_selectpicture_empty).getVisibility());
		GridView pictures = (GridView) select.findViewById(R.id.gv_selectpicture);
		// Only sea.PNG, whose extension is upper case and which sits in a subfolder, and the
		// camera picture count. The file in the hidden .thumbnails folder and notes.txt are left
		// out.
		assertEquals(2, pictures.getAdapter().getCount());
		// The Pictures entry is expected before the DCIM one.
		assertTrue(pictures.getAdapter().getItem(0).toString().endsWith("trip/sea.PNG"));
		assertEquals(camera.getAbsolutePath(), pictures.getAdapter().getItem(1));
	}
}
