/*
 * Searches the current company's employees by a keyword and lists the matches; tapping a row opens
 * that contact's detail screen. The keyword arrives as the "data" intent extra and is put into the
 * search field. A first search runs as soon as the views are set up, and later searches run when
 * the keyboard's search action or Enter fires. Each search sends the field's trimmed text with the
 * current user's token and company id, and onTaskSuccess hands the reply to the list view. Loading
 * more does nothing.
 */
package com.hr.oa.activity.book;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.ContactsListAdapter;
import com.hr.oa.bill.ProtocolBill;
import com.hr.oa.widgets.MenuBar;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SerchContactsActivity extends BaseAppProtocolActivity implements AdapterView.OnItemClickListener,
        RefreshListView.PullEvent {
    private RefreshListView rf_list;

    private ContactsListAdapter listAdapter;
    private List<UserModel> listdata;
    private EditText et_serch;
    private UserModel user;
    private String serchKey;

    public SerchContactsActivity() {
        super(R.layout.act_book);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Read here so initViews can copy it into the search field.
        serchKey = getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        MenuBar menuBar = new MenuBar(this);
        menuBar.showMenu(MenuBar.MENU_4);
        menuBar.hideMenu();
        initSystemBar("#ff3dab49");
        initTitle(R.string.book_serch_title);
        mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
        mTitle.setBackground(R.drawable.im_title_back);

        et_serch = (EditText) findViewById(R.id.et_serch);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        listdata = new ArrayList<UserModel>();
        listAdapter = new ContactsListAdapter(this, listdata);
        // The adapter and the list view are built over listdata, the same list onItemClick reads
        // by position.
        rf_list = new RefreshListView(this, this, listdata, listAdapter, this);
        rf_list.getListview().setDividerHeight(0);
        rf_list.disableScroolUp();

        et_serch.setText(serchKey);
        et_serch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_serch.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action, or for Enter when a key event comes with
                // it; the keyboard is hidden before the search is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm =  (InputMethodManager) et_serch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    refreshEvent();


                }
                // Returning false leaves the action unconsumed, so the field's default handling
                // still runs.
                return false;
            }
        });
        // Runs the first search with the keyword from the intent, since the field was filled just
        // above.
        refreshEvent();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(ContactsDetailActivity.class, listdata.get(position));
    }

    @Override
    public void refreshEvent() {
        // Appending the company id to an empty string turns it into text. The keyword is trimmed,
        // so "  sales " is sent as "sales".
        ProtocolBill.getInstance().employeeSearch(this, this, getNowUser().getToken(), getNowUser().getCompanyId() + "", et_serch.getText().toString().trim());
    }

    @Override
    public void loadMoreEvent() {

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Only the employee search reply is handled; replies with other request codes are ignored.
        if ("/employee/employeeSearch.json".equals(result.getRequest_code())) {
            List<UserModel> userModels = (ArrayList<UserModel>) result.getResult();
            rf_list.initListView(userModels);
        }
    }
}
