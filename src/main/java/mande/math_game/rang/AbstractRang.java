/*
 * Builds the game grid for a level. A subclass lists the occupied cells, then create pairs each
 * cell with a random image-and-number from ImgUtil and sets its pixel position. It then stores the
 * cell in a grid indexed by its cell indices and records it in ConfigConstant.IMG_NOT_NULL.
 */
package mande.math_game.rang;

import java.util.List;

import mande.math_game.ConfigConstant;
import mande.math_game.ImgForShow;
import mande.math_game.ImgUtil;
import mande.math_game.ImgWithNum;

/**
 * 模板方法
 * */
public abstract class AbstractRang {
	public ImgForShow[][] create(ConfigConstant config, int level) {
		int X_SIZE = ConfigConstant.X_SIZE;
		int Y_SIZE = ConfigConstant.Y_SIZE;
		// 存储结构
		ImgForShow[][] arrayImgs = new ImgForShow[X_SIZE][Y_SIZE];
		ConfigConstant.IMG_NOT_NULL.clear();
		// 根据布局 创建图片队列,图片带有坐标属性
		List<ImgForShow> imgsShow = createImgRang(level);
		int size = imgsShow.size();
		// 随机获取图片和数字
		List<ImgWithNum> showAllImgs = ImgUtil.getAllImgsWithNumForShow(config.getmActivity(), size);
		for (int i = 0; i < size; i++) {
			ImgForShow imgForShow = imgsShow.get(i);
			ImgWithNum imgWithNum = showAllImgs.get(i);
			imgForShow.setImgWithNum(imgWithNum);
			// 像素坐标 加上活动区域像素的
			imgForShow.setImg_pointX(imgForShow.getIndexX()
					* ConfigConstant.IMG_SIZE + ConfigConstant.BEGIN_POINT);
			//y坐标要加上NUM_BITMAP_HEIGHT
			imgForShow.setImg_pointY(imgForShow.getIndexY()
					* ConfigConstant.IMG_SIZE + ConfigConstant.BEGIN_POINT
					+ ConfigConstant.NUM_BITMAP_HEIGHT);
			// Cells that the layout leaves out stay null in the array.
			arrayImgs[imgForShow.getIndexX()][imgForShow.getIndexY()] = imgForShow;

			ConfigConstant.IMG_NOT_NULL.add(imgForShow);
		}

		return arrayImgs;
	}

	protected abstract List<ImgForShow> createImgRang(int level);

}
