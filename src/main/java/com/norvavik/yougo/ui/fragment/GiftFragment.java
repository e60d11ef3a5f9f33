/*
 * Shows a gift list for one of five recipient categories and opens a detail screen for a tapped
 * item. The first list comes from loadData, which fetches category id 569 and fills the shared
 * list field through getdatabyid. Each category button in onClick fetches another id on a worker
 * task and passes the reply through that same getdatabyid. The adapter built in createSuccessView
 * wraps that one list instance, so a refresh means clearing and refilling it and then notifying
 * the adapter on the main thread. A touch listener shows or hides the title and button bar as the
 * user drags, and an item tap copies the row's fields into extras for RecommendActivity.
 */
package com.norvavik.yougo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.GiftBean;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.RecommendActivity;
import com.norvavik.yougo.ui.adapter.GiftAdapter;
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.MyAsyncTask;
import com.norvavik.yougo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好礼Fragment
 *
 */
public class GiftFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Created on the UI thread in createSuccessView; getdatabyid calls notifyDataSetChanged on it
     * after refilling list.
     */
    private GiftAdapter adapter;
    /**
     * One list instance is shared with the adapter and read by the item click listener. It is only
     * cleared and refilled, never replaced, so the adapter always sees the current rows.
     */
    private ArrayList<GiftBean.Rows> list = new ArrayList<GiftBean.Rows>(); // 存放数据的集合

    // 创建成功的View,
    @Override
    protected View createSuccessView() {
        view = View.inflate(getActivity(), R.layout.gift_listview, null);
        listView = (ListView) view.findViewById(R.id.lv_gift_listview);
        // init looks up the header and buttons inside view, so it must run after the inflate above
        // assigns view.
        init();
        listView.setSelector(android.R.color.transparent);
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The adapter gets list itself, not a copy, which is why a later clear/addAll
                // followed by notifyDataSetChanged changes the rows on screen.
                adapter = new GiftAdapter(getActivity(), list);
                listView.setAdapter(adapter);
            }
        });


        //顶部随着上下滚动而隐藏
        listView.setOnTouchListener(new View.OnTouchListener() {

            // Y position of the last ACTION_DOWN, kept inside the listener so each ACTION_MOVE
            // measures against where the touch started.
            int startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int stopY = (int) event.getY();
                    // Only a downward drag of more than 30 pixels from the start shows the header;
                    // a smaller drag or an upward drag hides it. For example, down at 200 and
                    // moving to 240 gives 40 and shows it, while moving to 220 gives 20 and hides
                    // it.
                    if (stopY - startY > 30) {
                        tv_gift_listtitle.setVisibility(View.VISIBLE);
                        rl_gift_menu.setVisibility(View.VISIBLE);
                    } else {
                        tv_gift_listtitle.setVisibility(View.GONE);
                        rl_gift_menu.setVisibility(View.GONE);
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // still delivers item clicks.
                return false;
            }

        });



        //点击listview跳到每个产品内容
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()

        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // position indexes the same list the adapter shows, so the fields read here belong
                // to the tapped row.
                String string_id = list.get(position)._id;
                String stringbigImgPath = list.get(position).bigImgPath;
                String item_content = list.get(position).item_content;
                String stringhtml_content = list.get(position).html_content;
                System.out.println("stringhtml_content =" + stringhtml_content);
                String stringlike_count = list.get(position).like_count;
                String stringsegment1 = list.get(position).segment1;
                String stringsegment2 = list.get(position).segment2;
                String stringsegment3 = list.get(position).segment3;
                String stringsuggest_title = list.get(position).suggest_title;
                // These key names are the extras RecommendActivity receives. Renaming one here
                // changes what it gets.
                Bundle b = new Bundle();
                Intent i = new Intent(getActivity(), RecommendActivity.class);
                b.putString("string_id", string_id);
                b.putString("stringbigImgPath", stringbigImgPath);
                b.putString("stringhtml_content", stringhtml_content);
                b.putString("stringlike_count", stringlike_count);
                b.putString("stringsegment1", stringsegment1);
                b.putString("stringsegment2", stringsegment2);
                b.putString("stringsegment3", stringsegment3);
                b.putString("stringsuggest_title", stringsuggest_title);
                i.putExtras(b);
                startActivity(i);
            }
        });












        return view;
    }





    private ListView listView;

    private View view;

    private Button btu_gift_test1;
    private Button btu_gift_test2;
    private Button btu_gift_test3;
    private Button btu_gift_test4;
    private Button btu_gift_test5;
    private RelativeLayout rl_gift_menu;  //导航菜单位置
    private TextView tv_gift_listtitle;

    //初始化
    private void init() {
        // Finds the header and the five category buttons in the inflated view. It registers this
        // fragment as their click handler, so every tap goes to onClick.
        tv_gift_listtitle = (TextView) view.findViewById(R.id.tv_gift_listtitle);
        rl_gift_menu = (RelativeLayout) view.findViewById(R.id.rl_gift_menu);
        btu_gift_test1 = (Button) view.findViewById(R.id.btu_gift_test1);//男票基友
        btu_gift_test2 = (Button) view.findViewById(R.id.btu_gift_test2);//女性闺蜜
        btu_gift_test3 = (Button) view.findViewById(R.id.btu_gift_test3);//自己
        btu_gift_test4 = (Button) view.findViewById(R.id.btu_gift_test4);//长辈
        btu_gift_test5 = (Button) view.findViewById(R.id.btu_gift_test5);//朋友

        //事件监听
        btu_gift_test1.setOnClickListener(this);
        btu_gift_test2.setOnClickListener(this);
        btu_gift_test3.setOnClickListener(this);
        btu_gift_test4.setOnClickListener(this);
        btu_gift_test5.setOnClickListener(this);


    }




    // 加载数据
    @Override
    protected Object loadData() {
        // The initial load always asks for category id 569, the same id the first button requests.
        String response_xml = HttpHelper.get(Url.Uli + "WebService.asmx/GetAppUlSendGift?id=569");
        System.out.println("response_xml 好礼= " + response_xml);
        getdatabyid(response_xml);
        // Returns the shared list; when the reply is too short or parses to nothing, the list
        // comes back unchanged.
        return list;
    }


    //解析数据
    private void getdatabyid(String response_xmls) {
        // A reply longer than 94 characters still has at least one character left after cutting 84
        // from the front and 10 from the back. For example, length 100 gives substring(84, 90),
        // which is six characters. That middle part is parsed as a JSON array of rows.
        if (response_xmls.length() > 94) {
            String response = response_xmls.substring(84, response_xmls.length() - 10);
            List<GiftBean.Rows> subjects = (List<GiftBean.Rows>) JsonUtil.parseJsonToList(response, new TypeToken<List<GiftBean.Rows>>() {
            }.getType());
            // A null or empty parse leaves the current rows in place instead of blanking the list.
            if (subjects != null && subjects.size() > 0) {
                list.clear();
                list.addAll(subjects);
                // 通知适配器更新数据
                // 必须主线程跑
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            ToastUtil.showToast("点击一个主题后重试");
        }
    }





    /** 在子线程请求一个分类，回到主线程更新列表 */
    private void getdatabyurl(final String url) {
        // response_xml carries the reply from doInback to postTask. postTask hands it to
        // getdatabyid, which replaces the list only if the reply parses to at least one row.
        new MyAsyncTask() {
            private String response_xml;

            @Override
            public void preTask() {
            }

            @Override
            public void doInback() {
                response_xml = HttpHelper.get(url);
            }

            @Override
            public void postTask() {
                getdatabyid(response_xml);
            }
        }.exeuted();
    }

    //顶部分类按钮切换
    @Override
    public void onClick(View v) {
        // Each case sets the header title, gives its own button the pressed background and the
        // other four the normal one, then fetches that category's id. The ids do not follow button
        // order: buttons 1, 2, 4 and 5 request 569, 570, 571 and 572, while button 3 requests 573.
        switch (v.getId()) {
        case R.id.btu_gift_test1:
            tv_gift_listtitle.setText("男票基友");
            btu_gift_test1.setBackgroundResource(R.drawable.haoli_pic1_pressed);
            btu_gift_test2.setBackgroundResource(R.drawable.haoli_pic2_nomal);
            btu_gift_test3.setBackgroundResource(R.drawable.haoli_pic3_nomal);
            btu_gift_test4.setBackgroundResource(R.drawable.haoli_pic4_nomal);
            btu_gift_test5.setBackgroundResource(R.drawable.haoli_pic5_nomal);
            getdatabyurl(Url.Uli + "WebService.asmx/GetAppUlSendGift?id=569");
            break;

        case R.id.btu_gift_test2:
            tv_gift_listtitle.setText("女性闺蜜");
            btu_gift_test1.setBackgroundResource(R.drawable.haoli_pic1_nomal);
            btu_gift_test2.setBackgroundResource(R.drawable.haoli_pic2_pressed);
            btu_gift_test3.setBackgroundResource(R.drawable.haoli_pic3_nomal);
            btu_gift_test4.setBackgroundResource(R.drawable.haoli_pic4_nomal);
            btu_gift_test5.setBackgroundResource(R.drawable.haoli_pic5_nomal);
            getdatabyurl(Url.Uli + "WebService.asmx/GetAppUlSendGift?id=570");
            break;

        case R.id.btu_gift_test4:
            tv_gift_listtitle.setText("长辈");
            btu_gift_test1.setBackgroundResource(R.drawable.haoli_pic1_nomal);
            btu_gift_test2.setBackgroundResource(R.drawable.haoli_pic2_nomal);
            btu_gift_test3.setBackgroundResource(R.drawable.haoli_pic3_nomal);
            btu_gift_test4.setBackgroundResource(R.drawable.haoli_pic4_pressed);
            btu_gift_test5.setBackgroundResource(R.drawable.haoli_pic5_nomal);
            getdatabyurl(Url.Uli + "WebService.asmx/GetAppUlSendGift?id=571");
            break;

        case R.id.btu_gift_test5:
            tv_gift_listtitle.setText("朋友");
            btu_gift_test1.setBackgroundResource(R.drawable.haoli_pic1_nomal);
            btu_gift_test2.setBackgroundResource(R.drawable.haoli_pic2_nomal);
            btu_gift_test3.setBackgroundResource(R.drawable.haoli_pic3_nomal);
            btu_gift_test4.setBackgroundResource(R.drawable.haoli_pic4_nomal);
            btu_gift_test5.setBackgroundResource(R.drawable.haoli_pic5_pressed);
            getdatabyurl(Url.Uli + "WebService.asmx/GetAppUlSendGift?id=572");
            break;

        case R.id.btu_gift_test3:
            tv_gift_listtitle.setText("自己");
            btu_gift_test1.setBackgroundResource(R.drawable.haoli_pic1_nomal);
            btu_gift_test2.setBackgroundResource(R.drawable.haoli_pic2_nomal);
            btu_gift_test3.setBackgroundResource(R.drawable.haoli_pic3_pressed);
            btu_gift_test4.setBackgroundResource(R.drawable.haoli_pic4_nomal);
            btu_gift_test5.setBackgroundResource(R.drawable.haoli_pic5_nomal);
            getdatabyurl(Url.Uli + "WebService.asmx/GetAppUlSendGift?id=573");
            break;

        default:
            break;
        }

    }




}
