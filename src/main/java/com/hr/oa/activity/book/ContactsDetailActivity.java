/*
 * Shows a colleague's profile from a UserModel passed in the intent and lets the user call, save
 * or copy the number, or toggle the common-contact mark. initViews reads model from getIntentData
 * and the views from findIds, so both must run before it. The phone row opens a three-choice
 * dialog: call through the dialer, write to the system contacts with insert, or copy to the
 * clipboard. The common-contact button only sends modifyLinkman. The model's linkman flag and the
 * button label change later, in onTaskSuccess, once a request succeeds.
 */
package com.hr.oa.activity.book;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.bill.ProtocolBill;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.ApplicationEx;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.DateUtil;
import com.threeti.teamlibrary.utils.DialogUtil;

import java.util.Date;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactsDetailActivity extends BaseAppProtocolActivity implements View.OnClickListener {
    private View                  im_left;
    private View                  tv_left;
    private LinearLayout          rl_head;
    private ImageView             im_head;
    private TextView              tv_info;
    private TextView              tv_name;
    private TextView              tv_gh;
    private TextView              tv_rzsj;
    private TextView              tv_status;
    private TextView              tv_org;
    private TextView              tv_pos;
    private TextView              tv_phone;
    private ImageView             im_phone;
    private TextView              tv_mail;
    private TextView              tv_qq;
    private TextView              tv_add;
    private LinearLayout          ll_phone;
    private TextView              tv_head;
    /**
     * The profile on screen, read once from the intent. Its linkman flag is the only part that
     * changes later, in onTaskSuccess.
     */
    private UserModel             model;

    private ClipboardManager      clipboard;
    /**
     * Background drawables for the initials badge, picked by the first pinyin letter of the name
     * in initViews.
     */
    private TypedArray            typeicons;

    public ContactsDetailActivity() {
        super(R.layout.act_contact_detail, false,R.drawable.im_user_def_icon,200);
    }

    @Override
    public void getIntentData() {
        // The launching intent must carry extras with a UserModel under the key data. Without
        // extras this line throws, and without the key model stays null and initViews fails.
        model = (UserModel) getIntent().getExtras().getSerializable("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        im_left = findViewById(R.id.im_left);
        tv_left = findViewById(R.id.tv_left);
        rl_head = (LinearLayout) findViewById(R.id.rl_head);
        im_head = (ImageView) findViewById(R.id.im_head);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_gh = (TextView) findViewById(R.id.tv_gh);
        tv_rzsj = (TextView) findViewById(R.id.tv_rzsj);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_org = (TextView) findViewById(R.id.tv_org);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        im_phone = (ImageView) findViewById(R.id.im_phone);
        tv_mail = (TextView) findViewById(R.id.tv_mail);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
    }

    @Override
    public void initViews() {
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        typeicons = getResources().obtainTypedArray(R.array.user_type_icons);
        im_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        im_phone.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        ll_phone.setOnClickListener(this);

        // Header height follows device width at 4:9 in integer math, multiplying before dividing:
        // a 1080-pixel-wide screen gives 1080 * 4 / 9 = 480.
        rl_head.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (ApplicationEx.getInstance().getDeviceWidth() * 4 / 9)));
        tv_info.setText(model.getName() + "(" + model.getSex() + ")");
        tv_name.setText(model.getName());
        tv_gh.setText(model.getNo());
        // The entrant date goes to Date(long), so it is read as milliseconds since the epoch.
        tv_rzsj.setText(DateUtil.dateToStr(new Date(model.getEntrantDate())));
        if (model.isOnVacation()) {
            tv_status.setText("休假中");
        } else {
            tv_status.setText("在职");
        }
        tv_org.setText(model.getOrgName());
        tv_pos.setText(model.getPostName());
        tv_phone.setText(model.getMobile());
        tv_mail.setText(model.getEmail());
        tv_qq.setText(model.getQq());

        // The label follows the linkman flag, and onTaskSuccess makes the same choice again after
        // each toggle.
        if (model.isLinkman()) {
            tv_add.setText(R.string.delete_common);
        } else {
            tv_add.setText(R.string.add_common_contact);
        }
        // Spaces are removed before reading the first character. A null name throws here; an
        // empty one, or one made only of spaces, looks up a space, which has no pinyin.
        String name = model.getName().replace(" ", "");
        char word = name.isEmpty() ? ' ' : name.charAt(0);
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
        if (pinyinArray != null) {
            // background picked by the first pinyin letter of the name
            char pingyin = pinyinArray[0].toUpperCase().charAt(0);
            // Letters count from A (65) and wrap around the icon count. With 5 icons, a pinyin
            // starting with H gives (72 - 65) % 5 = 2.
            tv_head.setBackgroundResource(typeicons.getResourceId((pingyin - 65) % typeicons.length(), 0));
        }
        // The badge keeps at most the last two characters, so a name such as ABC shows BC, while a
        // name of one or two characters shows in full.
        if (name.length() > 2) {
            name = name.substring(name.length() - 2);
        }
        tv_head.setText(name);
        // With no avatar URL the initials badge stands in for the photo.
        if (TextUtils.isEmpty(model.getAvatar())) {
            tv_head.setVisibility(View.VISIBLE);
            im_head.setVisibility(View.GONE);
        } else {
            // The listener swaps the two views once loading ends: success shows the image, while
            // failure or cancellation shows the badge. The start callback does nothing, so until
            // then both views keep their previous visibility.
            loadWebImage(im_head, model.getAvatar(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    tv_head.setVisibility(View.VISIBLE);
                    im_head.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    tv_head.setVisibility(View.GONE);
                    im_head.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    tv_head.setVisibility(View.VISIBLE);
                    im_head.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()) {
            case R.id.im_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.im_phone:
            case R.id.ll_phone:
                // The listener below matches choices by index, so reordering this array changes
                // what each row does: 0 calls, 1 saves to the system contacts, 2 copies.
                DialogUtil.getAlertDialog(ContactsDetailActivity.this, "", new String[] { "拨打电话", "保存到通讯录", "复制" }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            try {
                                // ACTION_CALL dials at once and needs the CALL_PHONE permission.
                                // A failure here is logged and told with a toast.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.getMobile()));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("拨打失败");
                            }
                        } else if (which == 1) {
                            // insert returns false on any exception, so a provider error or a
                            // missing contacts permission ends in the failure toast.
                            if (insert(model.getName(), model.getMobile())) {
                                showToast("已保存至通讯录");
                            } else {
                                showToast("保存失败");
                            }
                        } else if (which == 2) {
                            // Copies the displayed text, not the model field; initViews set that
                            // text from the same mobile number.
                            clipboard.setText(tv_phone.getText().toString());
                            showToast("已经复制到剪贴板");
                        }

                    }
                }).show();

                break;
            case R.id.tv_add:
                // Sends 0 to drop a common contact and 1 to add one. The flag is not touched here;
                // onTaskSuccess flips it once the request succeeds.
                if (model.isLinkman()) {
                    ProtocolBill.getInstance().modifyLinkman(this,this, getNowUser().getToken(), getNowUser().getCompanyId() + "", model.getUserId() + "", 0);
                } else {
                    ProtocolBill.getInstance().modifyLinkman(this,this,  getNowUser().getToken(), getNowUser().getCompanyId() + "", model.getUserId() + "", 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates a raw contact, takes its id from the returned URI, then adds a name row and a
     * mobile-phone row tied to that id. A row is skipped only when its value equals the empty
     * string. Any exception is caught and gives false; otherwise the result is true.
     */
    public boolean insert(String given_name, String mobile_number) {
        try {

            ContentValues values = new ContentValues();
            // The values are empty, so the raw contact gets no account fields; only its generated
            // id is used afterwards.
            Uri rawContactUri = this.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);

            if (!"".equals(given_name)) {
                // The same ContentValues object is reused, so it is cleared before each row to
                // keep earlier keys out of it.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, given_name);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            if (!"".equals(mobile_number)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile_number);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // The request code is not checked, so any successful result flips the flag. A contact
        // marked true becomes false with the removed toast, and false becomes true with the added
        // toast. The label is then reset to match.
        if (model.isLinkman()) {
            model.setLinkman(false);
            showToast("删除成功");
        } else {
            model.setLinkman(true);
            showToast("添加成功");
        }
        if (model.isLinkman()) {
            tv_add.setText(R.string.delete_common);
        } else {
            tv_add.setText(R.string.add_common_contact);
        }
    }
}
