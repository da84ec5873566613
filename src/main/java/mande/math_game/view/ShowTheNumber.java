/*
 * Draws a square score panel, a third of the screen width on each side, showing the value of
 * ConfigConstant.NUMBER as digit images centred across it. The constructor sets the size first,
 * then decodes and scales the background and the ten digit images once. Each onDraw rebuilds the
 * digit list, and digits are drawn only when NUMBER is positive. Callers ask for a redraw through
 * updateShowScreenView.
 */
package mande.math_game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import mande.math_game.ConfigConstant;
import mande.math_game.R;

/***
 * 显示数字的得分板
 */
public class ShowTheNumber extends View {
    public int size;
    Bitmap[] bitmapNums;
    Bitmap bitShowScreen;
    ArrayList<Integer> listNums;
    Context mContext;
    int drawNumWidth;
    int drawNumHeight;
    float drawNumBegin_X;
    float drawNumBegin_Y;

    int listNumsSize;

    public ShowTheNumber(Context c) {
        super(c);

        mContext = c;

        // Must run before iniBitNum, since every scaled bitmap and offset there is derived from
        // size.
        iniWH();

        iniBitNum();

        listNums = new ArrayList<>();
    }

    public void updateShowScreenView() {
        invalidate();//更新view
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitShowScreen, 0, 0, null);
        if(ConfigConstant.NUMBER > 0) {
            setListNums();
            listNumsSize = listNums.size();
            // The difference is integer arithmetic and is halved before becoming a float; with
            // size 360, drawNumWidth is 87, so three digits span 261 and start at x 49.
            drawNumBegin_X = (size - listNumsSize*drawNumWidth) /2;

            for (int i = 0; i < listNumsSize; i++) {
                // Each list value is used as an index, so it must lie in 0 to 9.
                canvas.drawBitmap(bitmapNums[listNums.get(i)], drawNumBegin_X+drawNumWidth * i, drawNumBegin_Y, null);
            }
        }
    }

    private void iniWH() {
        // 初始化宽高
        size = ConfigConstant.SCREEN_WIDTH / 3;
    }

    private void iniBitNum(){
        bitmapNums = new Bitmap[10];
        int[] bitIds = new int[]{
            R.drawable.b0, R.drawable.b1,R.drawable.b2,R.drawable.b3, R.drawable.b4,
            R.drawable.b5, R.drawable.b6,R.drawable.b7,R.drawable.b8, R.drawable.b9,

        };
        //从新设置size X size大小的图片
        Bitmap bitShowTemp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.show_num);
        bitShowScreen = Bitmap.createScaledBitmap(bitShowTemp, size, size, true);
        // 删除bitmap，加快回收速度 和 释放内存
        if (bitShowTemp != null && bitShowTemp != bitShowScreen && !bitShowTemp.isRecycled()) {
            bitShowTemp.recycle();
        }
        //设置显示数字的 显示框 位置大小
        Bitmap bitNum = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.b0);
        //数字宽度：显示框宽度的0.8125*0.9，再三等分
        drawNumWidth = (int)(size *0.8125f*0.9f/3);
        //按原图 宽度 计算缩放比例，得到 高度
        float scaleRate = bitNum.getWidth() / (float)drawNumWidth;
        drawNumHeight = (int) (bitNum.getHeight() / scaleRate);
        // Centres the digits vertically within the top 65% of the panel, then shifts them down by
        // 3.75% of its size.
        drawNumBegin_Y = (size *0.65f - drawNumHeight)/2 + size*0.0375f;
        bitmapNums[0] = Bitmap.createScaledBitmap(bitNum, drawNumWidth, drawNumHeight, true);
        // 删除bitmap，加快回收速度
        if (bitNum != null && bitNum != bitmapNums[0] && !bitNum.isRecycled()) {
            bitNum.recycle();
        }

        int len = bitIds.length;
        for (int i=1; i<len; i++) {
            bitNum = BitmapFactory.decodeResource(mContext.getResources(), bitIds[i]);
            bitmapNums[i] = Bitmap.createScaledBitmap(bitNum, drawNumWidth, drawNumHeight, true);
            // 删除bitmap，加快回收速度
            if (bitNum != null && bitNum != bitmapNums[i] && !bitNum.isRecycled()) {
                bitNum.recycle();
            }
        }
    }

    private void setListNums() {
        listNums.clear();
        listNums = ConfigConstant.GET_PER_NUM(ConfigConstant.NUMBER);
        // Reversed so the last element from GET_PER_NUM is drawn leftmost.
        Collections.reverse(listNums);
    }

}
