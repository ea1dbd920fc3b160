/*
 * Searches messages by a keyword and lists the matches; tapping a row marks it read and opens a
 * screen for it. The keyword first comes from the intent's "data" extra. initViews puts it in the
 * search box and runs the first search at once. Later searches come from the keyboard's search
 * action, which replaces the keyword with the box's text. refreshEvent sends the keyword with the
 * user's token and company id. onTaskSuccess merges the three groups in the reply into one list,
 * tagging each row with its kind. The same list object is given to the adapter and the
 * RefreshListView, and onItemClick reads rows from it by position.
 */
package com.hr.oa.activity.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.tool.RecruitInActivity;
import com.hr.oa.adapter.SearchNoticeListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.model.NoticeListModel;
import com.hr.oa.model.SearchNoticeModel;
import com.threeti.teamlibrary.activity.BaseProtocolActivity;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息搜索
 */
public class NoticeSearchActivity extends BaseProtocolActivity implements
        AdapterView.OnItemClickListener, RefreshListView.PullEvent {

    private RefreshListView refreshListView;
    private EditText et_search;
    private SearchNoticeListAdapter listAdapter;
    /**
     * Shared with the adapter and the RefreshListView; onItemClick indexes it by the tapped
     * position, so it must stay the list on screen.
     */
    private List<NoticeListModel> listdata = new ArrayList<NoticeListModel>();
    /**
     * Sent as the search text by refreshEvent; getStringExtra gives null when the extra is absent.
     */
    private String key;

    public NoticeSearchActivity() {
        super(R.layout.act_notice_search);
    }

    @Override
    public void getIntentData() {
        key = getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        initSystemBar("#ff3dab49");
        initTitle("消息搜索");
        mTitle.setBackground(R.drawable.im_title_back);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        et_search = (EditText) findViewById(R.id.et_serch);
    }

    @Override
    public void initViews() {
        et_search.setText(key);
        listAdapter = new SearchNoticeListAdapter(this, listdata);
        refreshListView = new RefreshListView(this, this, listdata,
                listAdapter, this);
        // Both pull gestures are turned off, so results change only through a new search and
        // loadMoreEvent never has work to do.
        refreshListView.disableScroolUp();
        refreshListView.disableScroolDown();
       // The first search uses the intent's keyword without the empty check that the keyboard path
       // applies.
       refreshEvent();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Reacts to the keyboard's search action or a hardware Enter key, whose down and up
                // are both reported: only the down searches. The event is null for IME actions, so
                // it is checked first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN))// 搜索按键action
                {
                    InputMethodManager imm = (InputMethodManager) et_search
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    // Closes the keyboard before searching so the results are not covered.
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Stored in the field because refreshEvent reads key rather than taking it as
                    // a parameter; on empty text the previous results stay and only a toast
                    // appears.
                    key = et_search.getEditableText().toString();
                    if (TextUtils.isEmpty(key)) {
                        showToast("请输入搜索内容");
                    } else {
                        refreshEvent();
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Only the search reply is handled; replies to other requests, such as readMsg, are
        // ignored.
        if ("/msg/searchMsg.json".equals(result.getRequest_code())) {
            SearchNoticeModel model = (SearchNoticeModel) result.getResult();
            // Rows are merged in a fixed order: company messages tagged 2, work assistant tagged
            // 1, system messages tagged 3. For example, two company rows and one system row give
            // three rows, tagged 2, 2, 3.
            List<NoticeListModel>temp=new ArrayList<>();
            // A null or empty group is skipped, so a reply with no groups shows an empty list.
            if (model.getCompanyMsg()!=null&&model.getCompanyMsg().size()>0){
                for (int i=0;i<model.getCompanyMsg().size();i++){
                    NoticeListModel models=model.getCompanyMsg().get(i);
                    models.setType(2);
                    temp.add(models);
                }
            }
            if (model.getWorkAsistant()!=null&&model.getWorkAsistant().size()>0){
                for (int i=0;i<model.getWorkAsistant().size();i++){
                    NoticeListModel models=model.getWorkAsistant().get(i);
                    models.setType(1);
                    temp.add(models);
                }
            }
            if (model.getSystemMsg()!=null&&model.getSystemMsg().size()>0){
                for (int i=0;i<model.getSystemMsg().size();i++){
                    NoticeListModel models=model.getSystemMsg().get(i);
                    models.setType(3);
                    temp.add(models);
                }
            }
            // The merged rows are passed as a first page, since no later pages are loaded on this
            // screen.
            refreshListView.initListView(temp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opened and marked read as WKZSActivity opens a row of the same kind.
        NoticeListModel model = listdata.get(position);
        // The read mark is sent before navigating, and this screen does not handle its reply.
        ProtocolBill.getInstance().readMsg(this, getNowUser().getToken(), "" + getNowUser().getCompanyId(), model.getId());
        // Work assistant items of content type 3 open their own screens by typeId.
        boolean own = model.getType() == 1 && model.getContenttype() == 3;
        // For example, a row tagged 1 with content type 3 and typeId "8" opens SiLingActivity with
        // its id, while the same typeId on a company row opens the detail screen.
        if (own && "9".equals(model.getTypeId())) {
            startActivity(BirthListActivity.class, model.getId());
        } else if (own && "8".equals(model.getTypeId())) {
            startActivity(SiLingActivity.class, model.getId());
        } else if (own && "2".equals(model.getTypeId())) {
            startActivity(RecruitInActivity.class);
        } else {
            startActivity(NoticeDetailActivity.class, model);
        }
    }

    @Override
    public void refreshEvent() {
        ProtocolBill.getInstance().searchMsg(this,this,getNowUser().getToken(),""+getNowUser().getCompanyId(),key);
    }

    /**
     * Left empty because pull-up loading is disabled in initViews.
     */
    @Override
    public void loadMoreEvent() {

    }
}
