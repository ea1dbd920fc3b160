/*
 * Lets the user pick colleagues from a company employee search, shown as a pinyin-sorted list with
 * a letter index bar and a horizontal strip of picked people. getIntentData reads a "type" and a
 * "list" from the "data" extra: type "1" carries schedule records to share, and any other type
 * carries people already picked. initViews starts a search, and onTaskSuccess turns its result
 * into sorted rows, rebuilds the index letters and re-marks rows found in listSelect. On confirm,
 * type "2" hands listSelect back to the caller as the activity result; otherwise the picked user
 * ids and record ids go to a batch share request, and its success closes the screen.
 */
package com.hr.oa.activity.schedule;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.SelectShareHListAdapter;
import com.hr.oa.adapter.SelectSharePeopleListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.ShareRecordListModel;
import com.hr.oa.utils.PinYinUtils;
import com.hr.oa.utils.PinyinComparator;
import com.hr.oa.widgets.HorizontalListView;
import com.hr.oa.widgets.SliderBar;
import com.threeti.teamlibrary.adapter.BaseListAdapter;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 选择分享人页面
 */
public class SelectSharePeopleActivity extends BaseAppProtocolActivity implements
        RefreshListView.PullEvent {

    private HorizontalListView hlv_people;
    private TextView tv_confirm;
    private SliderBar sb_letter;
    private EditText et_serch;
    /**
     * Schedule records passed in when type is "1"; left null for other types.
     */
    private List<ShareRecordListModel> list;
    private SelectSharePeopleListAdapter listAdapter;
    RefreshListView refreshListView;
    private SelectShareHListAdapter hListAdapter;
    /**
     * Rows of the main list, handed to both listAdapter and refreshListView; the tap handler reads
     * rows from it by adapter position.
     */
    private List<UserModel> listPeople = new ArrayList<UserModel>();
    /**
     * People picked so far, backing the horizontal strip. getIntentData replaces it for types
     * other than "1", which must happen before initViews gives it to hListAdapter.
     */
    private List<UserModel> listSelect = new ArrayList<UserModel>();
    /**
     * Distinct index letters in sorted row order, fed to the letter slider.
     */
    private List<String> lists = new ArrayList<String>();
    /**
     * Search text from the edit box; null until the user submits a search.
     */
    private String key;

    private PinyinComparator pinyinComparator;
    private Map<String, Object> map;
    private String type;

    public SelectSharePeopleActivity() {
        super(R.layout.act_select_share_people);
    }

    @Override
    public void getIntentData() {
        // The "data" extra must be a Map holding a String "type"; if the extra or the type is
        // missing, this method throws.
        map = (Map<String, Object>) getIntent().getExtras().getSerializable("data");
        type = (String) map.get("type");
        if (type.equals("1")) {
            list = (List<ShareRecordListModel>) map.get("list");
        } else {
            listSelect = (List<UserModel>) map.get("list");
            System.err.println("" + listSelect.size());
        }
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        if (type.equals("1")) {
            initTitle(R.string.forward_to);
        } else {
            initTitle(R.string.share_to);
        }
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        hlv_people = (HorizontalListView) findViewById(R.id.hlv_people);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        sb_letter = (SliderBar) findViewById(R.id.sb_letter);
        et_serch = (EditText) findViewById(R.id.et_serch);
        sb_letter.setList(lists);

        sb_letter.setOnTouchingLetterChangedListener(new SliderBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingUp() {
            }

            @Override
            public void onTouchingLetterChanged(String s) {
                // A position of -1 means no section matches the touched letter, so the list stays
                // where it is.
                int position = listAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    refreshListView.getListview().setSelection(position);
                }
            }
        });
    }

    @Override
    public void initViews() {
        // The first request passes an empty key, so the list starts with the whole company's
        // search result.
        ProtocolBill.getInstance().employeeSearch(this, this, getNowUser().getToken(),
                getNowUser().getCompanyId() + "", "");
        pinyinComparator = new PinyinComparator();
        listAdapter = new SelectSharePeopleListAdapter(this, listPeople);
        refreshListView = new RefreshListView(this, null, listPeople, listAdapter, this);
        refreshListView.getListview().setDivider(null);
        refreshListView.disableScroolUp();
        listAdapter.setOnCustomListener(new BaseListAdapter.OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                // Flips the tapped row, then takes that person out of listSelect and puts them
                // back if now selected. People chosen outside the current search results stay,
                // and the horizontal strip holds no duplicates.
                if (listPeople.get(position).isSelect()) {
                    listPeople.get(position).setSelect(false);
                } else {
                    listPeople.get(position).setSelect(true);
                }
                listAdapter.notifyDataSetChanged();
                // listSelect is changed in place rather than replaced, because hListAdapter holds
                // this same list instance.
                for (int i = listSelect.size() - 1; i >= 0; i--) {
                    if (listSelect.get(i).getUserId() == listPeople.get(position).getUserId()) {
                        listSelect.remove(i);
                    }
                }
                if (listPeople.get(position).isSelect()) {
                    listSelect.add(listPeople.get(position));
                }
                hListAdapter.notifyDataSetChanged();
            }
        });
        // Built after the tap handler is set, but before any search result arrives, so
        // hListAdapter exists whenever onTaskSuccess or a tap notifies it.
        hListAdapter = new SelectShareHListAdapter(this, listSelect);
        hlv_people.setAdapter(hListAdapter);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: picked users 3 and 7 and record 12 are sent as "3,7" and "12".
                if (type.equals("2")) {
                    Intent it = new Intent();
                    it.putExtra("list", (Serializable) listSelect);
                    setResult(RESULT_OK, it);
                    finish();
                } else
                    ProtocolBill.getInstance().batchShareSchedule(SelectSharePeopleActivity.this,
                            SelectSharePeopleActivity.this, getNowUser().getToken(), getNowUser().getCompanyId() + "",
                            combineUserIds(listSelect), combineRecordIds(list));
            }
        });
        et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // keyEvent can be null for IME actions, hence the null check before reading its
                // key code; either the search action or Enter starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    ((InputMethodManager) et_serch.getContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    key = et_serch.getEditableText().toString();
                    refreshEvent();
                }
                // Returning false leaves the default editor handling in place.
                return false;
            }
        });
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("/schedule/batchShareSchedule.json".equals(result.getRequest_code())) {
            showToast("分享成功");
            finish();
        } else if ("/employee/employeeSearch.json".equals(result.getRequest_code())) {
            List<UserModel> temp = (List<UserModel>) result.getResult();
            List<UserModel> list = new ArrayList<UserModel>();
            // An empty or null result leaves the list, index letters and selections as they were.
            if (temp != null && temp.size() > 0) {
                // The current user's entries are collected first and removed afterwards, because
                // removing from temp inside the for-each loop would throw
                // ConcurrentModificationException.
                List<UserModel> templist = new ArrayList<UserModel>();
                for (UserModel ums : temp) {
                    if (ums.getUserId() == getNowUser().getUserId()) {
                        templist.add(ums);
                    }
                }

                for (UserModel ums : templist) {
                    temp.remove(ums);
                }

                // Copies each remaining person into a new model with a full pinyin spelling and an
                // index letter.
                for (int i = 0; i < temp.size(); i++) {
                    UserModel model = new UserModel();
                    model.setUserId(temp.get(i).getUserId());
                    model.setName(temp.get(i).getName());
                    model.setPosition(temp.get(i).getPosition());
                    model.setPinyin(PinYinUtils.cn2Spell(temp.get(i).getName()));
                    // A head-character string made only of A to Z becomes the letter. Anything
                    // else, including an empty string or lowercase text, is grouped under "#".
                    if (Pattern.matches("^[A-Z]+$", PinYinUtils.getPinYinHeadChar(temp.get(i).getName()))) {
                        model.setLetter(PinYinUtils.getPinYinHeadChar(temp.get(i).getName()));
                    } else {
                        model.setLetter("#");
                    }
                    model.setAvatar(temp.get(i).getAvatar());
                    model.setOrgName(temp.get(i).getOrgName());
                    list.add(model);
                }
                // Sorting comes before initListView and the letter scan, because both rely on
                // people with the same letter being next to each other.
                Collections.sort(list, pinyinComparator);
                refreshListView.initListView(list);
                lists.clear();
                // Keeps a letter only when it differs from the previous row. For example, sorted
                // letters A, A, B, B, # give A, B, #.
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        lists.add(list.get(i).getLetter());
                    } else {
                        if (!list.get(i - 1).getLetter().equals(list.get(i).getLetter())) {
                            lists.add(list.get(i).getLetter());
                        }
                    }
                }
                sb_letter.setList(lists);
                // Re-ticks rows whose user id is in listSelect, so picks made before a new search,
                // and people passed in by the caller, show as selected.
                for (int i = 0; i < listPeople.size(); i++) {
                    for (int j = 0; j < listSelect.size(); j++) {
                        if (listPeople.get(i).getUserId() == listSelect.get(j).getUserId()) {
                            listPeople.get(i).setSelect(true);
                        }
                    }
                }
                listAdapter.notifyDataSetChanged();
                hListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Joins user ids with commas in list order. A null or empty list gives "", and [3, 7] gives
     * "3,7".
     */
    private String combineUserIds(List<UserModel> list) {
        String str = "";
        if (list == null || list.isEmpty()) {
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    str = list.get(i).getUserId() + "";
                } else {
                    str += "," + list.get(i).getUserId();
                }
            }
        }
        return str;
    }

    /**
     * Same joining as combineUserIds, but over record ids.
     */
    private String combineRecordIds(List<ShareRecordListModel> list) {
        String str = "";
        if (list == null || list.isEmpty()) {
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    str = list.get(i).getId() + "";
                } else {
                    str += "," + list.get(i).getId();
                }
            }
        }
        return str;
    }

    @Override
    public void refreshEvent() {
        ProtocolBill.getInstance().employeeSearch(this, this, getNowUser().getToken(),
                getNowUser().getCompanyId() + "", key);
    }

    @Override
    public void loadMoreEvent() {

    }
}
