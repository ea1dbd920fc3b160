/*
 * Collects a referral for the job passed as the "data" extra: candidate name, phone, relation,
 * notes and an optional photo, then submits them with ProtocolBill.tuiJian. The photo goes through
 * a chooser dialog, then the camera or the album, then a crop started with request code 9. Only
 * the finished crop sets filename, which the submit step reads. A successful submit shows a toast,
 * opens TuiJianRecordActivity and calls finishAllExt with RecruitInActivity.
 */
package com.hr.oa.activity.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.NeiTuiListModel;
import com.threeti.teamlibrary.finals.ProjectConfig;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DialogUtil;
import com.threeti.teamlibrary.utils.GetPictureUtil;

import java.io.File;

public class TuiJianActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    private NeiTuiListModel model;
    private LinearLayout ll_pic;
    private TextView tv_pos;
    private TextView tv_next;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_nexus;//关系
    private EditText et_info;
    private View im_add;
    private ImageView im_photo;
    private Dialog picDialog;

    /**
     * Order matters: position 0 is the camera and 1 the album in picClickListener.
     */
    private String[] picItems = new String[] { "拍照选择", "从相册选择"};

    /**
     * picname is the file being produced by the current pick or crop; filename is the finished
     * crop that submit sends, empty until one completes.
     */
    private String filename = "", picname = "";
    /**
     * Source the crop reads when a REQUEST_PICTURE result arrives.
     */
    private Uri imageUri = null; // 获取原照片的uri
    DialogInterface.OnClickListener picClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    // The camera always writes the fixed name temp.jpg, which a finished crop
                    // deletes.
                    picname = "temp.jpg";
                    imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG
                            + File.separator + picname);
                    GetPictureUtil.takePhoto(TuiJianActivity.this, picname);
                    break;
                case 1:
                    // Album picks get a fresh name built from the current milliseconds.
                    picname = System.currentTimeMillis() + ".jpg";
                    imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG
                            + File.separator + picname);
                    GetPictureUtil.selectFromAlbum(TuiJianActivity.this, imageUri);
                    break;
                default:
                    break;
            }
        }
    };

    public TuiJianActivity() {
        super(R.layout.act_tuijian);
    }

    @Override
    public void getIntentData() {
        // getExtras must not be null and model must be set, since initViews reads model.getName().
        model = (NeiTuiListModel) getIntent().getExtras().getSerializable("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("我要推荐");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_nexus = (EditText) findViewById(R.id.et_nexus);
        et_info = (EditText) findViewById(R.id.et_info);
        im_add = findViewById(R.id.im_add);
        im_photo = (ImageView) findViewById(R.id.im_photo);

    }

    @Override
    public void initViews() {
        tv_pos.setText(model.getName());
        tv_next.setOnClickListener(this);
        ll_pic.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        showToast("推荐成功");
        startActivity(TuiJianRecordActivity.class);
        finishAllExt(RecruitInActivity.class);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_next) {
            if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                showToast("请输入姓名");
            } else if (et_phone.getText().toString().trim().length() != 11) {
                showToast("请输入正确的手机号");
            } else {
                // With filename still empty this path is DIR_IMG plus a separator, the folder
                // itself, which can exist; the isEmpty test keeps that folder from being sent as
                // the photo.
                File file = new File(ProjectConfig.DIR_IMG + File.separator + filename);
                if (!file.exists() || TextUtils.isEmpty(filename)) {
                    // Without a photo the last argument is null; fields are sent as typed,
                    // untrimmed, and the sixth text argument is empty in both calls.
                    ProtocolBill.getInstance().tuiJian(TuiJianActivity.this, TuiJianActivity.this, getNowUser().getToken(), "" + getNowUser().getCompanyId()
                            , "" + model.getId(), et_name.getText().toString(), "", et_phone.getText().toString(), et_info.getText().toString(), et_nexus.getText().toString(), null);

                } else {
                    ProtocolBill.getInstance().tuiJian(TuiJianActivity.this, TuiJianActivity.this, getNowUser().getToken(), "" + getNowUser().getCompanyId()
                            , "" + model.getId(), et_name.getText().toString(), "", et_phone.getText().toString(), et_info.getText().toString(), et_nexus.getText().toString(), ProjectConfig.DIR_IMG + File.separator + filename);
                }


            }
        } else {
            // Only ll_pic and tv_next get this listener, so any other click is the photo area; a
            // new dialog is built on each click.
            DialogUtil.getAlertDialog(this, "", picItems, picClickListener).show();
        }

    }

    private void showPicDialog() {
        if (picDialog == null) {
            picDialog = DialogUtil.getAlertDialog(this, "", picItems,
                    picClickListener);
        }
        picDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) { // 如果返回码是可以用的
            // The crop writes to a new timestamp file, picname; only a finished crop makes it the
            // filename that submit sends, so a cancelled pick or crop keeps the earlier picture.
            if (requestCode == GetPictureUtil.REQUEST_PICTURE) { // 取得原图后进行裁剪
                // The source under imageUri is left as it is; after the crop starts, imageUri
                // moves to the crop output.
                picname = System.currentTimeMillis() + ".jpg";
                Uri cropUri = Uri.parse("file://" + ProjectConfig.DIR_IMG
                        + File.separator + picname);
                startActivityForResult(GetPictureUtil.cropImage(this, imageUri, cropUri),
                        9);
                imageUri = cropUri;

            } else if (requestCode == 9) { // 裁剪完成
                // The camera's temp.jpg is removed once a crop has finished; the cropped copy
                // under filename stays.
                File file = new File(ProjectConfig.DIR_IMG + File.separator + "temp.jpg");
                filename = picname;
                String path = ProjectConfig.DIR_IMG + File.separator + filename;
                if (file.exists() && file.isFile()) {
                    file.delete();
                }

                // The preview loads from the same path that submit checks.
                loadLocImage(im_photo, path);
            }
        }
    }
}
