/*
 * Shows the signed-in user's profile and lets them change the avatar, sex, birthday and horoscope,
 * and open other screens for the card, email and QQ. Each edit sends the user's current fields to
 * ProtocolBill with only the edited value replaced. The server reply comes back through
 * onTaskSuccess, which stores the returned data as the current user and redraws the screen. An
 * avatar change runs from the camera or album pick, through a crop with request code 9, to the
 * upload, with filename and imageUri carrying state between these callbacks.
 */
package com.hr.oa.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.utils.PinYinUtils;
import com.hr.oa.widgets.SelectBirthDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.finals.ProjectConfig;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DialogUtil;
import com.threeti.teamlibrary.utils.GetPictureUtil;

import java.io.File;
import java.util.ArrayList;

//个人信息
public class UserInfoActivity extends BaseAppProtocolActivity implements View.OnClickListener {

    private LinearLayout ll_head, ll_name, ll_sex, ll_birth, ll_horoscope,
            ll_card_share, ll_mail, ll_qq;
    private ImageView im_head;
    private TextView tv_name, tv_sex, tv_birth, tv_horoscope, tv_com_name,
            tv_names, tv_depart, tv_position, tv_phone, tv_mail, tv_qq,tv_heads;
    /**
     * Index 0 starts the camera and index 1 the album, matching the cases in picClickListener.
     */
    private String[] picItems = {"拍照选择", "从相册选择"};
    /**
     * Index 0 and 1 line up with the two cases of sexClickListener, which send these same strings.
     */
    private String[] sexItems = {"男", "女"};
    /**
     * xzClickListener sends the tapped entry's text as the new horoscope, so this order is the
     * order the user sees and picks from.
     */
    private String[] xzItems = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * Each dialog is built on first use and then reused by its show method.
     */
    private Dialog picDialog, sexDialog, xzDialog;
    /**
     * Reloaded from the stored user on every redraw; the edit listeners read it to fill in the
     * fields they do not change.
     */
    private UserModel user;
    /**
     * Kept apart from user and passed unchanged into every profile update so the QQ value is sent
     * back as it stands.
     */
    private String qq;
    /**
     * Each badge background is picked from this array of drawable resources.
     */
    private TypedArray typeicons;

    public UserInfoActivity() {
        super(R.layout.act_user_info, false, R.drawable.im_user_def_icon,100);
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle(R.string.my_info);
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        typeicons = getResources().obtainTypedArray(R.array.user_type_icons);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        tv_heads = (TextView) findViewById(R.id.tv_heads);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_birth = (LinearLayout) findViewById(R.id.ll_birth);
        ll_horoscope = (LinearLayout) findViewById(R.id.ll_horoscope);
        ll_card_share = (LinearLayout) findViewById(R.id.ll_card_share);
        im_head = (ImageView) findViewById(R.id.im_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_horoscope = (TextView) findViewById(R.id.tv_horoscope);
        tv_com_name = (TextView) findViewById(R.id.tv_com_name);
        tv_names = (TextView) findViewById(R.id.tv_names);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_mail = (TextView) findViewById(R.id.tv_mail);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        ll_mail = (LinearLayout) findViewById(R.id.ll_mail);
        ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
        // Loads the stored user and its QQ before any edit can be sent; updataView reloads both
        // later.
        user = this.getNowUser();
        qq = user.getQq();
    }

    @Override
    public void initViews() {
        ll_head.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_birth.setOnClickListener(this);
        ll_horoscope.setOnClickListener(this);
        ll_card_share.setOnClickListener(this);
        ll_mail.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume picks up changes saved while another screen, such as
        // ChangeInfoActivity, was on top.
        updataView();
    }

    private void updataView() {
        // Reads the stored user again rather than trusting the field, so the screen always shows
        // what was last saved.
        user = this.getNowUser();
        loadImage();
        tv_name.setText(user.getName());
        tv_sex.setText(user.getSex());
        // A birth type of 1 gets the lunar label and any other value gets the solar label; the
        // date string itself is shown as stored.
        if (user.getBirthType() == 1)
            tv_birth.setText("(农历)" + user.getBirthdayStr());
        else
            tv_birth.setText("(公历)" + user.getBirthdayStr());
        tv_horoscope.setText(user.getHoroscope());
        tv_com_name.setText(user.getCompanyName());
        tv_names.setText(user.getNickname());
        tv_depart.setText(user.getOrgName());
        tv_position.setText(user.getPostName());
        tv_phone.setText(user.getMobile());
        tv_mail.setText(user.getEmail());
        tv_qq.setText(user.getQq());
        qq = user.getQq();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Replies are told apart by request path. An avatar reply carries the new image URL as a
        // string, while a profile reply carries a list of users. A null result leaves the stored
        // user and the screen unchanged.
        if ("/employee/avatar.json".equals(result.getRequest_code())) {
            if (result.getResult() != null) {
                String url = (String) result.getResult();
                // Only the avatar field changes here; the rest of the user is kept and saved again
                // as the current user.
                user.setAvatar(url);
                this.setNowUser(user);
                updataView();
            }
        } else if ("/employee/modifyInfo.json".equals(result.getRequest_code())) {
            if (result.getResult() != null) {
                ArrayList<UserModel> users = (ArrayList<UserModel>) result
                        .getResult();
                // The first user in the reply replaces the local copy, so every field the server
                // returns overwrites what was shown.
                user = users.get(0);
                this.setNowUser(user);
                updataView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                showPicDialog();
                break;
            case R.id.ll_sex:
                showSexDialog();
                break;
            case R.id.ll_birth:
                showDialogs();
                break;
            case R.id.ll_horoscope:
                showXzDialog();
                break;
            case R.id.ll_card_share:
                startActivity(MyCardActivity.class);
                break;
            case R.id.ll_mail:
                startActivity(ChangeInfoActivity.class, 1);
                break;
            case R.id.ll_qq:
                startActivity(ChangeInfoActivity.class, 2);
                break;
            default:
                break;
        }
    }

    public void showDialogs() {
        // The dialog opens on the user's stored birth type; the listener below receives the type
        // the user chose, which may differ.
        SelectBirthDialog mChangeBirthDialog = new SelectBirthDialog(
                UserInfoActivity.this, this.getNowUser().getBirthType(), 1, 1);
        mChangeBirthDialog.show();
        mChangeBirthDialog
                .setBirthdayListener(new SelectBirthDialog.OnBirthListener() {
                    @Override
                    public void onClick(int type, String month, String day) {
                        // Pads one-character parts with a leading zero. For example, month "3" and
                        // day "7" give "03-07", while "12" and "25" give "12-25".
                        String birthdate = "";
                        if (month.length() < 2)
                            birthdate += "0" + month;
                        else
                            birthdate += month;
                        birthdate += "-";
                        if (day.length() < 2)
                            birthdate += "0" + day;
                        else
                            birthdate += day;
                        // Sends the new date and birth type, with sex, horoscope, email and QQ
                        // taken from the current user.
                        ProtocolBill.getInstance().updateUserInfo(
                                UserInfoActivity.this, UserInfoActivity.this,
                                user.getToken(), user.getSex(), birthdate,
                                type, user.getHoroscope(), user.getEmail(), qq);
                    }
                });
    }

    private void showPicDialog() {
        if (picDialog == null)
            picDialog = DialogUtil.getAlertDialog(this, "", picItems,
                    picClickListener);
        picDialog.show();
    }

    private void showSexDialog() {
        if (sexDialog == null)
            sexDialog = DialogUtil.getAlertDialog(this, "", sexItems,
                    sexClickListener);
        sexDialog.show();
    }

    private void showXzDialog() {
        if (xzDialog == null)
            xzDialog = DialogUtil.getAlertDialog(this, "", xzItems, "取消",
                    xzClickListener, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            xzDialog.dismiss();
                        }
                    });
        xzDialog.show();
    }

    /**
     * Set when a picture source is chosen and read again in onActivityResult, so these values must
     * last across the camera, album and crop screens.
     */
    private String filename = "";
    private Uri imageUri = null;

    DialogInterface.OnClickListener picClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    // The camera always writes to the fixed name temp.jpg. imageUri points at that
                    // file under ProjectConfig.DIR_IMG, and it later becomes the source for the
                    // crop.
                    filename = "temp.jpg";
                    imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG
                            + File.separator + filename);
                    GetPictureUtil.takePhoto(UserInfoActivity.this, filename);
                    break;
                case 1:
                    // An album pick gets a timestamped name, and imageUri is handed to
                    // GetPictureUtil along with it.
                    filename = System.currentTimeMillis() + ".jpg";
                    imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG
                            + File.separator + filename);
                    GetPictureUtil.selectFromAlbum(UserInfoActivity.this,
                            imageUri);
                    break;
            }
        }
    };

    DialogInterface.OnClickListener sexClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    // Only the sex changes; the birthday, birth type, horoscope, email and QQ are
                    // sent back as they stand.
                    ProtocolBill.getInstance().updateUserInfo(
                            UserInfoActivity.this, UserInfoActivity.this,
                            user.getToken(), "男", user.getBirthdayStr(),
                            user.getBirthType(), user.getHoroscope(),
                            user.getEmail(), qq);
                    break;
                case 1:
                    ProtocolBill.getInstance().updateUserInfo(
                            UserInfoActivity.this, UserInfoActivity.this,
                            user.getToken(), "女", user.getBirthdayStr(),
                            user.getBirthType(), user.getHoroscope(),
                            user.getEmail(), qq);
                    break;
            }
        }
    };

    DialogInterface.OnClickListener xzClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which indexes xzItems directly, so the list order and the value sent always agree.
            ProtocolBill.getInstance().updateUserInfo(UserInfoActivity.this,
                    UserInfoActivity.this, user.getToken(), user.getSex(),
                    user.getBirthdayStr(), user.getBirthType(), xzItems[which],
                    user.getEmail(), qq);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, for example a cancelled pick or crop, is ignored, and the
        // avatar stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == GetPictureUtil.REQUEST_PICTURE) {
                // The crop writes to a new timestamped file. imageUri is moved to that crop target
                // only after the crop screen has been started from the old imageUri.
                filename = System.currentTimeMillis() + ".jpg";
                Uri cropUri = Uri.parse("file://" + ProjectConfig.DIR_IMG + File.separator + filename);
                startActivityForResult(GetPictureUtil.cropImage(UserInfoActivity.this, imageUri, cropUri), 9);
                imageUri = cropUri;
            } else if (requestCode == 9) {
                // After the crop, the camera's temp.jpg is deleted if it exists. The cropped file,
                // now a full path under DIR_IMG, is uploaded, and the reply is handled by the
                // avatar branch of onTaskSuccess.
                File file = new File(ProjectConfig.DIR_IMG + File.separator + "temp.jpg");
                // filename changes here from a bare name to a full path; the next pick sets it
                // back to a bare name.
                filename = ProjectConfig.DIR_IMG + File.separator + filename;
                if (file.exists() && file.isFile())
                    file.delete();
                ProtocolBill.getInstance().updateHead(UserInfoActivity.this, UserInfoActivity.this, getNowUser().getToken(), filename);
            }
        }
    }

    private void loadImage() {
        // A text badge is shown at once and swapped for the downloaded picture only if that
        // picture loads.
        String name = user.getName();
        String picUrl = user.getAvatar();
        // With an empty name the badge keeps its current background and shows empty text.
        if (name.length() > 0) {
            // The first letter of the name's spelling picks the badge background, wrapping over
            // the icon array; with 'C' and 5 icons the index is (67 - 65) % 5 = 2. A character
            // before 'A' takes the size of the remainder: '1' gives |(49 - 65) % 5| = 1.
            char firstLetter = PinYinUtils.cn2Spell(name).charAt(0);
            tv_heads.setBackgroundResource(typeicons.getResourceId(Math.abs((firstLetter - 'A') % typeicons.length()), 0));
            // Long names keep only their last two characters, so "ABCDE" shows as "DE"; names of
            // one or two characters are shown whole.
            if (name.length() > 2) {
                name = name.substring(name.length() - 2);
            }
        }
        tv_heads.setText(name);
        // The badge is made visible before any network load, so something is shown while the
        // picture downloads.
        tv_heads.setVisibility(View.VISIBLE);
        im_head.setVisibility(View.GONE);
        // An empty avatar URL skips the download, and the badge stays in view.
        if (picUrl.equals("")) {
            tv_heads.setVisibility(View.VISIBLE);
            im_head.setVisibility(View.GONE);
        } else {
            loadWebImage(im_head, picUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed download falls back to the text badge.
                    tv_heads.setVisibility(View.VISIBLE);
                    im_head.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Only a finished download hides the badge and shows the picture.
                    tv_heads.setVisibility(View.GONE);
                    im_head.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }
}
