/*
 * Draws a bar of five number slots and animates it on a background thread. The constructor loads
 * and scales a bar background, a number background, two unknown-number images and ten digit
 * images. While isStart is true, onDraw lays out the slots and shows the starting images.
 * Otherwise it draws each slot shifted left by move, with the slot's digits centred on any number
 * background. Each moveGuessBar call queues one worker task that reveals
 * ConfigConstant.NUMBER_LAST in the middle slot, slides all slots one place left and resets the
 * middle one, synchronizing with onDraw on this view for the shift.
 */
package mande.math_game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mande.math_game.ConfigConstant;
import mande.math_game.ImgWithNum;
import mande.math_game.R;

public class GuessBar extends View
{
    Context mContext;

    ArrayList<ImgWithNum> imgWithNums;
    ImgWithNum imgWithNum;

    Bitmap bitBarBg;
    Bitmap bitNumBg;
    Bitmap bitUnKnowCurrent;
    Bitmap bitUnknowOther;
    int numBegin_X;
    int numBegin_Y;
    /**
     * While true, every onDraw rebuilds the five slots and draws the starting layout. The other
     * branch relies on slots built by an earlier pass made while this was true.
     */
    public boolean isStart;
    int barNumWidth;
    int barNumHeight;
    Bitmap[] bitmapNums;

    ExecutorService exec;

    /**
     * Distance in pixels that all slots are shifted left during a slide. The worker thread writes
     * it and onDraw reads it.
     */
    int move;
    int perMove;
    int perMoveLast;
    ArrayList<Integer> listNums;
    int listNumsSize;


    public GuessBar(Context context)
    {
        super(context);
        Log.d("start", "guessBar  ini");
        mContext = context;
        iniBitmap();
        isStart = true;
        // Size of each of the 20 steps of a one-slot slide. perMoveLast keeps what 19 steps leave
        // over: a GUESS_IMG_AND_BLANK of 105 gives perMove 5 and perMoveLast 10.
        perMove = ConfigConstant.GUESS_IMG_AND_BLANK / 20;
        perMoveLast = ConfigConstant.GUESS_IMG_AND_BLANK - perMove * 19;
        // There is one worker thread, so slides queued by moveGuessBar run one at a time in call
        // order.
        exec = Executors.newSingleThreadExecutor();
        bitmapNums = new Bitmap[10];
        iniBitNum();

        // Centres the digits vertically in the number background, which starts GUESS_IMG_BLANK
        // below the top: a background of 90, digit height 40 and blank 10 give 35.
        numBegin_Y = (ConfigConstant.GUESS_IMG_NUM_BG_SIZE - barNumHeight) / 2 + ConfigConstant.GUESS_IMG_BLANK;
        Log.d("NUM", "barNumHeight=" + barNumHeight);
        Log.d("NUM", "numBegin_Y=" + numBegin_Y);

    }

    private void iniBitNum()
    {
        int[] bitIds = new int[]{R.drawable.b0, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9};
        Bitmap bitNum = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.b0);
        Log.d("Err", "ConfigConstant.GUESS_IMG_NUM_BG_SIZE=" + ConfigConstant.GUESS_IMG_NUM_BG_SIZE);
        Log.d("Err", "bitNum.width=" + bitNum.getWidth());
        // Three digits fill 90% of the background width, so 90 gives 27 each. Every digit's height
        // follows b0's aspect ratio: b0 at 54x80 with width 27 gives scale 2 and height 40.
        barNumWidth = (int) (ConfigConstant.GUESS_IMG_NUM_BG_SIZE * 0.9f / 3);
        Log.d("Err", "barNumWidth=" + barNumWidth);
        float scale = bitNum.getWidth() / (float) barNumWidth;
        barNumHeight = (int) (bitNum.getHeight() / scale);
        bitmapNums[0] = Bitmap.createScaledBitmap(bitNum, barNumWidth, barNumHeight, true);
        // createScaledBitmap can return its source when the size already matches, so the source is
        // recycled only when a new bitmap was made.
        if (bitNum != null && bitNum != bitmapNums[0] && !bitNum.isRecycled())
        {
            bitNum.recycle();
        }

        int size = bitIds.length;
        for (int i = 1; i < size; i++)
        {
            Bitmap bitmapNum = BitmapFactory.decodeResource(mContext.getResources(), bitIds[i]);
            bitmapNums[i] = Bitmap.createScaledBitmap(bitmapNum, barNumWidth, barNumHeight, true);
            if (bitmapNum != null && bitmapNum != bitmapNums[i] && !bitmapNum.isRecycled())
            {
                bitmapNum.recycle();
            }
        }
    }

    private void iniImgWithNums()
    {
        imgWithNums = new ArrayList<ImgWithNum>(5);
        for (int i = 0; i < 5; i++)
        {
            ImgWithNum imgWithNum = new ImgWithNum();
            // Slot 2 sits at GUESS_IMG_MID_X and the others one step apart on either side: mid 300
            // and step 100 give 100, 200, 300, 400, 500.
            imgWithNum.setPoint_x(ConfigConstant.GUESS_IMG_MID_X - (2 - i) * ConfigConstant.GUESS_IMG_AND_BLANK);
            imgWithNums.add(imgWithNum);
        }

    }

    /**
     * Synchronized on this view, the same lock the worker holds while it shifts the slots.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas)
    {

        Log.d("start", "GuessBar onDraw");
        canvas.drawBitmap(bitBarBg, 0, 0, null);

        if (isStart)
        {
            iniImgWithNums();
            // Slots 0 and 1 start empty, slot 2 shows the current unknown image and slots 3 and 4
            // the next ones. Only slots 2 to 4 are drawn, since the first two have no bitmap.
            imgWithNums.get(0).setBitmap(null);
            imgWithNums.get(1).setBitmap(null);
            imgWithNums.get(2).setBitmap(bitUnKnowCurrent);
            imgWithNums.get(3).setBitmap(bitUnknowOther);
            imgWithNums.get(4).setBitmap(bitUnknowOther);
            canvas.drawBitmap(imgWithNums.get(2).getBitmap(), imgWithNums.get(2).getPoint_x(), ConfigConstant.GUESS_IMG_BLANK, null);
            canvas.drawBitmap(imgWithNums.get(3).getBitmap(), imgWithNums.get(3).getPoint_x(), ConfigConstant.GUESS_IMG_BLANK, null);
            canvas.drawBitmap(imgWithNums.get(4).getBitmap(), imgWithNums.get(4).getPoint_x(), ConfigConstant.GUESS_IMG_BLANK, null);
        }
        else
        {
            for (int i = 0; i < 5; i++)
            {
                if (imgWithNums.get(i).getBitmap() != null)
                {
                    canvas.drawBitmap(imgWithNums.get(i).getBitmap(), imgWithNums.get(i).getPoint_x() - move, ConfigConstant.GUESS_IMG_BLANK, null);
                    // Only slots showing the number background carry digits. Each digit indexes
                    // bitmapNums, so it must be 0 to 9.
                    if (imgWithNums.get(i).getBitmap() == bitNumBg)
                    {
                        listNumsSize = imgWithNums.get(i).getListNums().size();
                        setBeginX(listNumsSize, imgWithNums.get(i).getPoint_x() - move);
                        for (int j = 0; j < listNumsSize; j++)
                        {
                            canvas.drawBitmap(bitmapNums[imgWithNums.get(i).getListNums().get(j)], numBegin_X + barNumWidth * j, numBegin_Y, null);
                        }
                    }
                }
            }
        }

    }

    private void iniBitmap()
    {
        Bitmap bitBgGuessSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_guess);
        // The three slot images share one square size, so they can stand in for each other in any
        // slot. The bar background spans the screen width.
        bitBarBg = Bitmap.createScaledBitmap(bitBgGuessSrc, ConfigConstant.SCREEN_WIDTH, ConfigConstant.GUESS_IMG_BG_HEIGHT, true);
        if (bitBgGuessSrc != null && bitBgGuessSrc != bitBarBg && !bitBgGuessSrc.isRecycled())
        {
            bitBgGuessSrc.recycle();
        }

        Bitmap bitBgNumSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_guess_num);
        bitNumBg = Bitmap.createScaledBitmap(bitBgNumSrc, ConfigConstant.GUESS_IMG_NUM_BG_SIZE, ConfigConstant.GUESS_IMG_NUM_BG_SIZE, true);
        if (bitBgNumSrc != null && bitBgNumSrc != bitNumBg && !bitBgNumSrc.isRecycled())
        {
            bitBgNumSrc.recycle();
        }

        Bitmap bitBgUnknowSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.guess_unknow);
        bitUnKnowCurrent = Bitmap.createScaledBitmap(bitBgUnknowSrc, ConfigConstant.GUESS_IMG_NUM_BG_SIZE, ConfigConstant.GUESS_IMG_NUM_BG_SIZE, true);
        if (bitBgUnknowSrc != null && bitBgUnknowSrc != bitUnKnowCurrent && !bitBgUnknowSrc.isRecycled())
        {
            bitBgUnknowSrc.recycle();
        }

        Bitmap bitBgUnknowNextSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.guess_unknow_next);
        bitUnknowOther = Bitmap.createScaledBitmap(bitBgUnknowNextSrc, ConfigConstant.GUESS_IMG_NUM_BG_SIZE, ConfigConstant.GUESS_IMG_NUM_BG_SIZE, true);
        if (bitBgUnknowNextSrc != null && bitBgUnknowNextSrc != bitUnknowOther && !bitBgUnknowNextSrc.isRecycled())
        {
            bitBgUnknowNextSrc.recycle();
        }
    }

    /**
     * Queues one reveal-and-slide task. It runs on the worker, so calls made during a slide wait
     * their turn.
     */
    public void moveGuessBar()
    {

        Log.d("Err", "thread");
        exec.execute(new RunMoveGuessBar());
        Log.d("Err", "thread start finish");

    }

    private void setBeginX(int numLong, int imgLeftX)
    {
        // Centres numLong digits across the background: with background 90, digit width 27 and
        // left edge 300, two digits start at 318 and three at 304.
        numBegin_X = (ConfigConstant.GUESS_IMG_NUM_BG_SIZE - barNumWidth * numLong) / 2 + imgLeftX;
    }

    private class RunMoveGuessBar implements Runnable
    {

        @Override
        public void run()
        {

            // Reveals the current number in slot 2, holds it for a second, then slides every slot
            // one place left. It runs off the UI thread, so it redraws with postInvalidate.
            move = 0;
            imgWithNums.get(2).setBitmap(bitNumBg);
            ArrayList<Integer> list = ConfigConstant.GET_PER_NUM(ConfigConstant.NUMBER_LAST);
            // Reversed so the list's first entry is drawn rightmost, since onDraw places entry j
            // at j digit widths from the left.
            Collections.reverse(list);
            imgWithNums.get(2).setListNums(list);
            postInvalidate();

            try
            {
                // An interrupt only cuts this wait short; the sequence carries on.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }


            // Slot 4's content moves into slot 3 on the shift. It shows the next unknown image
            // only while SUM_ALL is above zero and is left empty otherwise.
            if (ConfigConstant.SUM_ALL > 0)
            {
                imgWithNums.get(4).setBitmap(bitUnknowOther);
            }
            else
            {
                imgWithNums.get(4).setBitmap(null);
            }

            // Nineteen frames 50 ms apart reach 19 * perMove. In place of a 20th frame, the slots
            // are shifted one place and move returns to 0, so each slot lands on its neighbour's
            // position. onDraw holds the same lock, so it never sees the shift half done.
            for (int i = 1; i < 20; i++)
            {
                move = perMove * i;
                postInvalidate();
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            synchronized (GuessBar.this)
            {
                move = 0;

                for (int i = 0; i < 4; i++)
                {
                    imgWithNums.get(i).setBitmap(imgWithNums.get(i + 1).getBitmap());
                    imgWithNums.get(i).setListNums(imgWithNums.get(i + 1).getListNums());
                }
                // Slot 2 now holds what was in slot 3, so it is reset to the current unknown
                // image. Slot 4 keeps its old content, since the shift writes only slots 0 to 3.
                imgWithNums.get(2).setBitmap(bitUnKnowCurrent);
            }
            postInvalidate();

        }
    }

}
