/*
 * Keeps one shared set of game sounds in static fields: short effects in a SoundPool and one
 * looping background track in a MediaPlayer. initMysound must run first; it stores the context,
 * preloads eight effect clips keyed by their raw resource id and creates the looping player. The
 * enable flags gate playSound and playMusic_player, while pause and stop act on the track
 * regardless of its flag. releaseMySound frees both players when the sounds are no longer needed.
 */
package mande.math_game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class MySound {
	/****************************  Sound  *******************************/
	private static SoundPool soundPool;
	/**
	 * Maps each raw resource id to the sample id returned by SoundPool.load, so callers pass R.raw
	 * ids and playSound translates them.
	 */
	private static Map<Integer, Integer> soundMap;

	private static Context context;
	
	/**
	 * Must be called before the play, pause and stop methods, which use the fields it fills
	 * without checking them.
	 */
	public static void initMysound(Context context){
		MySound.context = context;
		initSoundPool();
		iniMusic_player();
	}
	
	
	private static void initSoundPool() {

		// At most 10 effects sound at once, all on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);

		soundMap = new HashMap<Integer, Integer>();
		// 获取声音事先装入SoundPool，返回的存储ID存储在Map里，
		soundMap.put(R.raw.touch,
				soundPool.load(context, R.raw.touch, 1));
		soundMap.put(R.raw.error,
				soundPool.load(context, R.raw.error, 1));
		soundMap.put(R.raw.prefect,
				soundPool.load(context, R.raw.prefect, 1));
		soundMap.put(R.raw.good2,
				soundPool.load(context, R.raw.good2, 1));
		soundMap.put(R.raw.gameover,
				soundPool.load(context, R.raw.gameover, 1));
		
		soundMap.put(R.raw.resettime,
				soundPool.load(context, R.raw.resettime, 1));
		soundMap.put(R.raw.stoptime2,
				soundPool.load(context, R.raw.stoptime2, 1));
		soundMap.put(R.raw.win,
				soundPool.load(context, R.raw.win, 1));	

	}

	/**
	 * Starts false, so effects stay silent until setSoundEnable(true) is called.
	 */
	private static boolean isSoundEnable;

	public static void setSoundEnable(boolean isSoundEnable) {
		MySound.isSoundEnable = isSoundEnable;
	}

	public static void playSound(int soundID) {
		// 第1参数为指定放入SoundPool音频对应的ID值；
		// 第2、3参数为左右声道的音量控制，范围是0～1.0；
		// 第4个参数为优先级，标明播放优先级的。0是最低优先级。
		// 第5个参数设置是否循环播放,0为不循环播放。如果为-1，则是无限循环播放。
		// 第6个参数为播放速率。SoundPool播放的速率范围0.5 ～　2.0。0.5代表的意思是减半播放，1.0代表正常速度播放，2.0是两倍速度播放'
		if (isSoundEnable) {
			// soundID must be one of the eight R.raw ids loaded in initSoundPool, because the
			// sample id looked up here is unboxed to an int.
			soundPool.play(soundMap.get(soundID), 1, 1, 1, 0, 1);
		}
	}

	
	
	/************************** 背景音乐  *******************************/
	private static MediaPlayer music_bg;
	
	private static void iniMusic_player(){
		music_bg = MediaPlayer.create(context, R.raw.music_bg1);
		music_bg.setLooping(true);
	}

	/**
	 * Starts false and is read only by playMusic_player, so turning it off does not pause a track
	 * that is already playing.
	 */
	private static boolean isMusicEnable;

	public static void playMusic_player() {
		if (isMusicEnable) {
			music_bg.start();
		}
	}

	public static void pauseMusic_player() {
		music_bg.pause();
	}

	/**
	 * Pausing and seeking to 0 rewinds the track but leaves the player prepared, so a later start
	 * plays from the beginning without a prepare call, which MediaPlayer.stop would require.
	 */
	public static void stopMusic_player() {
		music_bg.pause();
		music_bg.seekTo(0);
	}

	public static void setMusicEnable(boolean isMusicEnable) {
		MySound.isMusicEnable = isMusicEnable;
	}
	
	/**
	 * The fields keep their released players, so initMysound must run again before any sound is
	 * used after this.
	 */
	public static void releaseMySound() {
		if (music_bg != null) {
			music_bg.release();
		}
		if (soundPool != null) {
			soundPool.release();
		}

	}

}
