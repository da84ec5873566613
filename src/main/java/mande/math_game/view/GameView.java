/*
 * Draws the game screen and passes touches to GameControl. A header row holds fixed label bitmaps
 * and the score and level, drawn digit by digit from ConfigConstant.BITMAP_DATA. Below it, each
 * tile in the control's grid is drawn with its number, and selected tiles get an overlay and black
 * bold text. Nothing is drawn until startGame has started the control, set
 * ConfigConstant.IS_PLAYING and taken the grid. Touches count only while IS_PLAYING is set: a
 * press goes to the control and a release triggers a redraw.
 */
package mande.math_game.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import mande.math_game.ConfigConstant;
import mande.math_game.GameControl;
import mande.math_game.ImgForShow;
import mande.math_game.ImgUtil;
import mande.math_game.MyActivity;
import mande.math_game.R;

public class GameView extends View
{

    /**
     * Tile grid taken from gameControl by startGame. onDraw skips null cells and reads the row
     * length from row 0, so it expects at least one row and rows of equal length.
     */
    private ImgForShow[][] imgForShows;
    private Paint paint;
    private Paint paintSelect;
    private GameControl gameControl;
    private ArrayList<Integer> listScore;
    private ArrayList<Integer> listLevels;
    private ArrayList<Integer> listDoubleHit;

    /**
     * Stays false until startGame has filled imgForShows, so onDraw draws nothing before then.
     */
    private boolean isDrawAble = false;
    private MyActivity mActivity;

    float fontHeight;

    public GameView(MyActivity activity)
    {
        super(activity);
        Log.d("start", "GameView  ini");
        mActivity = activity;
        gameControl = new GameControl(new ConfigConstant(mActivity));
        listScore = new ArrayList<Integer>();
        listLevels = new ArrayList<Integer>();
        listDoubleHit = new ArrayList<Integer>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelect = new Paint(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        paint.setColor(Color.YELLOW);
        // Both paints share size, alignment and typeface, so a tile's number sits in the same
        // place whether or not the tile is selected; only colour and fake bold differ. IMG_SIZE is
        // read once here, so later changes to it do not resize the text.
        paint.setTextSize((int) (ConfigConstant.IMG_SIZE * 0.7));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(font);

        paintSelect.setColor(Color.BLACK);
        paintSelect.setTextSize((int) (ConfigConstant.IMG_SIZE * 0.7));
        paintSelect.setTextAlign(Paint.Align.CENTER);
        paintSelect.setTypeface(font);
        Paint.FontMetrics fontMetrics = paintSelect.getFontMetrics();
        // Baseline offset from a tile's top. (ascent + descent) / 2 is negative and IMG_SIZE moves
        // it down: with ascent -60, descent 16 and IMG_SIZE 100 it gives 78.
        fontHeight = (fontMetrics.ascent + fontMetrics.descent) / 2 + ConfigConstant.IMG_SIZE;

        Log.d("LEN", "IMG_SIZE=" + ConfigConstant.IMG_SIZE);
    }

    public void iniConfig(int screenWidth)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // with inJustDecodeBounds set, no bitmap is returned
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.num_1, options);
        if (bitmap != null)
        {
            bitmap.getWidth();
            bitmap.getHeight();
            bitmap.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (isDrawAble)
        {
            canvas.drawBitmap(ConfigConstant.BITMAP_DATA[10], ConfigConstant.BEGIN_POINT, ConfigConstant.BEGIN_POINT, null);

            // Entry i is drawn (last index - i) widths right of POINT_DROW_BEGIN_X, so the last
            // entry is leftmost and entry 0 rightmost; with 3 entries, entry 0 lands 2 widths in.
            // The score is anchored on its left edge.
            listScore = ConfigConstant.GET_PER_NUM(ConfigConstant.GAME_SCORE);
            int indexs = listScore.size() - 1;
            for (int i = indexs; i >= 0; i--)
            {
                canvas.drawBitmap(ConfigConstant.BITMAP_DATA[listScore.get(i)], ConfigConstant.POINT_DROW_BEGIN_X + (indexs - i) * ConfigConstant.NUM_BITMAP_WIDTH, ConfigConstant.BEGIN_POINT, null);
            }

            canvas.drawBitmap(ConfigConstant.BITMAP_DATA[12], ConfigConstant.LEVEL_LAST_WORD_DRAW_BEGIN, ConfigConstant.BEGIN_POINT, null);
            // The level is anchored on its right edge instead: entry 0 sits at
            // LEVEL_NUM_LAST_DRAW_BEGIN and each later entry one width further left, so extra
            // digits grow leftward.
            listLevels = ConfigConstant.GET_PER_NUM(ConfigConstant.LEVEL);
            int indexsListLevels = listLevels.size();
            for (int i = 0; i < indexsListLevels; i++)
            {
                canvas.drawBitmap(ConfigConstant.BITMAP_DATA[listLevels.get(i)], ConfigConstant.LEVEL_NUM_LAST_DRAW_BEGIN - ConfigConstant.NUM_BITMAP_WIDTH * i, ConfigConstant.BEGIN_POINT, null);
            }

            // This bitmap goes left of the level digits. With 2 entries it starts 2
            // NUM_BITMAP_WIDTHs plus one NUM_BITMAP_HEIGHT left of LEVEL_LAST_WORD_DRAW_BEGIN.
            canvas.drawBitmap(ConfigConstant.BITMAP_DATA[11], ConfigConstant.LEVEL_LAST_WORD_DRAW_BEGIN - ConfigConstant.NUM_BITMAP_WIDTH * indexsListLevels - ConfigConstant.NUM_BITMAP_HEIGHT, ConfigConstant.BEGIN_POINT, null);

            int lenX = imgForShows.length;
            int lenY = imgForShows[0].length;

            for (int i = 0; i < lenX; i++)
            {
                for (int j = 0; j < lenY; j++)
                {
                    if (imgForShows[i][j] != null)
                    {
                        // Draw order matters: first the tile, then the selection overlay, then the
                        // number, so the text stays on top. The text x adds half a tile because
                        // both paints centre text on x.
                        canvas.drawBitmap(imgForShows[i][j].getImgWithNum().getBitmap(), imgForShows[i][j].getImg_pointX(), imgForShows[i][j].getImg_pointY(), null);

                        if (imgForShows[i][j].isImgSelect())
                        {
                            canvas.drawBitmap(ImgUtil.getSelectImg(mActivity), imgForShows[i][j].getImg_pointX(), imgForShows[i][j].getImg_pointY(), null);
                            canvas.drawText(String.valueOf(imgForShows[i][j].getImgWithNum().getNum()), imgForShows[i][j].getImg_pointX() + ConfigConstant.IMG_SIZE / 2, imgForShows[i][j].getImg_pointY() + fontHeight, paintSelect);

                        }
                        else
                        {

                            canvas.drawText(String.valueOf(imgForShows[i][j].getImgWithNum().getNum()), imgForShows[i][j].getImg_pointX() + ConfigConstant.IMG_SIZE / 2, imgForShows[i][j].getImg_pointY() + fontHeight, paint);
                        }
                    }

                }
            }

        }
    }

    /**
     * Replaces the control made in the constructor. imgForShows still points at the old grid until
     * startGame runs again.
     */
    public void setGameControl(GameControl gameControl)
    {
        this.gameControl = gameControl;
    }

    private void setImgForShows()
    {
        imgForShows = gameControl.getImgForShows();
    }

    /**
     * The control must start the level before its grid is read, and drawing is switched on only
     * once the grid is in place.
     */
    public void startGame(int level)
    {
        Log.d("start", "start");
        gameControl.start(level);
        Log.d("start", "gamecontrol.start end");
        ConfigConstant.IS_PLAYING = true;
        setImgForShows();
        isDrawAble = true;
        Log.d("start", "start end");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // When not playing, flag stays true, so every event is consumed and ignored.
        boolean flag = true;

        if (ConfigConstant.IS_PLAYING)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {

                // A press only hands the point to the control. The board is redrawn on release, so
                // changes made here show once the finger lifts.
                gameControl.findToughingImg(event.getX(), event.getY());

            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                invalidate();
            }
            else
            {
                flag = false;
            }
        }


        return flag;
    }

    public GameControl getGameControl()
    {
        return gameControl;
    }
}
