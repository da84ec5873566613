/*
 * Builds the numbered pictures for a round. Reflection over R.drawable finds each resource whose
 * name contains "num_" and pairs its id with the digit after that marker. getImgsWithNumInfo draws
 * random entries from that list, and getAllImgsWithNumForShow decodes them and scales them to
 * ConfigConstant.IMG_SIZE squares, adding their digits into the shared ConfigConstant.SUM_ALL.
 */
package mande.math_game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImgUtil {
	/**
	 * 利用反射，获取到所有的图片常量
	 */
	public static List<List<Integer>> getAllImageInfos(){
		//利用反射，获取所有的资源属性
		Field[] fields=R.drawable.class.getFields();
		List<List<Integer>> imgInfos=new ArrayList<List<Integer>>();
		for(Field field:fields){
			Log.d("MSG", "field:"+field.getName());
			// The digit is the single character after "num_"; for example, "num_7" gives index 0
			// and substring(4, 5) of "7", so 7, while a non-digit there makes Integer.valueOf
			// throw an uncaught NumberFormatException.
			int index=field.getName().indexOf("num_");
			if(index!=-1){
				try {
					List<Integer> imgInfo=new ArrayList<Integer>();
					// For a static field getInt ignores the object argument, so passing the class
					// object works.
					int id = field.getInt(R.drawable.class);
					int num=Integer.valueOf(field.getName().substring(index+4,index+5));
					imgInfo.add(id);
					imgInfo.add(num);
					imgInfos.add(imgInfo);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			}
		return imgInfos;
		}
	/**
	 * 拿到要展示的图片资源
	 */
	public static List<List<Integer>> getImgsWithNumInfo(int nums){
		List<List<Integer>> imgsAll=getAllImageInfos();
		List<List<Integer>> imgsToShow=new ArrayList<List<Integer>>();
		Random random=new Random();
		for(int i=0;i<nums;i++){
			// Only the first nine reflected entries can be drawn, so at least nine "num_"
			// drawables must exist; repeats are allowed, and a nums of 0 or less gives an empty
			// list.
			imgsToShow.add(imgsAll.get(random.nextInt(9)));
		}
		return imgsToShow;
	}
	/**
	 * 获取要展示的图片的bitmap
	 */
	public static List<ImgWithNum> getAllImgsWithNumForShow(Context context,int nums){
		List<List<Integer>> imgsToShow=getImgsWithNumInfo(nums);
		List<ImgWithNum> result=new ArrayList<ImgWithNum>();
		// SUM_ALL is cleared and then rebuilt for this batch; for example, digits 3, 5 and 2 leave
		// it at 10.
		ConfigConstant.SUM_ALL=0;
		for(List<Integer> list:imgsToShow){
			Bitmap bm=BitmapFactory.decodeResource(context.getResources(), list.get(0));
			ImgWithNum imgWithNum=new ImgWithNum(Bitmap.createScaledBitmap(bm,
					ConfigConstant.IMG_SIZE,ConfigConstant.IMG_SIZE,true), list.get(1));
			ConfigConstant.SUM_ALL+=list.get(1);
			// A drawable already at IMG_SIZE comes back from createScaledBitmap itself, and is kept.
			if (bm != null && bm != imgWithNum.getBitmap() && !bm.isRecycled()) { // 回收图片  
				bm.recycle();  
			} 
			result.add(imgWithNum);
		}
		return result;
	}
	
	//获取选择时候的图片
	public static Bitmap getSelectImg(MyActivity context){
		// Decodes and scales the selected drawable anew on every call, returning a fresh IMG_SIZE
		// square bitmap.
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.selected),
				ConfigConstant.IMG_SIZE, ConfigConstant.IMG_SIZE, true);
	}
}
