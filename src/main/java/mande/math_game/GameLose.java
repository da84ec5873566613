/*
 * Runs the game-over screen for the current mode, where the player can continue the level for
 * points, restart, buy props, earn points, remove ads or leave to the index screen. onCreate first
 * maps ConfigConstant.GAME_MODE to a score table and column names, which every later DBUtils call
 * depends on. changeViewVisibility then switches between the lose panel and a name-entry panel.
 * Restart, the back button and the back key each call DBUtils.isShangBang until a score has been
 * saved; when it returns true the name panel is shown instead. Starting another round sets
 * GAME_MODE as the result code and finishes.
 */
package mande.math_game;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AdView;
import com.waps.AppConnect;

import mande.math_game.db.DBUtils;

public class GameLose extends MyActivity implements android.view.View.OnClickListener{
	
	LinearLayout  ll_lose;//控制输赢显示隐藏
	
	ImageButton imgb_continue;
	ImageButton imgb_getprop;
	ImageButton imgb_getPoint;
	ImageButton imgb_delAD_lose;
	AdView wpADview;
	LinearLayout containerWP;
	/**
	 * Holds the result of the latest DBUtils.isShangBang call, which is repeated on each restart
	 * or back request until isReviewScore is set.
	 */
	boolean isRecordEnable;
	LinearLayout  ll_recordEnable;
	TextView txt_loseScore;
	EditText etxt_recordName;
	/**
	 * These four names are set by getQueryParameters and stay null if GAME_MODE is not 0, 1 or 2.
	 */
	String table;
	String idName;
	String scroeName;
	String name;
	Intent intentBack;
	/**
	 * Set once a ranking entry is saved, so restart and back stop offering the name panel again on
	 * this screen.
	 */
	boolean isReviewScore;
	/**
	 * HTML text handed to setsAD just before the continue dialog opens; its font tag colours it
	 * red.
	 */
	String change_sAD = "<br><font color='#FF0000'>＂继续这关＂功能可以接着上盘未完成的关卡，"+
						"并且延续之前的得分.</font>";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lose);
		isReviewScore=false;
		MySound.playSound(R.raw.gameover);
		// Must run before any click can reach DBUtils, because table and scroeName are only set
		// here.
		getQueryParameters();
		ll_lose=(LinearLayout)findViewById(R.id.ll_lose);		
		imgb_continue= (ImageButton)findViewById(R.id.imgb_continue);
		ImageButton imgb_restart= (ImageButton)findViewById(R.id.imgb_restart);		
		imgb_getprop= (ImageButton)findViewById(R.id.imgb_getprop);	
		imgb_getPoint = (ImageButton)findViewById(R.id.imgb_getPoint);
		imgb_delAD_lose = (ImageButton)findViewById(R.id.imgb_delAD_lose);
		ImageButton imgb_loseBACK = (ImageButton)findViewById(R.id.imgb_loseBACK);
		
		imgb_continue.setOnClickListener(this);
		imgb_restart.setOnClickListener(this);
		imgb_getprop.setOnClickListener(this);
		imgb_getPoint.setOnClickListener(this);
		imgb_delAD_lose.setOnClickListener(this);
		imgb_loseBACK.setOnClickListener(this);
		//record
		ll_recordEnable=(LinearLayout)findViewById(R.id.ll_recordEnable);
		txt_loseScore = (TextView)findViewById(R.id.txt_loseScore);
		etxt_recordName = (EditText)findViewById(R.id.etxt_recordName);
		ImageButton imgb_recordOK = (ImageButton)findViewById(R.id.imgb_recordOK);
		txt_loseScore.setText(getResources().getString(R.string.scoreSum)
				+ConfigConstant.GAME_SCORE);
		imgb_recordOK.setOnClickListener(this);
		// Starts on the lose panel; the name panel appears only after a successful ranking check.
		changeViewVisibility(1);
		
		containerWP=(LinearLayout) findViewById(R.id.AdLinearLayout);
		// Prepares the ad preferences before the setters below read isShowAD and isShowJF.
		iniSharedPreferencesWPAD();
		getSharedPreferencesWPAD();
		AppConnect.getInstance(this);
		// Asks for the point balance with this activity as the listener; getUpdatePoints keeps the
		// reported value in pointsHave.
		AppConnect.getInstance(this).getPoints(this);
		setIsShowJF();
		setIsShowWpAD(this, wpADview);
		setisShowJFView();
		setisShowDelADButton();
	}
	/**
	 * Code 1 shows the lose panel and hides the name panel, code 2 does the reverse, and any other
	 * code changes nothing.
	 */
	private void changeViewVisibility(int code){
		switch(code){
		case 1:
			ll_lose.setVisibility(View.VISIBLE);
			ll_recordEnable.setVisibility(View.GONE);
			break;
		case 2:
			ll_lose.setVisibility(View.GONE);
			ll_recordEnable.setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		
		case R.id.imgb_continue://继续这关，并且延续之前的得分
			// The continue price goes into pointsSpent and the notice into setsAD before the
			// points dialog opens with code 2; ad removal uses code 1.
			pointsSpent=ConfigConstant.GAME_CONTINUE;
			setsAD(change_sAD);
			showJFDialog(this, 2);
			break;
			
		case R.id.imgb_restart: //重来一盘。如果可以上排行榜，先上排行榜			
			// On the first press a qualifying score opens the name panel and the restart waits for
			// another press; a score that cannot rank restarts at once.
			if(!isReviewScore){
				isRecordEnable = DBUtils.isShangBang(table,scroeName);
				Log.d("LOSE", "是否能上榜:"+isRecordEnable);
				if(isRecordEnable){//能上榜
					changeViewVisibility(2);
				}else{//不能上榜 也不上榜。
					ConfigConstant.RESTART_GAME();
					// Mode 2 goes back to MainActivity and modes 0 and 1 to NormalActivity, with
					// GAME_MODE as the result code for the caller.
					if(ConfigConstant.GAME_MODE==2){
						intentBack=new Intent(GameLose.this,MainActivity.class);
					}else{
						intentBack=new Intent(GameLose.this,NormalActivity.class);
					}
					setResult(ConfigConstant.GAME_MODE, intentBack);
					finish();
				}
			}else{//排行榜查阅分之后
				ConfigConstant.RESTART_GAME();
				if(ConfigConstant.GAME_MODE==2){
					intentBack=new Intent(GameLose.this,MainActivity.class);
				}else{
					intentBack=new Intent(GameLose.this,NormalActivity.class);
				}
				setResult(ConfigConstant.GAME_MODE, intentBack);
				finish();
			}
			break;
			
		case R.id.imgb_getprop://购买道具
			intent =new Intent(GameLose.this,PropActivity.class);
			startActivity(intent);
			break;
			
		case R.id.imgb_getPoint://得分点
			// The toast runnable runs on its own thread while the offers page opens; showToast
			// hands toast requests to the handler.
			new Thread(new RunToastLongShow()).start();
			AppConnect.getInstance(this).showOffers(this);
			break;	
		case R.id.imgb_delAD_lose://去除广告
			pointsSpent=ConfigConstant.DEL_AD_COST;
			showJFDialog(this, 1);
			break;
		case R.id.imgb_loseBACK:
			// Same ranking check as restart, but a score that cannot rank, or one already saved,
			// leads to the exit confirmation instead of a new round.
			if(!isReviewScore){
				isRecordEnable = DBUtils.isShangBang(table,scroeName);
				if(isRecordEnable){//能上榜
					changeViewVisibility(2);
				}else{//不能上榜 也不上榜。
					exitDialog();
				}
			}else{//排行榜查阅分之后
				exitDialog();
			}
			break;	
		case R.id.imgb_recordOK:
			// A blank or whitespace-only name is stored as the unknowPlayer string; for example, "
			// " trims to "" and is replaced.
			String sName = etxt_recordName.getText().toString().trim();
			if(sName.equals("")) sName=getResources().getString(R.string.unknowPlayer);
			ContentValues cv = new ContentValues();
			// The keys are the column names from getQueryParameters, so cv holds the player name
			// and GAME_SCORE for this mode's table.
			cv.put(name,sName);
			cv.put(scroeName,ConfigConstant.GAME_SCORE);
			DBUtils.insertOrUpdate_table(table, idName, scroeName, cv);
			Toast.makeText(this, "上榜成功了！！", Toast.LENGTH_LONG).show();
			// Marks the score as saved and returns to the lose panel, so the next restart or back
			// press skips the ranking check.
			isReviewScore = true;
			changeViewVisibility(1);
			break;		
		}
	}
	/**
	 * OK calls RESET_GAME and ExitActivity's finishAllActivityWithoutIndex, starts IndexActivity
	 * and finishes this screen; NO only closes the dialog.
	 */
	private void exitDialog(){
		new AlertDialog
				.Builder(this)
				.setTitle(getResources().getString(R.string.index_exit_title))
				.setMessage(getResources().getString(R.string.exit_msg))
				.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfigConstant.RESET_GAME();
						ExitActivity.getInstance().finishAllActivityWithoutIndex();
						Intent intent=new Intent(GameLose.this,IndexActivity.class);
						startActivity(intent);						
						finish();
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.NO,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
					}).create().show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(!isReviewScore){
				isRecordEnable = DBUtils.isShangBang(table,scroeName);
				if(isRecordEnable){//能上榜
					changeViewVisibility(2);
				}else{//不能上榜 也不上榜。
					exitDialog();
				}
			}else{//排行榜查阅分之后
				exitDialog();
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * All three modes use the same id, score and player column names and differ only in table; any
	 * other mode leaves the four fields untouched.
	 */
	private void getQueryParameters(){
		switch(ConfigConstant.GAME_MODE){
		case 0:
			table="t_normal";
			idName="_id";
			scroeName="score";
			name="player";
			break;
		case 1:
			table="t_chanllenge";
			idName="_id";
			scroeName="score";
			name="player";
			break;
		case 2:
			table="t_guess"; 
			idName="_id";
			scroeName="score";
			name="player";
		}
	}
	@Override
	public void spentAction() {
		ConfigConstant.RESET_PER_LEVEL_START();
		if(ConfigConstant.GAME_MODE==2){
			intentBack=new Intent(GameLose.this,MainActivity.class);
		}else{
			intentBack=new Intent(GameLose.this,NormalActivity.class);
		}
		setResult(ConfigConstant.GAME_MODE, intentBack);
		finish();
	}
	@Override
	public void getUpdatePoints(String name, int points) {
		// Keeps the balance reported for the points requests made in onCreate and onResume.
		pointsHave=points;				  
	}
	@Override
	public void getUpdatePointsFailed(String error) {
		super.getUpdatePointsFailed(error);
	}
	@Override
	public void setisShowJFView() {
		if(isShowJF){
			imgb_continue.setVisibility(View.VISIBLE);
			imgb_getPoint.setVisibility(View.VISIBLE);
			imgb_getprop.setVisibility(View.VISIBLE);		
		}else{
			imgb_continue.setVisibility(View.GONE);
			imgb_getPoint.setVisibility(View.GONE);
			imgb_getprop.setVisibility(View.GONE);
		}				
	}
	@Override
	public void setisShowDelADButton() {
		// Only hides the remove-ad button, when ads are off or points are disabled; it never makes
		// the button visible.
		if(!isShowAD||!isShowJF){
			imgb_delAD_lose.setVisibility(View.GONE);
		}
	}

	@Override
	public void showToast() {
		// Posting msgWhat lets a caller on any thread ask for the toast, which handler then shows
		// on its own thread.
		handler.sendEmptyMessage(msgWhat);
	}
	
	@Override
	public void delAD() {
		Log.d("WHAT","in delAD");
		// Turns ads off in memory and in the stored "isShowAD" preference, then hides the ad
		// container and the button.
		isShowAD=false;
		editorWPAD.putBoolean("isShowAD",false);
		editorWPAD.commit();
		containerWP.setVisibility(View.GONE);
		imgb_delAD_lose.setVisibility(View.GONE);
		Toast.makeText(this, "成功去除广告!!", Toast.LENGTH_LONG).show();
		// Calling onResume again requests a fresh point balance after the spend.
		onResume();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the balance each time the screen comes back to the front, for example after
		// the offers page or the prop screen.
		AppConnect.getInstance(this).getPoints(this);
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread's looper; messages other than msgWhat are ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==msgWhat){
				Toast.makeText(GameLose.this, R.string.toast_showLong,
						Toast.LENGTH_LONG).show();
			}
		}
	};
}
