/*
 * Holds one tile: its index pair, its pixel point, a selection flag and the ImgWithNum drawn
 * there, each read and changed through its own getter and setter.
 */
package mande.math_game;

public class ImgForShow {
	private int img_pointX;
	private int img_pointY;
	ImgWithNum imgWithNum;
	private int indexX;
	private int indexY;
	private boolean imgSelect;
	public boolean isImgSelect() {
		return imgSelect;
	}
	public void setImgSelect(boolean imgSelect) {
		this.imgSelect = imgSelect;
	}
	/**
	 * Only the indices are given; the pixel point starts at 0, the tile is unselected and
	 * imgWithNum stays null until setImgWithNum is called.
	 */
	public ImgForShow(int indexX,int indexY) {
		this.indexX=indexX;
		this.indexY=indexY;
		imgSelect=false;
	}
	public int getImg_pointX() {
		return img_pointX;
	}
	public void setImg_pointX(int img_pointX) {
		this.img_pointX = img_pointX;
	}
	public int getImg_pointY() {
		return img_pointY;
	}
	public void setImg_pointY(int img_pointY) {
		this.img_pointY = img_pointY;
	}
	public int getIndexX() {
		return indexX;
	}
	public void setIndexX(int indexX) {
		this.indexX = indexX;
	}
	public int getIndexY() {
		return indexY;
	}
	public void setIndexY(int indexY) {
		this.indexY = indexY;
	}
	public ImgWithNum getImgWithNum() {
		return imgWithNum;
	}
	public void setImgWithNum(ImgWithNum imgWithNum) {
		this.imgWithNum = imgWithNum;
	}
}
