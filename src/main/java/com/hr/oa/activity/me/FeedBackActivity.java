/*
 * Collects feedback text plus up to eight cropped pictures and sends them with the current user's
 * token and company id. Pictures come from the camera or the album through picClickListener.
 * onActivityResult then sends each REQUEST_PICTURE result to a crop screen with request code 9.
 * The cropped file's full path is appended to listdata, which the grid adapter shows and a tap on
 * a grid item can remove. A successful response for the feedback request shows a thank-you toast
 * and closes the screen.
 */
package com.hr.oa.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.FeedBackPicListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.threeti.teamlibrary.finals.ProjectConfig;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DialogUtil;
import com.threeti.teamlibrary.utils.GetPictureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈 Activity
 */
public class FeedBackActivity extends BaseAppProtocolActivity {


    private GridView gv_pic;
    private FeedBackPicListAdapter listAdapter;
    private List<String> listdata;
    private TextView tv_send;
    private EditText et_info;
    private ImageView im_select;

    /**
     * The item order must match picClickListener's switch: index 0 is the camera, index 1 the
     * album.
     */
    private String[] picItems = new String[]{"拍照选择", "从相册选择"};
    /**
     * filename and imageUri carry state from the chooser into onActivityResult; they hold only the
     * latest pick, so one picture is in flight at a time.
     */
    private String filename = "";
    private Uri imageUri = null;
    private Dialog picDialog;

    public FeedBackActivity() {
        super(R.layout.act_feed_back);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.user_feedback);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        gv_pic = (GridView) findViewById(R.id.gv_pic);
        et_info = (EditText) findViewById(R.id.et_info);
        im_select = (ImageView) findViewById(R.id.im_select);
        tv_send = (TextView) findViewById(R.id.tv_send);
    }

    @Override
    public void initViews() {
        listdata = new ArrayList<>();
        im_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With eight paths already in the list the size is 8, so this blocks a ninth while
                // allowing the eighth.
                if (listdata.size() > 7) {
                    showToast("最多8张图片");
                } else
                    showPicDialog();
            }
        });
        mTitle.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_info.getText().toString().trim())) {
                    showToast("请输入反馈意见");
                    return;
                }
                // The text is trimmed before both the empty check and the send, and the company id
                // is turned into text by appending "".
                ProtocolBill.getInstance().feedback(FeedBackActivity.this, FeedBackActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "", et_info.getText().toString().trim(), listdata);

            }
        });

        listAdapter = new FeedBackPicListAdapter(this, listdata);
        gv_pic.setAdapter(listAdapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                DialogUtil.getAlertDialog(FeedBackActivity.this, "", "是否删除?", "是", "否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is the index captured when the item was tapped;
                                // removing it shifts later pictures down by one before the grid
                                // redraws.
                                listdata.remove(position);
                                listAdapter.notifyDataSetChanged();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

    }

    @Override
    public void onTaskSuccess(BaseModel result) {

        // Other successful requests are ignored, so only the feedback response closes the screen.
        if ("/feedbacksuggestion/feedback.json".equals(result.getRequest_code())) {
            showToast("谢谢反馈");
            finish();
        }
    }

    /**
     * 弹框
     */
    private void showPicDialog(){

        // The chooser dialog is built on first use and reused afterwards.
        if (picDialog == null)
            picDialog = DialogUtil.getAlertDialog(this, "", picItems, picClickListener);
        picDialog.show();
    }

    DialogInterface.OnClickListener picClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:// 拍照
                    // Camera shots always go to the fixed temp.jpg, which is deleted once a crop
                    // result comes back.
                    filename = "temp.jpg";
                    imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + filename);
                    GetPictureUtil.takePhoto(FeedBackActivity.this, filename);
                    break;
                case 1:// 从相册选择
                    // Album picks get a millisecond-timestamp name, and imageUri points at that
                    // file before the album is opened.
                    filename = System.currentTimeMillis() + ".jpg";
                    imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + filename);
                    GetPictureUtil.selectFromAlbum(FeedBackActivity.this, imageUri);
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A REQUEST_PICTURE result is cropped from imageUri into a new timestamped file, and
            // the crop comes back under request code 9.
            if (requestCode == GetPictureUtil.REQUEST_PICTURE) {
                filename = System.currentTimeMillis() + ".jpg";
                Uri outputuri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator
                        + filename);
                startActivityForResult(GetPictureUtil.cropImage(FeedBackActivity.this, imageUri,
                        outputuri), 9);
                // imageUri is moved to the crop output only after the crop is launched, because
                // the crop must read the old source.
                imageUri = outputuri;
            } else if (requestCode == 9) {
                File sourcefile = new File(ProjectConfig.DIR_IMG + File.separator + "temp.jpg");
                // filename turns from a bare name into a full path, e.g. "<millis>.jpg" becomes
                // DIR_IMG + separator + "<millis>.jpg", which is what the list stores.
                filename = ProjectConfig.DIR_IMG + File.separator + filename;

                // temp.jpg is removed after every crop if it exists, whichever source the picture
                // came from.
                if (sourcefile.exists() && sourcefile.isFile())
                    sourcefile.delete();

                listdata.add(filename);
                listAdapter.notifyDataSetChanged();
            }
        }
    }


}
