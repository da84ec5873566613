/*
 * Runs the math game's main menu, switching between four panels in one layout (main menu, mode
 * picker, settings, help) by toggling their visibility instead of opening new screens. onCreate
 * must open the preferences before reading them. It then passes the stored music and click-sound
 * flags to MySound and to the checkboxes before their listeners are attached. Mode buttons set the
 * static ConfigConstant.GAME_MODE and start a game activity. The AppConnect SDK supplies the
 * points, more-apps, offers and feedback screens, and the isShowJF flag decides on every create
 * and resume whether those buttons appear.
 */
package mande.math_game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AppConnect;

import mande.math_game.db.DBUtils;

public class IndexActivity extends MyActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	ImageButton imgb_play = null;
	ImageButton imgb_record = null;
	ImageButton imgb_help = null;
	ImageButton imgb_fackback = null;
	ImageButton imgb_exit = null;
	ImageButton imgb_setting = null;
	
	ImageButton imgb_myApp = null;
	ImageButton imgb_otherAPP = null;
	ImageButton imgb_prop = null;

	LinearLayout ll_index_index = null;
	LinearLayout ll_index_mode = null;
	ImageButton imgb_mode_normal = null;
	ImageButton imgb_mode_challenge = null;
	ImageButton imgb_mode_guess = null;
	ImageButton imgb_mode_back = null;

	LinearLayout ll_index_gamesetting = null;
	ImageButton imgb_gamesetting_back = null;

	FrameLayout fl_help = null;
	ImageButton imgb_helpBack = null;
	TextView txt_help = null;
	Intent intent = null;
	/**
	 * Holds the HTML source of the help text.
	 */
	String shelp;

    // 声明一个SharedPreferences
	SharedPreferences sharedPreferences = null;
	/**
	 * Shared by both checkbox callbacks; each change is committed straight away rather than
	 * batched.
	 */
	SharedPreferences.Editor editor = null;
	
	boolean isMusicEnable;
	boolean isSoundEnable;
	/**
	 * Read from preferences with a default of 8.
	 */
	int volume;

	
	/**
	 * 输出帮助
	 */
	private void setTextHelp() {
		// Plain assignment restarts the text, so opening help again does not append a second copy;
		// the tags are HTML for Html.fromHtml, giving red headings and <br> line breaks.
		shelp = "<font color='#FF0000'>游戏基本规则(原理:加法计算):<br></font>";
		shelp += "1.选中数字图片，相加总和等于底部面板给出的数字，为一次成功操作判定<br>";
		shelp += "2.选中数字图片数值相加大于给出的数时，判定操作失败，需重新计算<br>";
		shelp += "3.胜利条件：在给定时间内，消除所有数字图片<br>";
		shelp += "<font color='#FF0000'>共有三种模式：<br></font>";
		shelp += "<font color='#FF0000'>普通模式，挑战模式，猜数字．</font>难度依次增加.<br>";
		shelp += "普通模式总时间固定，挑战模式时间为单次求和时间，时间比较短，但更刺激，计算正确有时间补偿，真正考验你的反映速度.<br>";
		shelp += "<br>";
		shelp+="猜数字是最为惊险刺激的模式，猜数字模式在挑战模式的难度上更进一步．顾名思义，求和的数字没有直接给出来，你需要通过多次尝试计算" +
				"推理，得出要求和的数字，计算正确下边的面板自动显示该数字，同时面板会以高亮问号提示求下一个数．<br>";
		shelp += "<br>";
		shelp += "<font color='#FF0000'>评分规则：<br></font>";
		shelp += "评分为good,great,prefect三个级别，依次增高，一次求和用时越短评分越高．<br>";
		shelp += "连续prefect评分算连击，连击可累加，得分也随之翻倍！！";
		CharSequence cHelp = Html.fromHtml(shelp);
		txt_help.setText(cHelp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		// Registers this screen so ExitActivity.exit() can close it together with the other
		// registered activities, and keeps a static reference to it.
		ExitActivity.getInstance().addActivity(this);
		ExitActivity.indexActivity=this;
		//初始化配置文件
		iniSharePre();
		getSharePre();

		// MySound is initialised first and then given the stored flags, so the first sound it
		// plays already follows the saved settings.
		MySound.initMysound(this);		
		MySound.setSoundEnable(isSoundEnable);
		MySound.setMusicEnable(isMusicEnable);

		DBUtils.setmContext(this);

		fl_help = (FrameLayout) findViewById(R.id.fl_help);
		txt_help = (TextView) findViewById(R.id.txt_help);
		imgb_helpBack = (ImageButton) findViewById(R.id.imgb_helpBack);
		imgb_helpBack.setOnClickListener(this);

		//for INDEX-APP
		ll_index_index = (LinearLayout) findViewById(R.id.ll_index_index);
		
		//开始游戏，游戏记录，游戏帮助，反馈信息,设置,更多\其他\退出
		imgb_play = (ImageButton) findViewById(R.id.imgb_play);
		imgb_record = (ImageButton) findViewById(R.id.imgb_record);
		imgb_help = (ImageButton) findViewById(R.id.imgb_help);
		imgb_fackback = (ImageButton) findViewById(R.id.imgb_fackback);
		imgb_setting = (ImageButton) findViewById(R.id.imgb_setting);
		
		imgb_myApp = (ImageButton) findViewById(R.id.imgb_myApp);
		imgb_otherAPP = (ImageButton) findViewById(R.id.imgb_otherAPP);
		imgb_exit = (ImageButton) findViewById(R.id.imgb_exit);


		imgb_play.setOnClickListener(this);
		imgb_setting.setOnClickListener(this);
		imgb_record.setOnClickListener(this);
		imgb_help.setOnClickListener(this);
		imgb_fackback.setOnClickListener(this);
		imgb_myApp.setOnClickListener(this);
		imgb_otherAPP.setOnClickListener(this);
		imgb_exit.setOnClickListener(this);
		
		

		//for MODE-APP
		ll_index_mode = (LinearLayout) findViewById(R.id.ll_index_mode);
		imgb_mode_normal = (ImageButton) findViewById(R.id.imgb_mode_normal);
		imgb_mode_challenge = (ImageButton) findViewById(R.id.imgb_mode_challenge);
		imgb_mode_guess = (ImageButton) findViewById(R.id.imgb_mode_guess);
		imgb_prop = (ImageButton) findViewById(R.id.imgb_prop);
		imgb_mode_back = (ImageButton) findViewById(R.id.imgb_mode_back);

		imgb_mode_normal.setOnClickListener(this);
		imgb_mode_challenge.setOnClickListener(this);
		imgb_mode_guess.setOnClickListener(this);
		imgb_prop.setOnClickListener(this);
		imgb_mode_back.setOnClickListener(this);

		//for SETTING-APP
		ll_index_gamesetting = (LinearLayout) findViewById(R.id.ll_index_gamesetting);
		imgb_gamesetting_back = (ImageButton) findViewById(R.id.imgb_gamesetting_back);
		CheckBox chk_sound_bg = (CheckBox) findViewById(R.id.chk_sound_bg);
		CheckBox chk_sound_click = (CheckBox) findViewById(R.id.chk_sound_click);
		CheckBox chk_vibration = (CheckBox) findViewById(R.id.chk_vibration);
		
		// Checked state is set before the listeners are attached, so restoring it does not fire
		// onCheckedChanged and rewrite the preferences.
		chk_sound_bg.setChecked(isMusicEnable);
		chk_sound_click.setChecked(isSoundEnable);
		
		imgb_gamesetting_back.setOnClickListener(this);
		chk_sound_bg.setOnCheckedChangeListener(this);
		chk_sound_click.setOnCheckedChangeListener(this);
		chk_vibration.setOnCheckedChangeListener(this);


		// Forces only the main menu panel visible, whatever the layout file sets by default.
		iniView();
		//初始化waps
		AppConnect.getInstance(this);
		setIsShowJF();
		setisShowJFView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppConnect.getInstance(this);
		// Asks the SDK for the current points; the answer arrives in getUpdatePoints or
		// getUpdatePointsFailed.
		AppConnect.getInstance(this).getPoints(this);	
		//重新读取配置文件
		getSharePre( );
		setIsShowJF();
		setisShowJFView();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each handled box updates MySound at once and then persists its flag with commit, which
		// writes synchronously.
		switch (buttonView.getId()){
			case R.id.chk_sound_bg:
				MySound.setMusicEnable(isChecked);
				editor.putBoolean(ConfigConstant.MUSIC_ENABLE, isChecked);
				editor.commit();
				break;
			case R.id.chk_sound_click:
				MySound.setSoundEnable(isChecked);
				editor.putBoolean(ConfigConstant.SOUND_ENABLE, isChecked);
				editor.commit();
				break;
				
		}
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgb_play:
			// Main menu and mode picker swap places; the back buttons and the back key reverse
			// this.
			ll_index_index.setVisibility(View.GONE);
			ll_index_mode.setVisibility(View.VISIBLE);
			Log.d("back","mode");
			Log.d("back", "ll_index_index.VISIBLE="+View.VISIBLE);
			break;
		case R.id.imgb_setting:
			ll_index_index.setVisibility(View.GONE);
			ll_index_gamesetting.setVisibility(View.VISIBLE);
			Log.d("back","setting");
			Log.d("back", "ll_index_index.VISIBLE="+View.VISIBLE);
			break;
		case R.id.imgb_record:
			intent = new Intent(this, RecordActivity.class);
			startActivity(intent);
			break;
		//更多
		case R.id.imgb_myApp:
			AppConnect.getInstance(this).showMore(this);
			break;
		//其他任务，如下载安装软件，领虚拟币
		case R.id.imgb_otherAPP:
			AppConnect.getInstance(this).showOffers(this);
			// The toast request runs off the UI thread, and showToast routes it through handler so
			// the Toast is created on the main thread.
			new Thread(new RunToastLongShow()).start();
			break;
		case R.id.imgb_help:
			ll_index_index.setVisibility(View.GONE);
			fl_help.setVisibility(View.VISIBLE);
			setTextHelp();
			break;
		//意见反馈
		case R.id.imgb_fackback:
			AppConnect.getInstance(this).showFeedback();    
			break;
			
		//退出游戏
		case R.id.imgb_exit:
			exitDialog();
			break;
		case R.id.imgb_mode_normal:
			//启动普通模式
			ConfigConstant.GAME_MODE = 0;
			ConfigConstant.RESET_PER_LEVEL_START();
			intent = new Intent(this, NormalActivity.class);
			startActivity(intent);
			break;
		case R.id.imgb_mode_challenge:
			//启动挑战模式
			ConfigConstant.GAME_MODE = 1;
			ConfigConstant.RESET_PER_LEVEL_START();
			intent = new Intent(this, NormalActivity.class);
			startActivity(intent);
			break;
		case R.id.imgb_mode_guess:
			//启动猜数字模式
			ConfigConstant.GAME_MODE = 2;
			ConfigConstant.RESET_PER_LEVEL_START();
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.imgb_prop:
			//启动道具模式
			intent = new Intent(this, PropActivity.class);
			startActivity(intent);
			break;
		case R.id.imgb_mode_back:
			ll_index_mode.setVisibility(View.GONE);
			ll_index_index.setVisibility(View.VISIBLE);
			break;
		case R.id.imgb_gamesetting_back:
			ll_index_gamesetting.setVisibility(View.GONE);
			ll_index_index.setVisibility(View.VISIBLE);
			break;
		// Last case, so the missing break has no effect.
		case R.id.imgb_helpBack:
			fl_help.setVisibility(View.GONE);
			ll_index_index.setVisibility(View.VISIBLE);
		}

	}

	private void iniView() {
		fl_help.setVisibility(View.GONE);
		ll_index_gamesetting.setVisibility(View.GONE);
		ll_index_mode.setVisibility(View.GONE);
		ll_index_index.setVisibility(View.VISIBLE);
		Log.d("back","iniView");
		Log.d("back", "ll_index_index.VISIBLE="+View.VISIBLE);
	}



	/**
	 * Asks before quitting. OK releases the sounds, closes the database and finalizes AppConnect,
	 * then closes every registered activity, so resources are freed before the screens go away. NO
	 * only dismisses the dialog.
	 */
	private void exitDialog() {
		new AlertDialog.Builder(IndexActivity.this)
		.setTitle(getResources().getString(R.string.index_exit_title))
		.setMessage(getResources().getString(R.string.index_exit_msg))
		.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//退出游戏
				MySound.releaseMySound();
				DBUtils.dbClose();
				AppConnect.getInstance(IndexActivity.this).finalize();
				ExitActivity.getInstance().exit();
			}
		})
		.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.d("back","back");
			Log.d("back", "ll_index_index.VISIBLE="+View.VISIBLE);
			Log.d("back", "View.VISIBLE="+View.VISIBLE);
			// isShown is false whenever the main panel is hidden, meaning a sub-panel is open, so
			// back returns to the menu. From the menu itself, back asks to exit. Returning true
			// stops the default back action from finishing the activity.
			if(!ll_index_index.isShown()){
				iniView();
			} else{
				exitDialog();
			}
			return true;
		}
		// Keys other than back are reported as not handled.
		return false;
	}
	private void iniSharePre() {
		// Private mode keeps the settings file readable only by this app.
		sharedPreferences =this.getSharedPreferences(ConfigConstant.SETTING, MODE_PRIVATE);
		editor = sharedPreferences.edit();
		iniSharedPreferencesWPAD();
	}
	private void getSharePre() {

		// Both flags default to true, so a fresh install starts with music and click sounds on.
		isMusicEnable=sharedPreferences.getBoolean(ConfigConstant.MUSIC_ENABLE, true);
		isSoundEnable=sharedPreferences.getBoolean(ConfigConstant.SOUND_ENABLE, true);
		volume = sharedPreferences.getInt(ConfigConstant.VOLUME, 8);
		getSharedPreferencesWPAD();
		
	}
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// Overwrites pointsHave with the latest total reported by AppConnect.
		pointsHave = pointTotal;
	}

	@Override
	public void getUpdatePointsFailed(String error) {
	}
	/**
	 * Created as a field initialiser while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread. Only messages whose what equals msgWhat show the long
	 * toast.
	 */
	Handler handler = new Handler()
    {        
        public void handleMessage(Message msg)
        {
            if ( msg.what == msgWhat )
            {
                Toast.makeText(IndexActivity.this, R.string.toast_showLong, Toast.LENGTH_LONG).show();
            }
        }
    };
	@Override
	public void setisShowJFView() {
		// The more-apps, offers, feedback and prop buttons are shown or hidden together as one
		// group.
		if(isShowJF){
			imgb_myApp.setVisibility(View.VISIBLE);
			imgb_otherAPP.setVisibility(View.VISIBLE);
			imgb_fackback.setVisibility(View.VISIBLE);
			imgb_prop.setVisibility(View.VISIBLE);
		}else{
			imgb_myApp.setVisibility(View.GONE);
			imgb_otherAPP.setVisibility(View.GONE);
			imgb_fackback.setVisibility(View.GONE);
			imgb_prop.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void showToast() {
		// sendEmptyMessage may be called from any thread; the toast itself is shown later in
		// handleMessage.
		handler.sendEmptyMessage(msgWhat);
	}

}
