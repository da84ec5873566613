/*
 * Runs one round of the sum game against the shared ConfigConstant state. start builds the grid
 * through RangToShow and draws a target. findToughingImg maps a touch to a cell and toggles it,
 * then manageSelectedImg compares the running SUM with NUMBER. An exact match is scored by the
 * time since the target was set; the chosen cells are removed and a new target drawn. An overshoot
 * drops the selection.
 */
package mande.math_game;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import mande.math_game.rang.RangToShow;

public class GameControl {

    /**
     * Reset each time a new target is drawn; the match time is measured from here.
     */
    private long timeRatingBegin;

    private ImgForShow[][] imgForShows;

    private ConfigConstant config;
    private ArrayList<ImgForShow> randomToAdd = new ArrayList<>();
    /**
     * rating is 4, 2 or 1 after a match and 0 before one. doubleHit counts consecutive perfect
     * matches and is reset by a slower match.
     */
    public int rating;
    public int doubleHit;

    public GameControl(ConfigConstant configIn) {
        config = configIn;
    }


    public void start(int level) {
		ConfigConstant.IMG_HAD_SELECTEDS.clear();
        imgForShows = new RangToShow().create(config, level);
        doubleHit=0;
        rating=0;
        setTheSummationNumber();
    }

    public ImgForShow[][] getImgForShows() {
        return imgForShows;
    }

    /**
     * IMG_NOT_NULL shrinks on every match, so this turns true once the last cell is removed.
     */
    public boolean hasWin() {
        return ConfigConstant.IMG_NOT_NULL.size() <= 0;
    }

    public void findToughingImg(float touchImgBeginX, float touchImgBeginY) {

        int relativeX = (int) touchImgBeginX - ConfigConstant.BEGIN_POINT;
        // Rows are drawn below the score line, NUM_BITMAP_HEIGHT lower than the columns start.
        int relativeY = (int) touchImgBeginY - ConfigConstant.BEGIN_POINT - ConfigConstant.NUM_BITMAP_HEIGHT;
        // Negative offsets lie left of or above the grid.
        if (relativeX < 0 || relativeY < 0) return;
        int indexX =getIndexXorY(relativeX, ConfigConstant.IMG_SIZE);
        int indexY = getIndexXorY(relativeY, ConfigConstant.IMG_SIZE);
        // a touch exactly on the grid's starting edge maps to index -1
        if (indexX < 0 || indexY < 0) return;
        // Cells removed by an earlier match are null and ignore touches.
        if (indexX < ConfigConstant.X_SIZE && indexY < ConfigConstant.Y_SIZE && imgForShows[indexX][indexY] != null) {
            // SUM and IMG_HAD_SELECTEDS change together, so SUM always equals the sum of the
            // selected cells.
            imgForShows[indexX][indexY].setImgSelect(!imgForShows[indexX][indexY].isImgSelect());
            if (imgForShows[indexX][indexY].isImgSelect()) {
                ConfigConstant.SUM += imgForShows[indexX][indexY].getImgWithNum().getNum();
                ConfigConstant.IMG_HAD_SELECTEDS.add(imgForShows[indexX][indexY]);
            } else {
                ConfigConstant.SUM -= imgForShows[indexX][indexY].getImgWithNum().getNum();
                ConfigConstant.IMG_HAD_SELECTEDS.remove(imgForShows[indexX][indexY]);
            }
            manageSelectedImg();
        }

    }


    private void manageSelectedImg() {

            // Below the target the player keeps selecting, and only a sound plays.
            if (ConfigConstant.SUM < ConfigConstant.NUMBER) {
                MySound.playSound(R.raw.touch);
            } else if (ConfigConstant.SUM == ConfigConstant.NUMBER) {
                long timeUsed = System.currentTimeMillis() - timeRatingBegin;
                rating=0;
				config.getmActivity().changeTimeAndView(false,ConfigConstant.GAME_MODE);
                // 9 s is perfect (rating 4, streak +1), 14 s is rating 2, and 20 s is rating 1;
                // both slower ratings reset the streak.
                if (timeUsed <= ConfigConstant.RATING_TIME_PREFECT) {
                    MySound.playSound(R.raw.prefect);
                    rating=4;
                    doubleHit++;
                } else if (timeUsed <= ConfigConstant.RATING_TIME_GREAT) {
                    MySound.playSound(R.raw.good2);
                    rating=2;
                    doubleHit=0;
                } else {
                    MySound.playSound(R.raw.good2);
                    doubleHit=0;
                    rating=1;
                }

                // The number of cells used multiplies the score.
                int countImg=ConfigConstant.IMG_HAD_SELECTEDS.size();
                calScore(ConfigConstant.GAME_BASE_SCORE,countImg , rating,doubleHit,ConfigConstant.LEVEL);

                for (ImgForShow img : ConfigConstant.IMG_HAD_SELECTEDS) {
                    imgForShows[img.getIndexX()][img.getIndexY()] = null;
                    ConfigConstant.IMG_NOT_NULL.remove(img);

                    // Checked after each removal, so it only fires once the final remaining cell
                    // is gone.
                    if (hasWin()) {
                        Intent intentWin=new Intent(config.getmActivity(),GameWin.class);
                        config.getmActivity().startActivityForResult(intentWin,ConfigConstant.GAME_MODE);
                    }
                }
                // Cleared after the loop, because removing while iterating with for-each would
                // throw ConcurrentModificationException.
                ConfigConstant.IMG_HAD_SELECTEDS.clear();
                ConfigConstant.SUM = 0;
                setTheSummationNumber();
                config.getmActivity().updataSubView(2);
                config.getmActivity().updataSubView(1);
            } else if (ConfigConstant.SUM > ConfigConstant.NUMBER) {
                // An overshoot deselects everything and removes no cell.
                MySound.playSound(R.raw.error);
                ConfigConstant.SUM = 0;
                for (ImgForShow imgForShow : ConfigConstant.IMG_HAD_SELECTEDS) {
                    imgForShow.setImgSelect(false);
                }
                ConfigConstant.IMG_HAD_SELECTEDS.clear();
            }

    }

    /**
     * 设置 目标和
     **/
    public void setTheSummationNumber() {
        // The level seed is only a floor: random remaining cells are added until their total
        // reaches it. NUMBER is therefore always a sum some cells can make, and it may exceed the
        // seed. With few cells left it can fall below it.
        ConfigConstant.NUMBER_LAST = ConfigConstant.NUMBER;
        int sum;
        if (ConfigConstant.LEVEL > 1) {
            sum = new Random().nextInt(ConfigConstant.SPAN) + ConfigConstant.INCREASE * (ConfigConstant.LEVEL - 1);
        } else {
            sum = new Random().nextInt(10) + 10;
        }
        randomToAdd.clear();
        // Works on a copy, so drawing cells does not remove them from IMG_NOT_NULL.
        randomToAdd = new ArrayList<>(ConfigConstant.IMG_NOT_NULL);
        int imgsLength = randomToAdd.size();
        Random random = new Random();
        int rand;
        int sumRandom = 0;
        for (; sumRandom < sum; ) {
            if (imgsLength == 0) break;
            rand = random.nextInt(imgsLength);
            sumRandom += randomToAdd.get(rand).getImgWithNum().getNum();
            randomToAdd.remove(rand);
            imgsLength = randomToAdd.size();
        }
        ConfigConstant.NUMBER = sumRandom;
        ConfigConstant.SUM_ALL -= sumRandom;
        timeRatingBegin=System.currentTimeMillis();
        config.getmActivity().updataSubView(0);
        Log.d("SUM","sum="+sumRandom);
    }


    /**
     * Computes ceil(downX/calCount) - 1: with 120 px cells, 1 gives 0, 130 gives 1, 240 gives 1,
     * and 0 gives -1.
     */
    private int getIndexXorY(int downX,int calCount){
        int result = -1;
        if (downX % calCount > 0) {
            result++;
            result += (downX / calCount);
        } else {
            result += downX / calCount;
        }
        return result;
    }

    /**
     * Base 50, 3 cells, rating 2, level 1 scores 300. A perfect match with streak 2 scores
     * 50*3*4*2*1 = 1200. Rating 0 adds nothing.
     */
    public  void calScore(int baseScore,int selectImgcounts,int rating,int doubleHit,int level){

        int result = 0;
        switch(rating){
            case 1:
            case 2:result=baseScore*selectImgcounts*rating*level;break;
            case 4:result=baseScore*selectImgcounts*rating*doubleHit*level;break;
        }
        ConfigConstant.GAME_SCORE+=result;
        return;
    }

    /**
     * Returns 2 within PERFECT_TIME, 1 within GREAT_TIME, and 0 otherwise.
     */
    public  int marking(int beginTime,int touchTime){
        int timeUsed=touchTime-beginTime;
        return timeUsed<=ConfigConstant.PERFECT_TIME?2:timeUsed<=ConfigConstant.GREAT_TIME?1:0;
    }

}
