/*
 * Holds the game's shared state as static fields: board size, timer, score, target sum, the
 * selection lists, and pixel layout sizes derived from the screen width. iniBaseConstants must run
 * first with the activity and screen width. It computes the layout sizes and then calls INIBITMAP,
 * which needs both those sizes and the activity to decode and scale the 17 images. RESET_GAME,
 * RESTART_GAME and RESET_PER_LEVEL_START reset counters at game and level boundaries, with
 * per-level values chosen by GAME_MODE. CHANGE_CURRENT_TIME is synchronized, but every other field
 * is read and written without a lock.
 */
package mande.math_game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConfigConstant {
    /**
     * Filled by INIBITMAP and indexed as in getImgId. Entries 0 to 9 share one size, while entries
     * 10 to 16 each get a size chosen by index.
     */
    public static Bitmap[] BITMAP_DATA;

    /**
     * Set by both the constructor and iniBaseConstants. INIBITMAP reads resources through it, so
     * it must be set before bitmaps are loaded.
     */
    private static MyActivity mActivity;

    public static int GAME_MODE = 0;

    /**
     * img of note at screen
     **/
    public static List<ImgForShow> IMG_HAD_SELECTEDS = new ArrayList<ImgForShow>();
    public static List<ImgForShow> IMG_NOT_NULL = new ArrayList<ImgForShow>();

    /**
     * screen construction
     **/
    public static int X_SIZE = 9;
    public static int Y_SIZE = 9;
    public static int I;
    /**
     * Evaluated once at class load, so with Y_SIZE 9 it is 4. Changing Y_SIZE later does not
     * update it.
     */
    public static int LINE_MIDDLE_INDEX = ConfigConstant.Y_SIZE / 2;

    /**
     * score
     **/
    //default [perfect,great]which bw mean answer time you select the last note.
    public static int PERFECT_TIME = 5000;
    public static int GREAT_TIME = 10000;

    /**
     * Counts down by one on each CHANGE_CURRENT_TIME(false) call and is refilled to GAMETIME_MAX
     * at every level start.
     */
    public static int GAMETIME_CURRENT=100;
    public static int GAMETIME_MAX=100;//调整开始时间
    public static int GAMETIME_STOP_LAST=10000;//时停状态

    public static int GAME_SCORE = 0;
    /**
     * These millisecond thresholds rate a match in GameControl.manageSelectedImg. PERFECT_TIME and
     * GREAT_TIME feed only GameControl.marking.
     */
    public static int RATING_TIME_PREFECT = 12000;
    public static int RATING_TIME_GREAT = 16000;

    /**
     * Overwritten per mode by RESET_PER_LEVEL_START (50, 100 or 200) and zeroed by RESET_GAME.
     */
    public static int GAME_BASE_SCORE = 100;

    //sum of selected
    public static int SUM = 0;

    //note of should be and all should be
    public static int SUM_ALL = 0;
    /**
     * NUMBER is the current target sum and NUMBER_LAST the one before it; both are set in
     * GameControl.setTheSummationNumber.
     */
    public static int NUMBER = 0;
    public static int NUMBER_LAST;
    public static int NUMBER_NEXT = -1;
    /**
     * Above level 1 the target seed is a random value in [0, SPAN) plus INCREASE*(LEVEL-1). At
     * level 3 that gives 20 to 35.
     */
    public static int INCREASE = 10;
    public static int SPAN = 16;

    //level define the super num base for increase and span
    public static int LEVEL = 1;

    public static String SETTING = "setting";
    public static String MUSIC_ENABLE = "music_enable";
    public static String SOUND_ENABLE = "sound_enable";
    public static String VOLUME = "volume";
    public static String PROP = "prop";
    public static String PROP_STOPTIME = "stoptime";
    public static String PROP_RESETTIME = "resettime";

	public static int PROP_STOPTIME_PRE_COST = 10;
    public static int PROP_RESETTIME_PRE_COST = 15;
	public static int DEL_AD_COST = 40;
	public static int GAME_CONTINUE = 20;

    /**
     * 屏幕
     **/
    public static float PX_PER_DP;
    //屏幕宽度
    public static int SCREEN_WIDTH;
    //每一个数字的大小
    public static int IMG_SIZE;

    /**
     * image that draw
     **/
    //图片离边界的间隔
    public static int BEGIN_POINT;
    //画点时的 开始x点
    public static int POINT_DROW_BEGIN_X;


    public static int NUM_BITMAP_WIDTH;
    public static int NUM_BITMAP_HEIGHT;

    public static int RATE_GOOD_WIDTH;
    public static int RATE_GREAT_WIDTH;
    public static int RATE_PREFECT_WIDTH;

    public static int LEVEL_NUM_LAST_DRAW_BEGIN;
    public static int LEVEL_LAST_WORD_DRAW_BEGIN;

    /**
     * refresh size
     **/
    public static int GAME_VIEW_HEIGHT;
    public static int GUESS_IMG_BG_HEIGHT;
    public static int GUESS_IMG_AND_BLANK;
    public static int GUESS_IMG_NUM_BG_SIZE;
    public static int GUESS_CURR_MIDD_X;
    public static int GUESS_IMG_BLANK;
	public static int GUESS_IMG_MID_X;
	/**
	 * gaming state control
	 * */
	public static boolean IS_PLAYING;

    public ConfigConstant(MyActivity mActivityIn) {
        mActivity = mActivityIn;
    }

    /**
     * With isModelTime, mode 1 adds 10 capped at GAMETIME_MAX (current 9 with max 15 becomes 15),
     * and mode 2 refills to the max. Any other mode leaves the time unchanged. Without isModelTime
     * it ticks down by one, with no floor, so it can go below zero.
     */
    public static synchronized void CHANGE_CURRENT_TIME(boolean isModelTime,int modeTime){
        if(isModelTime){
            switch (modeTime){
                case 1:GAMETIME_CURRENT+=10;if(GAMETIME_CURRENT>GAMETIME_MAX)GAMETIME_CURRENT=GAMETIME_MAX;break;
                case 2:GAMETIME_CURRENT=GAMETIME_MAX;break;
            }
        }else {
            GAMETIME_CURRENT--;
        }
    }

    public static void iniBaseConstants(MyActivity mActivityIn, int screen_width, float density) {
        mActivity = mActivityIn;
        // density is in dpi, so 320 dpi gives 2.
        PX_PER_DP = density / 160;
        SCREEN_WIDTH = screen_width;

        // Integer division leaves leftover pixels, which are split into two equal BEGIN_POINT
        // margins. Width 1080 gives IMG_SIZE 120 and margin 0, while width 1000 gives 111 with one
        // spare pixel and margin 0.
        IMG_SIZE = screen_width / ConfigConstant.X_SIZE;
        int space = screen_width - IMG_SIZE * ConfigConstant.X_SIZE;
        BEGIN_POINT = space / 2;
        // Starts one cell plus three margins in from the left edge.
        POINT_DROW_BEGIN_X = IMG_SIZE + BEGIN_POINT * 3;

        /** 计算 左边数字的长宽  **/
        NUM_BITMAP_WIDTH = (int) (IMG_SIZE * 0.3);
        // Both sizes are truncated to int, so IMG_SIZE 120 gives 36 by 60.
        NUM_BITMAP_HEIGHT = (int) (IMG_SIZE * 0.5);
        /** 计算 good great perfect 大小  **/
        RATE_GOOD_WIDTH = IMG_SIZE * 2;
        RATE_GREAT_WIDTH = IMG_SIZE * 2;
        RATE_PREFECT_WIDTH = (int) (IMG_SIZE * 2.5);


        /** 计算上规定层②的绘制 数字（左上角1②）和文字（右上角3①） 长度  **/
        LEVEL_LAST_WORD_DRAW_BEGIN = SCREEN_WIDTH - BEGIN_POINT - NUM_BITMAP_HEIGHT;
        LEVEL_NUM_LAST_DRAW_BEGIN = LEVEL_LAST_WORD_DRAW_BEGIN - NUM_BITMAP_WIDTH;

        /**  计算上层①WIDTH&HEIGHT  **/
        GAME_VIEW_HEIGHT = IMG_SIZE * ConfigConstant.Y_SIZE + NUM_BITMAP_HEIGHT;

        // Must follow the size calculations above, because INIBITMAP scales every image to these
        // values.
        INIBITMAP();
        /**=======guess 布局 ======**/
        GUESS_IMG_NUM_BG_SIZE=(int) (SCREEN_WIDTH/3.4);
        // Width 1080 gives a box of 317, a blank of 31, a background height of 379, a
        // box-plus-blank step of 348 and a centered x of 381.
        GUESS_IMG_BLANK=GUESS_IMG_NUM_BG_SIZE/10;
        GUESS_IMG_BG_HEIGHT=GUESS_IMG_NUM_BG_SIZE+GUESS_IMG_BLANK*2;
        GUESS_IMG_AND_BLANK=GUESS_IMG_BLANK+GUESS_IMG_NUM_BG_SIZE;
        GUESS_IMG_MID_X=(SCREEN_WIDTH-GUESS_IMG_NUM_BG_SIZE)/2;
    }


    /**
     * Decodes resources 0 to 16 through getImgId and scales each by index. Cases 11, 12 and 16 are
     * squares of NUM_BITMAP_HEIGHT, and all entries share NUM_BITMAP_HEIGHT as height. The decoded
     * source is then recycled.
     */
    public static void INIBITMAP() {
        BITMAP_DATA = new Bitmap[17];
        for (int i = 0; i < BITMAP_DATA.length; i++) {
            Log.d("TTT","set bm");
            Bitmap bitmap_old = BitmapFactory.decodeResource(mActivity.getResources(), getImgId(i));
            Log.d("TTT","bm=null?:"+(bitmap_old==null));
            if (i >= 0 && i < 10) {
                Log.d("TTT","i="+i);
                BITMAP_DATA[i] = Bitmap.createScaledBitmap(bitmap_old, NUM_BITMAP_WIDTH, NUM_BITMAP_HEIGHT, true);
                Log.d("TTT","no Error");
            } else {
                Log.d("TTT","i>=11 i="+i);
                switch (i) {
                    case 10:
                        BITMAP_DATA[i] = Bitmap.createScaledBitmap(bitmap_old, IMG_SIZE, NUM_BITMAP_HEIGHT, true);
                        break;
                    case 11:
                        BITMAP_DATA[i] = Bitmap.createScaledBitmap(bitmap_old, NUM_BITMAP_HEIGHT, NUM_BITMAP_HEIGHT, true);
                        break;
                    case 12:
                        BITMAP_DATA[i] = Bitmap.createScaledBitmap(bitmap_old, NUM_BITMAP_HEIGHT, NUM_BITMAP_HEIGHT, true);
                        break;
                    case 13:
                        BITMAP_DATA[i] = Bitmap.createScaledBitmap(bitmap_old, RATE_GOOD_WIDTH, NUM_BITMAP_HEIGHT, true);
                        break;
                    case 14:
                        BITMAP_DATA[i] = Bitmap.createScaledBitmap(bitmap_old, RATE_GREAT_WIDTH, NUM_BITMAP_HEIGHT, true);
                        break;
                    case 15:
                        BITMAP_DATA[i] = Bitmap.createScaledBitmap(bitmap_old, RATE_PREFECT_WIDTH, NUM_BITMAP_HEIGHT, true);
                        break;
                    case 16:
                        BITMAP_DATA[i] = Bitmap.createScaledBitmap(bitmap_old, NUM_BITMAP_HEIGHT, NUM_BITMAP_HEIGHT, true);
                        break;
                }
            }
            // Bitmap.createScaledBitmap can return its source unchanged when the size already
            // matches, so recycling it then would destroy the stored entry.
            if (bitmap_old != null && bitmap_old != BITMAP_DATA[i] && !bitmap_old.isRecycled()) {
                bitmap_old.recycle();
            }
        }
    }

    public MyActivity getmActivity() {
        return mActivity;
    }

    /**
     * Returns decimal digits least significant first: 305 gives [5, 0, 3] and 0 gives [0]. A
     * negative input skips the loop and yields an empty list.
     */
    public static ArrayList<Integer> GET_PER_NUM(int sum) {
        ArrayList<Integer> nums_per = new ArrayList<>();
        if (sum != 0) {
            int sum_next = sum;
            for (; sum_next > 0; sum_next = sum_next / 10) {
                nums_per.add(sum_next % 10);
            }
        } else {
            nums_per.add(0);
        }
        return nums_per;
    }

    /**
     * Maps 0 to 16 onto drawables p0 to p16 and returns -1 for any other index.
     */
    public static int getImgId(int i) {
        int result = -1;
        switch (i) {
            case 0:
                result = R.drawable.p0;
                break;
            case 1:
                result = R.drawable.p1;
                break;
            case 2:
                result = R.drawable.p2;
                break;
            case 3:
                result = R.drawable.p3;
                break;
            case 4:
                result = R.drawable.p4;
                break;
            case 5:
                result = R.drawable.p5;
                break;
            case 6:
                result = R.drawable.p6;
                break;
            case 7:
                result = R.drawable.p7;
                break;
            case 8:
                result = R.drawable.p8;
                break;
            case 9:
                result = R.drawable.p9;
                break;
            case 10:
                result = R.drawable.p10;
                break;
            case 11:
                result = R.drawable.p11;
                break;
            case 12:
                result = R.drawable.p12;
                break;
            case 13:
                result = R.drawable.p13;
                break;
            case 14:
                result = R.drawable.p14;
                break;
            case 15:
                result = R.drawable.p15;
                break;
            case 16:
                result = R.drawable.p16;
                break;
        }
        return result;
    }

    /**
     * Zeroes score, counters, GAME_BASE_SCORE and GAME_MODE and marks play stopped. Unlike the
     * level reset it leaves the timer fields alone.
     */
    public static void RESET_GAME() {
        GAME_SCORE = 0;
        GAME_MODE=0;
        GAME_BASE_SCORE = 0;
        SUM = 0;
        LEVEL = 1;
        NUMBER = 0;
        NUMBER_LAST = 0;
        NUMBER_NEXT = 0;
		IS_PLAYING=false;
    }

    /**
     * Keeps the current GAME_MODE, so the level reset below picks that mode's base score and time.
     */
    public static void RESTART_GAME() {
        LEVEL = 1;
        GAME_SCORE = 0;
        RESET_PER_LEVEL_START();
    }

    /**
     * Clears the running sums and sets per-mode scoring and time. A GAME_MODE outside 0 to 2 keeps
     * the previous base score and maximum, and the current time is still refilled from that
     * maximum.
     */
    public static void RESET_PER_LEVEL_START() {
        SUM = 0;
        NUMBER = 0;
        NUMBER_LAST = 0;
        NUMBER_NEXT = 0;
		IS_PLAYING=true;
        switch (GAME_MODE) {
            case 0:
                GAME_BASE_SCORE = 50;
                GAMETIME_MAX=100;break;
            case 1:
                GAME_BASE_SCORE = 100;
                GAMETIME_MAX=15;break;
            case 2:
                GAME_BASE_SCORE = 200;
                GAMETIME_MAX=15;break;
        }
        GAMETIME_CURRENT=GAMETIME_MAX;
    }


}
