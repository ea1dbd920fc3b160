/*
 * Shows one notice in a FragmentWebView: a notice with content type 1 is loaded from its URL, and
 * any other from its inline content.
 */
package com.hr.oa.activity.notice;

import com.hr.oa.R;
import com.hr.oa.model.NoticeListModel;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.widgets.FragmentWebView;

public class NoticeDetailActivity extends BaseActivity {

	private NoticeListModel model;

	public NoticeDetailActivity() {
		super(R.layout.act_notice_detail);
	}

	/**
	 * initViews reads model, so the Serializable "data" extra must be present and read here before
	 * initViews runs.
	 */
	@Override
	public void getIntentData() {
		model = (NoticeListModel) getIntent().getExtras().getSerializable(
				"data");
	}

	@Override
	public void findIds() {
		initSystemBar("#ff3dab49");
		initTitle("消息详情");
		mTitle.setBackground(R.drawable.im_title_back);
		mTitle.setLeftIcon(R.drawable.top_back_arrow, null);

	}

	@Override
	public void initViews() {
		FragmentWebView webView = new FragmentWebView(this, null);
		if(model.getContenttype()==1){
			webView.loadUrl(model.getUrl());
		}else{
			webView.loadData(model.getContent());
		}
	}

}
