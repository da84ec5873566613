/*
 * Runs the level-complete screen, where the player can go to the next level, buy props, earn
 * points, remove ads or leave to the index screen. onCreate registers the activity with
 * ExitActivity, wires the buttons and reads the ad and points flags that decide which buttons
 * show. Next level raises ConfigConstant.LEVEL, resets per-level state and finishes with GAME_MODE
 * as the result code. There is no ranking step; the back key and the back button both open the
 * exit confirmation.
 */
package mande.math_game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.waps.AdView;
import com.waps.AppConnect;

public class GameWin extends MyActivity implements android.view.View.OnClickListener{
	
	ImageButton imgb_nextBuy;//购买道具
	ImageButton imgb_nextGetPoint;
	ImageButton imgb_delAD_win;
	AdView wpADview;
	LinearLayout containerWP;
	Intent intentBack;
	int resultCode;
	int requestCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win);
		MySound.playSound(R.raw.win);
		Log.d("WSTEP", "onCreate");
		// Registers this screen with ExitActivity, whose finishAllActivityWithoutIndex the exit
		// dialog calls later.
		ExitActivity.getInstance().addActivity(this);
		
		resultCode=-1;
		requestCode=-1;
		
		ImageButton imgb_nextLevel=(ImageButton)findViewById(R.id.imgb_nextLevel);
		imgb_nextBuy=(ImageButton)findViewById(R.id.imgb_nextBuy);
		imgb_nextGetPoint=(ImageButton)findViewById(R.id.imgb_nextGetPoint);	
		imgb_delAD_win = (ImageButton)findViewById(R.id.imgb_delAD_win);
		ImageButton imgb_loseBACK = (ImageButton)findViewById(R.id.imgb_loseBACK);
		
		imgb_nextLevel.setOnClickListener(this);
		imgb_nextBuy.setOnClickListener(this);
		imgb_nextGetPoint.setOnClickListener(this);
		imgb_delAD_win.setOnClickListener(this);
		imgb_loseBACK.setOnClickListener(this);
		
		// Prepares the ad container and preferences before the setters below read isShowAD and
		// isShowJF.
		containerWP=(LinearLayout) findViewById(R.id.AdLinearLayout);
		iniSharedPreferencesWPAD();
		getSharedPreferencesWPAD();
		AppConnect.getInstance(this);
		setIsShowJF();
		setIsShowWpAD(this, wpADview);
		setisShowJFView();
		setisShowDelADButton();
	}
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.imgb_loseBACK:
			exitDialog();
			break;
		case R.id.imgb_nextLevel://下一关
			Log.d("WSTEP", "NEXT");
			// The level counter is raised before RESET_PER_LEVEL_START runs; the result intent
			// targets MainActivity for mode 2 and NormalActivity otherwise.
			ConfigConstant.LEVEL++;
			ConfigConstant.RESET_PER_LEVEL_START();
			if(ConfigConstant.GAME_MODE==2){
				intentBack=new Intent(GameWin.this,MainActivity.class);
			}else{
				intentBack=new Intent(GameWin.this,NormalActivity.class);
			}
			setResult(ConfigConstant.GAME_MODE, intentBack);
			finish();
			break;
		case R.id.imgb_nextBuy://购买道具
			intent =new Intent(GameWin.this,PropActivity.class);
			startActivity(intent);
			break;
		case R.id.imgb_nextGetPoint://得分点
			// The toast runnable runs on its own thread while the offers page opens; showToast
			// hands toast requests to the handler.
			new Thread(new RunToastLongShow()).start();
			AppConnect.getInstance(this).showOffers(this);
			break;
		case R.id.imgb_delAD_win://去除广告
			// The removal price goes into pointsSpent before the points dialog opens with code 1.
			pointsSpent=ConfigConstant.DEL_AD_COST;
			showJFDialog(this, 1);
			break;
		default:
			break;
		}	
	}
	@Override
	protected void onStart() { 
		super.onStart();
		Log.d("WSTEP", "onStart");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("WSTEP", "onRestart");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The only balance request on this screen, since onCreate does not call getPoints; it runs
		// on every return to the front.
		AppConnect.getInstance(this).getPoints(this);
		Log.d("WSTEP", "onResume");
	}
	@Override
	protected void onPause() { 
		super.onPause();
		Log.d("WSTEP", "onPause");
	}
	@Override
	protected void onStop() { 
		super.onStop();
		Log.d("WSTEP", "onStop");
	}
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		Log.d("WSTEP", "onDestroy");
	}
	/**
	 * OK calls RESET_GAME and ExitActivity's finishAllActivityWithoutIndex, then starts
	 * IndexActivity; NO only closes the dialog.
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
						Intent intent=new Intent(GameWin.this,IndexActivity.class);
						startActivity(intent);						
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
			exitDialog();
			result = true;
		}
		return result;
	}
	@Override
	public void getUpdatePoints(String name, int points) {
		// Keeps the balance reported for the request made in onResume.
		pointsHave=points;
	}
	@Override
	public void getUpdatePointsFailed(String error) {		
	}
	@Override
	public void setisShowJFView() {
		if(isShowJF){
			imgb_nextBuy.setVisibility(View.VISIBLE);
			imgb_nextGetPoint.setVisibility(View.VISIBLE);		
		}else{
			imgb_nextBuy.setVisibility(View.GONE);
			imgb_nextGetPoint.setVisibility(View.GONE);
		}		
	}
	@Override
	public void setisShowDelADButton() {
		if(!isShowAD||!isShowJF){
			imgb_delAD_win.setVisibility(View.GONE);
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
		isShowAD=false;
		editorWPAD.putBoolean("isShowAD",false);
		editorWPAD.commit();
		containerWP.setVisibility(View.GONE);
		imgb_delAD_win.setVisibility(View.GONE);
		Toast.makeText(this, "成功去除广告!!", Toast.LENGTH_LONG).show();
	}
	/**
	 * Bound to the main thread's looper because it is built with the activity; any message other
	 * than msgWhat is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==msgWhat){
				Toast.makeText(GameWin.this, R.string.toast_showLong,
						Toast.LENGTH_LONG).show();
			}
		}
	};
}
