/*
 * Plays the video at the "live_url" string extra in a VideoView as soon as the screen is built.
 */
package com.lanterel.kaikaifarm.user.farm.myfarm;

import android.net.Uri;
import android.widget.VideoView;

import com.lanterel.kaikaifarm.user.R;
import com.lanterel.kaikaifarm.user.app.BaseActivity;

/**
 * 地块直播: 播放 "live_url"(String) 的视频
 */
public class LandVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_land_video;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionTitle("地块直播");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        // The extra has to be present, as it goes straight into Uri.parse; start can follow at
        // once because VideoView begins playback when the source is prepared.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("live_url")));
        videoView.start();
    }
}
