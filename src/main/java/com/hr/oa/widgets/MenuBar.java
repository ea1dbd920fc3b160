/*
 * Binds a five-tab bottom bar in the hosting activity's layout and switches between five top-level
 * screens. The constructor looks up every tab's container, icon and label by id, so the activity's
 * content view must already contain them, and the activity must be a BaseActivity. Tapping a tab
 * whose screen is not the current one starts that screen's activity, calls finishAllExt with its
 * class and marks the tab selected. showMenu(int), showMenu() and hideMenu let callers set the
 * selection and the bar's visibility.
 */
package com.hr.oa.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.book.BookActivity;
import com.hr.oa.activity.me.MeActivity;
import com.hr.oa.activity.notice.NoticeActivity;
import com.hr.oa.activity.schedule.ScheduleActivity;
import com.hr.oa.activity.tool.ToolActivity;
import com.threeti.teamlibrary.activity.BaseActivity;

public class MenuBar implements View.OnClickListener {

	private LinearLayout ll_menu_bar;
	private ImageView im_menu1;
	private ImageView im_menu2;
	private ImageView im_menu3;
	private ImageView im_menu4;
	private ImageView im_menu5;
	private TextView tv_menu1;
	private TextView tv_menu2;
	private TextView tv_menu3;
	private TextView tv_menu4;
	private TextView tv_menu5;
	private LinearLayout ll_menu1;
	private LinearLayout ll_menu2;
	private LinearLayout ll_menu3;
	private LinearLayout ll_menu4;
	private LinearLayout ll_menu5;

	private BaseActivity activity;

	/**
	 * Tab ranks accepted by showMenu(int), matching ll_menu1 to ll_menu5.
	 */
	public static final int MENU_1 = 1;

	public static final int MENU_2 = 2;

	public static final int MENU_3 = 3;

	public static final int MENU_4 = 4;

	public static final int MENU_5 = 5;

	public MenuBar(Activity activity) {
		// The cast throws ClassCastException for any Activity that is not a BaseActivity.
		this.activity = (BaseActivity) activity;
		// Views must be looked up first; the fields are still null until initViews runs, and
		// initEvents uses them.
		initViews();
		initEvents();
	}

	private void initViews() {
		// findViewById searches the activity's current content view, so setContentView must run
		// before this constructor.
		ll_menu_bar = (LinearLayout) activity.findViewById(R.id.ll_menu_bar);

		ll_menu1 = (LinearLayout) activity.findViewById(R.id.ll_menu1);
		im_menu1 = (ImageView) activity.findViewById(R.id.im_menu1);
		tv_menu1 = (TextView) activity.findViewById(R.id.tv_menu1);
		
		ll_menu2 = (LinearLayout) activity.findViewById(R.id.ll_menu2);
		im_menu2 = (ImageView) activity.findViewById(R.id.im_menu2);
		tv_menu2 = (TextView) activity.findViewById(R.id.tv_menu2);
		
		ll_menu3 = (LinearLayout) activity.findViewById(R.id.ll_menu3);
		im_menu3 = (ImageView) activity.findViewById(R.id.im_menu3);
		tv_menu3 = (TextView) activity.findViewById(R.id.tv_menu3);
		
		ll_menu4 = (LinearLayout) activity.findViewById(R.id.ll_menu4);
		im_menu4 = (ImageView) activity.findViewById(R.id.im_menu4);
		tv_menu4 = (TextView) activity.findViewById(R.id.tv_menu4);
		
		ll_menu5 = (LinearLayout) activity.findViewById(R.id.ll_menu5);
		im_menu5 = (ImageView) activity.findViewById(R.id.im_menu5);
		tv_menu5 = (TextView) activity.findViewById(R.id.tv_menu5);
	}

	private void initEvents() {
		ll_menu1.setOnClickListener(this);
		ll_menu2.setOnClickListener(this);
		ll_menu3.setOnClickListener(this);
		ll_menu4.setOnClickListener(this);
		ll_menu5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; only the five tab containers have this listener.
		switch (v.getId()) {
		case R.id.ll_menu1:
			// A tap on the tab of the screen already shown is ignored, so no second copy of that
			// activity is started.
			if(!(activity instanceof NoticeActivity)){
				activity.startActivity(NoticeActivity.class);
				activity.finishAllExt(NoticeActivity.class);
				// The selection is set on this bar, which belongs to the activity that started the
				// new one.
				showMenu(MENU_1);
			}
			break;
		case R.id.ll_menu2:
			if(!(activity instanceof ScheduleActivity)){
				activity.startActivity(ScheduleActivity.class);
				activity.finishAllExt(ScheduleActivity.class);
				showMenu(MENU_2);
			}
			break;
		case R.id.ll_menu3:
			if(!(activity instanceof ToolActivity)){
				activity.startActivity(ToolActivity.class);
				activity.finishAllExt(ToolActivity.class);
				showMenu(MENU_3);
			}
			break;
		case R.id.ll_menu4:
			if(!(activity instanceof BookActivity)){
				activity.startActivity(BookActivity.class);
				activity.finishAllExt(BookActivity.class);
				showMenu(MENU_4);
			}
			break;
		case R.id.ll_menu5:
			if(!(activity instanceof MeActivity)){
				activity.startActivity(MeActivity.class);
				activity.finishAllExt(MeActivity.class);
				showMenu(MENU_5);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示当前选中的菜单栏
	 */
	public void showMenu(int rank) {
		// The bar is shown first, so selecting a tab also undoes hideMenu.
		showMenu();
		// Every icon and label is cleared before one pair is set, so at most one tab stays
		// selected; a rank outside 1 to 5 leaves none selected.
		im_menu1.setSelected(false);
		im_menu2.setSelected(false);
		im_menu3.setSelected(false);
		im_menu4.setSelected(false);
		im_menu5.setSelected(false);
		tv_menu1.setSelected(false);
		tv_menu2.setSelected(false);
		tv_menu3.setSelected(false);
		tv_menu4.setSelected(false);
		tv_menu5.setSelected(false);
		switch (rank) {
		case MENU_1:
			im_menu1.setSelected(true);
			tv_menu1.setSelected(true);
			break;
		case MENU_2:
			im_menu2.setSelected(true);
			tv_menu2.setSelected(true);
			break;
		case MENU_3:
			im_menu3.setSelected(true);
			tv_menu3.setSelected(true);
			break;
		case MENU_4:
			im_menu4.setSelected(true);
			tv_menu4.setSelected(true);
			break;
		case MENU_5:
			im_menu5.setSelected(true);
			tv_menu5.setSelected(true);
			break;
		}
	}

	/**
	 * 隐藏菜单栏
	 */
	public void hideMenu() {
		// GONE takes the bar out of the layout, so the rest of the screen can use its space.
		ll_menu_bar.setVisibility(View.GONE);
	}

	/**
	 * 显示菜单栏
	 */
	public void showMenu() {
		ll_menu_bar.setVisibility(View.VISIBLE);
	}
}
