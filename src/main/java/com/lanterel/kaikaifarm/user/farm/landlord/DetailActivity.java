/*
 * Shows one landlord dynamic as text. initView reads its id from the intent and requests the
 * detail with 0 and true. describe writes the dynamic's text and then a line with the like and
 * comment counts into text_content.
 */
package com.lanterel.kaikaifarm.user.farm.landlord;

import android.widget.TextView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.UserDynamicDetail;
import com.lanterel.kaikaifarm.user.farm.TextResponseListener;
import com.lanterel.kaikaifarm.user.http.LandlordHttpManager;

/**
 * 地主动态详情: 从 "landlord_dynamic_id"(int) 取动态, 显示其文字与点赞/评论数
 */
public class DetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_content;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("动态详情");
        // A missing extra gives id 0, which is still sent in the request.
        int dynamicId = getIntent().getIntExtra("landlord_dynamic_id", 0);
        LandlordHttpManager.getInstance().getLoadlordDynamicDetail(dynamicId, 0, true, new TextResponseListener((TextView) findViewById(R.id.text_content)) {
            @Override
            protected CharSequence describe(HttpEntity.DataBody data) {
                UserDynamicDetail detail = (UserDynamicDetail) data;
                // Gives two lines, e.g. "text\n赞 3  评论 1", with two spaces before 评论.
                return detail.getLandlordDynamic().getText() + "\n赞 " + detail.getLaudCount()
                        + "  评论 " + detail.getCommentCount();
            }
        });
    }
}
