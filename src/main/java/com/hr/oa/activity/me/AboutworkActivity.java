/*
 * Shows an about screen with the installed app's version name and fixed website and phone texts;
 * it sends no requests, so onTaskSuccess is empty.
 */
package com.hr.oa.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.threeti.teamlibrary.net.BaseModel;

public class AboutworkActivity extends BaseAppProtocolActivity {
    private TextView tv_vision;
    private TextView tv_web;
    private TextView tv_phone;

    public AboutworkActivity() {
        super(R.layout.act_about_work);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.about_work);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

        tv_vision = (TextView) findViewById(R.id.tv_vision);
        tv_web = (TextView) findViewById(R.id.tv_web);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    public void initViews() {
        try {
            PackageManager manager = this.getPackageManager();
            // Flag 0 asks for no extra package details; only versionName is used, and it is read
            // for this app's own package.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            tv_vision.setText("Version  " + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_web.setText("www.office-sample.example");
        tv_phone.setText("电话：400-000-0000");
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }
}
