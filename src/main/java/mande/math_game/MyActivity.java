/*
 * Base activity for the game screens. It keeps the two prop counts in SharedPreferences, keeps
 * whether ads and the points wall show in a second preferences file, and builds the HTML dialog
 * that asks the user to spend points through AppConnect. Each preferences file must be opened by
 * its ini method before its get, save or set methods use the reader or editor. Hooks such as
 * delAD, spentAction, changeTimeAndView and updataSubView are empty here; the dialog or subclasses
 * run them.
 */
package mande.math_game;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class MyActivity extends Activity implements UpdatePointsNotifier{
	/**
	 * Held in memory; they reach storage only through saveSharePreferences.
	 */
	int propStopTimeCounts;
	int propResetTimeCounts;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	int msgWhat = 99;

	// 积分相关

	String wpSetting = "wpSetting";
	SharedPreferences sharedPreferencesWPAD;// 是否显示广告和积分墙的sharedPreferences
	SharedPreferences.Editor editorWPAD;
	boolean isShowAD = true;
	boolean isShowJF = false;// 默认为false，不显示积分墙
	LinearLayout container;
	Dialog dialog;// 积分墙
	MyActivity mActivity;// 当前类
	int do_what;// 1 删除广告 2 购买三个道具 3 兑换道具

	/**
	 * Must be set before showJFDialog is called, which reads them to build its text and to decide
	 * whether OK shows.
	 */
	int ProCounts;
	int prePropSpend;
	String sPropName;
	int pointsHave = 0;
	int pointsSpent = 0;
	String sPointHasPro = "您目前拥有";
	String sUnit = "张";
	String sEnd = "达人卡";
	String sDelAD = ",永久去除广告操作需使用";
	String sMakeSure = "．您确定要继续完成此操作吗?";
	String sNoEnough1 = "<br>您的";
	String sNoEnough2 = "数量不足,无法完成此项操作!\n您可以先通过";
	String sNoEnough3 = "免费领取达人卡";
	String sNoEnough4 = "取得足够的达人卡.";
	String sNoEnoughErr1 = "\n(如果您的";
	String sNoEnoughErr2 = "数量显示不正确,请确认网络是否正常连接,可以尝试重新连接网络，并重新打开软件.";
	String sBuePro = ",此次操作将消耗";
	String sAD = "<br>(温馨提示:如达人卡数量显示不正确，可能是网络延时或无法访问，请先确保网络正常连接，然后隔几秒钟后再次尝试操作即可!)";
	String sProp1 = ",您要兑换";// x个
	String sProp2 = "个";
	String sProp3 = "道具,总共需要使用";// y个达人卡.

	CharSequence charSequence;

	public void showToast()
	{
		
	}
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
	}

	@Override
	public void getUpdatePointsFailed(String error) {
	}

	public void setisShowJFView() {
	}

	public void setisShowDelADButton() {
	}

	// 去除广告，由子类实现
	public void delAD() {
	}

	// 积分消耗成功后调用，由子类实现
	public void spentAction() {
	}

	public synchronized void changeTimeAndView(boolean isByProp, int what)
	{
		
	}
	
	public void updataSubView(int what){
		
	}
	
	public void iniSharePreferences() {
		sharedPreferences = getSharedPreferences(ConfigConstant.PROP,
				MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	/**
	 * Missing keys give 2 of each prop, so a first run starts with two of both.
	 */
	public void getSharePreferences() {
		propStopTimeCounts = sharedPreferences.getInt(
				ConfigConstant.PROP_STOPTIME, 2);
		propResetTimeCounts = sharedPreferences.getInt(
				ConfigConstant.PROP_RESETTIME, 2);
	}

	/**
	 * commit writes synchronously, and both counts are always written together.
	 */
	public void saveSharePreferences() {
		editor.putInt(ConfigConstant.PROP_STOPTIME, propStopTimeCounts);
		editor.putInt(ConfigConstant.PROP_RESETTIME, propResetTimeCounts);
		editor.commit();
	}

	// 根据用户拥有的达人卡数量设置warning内容
	public void setsAD(String strChange) {
		// With points, the warning becomes strChange alone. With none, strChange is put in front
		// of the current text, so repeated calls at zero points keep adding to it.
		if (pointsHave > 0)
			sAD = strChange;
		else
			sAD = strChange + sAD;
	}

	/** 积分wap */

	// 获取积分墙是否显示的获取
	public void iniSharedPreferencesWPAD() {
		sharedPreferencesWPAD = getSharedPreferences(wpSetting, MODE_PRIVATE);
		editorWPAD = sharedPreferencesWPAD.edit();
	}

	public void getSharedPreferencesWPAD() {
		isShowAD = sharedPreferencesWPAD.getBoolean("isShowAD", true);
		isShowJF = sharedPreferencesWPAD.getBoolean("isShowJF", false);
	}

	// 设置积分墙为显示状态，即拥有达人卡后
	public void setIsShowJF() {
		isShowJF = true;
		editorWPAD.putBoolean("isShowJF", isShowJF);
		editorWPAD.commit();

	}

	// 通过是否显示盈利广告，和是否显示积分墙控制显示来展示积分墙和广告
	public void setIsShowWpAD(MyActivity activity, AdView wpADview) {
		container = (LinearLayout) findViewById(R.id.AdLinearLayout);
		// An AdView is built only when both flags are true. It is assigned to the parameter, so
		// the caller's variable keeps its old value.
		if (isShowAD) {
			if (isShowJF) {
				wpADview = new AdView(activity, container);
				wpADview.DisplayAd();
			}
		}
	}

	// 显示积分墙dialog
	public void showJFDialog(MyActivity activity, int doWhat) {
		mActivity = activity;
		do_what = doWhat;
		LinearLayout lwp = (LinearLayout) getLayoutInflater().inflate(
				R.layout.wpdialog_jf, null);
		TextView txt_adPointSpendContent = (TextView) lwp
				.findViewById(R.id.txt_adPointSpendContent);
		final Button btnDiaOK = (Button) lwp.findViewById(R.id.btn_dialogOK);
		Button btnDiaNO = (Button) lwp.findViewById(R.id.btn_dialogNO);
		final Button btnDiaGetPoint = (Button) lwp
				.findViewById(R.id.btn_dialogGetPoint);
		dialog = new Dialog(mActivity, R.style.myDialogTheme);
		dialog.setContentView(lwp);
		// E.g. pointsHave 5, do_what 2 and pointsSpent 3 give the held count 5 in red, then the
		// cost 3 in red. Since 5 >= 3, the confirm text is added and OK shows.
		String dialogContent = sPointHasPro;
		dialogContent += "<font color='#FF0000'>" + pointsHave + sUnit
				+ "</font>" + sEnd;
		switch (do_what) {
		case 1:// 永久消除广告
			dialogContent += sDelAD + "<font color='#FF0000'>" + pointsSpent
					+ sUnit + "</font>" + sEnd + ".";
			break;
		case 2:// 购买三个道具
			dialogContent += sBuePro + "<font color='#FF0000'>" + pointsSpent
					+ sUnit + "</font>" + sEnd + ".";
			break;
		case 3:// 兑换道具
			dialogContent += sProp1 + "<font color='#FF0000'>" + ProCounts
					+ "</font>" + sProp2 + "<font color='#FF0000'>"
					+ sPropName + "</font>" + sProp3
					+ "<font color='#FF0000'>" + pointsSpent + sUnit
					+ "</font>" + sEnd + "";
			break;
		}
		// With fewer points than the cost, OK is hidden, so only the get-points and cancel buttons
		// remain.
		if (pointsHave >= pointsSpent) {
			dialogContent += sMakeSure;
			btnDiaOK.setVisibility(Button.VISIBLE);
		} else {
			dialogContent += sNoEnough1 + sEnd + sNoEnough2
					+ "<font color='#00CD00'>" + sNoEnough3 + "</font>";
			dialogContent += sNoEnough4;
			btnDiaOK.setVisibility(Button.GONE);
		}
		// The tip in sAD is always appended in yellow, and Html.fromHtml turns the font tags into
		// styled text.
		charSequence = Html.fromHtml(dialogContent
				+ "<font color='#EEEE00'>" + sAD + "</font>");
		txt_adPointSpendContent.setText(charSequence);
		dialog.show();
		btnDiaGetPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new Thread(new RunToastLongShow()).start();
				AppConnect.getInstance(mActivity).showOffers(mActivity);
			}
		});
		btnDiaOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 扣除积分
				AppConnect.getInstance(mActivity).spendPoints(pointsSpent,
						mActivity);
				// The action runs right after spendPoints returns, not from the getUpdatePoints
				// callback, which is empty here. do_what 1 removes ads, and every other value goes
				// to spentAction.
				Log.d("WHAT\t", "do_what=" + do_what);
				if (do_what == 1) {
					mActivity.delAD();
				} else
					mActivity.spentAction();
				dialog.dismiss();// 关闭对话框
			}
		});
		btnDiaNO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	//线程类：每隔1秒显示一次toast，共3次
	public class RunToastLongShow implements Runnable
	{
		@Override
		public void run() {
			int i=0;
			// i rises only after a sleep that was not interrupted, so an interrupt repeats that
			// round. showToast runs on this worker thread, not the main thread.
			while(i<3)
			{
				try {
					showToast();
					Thread.sleep(1000L);
					i++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
}
