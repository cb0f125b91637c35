/*
 * A non-focusable popup that lists strings at a width the caller gives. setData replaces the list
 * contents and refreshes the adapter. Tapping an item dismisses the popup and reports the item's
 * position and text to the OnDataClickListener.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播页面的actionbar上div框
 */

public class ChantPopupWindow extends PopupWindow {
    //加载出来的view
    private ListView mListView;
    private Context activity;


    private String[] strings= {"ad","sdadad","aaaaaaaaaa","ererw"};
    private OnDataClickListener onDataClickListener;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter's backing list. setData changes it in place, so the adapter sees the new items
     * after notifyDataSetChanged.
     */
    private List<String> list=new ArrayList<>();

    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }

    /**
     * 初始化构造函数
     * @param width  程序传入的宽度
     */
    public ChantPopupWindow(Context activity, int width) {
        super(activity);
        this.activity=activity;
        LayoutInflater inflater=(LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.pop_chant,null);

        initView(view);
        this.setContentView(view);
        this.setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the window beneath keeps input focus, while touches outside the popup
        // are delivered to it.
        setFocusable(false);
        setOutsideTouchable(true);
        this.update();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout shows.
        ColorDrawable colorDrawable=new ColorDrawable(0);
        setBackgroundDrawable(colorDrawable);
    }

    /**
     * 加载pop的view
     */
    private void initView(View view) {
        mListView=(ListView)view.findViewById(R.id.pop_chant_lv);
        adapter=new ArrayAdapter<String>(activity,R.layout.simple_list_item,list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses first, then reports. position indexes list, which backs the
                    // adapter's rows one to one.
                    ChantPopupWindow.this.dismiss();
                if (onDataClickListener!=null){
                    onDataClickListener.onDataClick(parent,position,list.get(position));
                }
            }
        });
    }

    public void setData(List<String> list) {
        // Copies the given items, so later changes to the caller's list don't appear until setData
        // runs again. An empty list clears the popup.
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
