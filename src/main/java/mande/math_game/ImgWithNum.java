/*
 * Pairs a picture with the number it stands for, plus an x point and a list of integers that
 * callers set separately.
 */
package mande.math_game;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ImgWithNum {
	private Bitmap bitmap;//图片
	private int num;//图片对应的数字
	private int point_x;//素材点坐标
	private ArrayList<Integer> listNums;
	public ArrayList<Integer> getListNums() {
		return listNums;
	}
	public void setListNums(ArrayList<Integer> listNums) {
		this.listNums = listNums;
	}
	public int getPoint_x() {
		return point_x;
	}
	public void setPoint_x(int point_x) {
		this.point_x = point_x;
	}
	public ImgWithNum(Bitmap bitmap, int num) {
		this.bitmap = bitmap;
		this.num = num;
	}
	/**
	 * Leaves bitmap and listNums null and num and point_x at 0 until the setters are called.
	 */
	public ImgWithNum() {
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
