/*
 * Shows a rating banner that fades out, in a strip one third of the screen wide and 40 dp high.
 * updateView runs a task on a single worker thread that copies rating and doubleHit from the
 * GameControl, then steps the paint alpha from full to zero while asking for redraws. onDraw picks
 * the picture by rating: 1 and 2 each draw one centred image. 4 draws a third image followed by a
 * small extra image and the doubleHit digits, centred as one group. All sizes come from the strip
 * width and height, so iniWH must run before iniBitNum.
 */
package mande.math_game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mande.math_game.ConfigConstant;
import mande.math_game.GameControl;
import mande.math_game.R;

public class RatingView extends View
{
    GameControl gControl;
    private Context mContext;
    Bitmap[] bitmapNums;
    Bitmap[] bitRating;
    Paint paint;

    int width;
    int height;

    int imgNumWidth;
    int imgNumHeight;

    int ratingGood_width;
    int ratingGreat_width;
    int ratingPrefect_width;

    int ratingGood_beginX;
    int ratingGreat_beginX;

    int ratingHeight;
    int rating_Y_begin;

    int img_X_height;
    int img_X_width;
    int imgNum_Y_begin;

    ExecutorService exe;
    /**
     * Future of the latest task, kept so the next updateView can cancel it.
     */
    Future<?> update;

    /**
     * The worker copies rating and doubleHit from the control and onDraw reads them on the UI
     * thread. rating starts at 0, so nothing is drawn before the first update.
     */
    int rating;
    int paintAlpha;
    ArrayList<Integer> listDoubleHit;
    int doubleHit;

    public RatingView(Context context, GameControl gControl)
    {
        super(context);
        mContext = context;
        this.gControl = gControl;
        iniWH();
        bitmapNums = new Bitmap[11];
        bitRating = new Bitmap[3];
        listDoubleHit = new ArrayList<Integer>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        iniBitNum();
        exe = Executors.newSingleThreadExecutor();
    }

    public void updateView()
    {
        // A new rating cuts short the one still showing, so quick hits do not queue up.
        if (update != null)
        {
            update.cancel(true);
        }
        update = exe.submit(new RunUpdateView());
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The worker thread ends with the screen that showed this view.
        exe.shutdownNow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        // Values other than 1, 2 and 4 draw nothing.
        switch (rating)
        {
            case 1:
                canvas.drawBitmap(bitRating[0], (width - bitRating[0].getWidth()) / 2, rating_Y_begin, paint);
                break;
            case 2:
                canvas.drawBitmap(bitRating[1], (width - bitRating[1].getWidth()) / 2, rating_Y_begin, paint);
                break;

            case 4:
                setListDoubleHit(doubleHit);
                int size = listDoubleHit.size();
                // The third image, the small image at index 10 and the digits are centred as one
                // group. A width of 300 gives digit width 27, image width 189 and small image
                // width 21, so a two-digit doubleHit totals 264 and starts at 18.
                int drawPrefectBegin = (width - ratingPrefect_width - imgNumWidth * size - img_X_width) / 2;
                canvas.drawBitmap(bitRating[2], drawPrefectBegin, rating_Y_begin, paint);
                // The small image is centred on its own height and the digits on theirs.
                canvas.drawBitmap(bitmapNums[10], ratingPrefect_width + drawPrefectBegin, (height - img_X_height) / 2, paint);
                for (int i = 0; i < size; i++)
                {
                    canvas.drawBitmap(bitmapNums[listDoubleHit.get(i)], ratingPrefect_width + drawPrefectBegin + img_X_width + imgNumWidth * i, imgNum_Y_begin, paint);
                }


                break;
        }

    }

    private class RunUpdateView implements Runnable
    {
        @Override
        public void run()
        {
            rating = gControl.rating;
            doubleHit = gControl.doubleHit;

            // Full opacity for one second, then nine 100 ms steps lower the alpha until the last
            // step sets it to 0.
            setPaintAlpha(0);
            postInvalidate();
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                // Returning here is what lets cancel(true) in updateView stop this fade. The next
                // task then sets the alpha back to 255.
                return;
            }

            for (int i = 1; i < 10; i++)
            {
                setPaintAlpha(i);
                postInvalidate();
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    return;
                }
            }

        }
    }

    protected void setPaintAlpha(int num)
    {
        // num 0 gives 255 and each step takes 25 off, down to 55 at 8. 9 jumps straight to 0, so
        // the banner ends fully hidden.
        if (num == 9)
        {
            paintAlpha = 0;
        }
        else
        {
            paintAlpha = (255 - num * 25);
        }

        paint.setAlpha(paintAlpha);
    }

    private void iniWH()
    {
        // Every size follows from the strip: with PX_PER_DP 2, height is 80, the rating images are
        // 72 high and their top is at 4.
        width = ConfigConstant.SCREEN_WIDTH / 3;
        height = (int) (40 * ConfigConstant.PX_PER_DP);
        ratingHeight = (int) (height * 0.9);
        rating_Y_begin = (height - ratingHeight) / 2;

    }

    private void iniBitNum()
    {
        int[] bitNumIds = new int[]{R.drawable.b0, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9, R.drawable.p16};
        Bitmap bitNum = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.b0);
        // Ten digit widths fill 90% of the strip, and the rating images are 5, 5 and 7 digit
        // widths wide: a width of 300 gives 27, 135 and 189.
        imgNumWidth = (int) (width * 0.9f / 10);

        ratingGood_width = imgNumWidth * 5;
        ratingGreat_width = imgNumWidth * 5;
        ratingPrefect_width = imgNumWidth * 7;

        ratingGood_beginX = (width - ratingGood_width) / 2;
        ratingGreat_beginX = (width - ratingGreat_width) / 2;

        float scale = bitNum.getWidth() / (float) imgNumWidth;
        // Every digit's height follows b0's aspect ratio.
        imgNumHeight = (int) (bitNum.getHeight() / scale);

        imgNum_Y_begin = (height - imgNumHeight) / 2;

        bitmapNums[0] = Bitmap.createScaledBitmap(bitNum, imgNumWidth, imgNumHeight, true);
        if (bitNum != null && bitNum != bitmapNums[0] && !bitNum.isRecycled())
        {
            bitNum.recycle();
        }
        // Index 10 is left out of the loop and scaled separately to 80% of a digit.
        int index_no_x = bitNumIds.length - 1;
        for (int i = 1; i < index_no_x; i++)
        {
            Bitmap bitmapNum = BitmapFactory.decodeResource(mContext.getResources(), bitNumIds[i]);
            bitmapNums[i] = Bitmap.createScaledBitmap(bitmapNum, imgNumWidth, imgNumHeight, true);

            if (bitmapNum != null && bitmapNum != bitmapNums[i] && !bitmapNum.isRecycled())
            {
                bitmapNum.recycle();
            }
        }
        img_X_width = (int) (imgNumWidth * 0.8f);
        img_X_height = (int) (imgNumHeight * 0.8f);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), bitNumIds[10]);
        bitmapNums[10] = Bitmap.createScaledBitmap(bitmap, img_X_width, img_X_height, true);

        if (bitmap != null && bitmap != bitmapNums[10] && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }

        Bitmap bitGOOD = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p13);
        Bitmap bitGREAT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p14);
        Bitmap bitPREFECT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p15);

        bitRating[0] = Bitmap.createScaledBitmap(bitGOOD, ratingGood_width, ratingHeight, true);
        bitRating[1] = Bitmap.createScaledBitmap(bitGREAT, ratingGreat_width, ratingHeight, true);
        bitRating[2] = Bitmap.createScaledBitmap(bitPREFECT, ratingPrefect_width, ratingHeight, true);

        // Each source is recycled only when scaling made a new bitmap, since createScaledBitmap
        // can return its source.
        if (bitGOOD != null && bitGOOD != bitRating[0] && !bitGOOD.isRecycled())
        {
            bitGOOD.recycle();
        }
        if (bitGREAT != null && bitGREAT != bitRating[1] && !bitGREAT.isRecycled())
        {
            bitGREAT.recycle();
        }
        if (bitPREFECT != null && bitPREFECT != bitRating[2] && !bitPREFECT.isRecycled())
        {
            bitPREFECT.recycle();
        }

    }

    private void setListDoubleHit(int num)
    {
        listDoubleHit.clear();
        // Reversed so entry 0 of the digit list is drawn rightmost. onDraw rebuilds this list on
        // every frame for rating 4.
        listDoubleHit = ConfigConstant.GET_PER_NUM(num);
        Collections.reverse(listDoubleHit);
    }

}
