/*
 * Full-screen viewer for one picture. Its URL comes from the "data" extra and is loaded into
 * im_big once the views are found. The screen sends no requests.
 */
package com.hr.oa.activity.tool;

import android.widget.ImageView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.threeti.teamlibrary.net.BaseModel;

/**
 * 查看大图: the picture whose URL comes in "data", shown whole in the screen.
 */
public class LookBigActivity extends BaseAppProtocolActivity {
    private ImageView im_big;
    private String url;

    public LookBigActivity() {
        super(R.layout.act_look_big);
    }

    @Override
    public void getIntentData() {
        // getStringExtra gives null when the caller set no "data" extra.
        url = getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("查看大图");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        im_big = (ImageView) findViewById(R.id.im_big);
    }

    @Override
    public void initViews() {
        // Runs after findIds, so im_big is already bound.
        loadWebImage(im_big, url);
    }

    /**
     * No request is made here, so there is no reply to handle.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
    }
}
