/*
 * A general settings screen whose only action is clearing the image loader's memory and disk
 * caches when tv_clean is tapped.
 */
package com.hr.oa.activity.me;

import android.view.View;

import com.hr.oa.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.threeti.teamlibrary.activity.BaseActivity;

/**
 * 通用设置 Activity
 */
public class CurrencyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Kept as a plain View because only its click is used, never its text.
     */
    private View tv_clean;

    public CurrencyActivity() {
        super(R.layout.act_currency);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.currency);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        tv_clean = findViewById(R.id.tv_clean);
    }

    @Override
    public void initViews() {
        // This activity itself is the click listener, so onClick must check the view id.
        tv_clean.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        // Clicks on tv_clean clear the image loader's caches, then show the success toast.
        if (v.getId()==R.id.tv_clean){
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            showToast(R.string.clean_data_succcess);
        }
    }

}
