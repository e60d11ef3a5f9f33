/*
 * Shows and edits the signed-in user's profile. On creation it fetches the record for the phone
 * number cached under "strUser", cuts a fixed wrapper off the response, parses the JSON and fills
 * the nickname, avatar, email, city, sex, birthday and constellation views. Each field is edited
 * through its own path: a popup for camera or gallery, child activities that return results by
 * request code, a date picker dialog and a sex choice dialog. The constellation number moves
 * between these steps through the "cid" cache entry, which the load task and the constellation
 * result write and the save task reads. The confirm button, the back icon and the Back key all run
 * the same save task, which reads the views on the main thread, sends the picture and a JSON
 * profile in the background, then opens MeActivity and finishes.
 */
package com.norvavik.yougo.ui.loginregist.change;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavik.yougo.R;
import com.norvavik.yougo.cityselect.City;
import com.norvavik.yougo.cityselect.CitySelect1Activity;
import com.norvavik.yougo.http.AddressHelper;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.tagview.Tag;
import com.norvavik.yougo.tagview.TagListView;
import com.norvavik.yougo.ui.changecamera.SelectPicPopupWindow;
import com.norvavik.yougo.ui.loginregist.MeActivity;
import com.norvavik.yougo.util.CacheUtils;
import com.norvavik.yougo.util.LogUtil;
import com.norvavik.yougo.util.PicUtil;
import com.norvavik.yougo.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views. init registers this activity on each clickable
 * view, so a view id reaches behavior only through a matching case in onClick.
 */
public class ChangeMeActivity extends Activity implements View.OnClickListener {
    private ImageView iv_mechange_fanhui;
    private ImageView iv_mechange_touxiang;
    /**
     * Phone number read from the cache in onCreate. It is shown on screen, used as the lookup key
     * when loading, and sent as both UserName and Mobile when saving.
     */
    private String strUser;
    /**
     * Avatar source popup, created on each tap of the avatar; itemsOnClick dismisses it before
     * starting camera or gallery.
     */
    SelectPicPopupWindow menuWindow;
    /**
     * Current avatar picture. It comes from the loaded profile, the camera thumbnail or the
     * gallery file, and the save task encodes whatever it holds at that moment.
     */
    private Bitmap myBitmap;
    /**
     * Raw bytes of the last picture taken or picked; gallery pictures are decoded from these bytes
     * into myBitmap.
     */
    private byte[] mContent;
    private Button btu_mechange_queding;
    private EditText et_mechange_nicheng;
    private TextView tv_mechange_phone;
    private TextView tv_mechange_email;
    private ImageView iv_mechange_xz;
    private TextView tv_mechange_xz;
    private LinearLayout ll_mechange_xz;
    private String sex;
    private String sexString = "男";
    private TextView tv_mechange_birthday;
    private TextView tv_mechange_sex;
    /**
     * Constellation index returned by ChangeConstellationActivity under request code 5. It is used
     * only when the server lookup by birthday yields no number.
     */
    private Integer constellation;
    private TextView tv_mechange_city;
    private String nick_name;
    private String logo;
    private String substring;
    /**
     * Starts as an empty City so the city picker always receives an extra, and is replaced by the
     * picker's result under request code 8.
     */
    private City city;
    private TagListView mTagListView;
    /**
     * Base64 form of myBitmap, set in the save task's onPreExecute and read by its doInBackground.
     */
    private String toBase64;

    /**
     * Id for the managed date dialog; it must match the case in onCreateDialog and
     * onPrepareDialog.
     */
    private static final int DATE_DIALOG_ID = 1;
    /**
     * Message code that dateandtimeHandler turns into showing the date dialog.
     */
    private static final int SHOW_DATAPICK = 0;
    /**
     * Picked date parts. They start at 0, which updateDateDisplay formats as "0-01-00" and then
     * skips, so nothing is written until a date is chosen.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private String nyr;
    private String cid;
    private String substring2;
    private String guige1;
    private String guige2;
    /**
     * 存储标签的数据结构
     */
    private final List<Tag> mTags = new ArrayList<Tag>();
    /**
     * 标签的标题
     */
    private final String[] titles = {"安全必备", "音乐", "父母学",
            "上班族必备", "360手机卫士", "QQ"};
    /**
     * Names in the same order as imageId, so both tables can be read with the same 0-based
     * constellation number.
     */
    private String[] textList = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔蝎座"};
    /**
     * Drawables looked up directly by constellation number, so only numbers 0 to 11 give a
     * picture; for example "0" shows xingzuo1 and "11" shows xingzuo12.
     */
    private int[] imageId = {R.drawable.xingzuo1, R.drawable.xingzuo2,
            R.drawable.xingzuo3, R.drawable.xingzuo4, R.drawable.xingzuo5,
            R.drawable.xingzuo6, R.drawable.xingzuo7, R.drawable.xingzuo8,
            R.drawable.xingzuo9, R.drawable.xingzuo10, R.drawable.xingzuo11,
            R.drawable.xingzuo12,};
    private String memail;
    private String mcity;
    /**
     * Receives the date chosen in the picker. Month arrives 0-based and is shifted to 1-based only
     * when the text is formatted.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            // Store the picked parts first, because updateDateDisplay formats from these fields
            // rather than from its arguments.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    /**
     * Opens the date dialog by message instead of directly; a tap on the birthday text posts
     * SHOW_DATAPICK here.
     */
    Handler dateandtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_DATAPICK:
                // showDialog builds the dialog once through onCreateDialog, then calls
                // onPrepareDialog on every showing.
                showDialog(DATE_DIALOG_ID);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mechange);
        // Defaults to "" when nothing is cached, which then goes into the lookup URL and the saved
        // profile.
        strUser = CacheUtils.getString(getApplicationContext(), "strUser",
                "");
        // 初始化控件
        init();
        // 填写手机号码
        tv_mechange_phone.setText(strUser);

        // Must exist before any tap on the city text, since onClick passes it to the city picker.
        city = new City();

        // 设置初始日期时间
        setDateTime();

        // 获取用户信息
        new AsyncTask<String, Integer, String>() {
            // Fields filled on the worker thread and applied to views in onPostExecute, since
            // views may only be touched on the main thread.
            private ProgressDialog dialog;
            private String interest;
            private String Constellation;
            private String email;
            private String sex2;
            private String birthDay;
            private String address;

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The wxOpenID parameter is left empty, so only the phone number selects the
                    // record.
                    String stringnicheng = HttpHelper.get(Url.Uli
                            + "WebService.asmx/AppGetUserInfo?mobilephone=" + strUser
                            + "&wxOpenID=");
                    LogUtil.i("syx-stringnicheng-", stringnicheng);
                    // The user record is read only when the response is longer than 85 characters.
                    // The first 76 and the last 9 characters are cut off and the rest is parsed as
                    // JSON. For example, a 200-character response leaves characters 76 to 190,
                    // which is 115 characters.
                    if (stringnicheng.length() > 85) {
                        substring = stringnicheng.substring(76,
                                stringnicheng.length() - 9);
                        LogUtil.i("syx-substring-", substring);

                        JSONObject nicheng = new JSONObject(substring);
                        String errcode = nicheng.getString("errcode");
                        // An empty errcode is the only case that reads the record; any other value
                        // leaves every field null, and onPostExecute then clears the views.
                        if ("".equals(errcode)) {
                            JSONArray jsonArray = nicheng
                                    .getJSONArray("Rows");
                            // 获取json数组的第一位
                            JSONObject jsonObject2 = jsonArray
                                    .getJSONObject(0);
                            // 通过jsonObject2获取想要获取的内容
                            nick_name = jsonObject2.getString("nick_name");
                            LogUtil.i("syx-nick_name-", nick_name);
                            logo = jsonObject2.getString("Logo");
                            // The picture is produced here on the worker thread and only applied
                            // to the avatar view in onPostExecute.
                            myBitmap = ViewUtil.getbitmap(logo);
                            LogUtil.i("syx-logo-", logo);
                            address = jsonObject2.getString("Address");
                            birthDay = jsonObject2.getString("BirthDay");
                            Constellation = jsonObject2
                                    .getString("Constellation");
                            email = jsonObject2.getString("Email");
                            interest = jsonObject2.getString("Interest");
                            sex2 = jsonObject2.getString("Sex");
                            
                            
                            LogUtil.i("syx-Address-", address);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is unused; the fetched values travel to onPostExecute through the
                // task's fields.
                return null;
            }

            @Override
            protected void onPreExecute() {
                // The progress dialog blocks the screen until onPostExecute dismisses it.
                dialog = ProgressDialog.show(ChangeMeActivity.this, "提示:",
                        "正在加载...");

                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {

                // Dismiss first so the dialog closes even if filling the views throws below.
                if (dialog != null) {
                    dialog.dismiss();
                }

                try {

                    // Also checks for the text "null", because a JSON null read with getString
                    // comes back as that word.
                    if (nick_name != null && !nick_name.equals("null")) {
                        et_mechange_nicheng.setText(nick_name);
                    } else {
                        et_mechange_nicheng.setText("");
                        // With no nickname the avatar falls back to the launcher icon, but a
                        // loaded picture below still replaces it.
                        iv_mechange_touxiang
                                .setImageResource(R.drawable.ic_launcher);
                    }

                    if (myBitmap != null) {
                        iv_mechange_touxiang.setImageBitmap(myBitmap);
                    }
                    if (email != null && !email.equals("") && !email.equals("null")) {
                        tv_mechange_email.setText(email);
                    }else {
                        tv_mechange_email.setText("");
                    }
                    // The stored address text is shown as is, without going through the city
                    // picker's province/city/district parts.
                    if (address != null && !address.equals("") && !address.equals("null")) {
                        tv_mechange_city.setText(address);
                    }else {
                        tv_mechange_city.setText("");
                    }

                    if (sex2!= null && !sex2.equals("") && !sex2.equals("null")) {
                        tv_mechange_sex.setText(sex2);
                    }else {
                        tv_mechange_sex.setText("");
                    }
                    if (birthDay != null && !birthDay.equals("") && !birthDay.equals("null")) {
                        tv_mechange_birthday.setText(birthDay);
                    }else {
                        tv_mechange_birthday.setText("");
                    }
                    // A loaded constellation swaps the prompt text for the matching picture, for
                    // example "3" shows xingzuo4.
                    if (Constellation != null && !Constellation.equals("") && !Constellation.equals("null")) {
                        tv_mechange_xz.setVisibility(View.GONE);
                        iv_mechange_xz.setVisibility(View.VISIBLE);
                        // 星座对应图片
                        iv_mechange_xz
                                .setImageResource(imageId[Integer
                                        .parseInt(Constellation)]);
                    }else {
                        tv_mechange_xz.setText("请选择");
                    }
                    // 保存时发送的星座
                    CacheUtils.putString(getApplicationContext(), "cid",
                            Constellation != null && !Constellation.equals("null") ? Constellation : "");

                } catch (Exception e) {
                }

                super.onPostExecute(result);
            }

        }.execute();

    }

    /**
     * 初始化控件
     */
    private void init() {
        // Each lookup is followed by setOnClickListener(this), so every listed view is routed to
        // onClick.
        iv_mechange_fanhui = (ImageView) findViewById(R.id.iv_mechange_fanhui);
        iv_mechange_fanhui.setOnClickListener(this);

        iv_mechange_touxiang = (ImageView) findViewById(R.id.iv_mechange_touxiang);
        iv_mechange_touxiang.setOnClickListener(this);

        // The nickname field is edited in place and has no click listener; its text is read when
        // saving.
        et_mechange_nicheng = (EditText) findViewById(R.id.et_mechange_nicheng);

        btu_mechange_queding = (Button) findViewById(R.id.btu_mechange_queding);
        btu_mechange_queding.setOnClickListener(this);

        // The phone text is registered, but onClick has no case for its id, so tapping it does
        // nothing.
        tv_mechange_phone = (TextView) findViewById(R.id.tv_mechange_phone);
        tv_mechange_phone.setOnClickListener(this);

        tv_mechange_email = (TextView) findViewById(R.id.tv_mechange_email);
        tv_mechange_email.setOnClickListener(this);

        tv_mechange_city = (TextView) findViewById(R.id.tv_mechange_city);
        tv_mechange_city.setOnClickListener(this);

        tv_mechange_sex = (TextView) findViewById(R.id.tv_mechange_sex);
        tv_mechange_sex.setOnClickListener(this);

        tv_mechange_birthday = (TextView) findViewById(R.id.tv_mechange_birthday);
        tv_mechange_birthday.setOnClickListener(this);

        // The constellation row is registered too, but only its inner text and image have cases in
        // onClick.
        ll_mechange_xz = (LinearLayout) findViewById(R.id.ll_mechange_xz);
        ll_mechange_xz.setOnClickListener(this);

        tv_mechange_xz = (TextView) findViewById(R.id.tv_mechange_xz);
        tv_mechange_xz.setOnClickListener(this);

        iv_mechange_xz = (ImageView) findViewById(R.id.iv_mechange_xz);
        iv_mechange_xz.setOnClickListener(this);

    }

    /**
     * 设置时间日期
     */
    private void setDateTime() {
        // With the date parts still 0 this formats "0-01-00" and writes nothing, leaving the
        // birthday for the load task to fill.
        updateDateDisplay();
    }

    /**
     * 时期转换
     */
    private void updateDateDisplay() {
        // Pads month and day to two digits, for example year 1990, month 5, day 6 gives
        // "1990-06-06".
        StringBuilder nyrString = new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay);
        // Skips the unset state, where all three parts are 0, so the placeholder never reaches the
        // view or the cache.
        if (!String.valueOf(nyrString).equals("0-01-00")) {
            
            LogUtil.i("syx-nyrString-", nyrString + "");
            tv_mechange_birthday.setText(nyrString + "");
            // Keeps the formatted birthday under "nyr" in addition to showing it.
            CacheUtils.putString(getApplicationContext(), "nyr", nyrString
                    + "");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // Created once with the current fields; onPrepareDialog resets the shown date on every
            // later opening.
            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
                    mDay);
        }
        // Any id other than DATE_DIALOG_ID has no dialog here.
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
            // 显示当前的生日，没有时显示1990-06-06
            String[] nyr = tv_mechange_birthday.getText().toString().split("-");
            // Uses the displayed birthday only when it has three all-digit parts. An empty text
            // splits into a single part, so the picker falls back to 1990-06-06. Month 6 becomes 5
            // for the 0-based picker.
            if (nyr.length == 3 && TextUtils.isDigitsOnly(nyr[0] + nyr[1] + nyr[2])) {
                ((DatePickerDialog) dialog).updateDate(Integer.parseInt(nyr[0]),
                        Integer.parseInt(nyr[1]) - 1, Integer.parseInt(nyr[2]));
            } else {
                ((DatePickerDialog) dialog).updateDate(1990, 5, 6);
            }
            break;
        }
    }

    /**
     * 获取数据
     */
    private void setUpData() {
        // Builds six tags from titles, so the loop bound must match the length of that array.
        for (int i = 0; i < 6; i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(titles[i]);
            mTags.add(tag);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Confirm and the back icon fall through to the same save-and-leave path.
        case R.id.btu_mechange_queding:
        case R.id.iv_mechange_fanhui:
            // 保存修改信息到服务器
            new AsyncTask<String, Integer, String>() {
                // Snapshot of the screen taken in onPreExecute, so doInBackground reads only these
                // fields and never the views.
                private String str_nicheng;
                private String json;
                private ProgressDialog dialog;
                private String city2;
                private String birthday;
                private String cid2;
                private String email;
                private String sex2;

                @Override
                protected String doInBackground(String... params) {
                    // Builds a one-element array holding one object. JSONObject.quote escapes each
                    // value, so quotes or backslashes typed into the nickname cannot break the
                    // document. Interest is always the same fixed text.
                    json = "[{\"UserName\":" + JSONObject.quote(strUser)
                            + ",\"Interest\":" + "\"暂时没做\"" + ",\"Constellation\":"
                            + JSONObject.quote(cid2) + ","
                            + "\"Mobile\":" + JSONObject.quote(strUser) + ","
                            + "\"Sex\":" + JSONObject.quote(sex2) + ","
                            + "\"Email\":" + JSONObject.quote(email) + ","
                            + "\"nick_name\":" + JSONObject.quote(str_nicheng)
                            + "," + "\"Address\":" + JSONObject.quote(city2) + ","
                            + "\"BirthDay\":" + JSONObject.quote(birthday) + "}]";

                    LogUtil.i("syx-json-", json);
                    // The picture call runs before the profile request, and both run in sequence
                    // on the worker thread.
                    PicUtil.setImgByStr(toBase64, strUser,
                            "jpg");
                    String appUpdateUserInfo = AddressHelper
                            .AppUpdateUserInfo(json);
                    LogUtil.i("syx-appUpdateUserInfo-", appUpdateUserInfo);

                    // Neither server reply is checked; the task moves on to MeActivity whatever
                    // the outcome.
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    dialog = ProgressDialog.show(ChangeMeActivity.this, "提示:",
                            "正在保存...");
                    // Disables the back icon while the save runs so a second tap cannot start
                    // another save; it is re-enabled in onPostExecute.
                    iv_mechange_fanhui.setClickable(false);
                    str_nicheng = et_mechange_nicheng.getText().toString()
                            .trim();
                    city2 = tv_mechange_city.getText().toString().trim();
                    birthday = tv_mechange_birthday.getText().toString().trim();
                    email = tv_mechange_email.getText().toString().trim();
                    sex2 = tv_mechange_sex.getText().toString().trim();
                    // Reads the constellation from the cache rather than from a view, so the value
                    // comes from the last writer of "cid".
                    cid2 = CacheUtils.getString(getApplicationContext(), "cid", "");
                    // Encodes the current picture on the main thread, and stores it in the
                    // activity field that doInBackground reads.
                    toBase64 = PicUtil.bitmapToBase64(myBitmap);

                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    iv_mechange_fanhui.setClickable(true);
                    // 跳转到我的界面
                    Intent intent2 = new Intent(ChangeMeActivity.this,
                            MeActivity.class);
                    // Opens MeActivity and closes this screen, so the profile screen shows after
                    // every save.
                    startActivity(intent2);
                    finish();
                }

            }.execute();

            break;
        // Anchored at the bottom of the view with id main, which must exist in activity_mechange.
        case R.id.iv_mechange_touxiang:
            // 拍照按钮
            menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
            // 显示窗口
            menuWindow.showAtLocation((View) this.findViewById(R.id.main),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            break;
        case R.id.tv_mechange_email:
            // 进入修改email的页面
            Intent intent = new Intent(ChangeMeActivity.this,
                    ChangeEmailActivity.class);
            // Request code 4 brings the new address back in the "email" extra.
            startActivityForResult(intent, 4);
            break;
        case R.id.tv_mechange_city:
            Intent in = new Intent(ChangeMeActivity.this, CitySelect1Activity.class);
            in.putExtra("city", city);
            // Request code 8 brings a City back in the "city" extra.
            startActivityForResult(in, 8);
            break;
        case R.id.tv_mechange_sex:
            // Resets the choice to the first item so that pressing confirm without tapping saves
            // the item the dialog shows as preselected.
            sexString = "男";
            dialog3();
            break;

        case R.id.tv_mechange_birthday:
            // Goes through the handler rather than calling showDialog here; the dialog appears
            // when the message is handled on the main thread.
            Message msg = new Message();
            msg.what = SHOW_DATAPICK;
            dateandtimeHandler.sendMessage(msg);
            break;
        case R.id.iv_mechange_xz:
            // Both the constellation picture and its prompt text open the same picker with request
            // code 5.
            Intent intent4 = new Intent(ChangeMeActivity.this,
                    ChangeConstellationActivity.class);
            startActivityForResult(intent4, 5);
            break;
        case R.id.tv_mechange_xz:

            Intent intent3 = new Intent(ChangeMeActivity.this,
                    ChangeConstellationActivity.class);
            startActivityForResult(intent3, 5);
            break;
        }
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Closes the popup before any branch so it does not stay over the camera or gallery
        // screen.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
            case R.id.btn_take_photo:
                // 拍照,调用系统方法拍照
                Intent getImageByCamera = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 1, with no output location given, so the result carries a small
                // bitmap in the "data" extra.
                startActivityForResult(getImageByCamera, 1);
                break;
            case R.id.btn_pick_photo:
                // 相册选择图片
                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                getImage.setType("image/jpeg");
                // Request code 0, limited to openable JPEG content, which comes back as a content
                // URI.
                startActivityForResult(getImage, 0);
                break;
            default:
                break;
            }
        }

    };

    /**
     * 获取返回的数据
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ContentResolver resolver = getContentResolver();

        switch (requestCode) {
        // Gallery result: reads the whole file into mContent, decodes it, and shows it.
        case 0:

            try {
                Uri originalUri = data.getData(); // 获得图片的uri
                // readStream closes the stream it is given once the bytes are read.
                mContent = readStream(resolver.openInputStream(Uri
                        .parse(originalUri.toString())));

                myBitmap = getPicFromBytes(mContent, null);
                iv_mechange_touxiang.setImageBitmap(myBitmap);

            }

            catch (Exception e) {

                System.out.println(e.getMessage());
            }

            break;
        // Camera result: takes the thumbnail from the extras and also keeps it as JPEG bytes at
        // quality 100 in mContent.
        case 1:

            try {
                super.onActivityResult(requestCode, resultCode, data);

                myBitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                mContent = baos.toByteArray();

                iv_mechange_touxiang.setImageBitmap(myBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        // New email from ChangeEmailActivity, shown only; it reaches the server in the next save.
        case 4:
            try {
                super.onActivityResult(requestCode, resultCode, data);
                String email = (String) data.getExtras().get("email");
                tv_mechange_email.setText(email);

            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        // The picker's index is read first, then the server is asked for the constellation of the
        // current birthday text, and which of the two wins is decided in onPostExecute.
        case 5:
            super.onActivityResult(requestCode, resultCode, data);
            try {
                constellation = (Integer) data.getExtras().get("constellation");
                LogUtil.i("syx-1-", constellation + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // 根据生日获取星座cid
            new AsyncTask<String, Integer, String>() {
                private String birthday;

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Sends the birthday text as shown, for example "1990-06-06", or an empty
                        // string when none is set.
                        LogUtil.i("syx=-=", birthday);
                        String str = HttpHelper.get(Url.Uli
                                + "WebService.asmx/GetConstellation?strBirthday=" + birthday);
                        LogUtil.i("syx=-", str);

                        // Uses the same wrapper cut as the profile load: the first 76 and last 9
                        // characters are dropped and the rest is taken as the number.
                        if (str.length() > 85) {
                            substring2 = str.substring(76, str.length() - 9);
                            LogUtil.i("syx=cid-", substring2);

                            // Stores the server's number at once; onPostExecute may then overwrite
                            // "cid" with the picker's choice.
                            CacheUtils.putString(getApplicationContext(), "cid",
                                    substring2 + "");

                        }
                    } catch (Exception e) {
                    }

                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // 获取输入的生日
                    birthday = tv_mechange_birthday.getText().toString();
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String result) {

                    super.onPostExecute(result);
                    // "-1", or no number at all when the request failed, is taken to mean the server
                    // gave no constellation for this birthday, so the choice made in
                    // ChangeConstellationActivity is used instead. Any other value overrides that
                    // choice, and it is also stored under "cid", which the save task sends.
                    if (substring2 == null || !TextUtils.isDigitsOnly(substring2)) {

                        try {
                            if (constellation != null) {
                                tv_mechange_xz.setVisibility(View.GONE);
                                iv_mechange_xz.setVisibility(View.VISIBLE);
                                iv_mechange_xz
                                        .setImageResource(imageId[constellation]);

                                CacheUtils.putString(getApplicationContext(), "cid",
                                        constellation + "");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                    else {
                        tv_mechange_xz.setVisibility(View.GONE);
                        iv_mechange_xz.setVisibility(View.VISIBLE);
                        iv_mechange_xz.setImageResource(imageId[Integer
                                .parseInt(substring2)]);

                        CacheUtils.putString(getApplicationContext(), "cid",
                                substring2 + "");

                    }

                }

            }.execute();

            break;
        // Combines the three parts without separators for display, and also keeps the result in
        // the cache under "mcity".
        case 8:
            try {
                city = data.getParcelableExtra("city");
                String mcity = city.getProvince() + city.getCity() + city.getDistrict();
                tv_mechange_city.setText(mcity);
                CacheUtils.putString(getApplicationContext(), "mcity", mcity);
            } catch (Exception e) {
                
                e.printStackTrace();
            }
            break;

        default:
            break;
        }

    }

    /**
     * Returns null for null bytes; options are passed to the decoder only when given.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
            BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams; an
     * empty stream gives an empty array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * 选择性别的对话框
     */
    private void dialog3() {
        // The item order matters: index 0 is the default checked item, and sexString starts at
        // that same value.
        final String[] items = {"男", "女"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        builder.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Records the tapped item only; nothing is saved until the positive button
                        // is pressed.
                        sexString = items[which];
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Caches the choice under "sexString" and shows it; the server gets it
                        // through the view text at the next save.
                        CacheUtils.putString(getApplicationContext(), "sexString",
                                sexString);
                        Log.i("syx-", sexString);
                        tv_mechange_sex.setText(sexString);
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 保存修改信息到服务器
            new AsyncTask<String, Integer, String>() {
                // Same save task as the confirm button: it snapshots the views, sends the picture
                // and the profile, then opens MeActivity.
                private String str_nicheng;
                private String json;
                private ProgressDialog dialog;
                private String city2;
                private String birthday;
                private String cid2;
                private String email;
                private String sex2;

                @Override
                protected String doInBackground(String... params) {
                    // Builds the same one-element JSON array as the button path, with every value
                    // escaped by JSONObject.quote.
                    json = "[{\"UserName\":" + JSONObject.quote(strUser)
                            + ",\"Interest\":" + "\"暂时没做\"" + ",\"Constellation\":"
                            + JSONObject.quote(cid2) + ","
                            + "\"Mobile\":" + JSONObject.quote(strUser) + ","
                            + "\"Sex\":" + JSONObject.quote(sex2) + ","
                            + "\"Email\":" + JSONObject.quote(email) + ","
                            + "\"nick_name\":" + JSONObject.quote(str_nicheng)
                            + "," + "\"Address\":" + JSONObject.quote(city2) + ","
                            + "\"BirthDay\":" + JSONObject.quote(birthday) + "}]";

                    LogUtil.i("syx-json-", json);
                    // The picture is sent before the profile request, as in the button path.
                    PicUtil.setImgByStr(toBase64, strUser,
                            "jpg");
                    String appUpdateUserInfo = AddressHelper
                            .AppUpdateUserInfo(json);
                    LogUtil.i("syx-appUpdateUserInfo-", appUpdateUserInfo);

                    return null;
                }

                @Override
                protected void onPreExecute() {
                    dialog = ProgressDialog.show(ChangeMeActivity.this, "提示:",
                            "正在保存...");
                    iv_mechange_fanhui.setClickable(false);
                    str_nicheng = et_mechange_nicheng.getText().toString()
                            .trim();
                    city2 = tv_mechange_city.getText().toString().trim();
                    birthday = tv_mechange_birthday.getText().toString().trim();
                    email = tv_mechange_email.getText().toString().trim();
                    sex2 = tv_mechange_sex.getText().toString().trim();
                    cid2 = CacheUtils.getString(getApplicationContext(), "cid", "");
                    toBase64 = PicUtil.bitmapToBase64(myBitmap);

                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    iv_mechange_fanhui.setClickable(true);
                    // 跳转到我的界面
                    Intent intent2 = new Intent(ChangeMeActivity.this,
                            MeActivity.class);
                    startActivity(intent2);
                    finish();
                }

            }.execute();

            // Consumes the first Back press so the default handling does not close the screen; the
            // save task finishes the activity itself.
            return true;
        }
        // Other keys, and repeated Back events, are reported as not handled here.
        return false;
    }

	@Override
	public void onResume() {
	    super.onResume();
	    // Analytics resume and pause calls are paired with the activity lifecycle so visits to
	    // this screen are counted.
	    MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this); 
	}
}
