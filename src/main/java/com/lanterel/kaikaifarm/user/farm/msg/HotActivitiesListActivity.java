/*
 * Lists the URLs of the hot activities from AppConfig in a ListView and opens the tapped one in
 * WebActivity; the same urls list backs both the adapter and the click handler.
 */
package com.lanterel.kaikaifarm.user.farm.msg;

import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.app.ConfigEntity;
import com.lanterel.kaikaifarm.user.app.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门活动列表: 配置中的活动, 每行一个, 点击在WebActivity中打开其链接
 */
public class HotActivitiesListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_activities_list;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("热门活动");
        // Only the URLs are kept, so each row shows the raw link text and no other field of the
        // activity.
        List<String> urls = new ArrayList<>();
        for (ConfigEntity.HotActivity activity : AppConfig.getHotActivityList()) {
            urls.add(activity.getUrl());
        }
        ListView listView = (ListView) findViewById(R.id.list_content);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, urls));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, WebActivity.class);
            // position indexes urls directly, since the adapter shows that list in the same order;
            // the link reaches WebActivity as the intent's data Uri.
            intent.setData(Uri.parse(urls.get(position)));
            startActivity(intent);
        });
    }
}
