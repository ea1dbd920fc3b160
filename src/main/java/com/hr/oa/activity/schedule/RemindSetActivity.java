/*
 * Lets the user choose when to be reminded of a schedule entry that starts at a given time. It
 * shows each choice's reminder time by subtracting the chosen offset from that "yyyy-MM-dd HH:mm"
 * time. getIntentData has to run before initViews, because initViews reads both type and timeN. A
 * type of "2" offers all eight options, while any other type offers four: on time, one day before,
 * three days before, and no reminder. A time dialog can replace the clock part of timeN. The save
 * button returns the chosen option's num and the shown reminder time as the activity result.
 */
package com.hr.oa.activity.schedule;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.oa.R;
import com.hr.oa.activity.BaseAppProtocolActivity;
import com.hr.oa.adapter.RemindSetListAdapter;
import com.hr.oa.model.RemindSetTypeModel;
import com.hr.oa.widgets.SelectDateDialog;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 提醒设置
 *
 */
public class RemindSetActivity extends BaseAppProtocolActivity {

	/**
	 * allday1 and allday2 are parallel. Index i pairs a number with its unit, e.g. index 4 gives
	 * "1" + "小时前", and matches showRemindTime case i and num i + 1.
	 */
	private String[] allday1 = { "正点", "5", "10", "30", "1", "1", "3", "不提醒" , };
	private String[] allday2 = { "", "分钟前", "分钟前", "分钟前", "小时前", "天前", "天前", "" };
	
	private GridView gv_set ;
	RemindSetListAdapter listAdapter;
	/**
	 * Holds either all eight options or the four-option subset; the adapter's click value is a
	 * position in this list.
	 */
	List<RemindSetTypeModel> listdata;
	
	private TextView tv_time,tv_remind,tv_set_time,tv_change;
	private LinearLayout ll_change,ll_remind;
	private Map<String, String> map;
	private String timeN;
	private String type;
	private Long times;
	
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	
	private int remindType = 3;
	
	public RemindSetActivity() {
		super(R.layout.act_remind_set);
	}
	
	@Override
	public void getIntentData() {
		// Needs a Map under "data" in the intent extras with "type" and "time" keys; "time" must
		// parse as "yyyy-MM-dd HH:mm" for the later date arithmetic.
		map = (Map<String, String>) getIntent().getExtras().getSerializable("data");
		type = map.get("type");
		timeN = map.get("time");
	}

	@Override
	public void findIds() {
		initSystemBar("#ff3dab49");
		initTitle("提醒");
		mTitle.setBackground(R.drawable.im_title_back);
		mTitle.setLeftIcon(R.drawable.top_back_arrow, null);
		mTitle.setRightText("保存");
		gv_set = (GridView) findViewById(R.id.gv_set);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_remind = (TextView) findViewById(R.id.tv_remind);
		tv_set_time = (TextView) findViewById(R.id.tv_set_time);
		tv_change = (TextView) findViewById(R.id.tv_change);
		ll_change = (LinearLayout) findViewById(R.id.ll_change);
		ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
		
		 Date date = new Date();
		 // The unpadded "yyyy-M-d" pattern still splits on "-" into year, month and day parts at
		 // indexes 0, 1 and 2, which parseInt reads.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		 String currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	public void initViews() {
		
		listdata = new ArrayList<RemindSetTypeModel>();
		// For type "2", every index of the two arrays becomes an option, with num set to index +
		// 1.
		if(type.equals("2")){
			tv_remind.setText(R.string.advance_tenm);
			ll_change.setVisibility(View.GONE);
			for (int i = 0; i < allday1.length; i++) {
				RemindSetTypeModel model = new RemindSetTypeModel();
				model.setText1(allday1[i]);
				model.setText2(allday2[i]);
				model.setNum(i+1);
				listdata.add(model);
			}
		}else{
			tv_remind.setText(R.string.remind_now);
			ll_change.setVisibility(View.VISIBLE);
			
			// The four options take array indexes 0, 5, 6 and 7, and their nums 1, 6, 7 and 8 keep
			// the index + 1 rule, so the saved num means the same thing in both layouts.
			RemindSetTypeModel model = new RemindSetTypeModel();
			model.setText1(allday1[0]);
			model.setText2(allday2[0]);
			model.setNum(1);
			listdata.add(model);
			
			RemindSetTypeModel model1 = new RemindSetTypeModel();
			model1.setText1(allday1[5]);
			model1.setText2(allday2[5]);
			model1.setNum(6);
			listdata.add(model1);
			
			RemindSetTypeModel model2 = new RemindSetTypeModel();
			model2.setText1(allday1[6]);
			model2.setText2(allday2[6]);
			model2.setNum(7);
			listdata.add(model2);
			
			RemindSetTypeModel model3 = new RemindSetTypeModel();
			model3.setText1(allday1[7]);
			model3.setText2(allday2[7]);
			model3.setNum(8);
			listdata.add(model3);
			
		}
		
		listAdapter = new RemindSetListAdapter(this, listdata);
		// Type "1" preselects position 0 and shows the start time itself. Other types preselect
		// position 2 and show the start time minus 600000 ms, which is 10 minutes. In the
		// eight-option grid, position 2 is "10" "分钟前".
		if(type.equals("1")){
			System.err.println(timeN);
			listAdapter.setClick(0);
			long t = DateUtil.dateToLong(timeN, "yyyy-MM-dd HH:mm");
			tv_time.setText(DateUtil.transferLongToDate(t, "yyyy-MM-dd HH:mm"));
			tv_remind.setText("正点");
		}else{
			listAdapter.setClick(2);
			long t = DateUtil.dateToLong(timeN, "yyyy-MM-dd HH:mm")-600000;
			tv_time.setText(DateUtil.transferLongToDate(t, "yyyy-MM-dd HH:mm"));
			tv_remind.setText("提前10分钟提醒");
		}
		gv_set.setAdapter(listAdapter);
		listAdapter.setOnGridClickListener(new RemindSetListAdapter.ClickListener() {
			
			@Override
			public void onGridClick(int position) {
				System.err.println(position+"");
				
				// The reminder row becomes visible as soon as any option is tapped.
				ll_remind.setVisibility(View.VISIBLE);
				
				// In the four-option grid, positions 0-3 map to showRemindTime cases 0, 5, 6 and 7.
				// For type "2", the position is the case number itself.
				if(!type.equals("2")){
					if (position == 0) {
						
						showRemindTime(timeN, 0);
					} else if (position == 1) {
						showRemindTime(timeN, 5);
						
					} else if (position == 2) {
						showRemindTime(timeN, 6);
						
					} else if (position == 3) {
						showRemindTime(timeN, 7);
					}
				}else{
					
					showRemindTime(timeN, position);
				}
			}
		});
		
		tv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogs();
			}

		});
		
		mTitle.getRightText().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// "click" returns the chosen option's num, not its grid position.
				intent.putExtra("click", listdata.get(listAdapter.getClick()).getNum());
				intent.putExtra("name", tv_time.getText().toString().trim());
				
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		// Starts with the all-day reminder time from the user's app settings; showDialogs
		// overwrites this text.
		tv_set_time.setText("全天日程提醒时间: "+getNowUser().getAppSetup().getRemindTime());
	}

	/**
	 * The type parameter hides the field of the same name: here it is the option case 0 to 7, not
	 * the screen mode. Each case subtracts its offset in milliseconds from the parsed time; for
	 * example, case 4 subtracts 60*60*1000 = 3,600,000 ms, so 10:30 becomes 09:30.
	 */
	private void showRemindTime(String date,int type) {


		long aTime = DateUtil.dateToLong(date, "yyyy-MM-dd HH:mm");
		
		switch (type) {
		case 0:     //正点
			// On time shows timeN exactly as stored, without reparsing it.
			tv_time.setText(timeN);
			tv_remind.setText("正点提醒");
			break;
		case 1:    //5分钟前
			Long t = aTime - 5*60*1000l;
			tv_time.setText(DateUtil.transferLongToDate(t, "yyyy-MM-dd HH:mm"));
			tv_remind.setText("提前5分钟提醒");
			break;
		case 2:    //10分钟前
			Long t1 = aTime - 10*60*1000l;
			tv_time.setText(DateUtil.transferLongToDate(t1, "yyyy-MM-dd HH:mm"));
			tv_remind.setText("提前10分钟提醒");
			break;
		case 3:    //30分钟前
			Long t2 = aTime - 30*60*1000l;
			tv_time.setText(DateUtil.transferLongToDate(t2, "yyyy-MM-dd HH:mm"));
			tv_remind.setText("提前30分钟提醒");
			break;
		case 4:    //1小时前
			Long t3 = aTime - 60*60*1000l;
			tv_time.setText(DateUtil.transferLongToDate(t3, "yyyy-MM-dd HH:mm"));
			tv_remind.setText("提前1小时提醒");
			break;
		case 5:    //1天前
			Long t4 = aTime - 24*60*60*1000l;
			tv_time.setText(DateUtil.transferLongToDate(t4, "yyyy-MM-dd HH:mm"));
			tv_remind.setText("提前1天提醒");
			break;
		case 6:    //3天前
			// 3*24*60*60*1000 = 259,200,000 ms; the final long factor makes the product long.
			Long t5 = aTime - 3*24*60*60*1000l;
			tv_time.setText(DateUtil.transferLongToDate(t5, "yyyy-MM-dd HH:mm"));
			tv_remind.setText("提前3天提醒");
			break;
		case 7:    //不提醒
			// No reminder leaves the time text empty, and that empty text is what save returns as
			// "name".
			tv_time.setText("");
			tv_remind.setText("不提醒");
			break;

		default:
			break;
		}
		
	}


	@Override
	public void onTaskSuccess(final BaseModel result) {
		
	}
	
	
	public void showDialogs() {
		SelectDateDialog mChangeBirthDialog = new SelectDateDialog(this,4);
		mChangeBirthDialog.show();
		mChangeBirthDialog.initTitle("请选择时间");
		
		mChangeBirthDialog.setBirthdayListener(new SelectDateDialog.OnBirthListener() {

			@Override
			public void onClick(String year, String month, String day) {
				
			}

			@Override
			public void onClick(String year, String month) {
				
			}

			@Override
			public void onClick(String year, String month, String day,String hour, String minute) {
				
					// hour and minute are put in the label exactly as the dialog passes them.
					tv_set_time.setText("全天日程提醒时间: "+hour+":"+minute);
					long t = DateUtil.dateToLong(timeN,"yyyy-MM-dd HH:mm");
					// Keeps the date of the old timeN and replaces only the clock, so later
					// showRemindTime calls start from the new time.
					timeN = DateUtil.transferLongToDate(t, "yyyy-MM-dd")+" "+hour+":"+minute;
					times = DateUtil.dateToLong(timeN, "yyyy-MM-dd HH:mm");
					// For type "2", only timeN and the label change here; tv_time updates on the
					// next option tap.
					if(!type.equals("2")){
						
						// These positions follow the four-option grid: 0 is on time, 1 is one day
						// earlier (86,400,000 ms), 2 is three days earlier, and 3 is no reminder.
						if(listAdapter.getClick() == 0){
							// t still holds the old timestamp, but only its date is used, so the
							// text matches the new timeN.
							tv_time.setText(DateUtil.transferLongToDate(t, "yyyy-MM-dd")+" "+hour+":"+minute);
						}else if(listAdapter.getClick() == 1){
							t = times - 1*24*60*60*1000l;
							tv_time.setText(DateUtil.transferLongToDate(t, "yyyy-MM-dd HH:mm"));
						}else if(listAdapter.getClick() == 2){
							t = times - 3*24*60*60*1000l;
							tv_time.setText(DateUtil.transferLongToDate(t, "yyyy-MM-dd HH:mm"));
						}else if(listAdapter.getClick() == 3){
							tv_time.setText("");
						}
					}
				
			}
		});
	}
	
	
	
}
