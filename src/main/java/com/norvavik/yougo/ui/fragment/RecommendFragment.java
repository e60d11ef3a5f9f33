/*
 * Shows a single recommendation list fetched from GetAppUlSuggestion and opens RecommendActivity
 * for a tapped row. loadData fetches the reply, trims it, parses it into the list field and
 * notifies the adapter on the main thread. createSuccessView builds the adapter around that same
 * list instance. There are no category buttons and no header hiding here, but an item tap sends
 * the same extra keys that the gift screen sends.
 */
package com.norvavik.yougo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.norvavik.yougo.R;
import com.norvavik.yougo.bean.RecommendBean;
import com.norvavik.yougo.http.HttpHelper;
import com.norvavik.yougo.http.Url;
import com.norvavik.yougo.ui.activity.RecommendActivity;
import com.norvavik.yougo.ui.adapter.RecommendAdapter;
import com.norvavik.yougo.util.CommonUtil;
import com.norvavik.yougo.util.JsonUtil;
import com.norvavik.yougo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment{


    private RecommendAdapter adapter;
    /**
     * Shared with the adapter and the click listener. loadData clears and refills it rather than
     * replacing it, so the adapter keeps showing the current data.
     */
    private ArrayList<RecommendBean.Rows> list = new ArrayList<RecommendBean.Rows>(); //存放数据的集合


    //创建成功的View,
    @Override
    protected View createSuccessView() {
        view = View.inflate(getActivity(), R.layout.recommend_listview,null);
        listView = (ListView) view.findViewById(R.id.lv_hot_listview);
        listView.setSelector(android.R.color.transparent);
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Wrapping list itself lets loadData's refill appear on screen after
                // notifyDataSetChanged.
                adapter = new RecommendAdapter(getActivity(),list);
                listView.setAdapter(adapter);
            }
        });





        // 点击listview跳到每个产品内容
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // position indexes the shared list. The extras below use the same key names as
                // GiftFragment's tap handler, so RecommendActivity reads both sources the same
                // way.
                String string_id = list.get(position)._id;
                String stringbigImgPath = list.get(position).bigImgPath;
                String stringhtml_content = list.get(position).html_content;
                System.out.println("stringhtml_content =" + stringhtml_content);
                String stringlike_count = list.get(position).like_count;
                String stringsegment1 = list.get(position).segment1;
                String stringsegment2 = list.get(position).segment2;
                String stringsegment3 = list.get(position).segment3;
                String stringsuggest_title = list.get(position).suggest_title;
                Bundle b = new Bundle();
                Intent i = new Intent(getActivity(), RecommendActivity.class);
                b.putString("string_id", string_id);
                System.out.println("string_id =" + string_id);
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








    // 加载数据
    @Override
    protected Object loadData() {
        String response_xml = HttpHelper.get(Url.Uli + "WebService.asmx/GetAppUlSuggestion"); // 推荐地址
        // The trimming matches GiftFragment: a reply over 94 characters loses 84 characters from
        // the front and 10 from the back, so a 100-character reply leaves substring(84, 90).
        if (response_xml.length() > 94) {
            String response = response_xml.substring(84, response_xml.length() - 10);
            List<RecommendBean.Rows> subjects = (List<RecommendBean.Rows>) JsonUtil.parseJsonToList(response, new TypeToken<List<RecommendBean.Rows>>() {
            }.getType());
            // A null or empty parse keeps any rows loaded earlier.
            if (subjects != null && subjects.size() > 0) {
                list.clear();
                list.addAll(subjects);
                // 通知适配器更新数据
                //必须主线程跑
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }else {
            ToastUtil.showToast("网络连接异常");
        }
        // The list is returned whether or not it was refilled, so a failed fetch yields the
        // previous contents.
        return list;
    } 
    
    
    
    
    
    
}
