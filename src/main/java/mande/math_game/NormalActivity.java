/*
 * Runs the timed game screen. onCreate builds the game, rating and number views, sizes their
 * layouts and sets the countdown length from the game mode. A Timer thread posts message 3 once a
 * second, and the main-thread handler turns it into a changeTimeAndView tick that lowers
 * ConfigConstant.GAMETIME_CURRENT and redraws; at zero the timer stops and GameLose opens for a
 * result. The time-stop and time-reset props are spent by click, their counts saved through the
 * superclass preferences, and routed through changeTimeAndView as ids 11 and 12. onResume starts
 * the countdown, onPause stops it, and onActivityResult restarts the game.
 */
package mande.math_game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mande.math_game.view.GameView;
import mande.math_game.view.RatingView;
import mande.math_game.view.ShowTheNumber;

public class NormalActivity extends MyActivity implements View.OnClickListener{
	GameView gameView;

	ProgressBar progressBar;
	TextView txtShowTime;
	TextView txt_resettimeCounts;
	TextView txt_stoptimeCounts;

	RatingView ratingView;

	ShowTheNumber show;

	ExecutorService executorService;

	/**
	 * Replaced on each startTimer call; stopTimer cancels only the instance held here.
	 */
	Timer timer;
	// Set from onResume to onPause, and while a time-stop prop holds the countdown; startTimer
	// reads both.
	volatile boolean isInFront;
	volatile boolean isTimeStopped;
	
	/**
	 * Built on the main thread, so handleMessage runs there; the Timer thread reaches the views
	 * only through message 3, and message 2 is sent when a time-stop prop is used.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 开启倒计时时间线程
				// The executor has one thread, so stop props used in quick succession queue up and
				// each pause begins only after the previous one has restarted the timer.
				executorService.execute(new RunStopTime());
				
				Toast.makeText(NormalActivity.this, getResources().getString(R.string.prop_stopTime_msg1), Toast.LENGTH_SHORT).show();
				break;
			case 3: // 改变当前时间值
				changeTimeAndView(false, 9);
				break;

			default:
				break;	
			}
		};
		};
	
	/**
	 * Halts the countdown for GAMETIME_STOP_LAST ms and then restarts it if the screen is in front;
	 * else onResume does. The restart ticks at once because startTimer uses a delay of 0.
	 */
	private class RunStopTime implements Runnable{
		@Override
		public void run() {
			isTimeStopped = true;
			stopTimer();
			try {
				Thread.sleep(ConfigConstant.GAMETIME_STOP_LAST);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isTimeStopped = false;
			startTimer();			
		}
		
	}
	
	/**
	 * isByProp picks the prop branch (11 stop, 12 reset) or the normal branch (9 tick, 1 right
	 * answer, 2 wrong answer). It is synchronized on the activity, like startTimer and stopTimer,
	 * so a tick never overlaps the executor thread stopping or restarting the timer.
	 */
	@Override
	public synchronized void changeTimeAndView(boolean isByProp,int whichProp){
		if(isByProp){
			// 使用道具改变
			switch (whichProp) {
			case 11: // 时间暂停
				// RunStopTime sleeps, so it runs on the executor rather than inline; the message
				// carries the request onto the main thread first.
				handler.sendEmptyMessage(2);				
				break;
			case 12: // 时间重置
				// Refills the countdown to its full length, 15 in mode 1 or 100 otherwise as set
				// in onCreate.
				ConfigConstant.GAMETIME_CURRENT = ConfigConstant.GAMETIME_MAX;
				updateProgressAndTxtView();
				Toast.makeText(NormalActivity.this, getResources().getString(R.string.prop_resetTime_msg), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}else{
			// 正常改变
			switch (whichProp) {
			case 9: // 自然改变
				ConfigConstant.CHANGE_CURRENT_TIME(false, -1);
				updateProgressAndTxtView();
				// Checked right after each natural tick, so the game is lost on the tick that
				// reaches exactly 0.
				if(ConfigConstant.GAMETIME_CURRENT == 0){
					stopTimer();
					ConfigConstant.IS_PLAYING = false;
					// 失败
					Intent loseIntent = new Intent(this,GameLose.class);
					// 等待返回 以无尽模式开始 或 失败
					this.startActivityForResult(loseIntent,ConfigConstant.GAME_MODE);
				}
				break;
			case 1: // 答对时改变
				ConfigConstant.CHANGE_CURRENT_TIME(true, 1);
				updateProgressAndTxtView();
				break;
			case 2: // 答错时改变
				ConfigConstant.CHANGE_CURRENT_TIME(true, 2);
				updateProgressAndTxtView();
				break;
			default:
				break;
			}	
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExitActivity.getInstance().addActivity(this);
		
		Log.d("STEP", "onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 指的是手机屏幕的有效宽度 单位是px
		int screenWidthPx = dm.widthPixels;
		// 屏幕密度 以 dpi 为单位
		int densityDpi = dm.densityDpi;
		// 初始化程序需要用到的常量
		ConfigConstant.iniBaseConstants(this, screenWidthPx, densityDpi);

		setContentView(R.layout.main_normal);
		// 得到父视图
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_gameView);

		gameView = new GameView(NormalActivity.this);

		// 得到父视图为 ll 的布局参数并设置布局参数
		LayoutParams params = (LayoutParams) ll.getLayoutParams();
		params.height = ConfigConstant.GAME_VIEW_HEIGHT;
		// 将布局参数设置到 ll上
		ll.setLayoutParams(params);
		// 将视图加入到linearlayout 中
		ll.addView(gameView);

		// 得到父视图
		LinearLayout llRating = (LinearLayout) findViewById(R.id.llRating);
		ratingView = new RatingView(NormalActivity.this, gameView.getGameControl());
		
		Log.d("VV", "ConfigConstant.PX_PER_DP="+ConfigConstant.PX_PER_DP);
		// The rating area is one third of the screen width and 40 dp tall in pixels; for a 1080 px
		// screen and PX_PER_DP of 3 that is 360 by 120 px.
		LayoutParams params_rating = new LayoutParams(screenWidthPx / 3,
				(int) (40 * ConfigConstant.PX_PER_DP));		
		llRating.setLayoutParams(params_rating);
		llRating.addView(ratingView);

		// Set before updateProgressAndTxtView below, so the progress bar's first maximum matches
		// the mode.
		if (ConfigConstant.GAME_MODE == 1) {
			ConfigConstant.GAMETIME_MAX = 15;
		} else {
			ConfigConstant.GAMETIME_MAX = 100;
		}

		progressBar = (ProgressBar) findViewById(R.id.prTime);
		txtShowTime = (TextView) findViewById(R.id.txt_timeShow);
		updateProgressAndTxtView();

		LinearLayout llShowScreen = (LinearLayout) findViewById(R.id.llShowScreen);
		show = new ShowTheNumber(NormalActivity.this);
		LayoutParams params_ShowScreen =(LayoutParams) llShowScreen.getLayoutParams();
		params_ShowScreen.height = show.size;
		params_ShowScreen.width = show.size;
		
		llShowScreen.setLayoutParams(params_ShowScreen);		
		llShowScreen.addView(show);	

		// Starts at ConfigConstant.LEVEL; onResume may restart at another level carried in the
		// intent extras.
		gameView.startGame(ConfigConstant.LEVEL);

		// A single worker thread keeps RunStopTime's sleep off the main thread and runs queued
		// pauses one at a time.
		executorService = Executors.newSingleThreadExecutor();
		ImageButton imgb_stoptime = (ImageButton) findViewById(R.id.imgb_stoptime);
		ImageButton imgb_resettime = (ImageButton) findViewById(R.id.imgb_resettime);
		ImageView imgv_stoptime = (ImageView) findViewById(R.id.imgv_stoptime);
		ImageView imgv_resettime = (ImageView) findViewById(R.id.imgv_resettime);

		txt_stoptimeCounts = (TextView) findViewById(R.id.txt_stoptimeCounts);
		txt_resettimeCounts = (TextView) findViewById(R.id.txt_resettimeCounts);
		// Counts are read here and again in onResume, so totals changed on another screen appear
		// when the player returns.
		iniSharePreferences();
		getSharePreferences();
		txt_stoptimeCounts.setText(propStopTimeCounts + "");
		txt_resettimeCounts.setText(propResetTimeCounts + "");

		imgb_stoptime.setOnClickListener(this);
		imgb_resettime.setOnClickListener(this);
		imgv_stoptime.setOnClickListener(this);
		imgv_resettime.setOnClickListener(this);
		txt_stoptimeCounts.setOnClickListener(this);
		txt_resettimeCounts.setOnClickListener(this);

	}

	/**
	 * The maximum is set before the progress, so a value such as 100 is not clamped against a
	 * smaller earlier maximum.
	 */
	private void updateProgressAndTxtView() {
		progressBar.setMax(ConfigConstant.GAMETIME_MAX);
		progressBar.setProgress(ConfigConstant.GAMETIME_CURRENT);
		txtShowTime.setText(ConfigConstant.GAMETIME_CURRENT + "");
	}
	
	/**
	 * A cancelled Timer cannot be rescheduled, so a new one is built each time. Cancelling the
	 * previous one first keeps two timers from ticking together at double speed. It starts only
	 * while the screen is in front and no time-stop holds the countdown.
	 */
	private synchronized void startTimer() {
		if (!isInFront || isTimeStopped) {
			return;
		}
		if (timer != null) {
			stopTimer();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread; the 1000 ms period makes one countdown unit equal one
				// second.
				handler.sendEmptyMessage(3);
			}

		}, 0, 1000);
	}

	/**
	 * The cancelled Timer stays in the field until startTimer replaces it; cancelling it twice
	 * does nothing more.
	 */
	private synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("STEP", "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("STEP", "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts only if MySound's music flag is on.
		MySound.playMusic_player();
		getSharePreferences();
		txt_stoptimeCounts.setText(propStopTimeCounts + "");
		txt_resettimeCounts.setText(propResetTimeCounts + "");
		// Set before startTimer so its guard lets the countdown start.
		isInFront = true;
		startTimer();
		Intent intent = getIntent();
		Log.d("STEP", "onResume");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Log.d("STEP", "bundle != null");
			// The extras restart the game at "gameLevel" once; later resumes keep the game in
			// progress.
			gameView.startGame(bundle.getInt("gameLevel"));
			intent.replaceExtras((Bundle) null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared before stopping, so a RunStopTime that finishes while the screen is hidden
		// leaves the countdown stopped for onResume to restart.
		isInFront = false;
		stopTimer();
		Log.d("STEP", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		MySound.pauseMusic_player();
		Log.d("STEP", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("STEP", "onDestroy");
		// shutdownNow interrupts a sleeping RunStopTime; its catch only prints the trace, and its
		// startTimer call returns at once because onPause has already cleared isInFront.
		executorService.shutdownNow();
	}

	/**
	 * Flag 0 refreshes the number display and 1 the rating view; any other value does nothing.
	 */
	public void updataSubView(int flag) {
		switch (flag) {
		case 0:
			show.updateShowScreenView();
			break;
		case 1:
			ratingView.updateView();
		default:
			break;
		}
	}

	private void exitDialog() {
		// 弹出对话框,提示用户是否退出游戏
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.index_exit_title))
				.setMessage(getResources().getString(R.string.exit_msg))
				.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Stops the countdown and rewinds the music before the constants
								// are reset and the screen closes.
								stopTimer();
								MySound.stopMusic_player();
								ConfigConstant.RESET_GAME();
								NormalActivity.this.finish();
							}
						})
				.setNegativeButton(R.string.NO,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows the exit dialog; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			return true;
		}
		return false;
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
	}

	@Override
	public void getUpdatePointsFailed(String error) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgb_stoptime:
		case R.id.imgv_stoptime:
		case R.id.txt_stoptimeCounts:

			// The count drops and is saved before the prop takes effect; at zero only a toast
			// appears and nothing changes.
			if (propStopTimeCounts > 0) {
				MySound.playSound(R.raw.stoptime2);
				propStopTimeCounts--;
				txt_stoptimeCounts.setText(propStopTimeCounts + "");
				changeTimeAndView(true, 11);
				saveSharePreferences();
			} else {
				Toast.makeText(this, "时间暂停的道具已经用完了！",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imgb_resettime:
		case R.id.imgv_resettime:
		case R.id.txt_resettimeCounts:
			if (propResetTimeCounts > 0) {
				MySound.playSound(R.raw.resettime);
				propResetTimeCounts--;
				txt_resettimeCounts.setText(propResetTimeCounts + "");
				changeTimeAndView(true, 12);
				saveSharePreferences();
			} else {
				Toast.makeText(this, "时间重置的道具已经用完了！",Toast.LENGTH_SHORT).show();

			}
			break;
		default:
			break;
		}

	}
			
	/**
	 * 用于接收何时启动无尽模式，与参数返回值
	 * 
	 * requestCode	请求码 用于确定由谁返回 
	 * resultCode	返回码 用于确定是何种返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		Log.d("STEP", "MainAct onActivityResult");
		// 如果是NormalAct返回 并希望以无尽模式开始
		if(requestCode == 0 && resultCode == 0
				|| requestCode == 1 && resultCode == 1 ){
			// 重置时间
			MySound.stopMusic_player();
			gameView.startGame(ConfigConstant.LEVEL);			
			show.updateShowScreenView();
		}
	}
}
