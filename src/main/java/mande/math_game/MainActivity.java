/*
 * Runs one timed round of the game. onCreate sizes and adds the game view, guess bar and rating
 * view, then starts the level. Between onResume and onPause a java.util.Timer posts a message each
 * second to a main-thread Handler, which counts the game time down through changeTimeAndView. Two
 * props, read and saved through MyActivity's SharedPreferences, either refill the time or hand a
 * stop job to a single-thread executor that cancels the timer, sleeps and starts it again. When
 * the time reaches zero the timer stops and the lose screen is started for a result, and the
 * returned codes decide whether a new round begins.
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
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mande.math_game.view.GameView;
import mande.math_game.view.GuessBar;
import mande.math_game.view.RatingView;

public class MainActivity extends MyActivity implements View.OnClickListener{
	TextView txt_resettimeCounts; //重置游戏时间按钮
	TextView txt_stoptimeCounts; // 暂停游戏时间按钮
	GameView gameView;
	RatingView ratingView;
	GuessBar guessBar;
	
	ProgressBar progressBar;
	TextView txtShowTime;
	
	/**
	 * Made in onCreate and shut down in onDestroy. It runs time-stop jobs one after another, so
	 * two props used quickly give two pauses back to back, with the timer briefly restarted
	 * between them.
	 */
	ExecutorService executorService;
	Timer timer;
	// Set from onResume to onPause, and while a time-stop prop holds the ticks; startTimer reads both.
	volatile boolean isInFront;
	volatile boolean isTimeStopped;
	/**
	 * Created as a field of an activity built on the main thread, so handleMessage runs there and
	 * may touch the views. Message 3 comes from the timer thread each second and message 2 from
	 * the time-stop prop.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 3://计时器每秒发送，时间流逝
				changeTimeAndView(false, 9);
				break;
			case 2://启用时间暂停
				executorService.execute(new RunStopTime());
				Toast.makeText(MainActivity.this, getResources().getString(R.string.prop_stopTime_msg1), 
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Stops the ticks for GAMETIME_STOP_LAST milliseconds, then starts a fresh timer if the activity
	 * is in front, even if the sleep is interrupted. Else onResume starts it.
	 */
	private class RunStopTime implements Runnable
	{
		@Override
		public void run() {
			isTimeStopped=true;
			stopTimer();
			try {
				Thread.sleep(ConfigConstant.GAMETIME_STOP_LAST);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isTimeStopped=false;
			startTimer();
		}
		
		
	}
	
	/**
	 * Synchronized on the activity, like startTimer and stopTimer, so a tick cannot interleave
	 * with the stop job restarting the timer. isByProp chooses between the prop codes 11 and 12
	 * and the time codes 9, 1 and 2; any other code does nothing.
	 */
	public synchronized void changeTimeAndView(boolean isByProp, int what)
	{
		if(isByProp){
			switch(what){
			case 11://起用时间暂停道具
				handler.sendEmptyMessage(2);
				break;
			case 12://起用重置游戏时间道具
				// Refills the clock to the maximum, e.g. 15 as set in onCreate, and redraws the
				// bar at once instead of waiting for the next tick.
				ConfigConstant.GAMETIME_CURRENT=ConfigConstant.GAMETIME_MAX;
				updateProgressAndTxtView();
				Toast.makeText(MainActivity.this, getResources().getString(R.string.prop_resetTime_msg), 
						Toast.LENGTH_SHORT).show();
				break;
			}
			
		}else{
			switch(what){
			case 9:
				ConfigConstant.CHANGE_CURRENT_TIME(false,-1);
				updateProgressAndTxtView();
				// Checked right after each tick, so the round ends on the tick that reaches zero.
				// The request code lets onActivityResult recognise this screen's result.
				if(ConfigConstant.GAMETIME_CURRENT==0){//游戏结束：
					stopTimer();
					ConfigConstant.IS_PLAYING=false;
					Intent i=new Intent(MainActivity.this,GameLose.class);
					startActivityForResult(i, ConfigConstant.GAME_MODE);
				}
				
				break;
			case 1:
				ConfigConstant.CHANGE_CURRENT_TIME(true,1);
				updateProgressAndTxtView();
				break;
			case 2:
				ConfigConstant.CHANGE_CURRENT_TIME(true,2);
				updateProgressAndTxtView();
				break;
			}
		}
	}
	
	/**
	 * Takes a view code. 0 ends the round when the clock is at zero by cancelling and clearing the
	 * timer, 1 redraws the rating view, and 2 stops the guess bar and moves it.
	 */
	public void updataSubView(int what){
		switch(what){
		case 0://时间流逝
			if(ConfigConstant.GAMETIME_CURRENT==0){
				timer.cancel();
				timer=null;
				ConfigConstant.IS_PLAYING=false;
				Toast.makeText(MainActivity.this, "游戏结束！！", Toast.LENGTH_LONG).show();
			}
			break;
		case 1://更新评价控件
			ratingView.updateView();
			break;
		case 2:
			guessBar.isStart=false;
			guessBar.moveGuessBar();
			break;
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将次activity加入ExitActivity
		ExitActivity.getInstance().addActivity(this);
		Log.d("start","onCreate");
		Log.d("STEP","onCreate");
		Log.d("WSTEP","MainonCreate");
		Log.d("NAME","activity:" + this.toString());
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获取屏幕参数
		DisplayMetrics dm = new DisplayMetrics();
		// The screen width feeds both iniBaseConstants and the rating view width. ConfigConstant's
		// view sizes are read only after it has been given the width and density.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int densityDpi = dm.densityDpi;
		ConfigConstant.iniBaseConstants(this, width, densityDpi);
		setContentView(R.layout.main);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_gameView);
		gameView = new GameView(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
		params.height = ConfigConstant.GAME_VIEW_HEIGHT;
		ll.setLayoutParams(params);
		ll.addView(gameView);

		LinearLayout llGuess = (LinearLayout) findViewById(R.id.llGuess);
		guessBar = new GuessBar(this);
		LinearLayout.LayoutParams params_guess = (LinearLayout.LayoutParams) llGuess.getLayoutParams();
		params_guess.height = ConfigConstant.GUESS_IMG_BG_HEIGHT;
		llGuess.setLayoutParams(params_guess);
		llGuess.addView(guessBar);

		LinearLayout llRating = (LinearLayout) findViewById(R.id.llRating);
		ratingView = new RatingView(this, gameView.getGameControl());
		Log.d("VV", "ConfigConstant.PX_PER_DP=" + ConfigConstant.PX_PER_DP);
		// A third of the screen width by 40 dp, e.g. 720 px wide at PX_PER_DP 2 gives 240 by 80
		// px.
		LinearLayout.LayoutParams params_rating = new LinearLayout.LayoutParams(width/3,(int) (40*ConfigConstant.PX_PER_DP)
				);
		llRating.setLayoutParams(params_rating);
		llRating.addView(ratingView);
		// Set before the first updateProgressAndTxtView, which also needs progressBar and
		// txtShowTime to be found first.
		ConfigConstant.GAMETIME_MAX=15;
		progressBar = (ProgressBar) findViewById(R.id.prTime);
		txtShowTime=(TextView) findViewById(R.id.txt_timeShow);
		updateProgressAndTxtView();
		gameView.startGame(ConfigConstant.LEVEL);
		
		executorService=Executors.newSingleThreadExecutor();//新建一个简单的线程池
		
		//道具按钮
		ImageButton imgb_stoptime = (ImageButton) findViewById(R.id.imgb_stoptime); //游戏时间暂停按钮
		ImageButton imgb_resettime = (ImageButton) findViewById(R.id.imgb_resettime); //重置游戏时间按钮
		ImageView imgv_stoptime=(ImageView) findViewById(R.id.imgv_stoptime);
		ImageView imgv_resettime=(ImageView) findViewById(R.id.imgv_resettime);
		txt_stoptimeCounts=(TextView) findViewById(R.id.txt_stoptimeCounts);
		txt_resettimeCounts=(TextView) findViewById(R.id.txt_resettimeCounts);
		
		//sharedpreferences获取用户剩余道具
		iniSharePreferences();
		// Reads through the preferences that iniSharePreferences just opened, so the two calls
		// must stay in this order.
		getSharePreferences();
		txt_stoptimeCounts.setText(propStopTimeCounts+"");
		txt_resettimeCounts.setText(propResetTimeCounts+"");
		imgb_stoptime.setOnClickListener(this);
		imgb_resettime.setOnClickListener(this);
		imgv_stoptime.setOnClickListener(this);
		imgv_resettime.setOnClickListener(this);
		txt_stoptimeCounts.setOnClickListener(this);
		txt_resettimeCounts.setOnClickListener(this);
	}

	/**
	 * Sets the bar's maximum and progress and shows the number, e.g. 9 of 15 fills the bar to
	 * 9/15.
	 */
	private void updateProgressAndTxtView(){
		progressBar.setMax(ConfigConstant.GAMETIME_MAX);
		progressBar.setProgress(ConfigConstant.GAMETIME_CURRENT);
		txtShowTime.setText(""+ConfigConstant.GAMETIME_CURRENT);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("STEP", "MainAct onActivityResult");
		// A new round starts only when both codes are 2. GameLose is started with
		// ConfigConstant.GAME_MODE as its request code, and any other pair leaves the game as it
		// is.
		if (requestCode == 2
				&& resultCode == 2) {
			Log.d("STEP", "(requestCode==1&&resultCode==1");
			MySound.stopMusic_player();
			// 再次启动此游戏，可以在此设置不同的游戏参数
			gameView.startGame(ConfigConstant.LEVEL);
			// 从其他Activity回来的时候，再次启动猜词;
			guessBar.isStart = true;
			guessBar.moveGuessBar();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("start","onStart");
		Log.d("STEP","onStart");
		Log.d("WSTEP","MainonStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("start","onRestart");
		Log.d("STEP","onRestart");
		Log.d("WSTEP","MainonRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MySound.playMusic_player();
		Log.d("STEP","onResume");
		Log.d("start","onResume");
		Log.d("WSTEP","MainonResume");
		
		getSharePreferences();
		txt_stoptimeCounts.setText(propStopTimeCounts+"");
		txt_resettimeCounts.setText(propResetTimeCounts+"");
		
		// Must be set before startTimer, which otherwise returns at once; the first tick then
		// fires with no delay.
		isInFront=true;
		startTimer();
		Intent intent=getIntent();
		Log.d("STEP","onResume");
		Bundle b = intent.getExtras();
		if(b != null){
			Log.d("STEP","bundle != null");
			// getInt gives 0 when the extras carry no "gameLevel" key. They are used once, so a
			// later resume keeps the game in progress.
			gameView.startGame(b.getInt("gameLevel"));
			intent.replaceExtras((Bundle) null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("start","onPause");
		Log.d("STEP","onPause");
		Log.d("WSTEP","MainonPause");
		// Cleared before stopTimer, so a time-stop job that finishes while paused cannot start a
		// new timer.
		isInFront=false;
		stopTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MySound.pauseMusic_player();
		Log.d("STEP","onStop");
		Log.d("start","onStop");
		Log.d("WSTEP","MainonStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("start","onDestroy");
		Log.d("STEP","onDestroy");
		Log.d("WSTEP","MainonDestroy");
		// shutdownNow interrupts a time-stop job that is sleeping. Its later startTimer call
		// returns because onPause has already cleared isInFront.
		executorService.shutdownNow();
	}

	private synchronized void startTimer(){
		// Cancelling first keeps a single timer ticking. A cancelled Timer cannot be rescheduled,
		// so a new one is always built, but only while in front and no time-stop holds the ticks.
		if(!isInFront||isTimeStopped)
			return;
		if(timer!=null){
			stopTimer();
		}
		timer=new Timer();
		// The timer fires every 1000 ms with no start delay. The tick only posts message 3, so the
		// count itself changes on the main thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}, 0, 1000);
	}
	
	/**
	 * Cancels without clearing the field, so timer may hold a cancelled Timer until startTimer
	 * replaces it. A second cancel on the same Timer has no further effect.
	 */
	private synchronized void stopTimer(){
		if(timer!=null)
			timer.cancel();
	}

	
	private void exitDialog()
	{
		new AlertDialog.Builder(MainActivity.this)
		.setTitle(getResources().getString(R.string.index_exit_title))//设置对话框标题
		.setMessage(getResources().getString(R.string.exit_msg))//设置显示的内容
		.setPositiveButton(getResources().getString(R.string.OK),new DialogInterface.OnClickListener() {//添加确定按钮
	
			@Override
			public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
				stopTimer();
				MySound.stopMusic_player();
				ConfigConstant.RESET_GAME();
				MainActivity.this.finish();//关闭activity
	
			}
	
		}).setNegativeButton(R.string.NO,new DialogInterface.OnClickListener() {//添加返回按钮
	
			@Override
			public void onClick(DialogInterface dialog, int which) {//响应事件
	
			}
	
		}).create().show();//在按键响应事件中显示此对话框
	}

	/**
	 * Back is consumed and only opens the exit dialog, so the activity closes through its OK
	 * button. Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exitDialog();
			return true;
		}
		return false;
	}


	/**
	 * Each prop has three clickable views sharing one case. When its count is above 0 the prop
	 * plays its sound, lowers the count, shows it, applies its effect and saves both counts. At 0
	 * only a toast shows, so a click never takes a count below 0.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_stoptimeCounts:
		case R.id.imgb_stoptime:
		case R.id.imgv_stoptime:
			if (propStopTimeCounts > 0) {
				MySound.playSound(R.raw.stoptime2);
				propStopTimeCounts--;
				txt_stoptimeCounts.setText(propStopTimeCounts+"");
				changeTimeAndView(true, 11);
				saveSharePreferences();
			} else {
				Toast.makeText(MainActivity.this,"时间暂停的道具已经用完了！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.txt_resettimeCounts:
		case R.id.imgb_resettime:
		case R.id.imgv_resettime:
			if (propResetTimeCounts > 0) {
				MySound.playSound(R.raw.resettime);
				propResetTimeCounts--;
				txt_resettimeCounts.setText(propResetTimeCounts+"");
				changeTimeAndView(true, 12);
				saveSharePreferences();
			} else {
				Toast.makeText(MainActivity.this,"时间重置的道具已经用完了！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
	}

	@Override
	public void getUpdatePointsFailed(String error) {
	}
	
}
