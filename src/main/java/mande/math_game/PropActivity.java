/*
 * Provides the exchange screen where the player spends points on time-stop and time-reset props.
 * Arrow buttons step a purchase count in each edit field, and a buy button records the count, prop
 * name, chosen prop and point cost in fields before calling showJFDialog. spentAction later adds
 * the recorded count to the matching total, resets the input and saves the preferences. Point
 * totals and errors arrive through getUpdatePoints and getUpdatePointsFailed, which post to the
 * handler rather than touching the views themselves.
 */
package mande.math_game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AppConnect;

public class PropActivity extends MyActivity implements View.OnClickListener{
	
	TextView txt_stopTimeCounts;
	TextView txt_resetTimeCounts;
	TextView txt_propShowPoints;
	
	EditText etxt_buyStopTimeCounts;
	EditText etxt_buyResetTimeCounts;
	
	String pointMsg1 = "您目前拥有";
	String pointMsg2 = "张达人卡";
	
	/**
	 * Shared by both props: each step or buy click reads the relevant edit field into it, and
	 * spentAction adds it to the chosen total, so it must still hold the bought amount when
	 * spentAction runs.
	 */
	int counts;
	/**
	 * 0 means no prop chosen, 1 time stop and 2 time reset; spentAction branches on it.
	 */
	int what;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prop);
		what = 0; // 当前未选择兑换的道具
		iniViews();
		// 初始化万普屏幕接口
		AppConnect.getInstance(this);
		// 获得积分方法
		AppConnect.getInstance(this).getPoints(this);
		iniSharePreferences();
		getSharePreferences();
		showPropCounts();
		
	}
	
	private void iniViews(){
		ImageButton imgb_addStopTimeLeft = (ImageButton) findViewById(R.id.imgb_addStopTimeLeft);
		etxt_buyStopTimeCounts = (EditText)findViewById(R.id.etxt_buyStopTimeCounts);
		ImageButton imgb_addStopTimeRight = (ImageButton) findViewById(R.id.imgb_addStopTimeRight);
		ImageButton imgb_buyStopTime = (ImageButton) findViewById(R.id.imgb_buyStopTime);
		
		
		ImageButton imgb_addResetTimeLeft = (ImageButton) findViewById(R.id.imgb_addResetTimeLeft);
		etxt_buyResetTimeCounts = (EditText)findViewById(R.id.etxt_buyResetTimeCounts);
		ImageButton imgb_addResetTimeRight = (ImageButton) findViewById(R.id.imgb_addResetTimeRight);
		ImageButton imgb_buyResetTime = (ImageButton) findViewById(R.id.imgb_buyResetTime);
		
		ImageButton imgb_loseBACK = (ImageButton)findViewById(R.id.imgb_loseBACK);
		
		txt_propShowPoints = (TextView)findViewById(R.id.txt_propShowPoints);
		txt_stopTimeCounts =(TextView)findViewById(R.id.txt_stopTimeCounts);
		txt_resetTimeCounts =(TextView)findViewById(R.id.txt_resetTimeCounts);
		TextView txt_resetTimeCostPre = (TextView)findViewById(R.id.txt_resetTimeCostPre);
		TextView txt_stopTimeCostPre = (TextView)findViewById(R.id.txt_stopTimeCostPre);
		
		// Html.fromHtml renders the font tag, so the per-unit cost shows in green before the unit
		// text.
		String sStop = "<font color='#00CD00'>"+ConfigConstant.PROP_STOPTIME_PRE_COST+" </font>"+this.getResources().getString(R.string.prop_pre);
		String sReset = "<font color='#00CD00'>"+ConfigConstant.PROP_RESETTIME_PRE_COST+" </font>"+this.getResources().getString(R.string.prop_pre);
		CharSequence csStop = Html.fromHtml(sStop);
		CharSequence csReset = Html.fromHtml(sReset);
		txt_stopTimeCostPre.setText(csStop);
		txt_resetTimeCostPre.setText(csReset);
		
		imgb_addStopTimeLeft.setOnClickListener(this);
		imgb_addStopTimeRight.setOnClickListener(this);
		imgb_buyStopTime.setOnClickListener(this);
		
		imgb_addResetTimeLeft.setOnClickListener(this);
		imgb_addResetTimeRight.setOnClickListener(this);
		imgb_buyResetTime.setOnClickListener(this);
		imgb_loseBACK.setOnClickListener(this);
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// msgWhat comes from the superclass and is checked before the fixed codes 8 and 7.
			if (msg.what == msgWhat) {
				Toast.makeText(PropActivity.this, R.string.toast_showLong,Toast.LENGTH_LONG).show();
			} else {
				switch (msg.what) {
				case 8: // setTextViewPointsShow
					setTextViewPointsShow();

					break;
				case 7: // getUpdatePointsFailed

					Toast.makeText(PropActivity.this,"获取数据失败,请确认网络是否正常连接！！", Toast.LENGTH_LONG)
							.show();
					break;
				default:
					break;
				}
			}
		};
		
	};
		
	 private void setTextViewPointsShow(){
		Log.d("PPP", "pointsHave="+pointsHave);
		String msgShow = pointMsg1+"<font color='#FF0000'>"+pointsHave+"</font>"+pointMsg2;
		txt_propShowPoints.setText(Html.fromHtml(msgShow));
	}
	
	
	
	private void showPropCounts(){
		txt_stopTimeCounts.setText(propStopTimeCounts+"");
		txt_resetTimeCounts.setText(propResetTimeCounts+"");
	}
	
	/**
	 * Empty or non-numeric text, or a number outside the int range, falls into the catch and gives
	 * 0; " 3 " gives 3 after trimming.
	 */
	private void getStopTimeEtxtNum(){
		try {
			counts = Integer.valueOf(etxt_buyStopTimeCounts.getText().toString().trim());
		} catch (Exception e) {
			counts = 0;
		}
	}
	
	private void getResetTimeEtxtNum(){
		try {
			counts = Integer.valueOf(etxt_buyResetTimeCounts.getText().toString().trim());
		} catch (Exception e) {
			counts = 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgb_loseBACK:
			finish();
			break;
		case R.id.imgb_addStopTimeLeft:
			getStopTimeEtxtNum();
			// Clamped at 0, so the left arrow never shows a negative count; the right arrow has no
			// upper bound.
			counts--;
			if (counts < 0) {
				counts = 0;
			}
			etxt_buyStopTimeCounts.setText(counts+"");
			break;
		case R.id.imgb_addStopTimeRight:
			getStopTimeEtxtNum();
			counts++;			
			etxt_buyStopTimeCounts.setText(counts+"");
			break;
		case R.id.imgb_buyStopTime:
			getStopTimeEtxtNum();
			// Only a positive count is bought; the cost is the unit cost times the count, so a
			// unit cost of 5 and a count of 3 would cost 15.
			if (counts > 0) {
				ProCounts = counts;
				sPropName = getResources().getString(R.string.prop_1_name);
				what = 1;
				pointsSpent = ConfigConstant.PROP_STOPTIME_PRE_COST * counts;
				showJFDialog(this,3);
			} else {
				Toast.makeText(this, R.string.prop_buyErr, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.imgb_addResetTimeLeft:
			getResetTimeEtxtNum();
			counts--;
			if (counts < 0) {
				counts = 0;
			}
			etxt_buyResetTimeCounts.setText(counts+"");
			break;
		case R.id.imgb_addResetTimeRight:
			getResetTimeEtxtNum();
			counts++;			
			etxt_buyResetTimeCounts.setText(counts+"");
			break;
		case R.id.imgb_buyResetTime:
			getResetTimeEtxtNum();
			if (counts > 0) {
				ProCounts = counts;
				sPropName = getResources().getString(R.string.prop_2_name);
				what = 2;
				pointsSpent = ConfigConstant.PROP_RESETTIME_PRE_COST * counts;
				showJFDialog(this,3);
			} else {
				Toast.makeText(this, R.string.prop_buyErr, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	public void getUpdatePoints(String name, int points) {
		// Stored before message 8 is posted, so setTextViewPointsShow reads the new total on the
		// main thread.
		pointsHave = points;
		handler.sendEmptyMessage(8);
		
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Message msg = new Message();
		msg.what = 7;
		msg.obj = error;
		handler.sendMessage(msg);
	}

	@Override
	public void spentAction() {
		switch (what) {
		case 1:
			propStopTimeCounts += counts;
			String sStop = "兑换道具 "+"<font color='#FF0000'>时间暂停 x"+counts+"</font> 成功!!";
			CharSequence cStop = Html.fromHtml(sStop);
			Toast.makeText(this, cStop, Toast.LENGTH_LONG).show();		
			counts = 0;
			what = 0;
			etxt_buyStopTimeCounts.setText("0");
			break;
		case 2:
			propResetTimeCounts += counts;
			String sReset = "兑换道具 "+"<font color='#FF0000'>时间重置 x"+counts+"</font> 成功!!";
			CharSequence cReset = Html.fromHtml(sReset);
			Toast.makeText(this, cReset, Toast.LENGTH_LONG).show();	
			counts = 0;
			what = 0;
			etxt_buyResetTimeCounts.setText("0");
			break;
		default:
			break;
		}
		// Cleared before the save, then the values are reloaded so the shown points and counts
		// reflect what was stored.
		pointsSpent =0;
		saveSharePreferences();
		getSharePreferences();
		setTextViewPointsShow();
		showPropCounts();
	}

	@Override
	public void showToast() {
		// Sending through the handler shows the long toast on the main thread whatever thread
		// calls this.
		handler.sendEmptyMessage(msgWhat);
	}

}
