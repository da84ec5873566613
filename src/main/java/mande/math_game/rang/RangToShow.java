/*
 * Supplies the cell layouts for levels 1 to 9, and any other level gives the full grid. Each case
 * walks the rows and appends an ImgForShow to the caller's list for every occupied cell. The
 * traces below take X_SIZE and Y_SIZE as 7 and LINE_MIDDLE_INDEX as 3.
 */
package mande.math_game.rang;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mande.math_game.ConfigConstant;
import mande.math_game.ImgForShow;

public class RangToShow extends AbstractRang {

	@Override
	protected List<ImgForShow> createImgRang(int level) {
		List<ImgForShow> imgForShows = new ArrayList<ImgForShow>();
		getImgForShows(level, imgForShows);

		return imgForShows;
	}

	public void getImgForShows(int level, List<ImgForShow> imgForShows) {
		int X_SIZE = ConfigConstant.X_SIZE;
		int Y_SIZE = ConfigConstant.Y_SIZE;
		int left_index_Y1 = 0;
		int right_index_Y2 = Y_SIZE;

		ImgForShow imgForShow = null;
		switch (level) {
		case 1:
			// 上下各空两行，每行左右向中间收缩
			for (int x = 2; x < X_SIZE - 2; x++) {
				for (int y = left_index_Y1; y < right_index_Y2; y++) {
					imgForShow = new ImgForShow(y, x);
					imgForShows.add(imgForShow);
				}
				left_index_Y1++;
				right_index_Y2--;
			}
			break;
		case 2:
			// 菱形 去直角，第一行只留两端，第二行空出中间
			left_index_Y1 = 2;
			int lineIndexFull = ConfigConstant.LINE_MIDDLE_INDEX - 1;
			right_index_Y2 = X_SIZE - 2;
			// Trace: row 1 holds cells 2 and 4, row 2 holds 1, 2, 4 and 5, row 3 holds 2 to 4 and
			// row 4 holds 3. Row 5 is empty because the bounds have crossed.
			for (int x = 1; x < X_SIZE - 1; x++) {
				switch (x) {
				case 1:
					ImgForShow imgForShow1 = new ImgForShow(left_index_Y1, x);
					imgForShows.add(imgForShow1);
					ImgForShow imgForShow2 = new ImgForShow(right_index_Y2 - 1, x);
					imgForShows.add(imgForShow2);
					break;
				case 2:
					for (int y = left_index_Y1; y < right_index_Y2; y++) {
						if (y != ConfigConstant.LINE_MIDDLE_INDEX) {
							ImgForShow imgForShow3 = new ImgForShow(y, x);
							imgForShows.add(imgForShow3);
						}
					}
					break;
				default:
					for (int y = left_index_Y1; y < right_index_Y2; y++) {
						imgForShow = new ImgForShow(y, x);
						imgForShows.add(imgForShow);

					}
					break;
				}
				if (x < lineIndexFull) {
					left_index_Y1--;
					right_index_Y2++;
				} else {
					left_index_Y1++;
					right_index_Y2--;
				}

			}
			break;
		case 3:
			// 菱形 去直角
			left_index_Y1 = 2;
			int lineIndex = ConfigConstant.LINE_MIDDLE_INDEX - 1;
			right_index_Y2 = X_SIZE - 2;
			// Uses the same widening and narrowing as level 2 with nothing skipped, so rows 1 to 4
			// get 3, 5, 3 and 1 cells.
			for (int x = 1; x < X_SIZE - 1; x++) {
				for (int y = left_index_Y1; y < right_index_Y2; y++) {
					imgForShow = new ImgForShow(y, x);
					imgForShows.add(imgForShow);
				}
				if (x < lineIndex) {
					left_index_Y1--;
					right_index_Y2++;
				} else {
					left_index_Y1++;
					right_index_Y2--;
				}
			}
			break;
		case 4:
			// 菱形，从中间一格向两边扩散再收缩
			left_index_Y1 = (int) Math.ceil(right_index_Y2 / 2.0) - 1;
			Log.d("case", "index_leftBegin=" + left_index_Y1);
			right_index_Y2 = left_index_Y1;
			for (int x = 0; x < X_SIZE; x++) {
				for (int y = left_index_Y1; y <= right_index_Y2; y++) {
					imgForShow = new ImgForShow(y, x);
					imgForShows.add(imgForShow);
				}
				if (x < ConfigConstant.LINE_MIDDLE_INDEX) {
					left_index_Y1--;
					right_index_Y2++;
				} else {
					left_index_Y1++;
					right_index_Y2--;
				}
			}
			break;
		case 5:
			// 上下各空两行的长方形
			for (int x = 2; x < X_SIZE - 2; x++) {
				for (int y = left_index_Y1; y < right_index_Y2; y++) {
					imgForShow = new ImgForShow(y, x);
					imgForShows.add(imgForShow);
				}
			}
			break;
		case 6:
			// 第一行满，之后从中间挖出菱形空洞
			int currentLine = 0;
			int total = Y_SIZE - currentLine - 1;
			left_index_Y1 = ConfigConstant.LINE_MIDDLE_INDEX;
			right_index_Y2 = left_index_Y1;
			for (int x = 0; x < X_SIZE; x++) {
				for (int y = 0; y < X_SIZE; y++) {
					// Row 0 is always full. On later rows currentLine equals x, so the columns
					// between the bounds are left out.
					if (y < left_index_Y1 || y > right_index_Y2 || x == 0 || currentLine != x) {
						imgForShow = new ImgForShow(y, x);
						imgForShows.add(imgForShow);
					}
				}

				// The hole covers column 3, then 2 to 4, then 1 to 5 on rows 1 to 3, and shrinks
				// back on rows 4 and 5. On the last row x equals total and the bounds have
				// crossed, so that row is full.
				if (x != total) {
					currentLine++;
					if (x > 0) {
						if (currentLine <= ConfigConstant.LINE_MIDDLE_INDEX) {
							left_index_Y1--;
							right_index_Y2++;
						} else {
							left_index_Y1++;
							right_index_Y2--;
						}
					}
				}
			}
			break;
		case 7:
			// 去掉最外一圈的方形
			for (int x1 = 1; x1 < X_SIZE - 1; x1++) {
				for (int y = 1; y < X_SIZE - 1; y++) {
					imgForShow = new ImgForShow(x1, y);
					imgForShows.add(imgForShow);

				}

			}
			break;
		case 8:
			// 上半部分从中间向两边扩散，下半部分固定宽度
			left_index_Y1 = ConfigConstant.LINE_MIDDLE_INDEX;
			right_index_Y2 = left_index_Y1;
			int bottom = X_SIZE - 2;
			for (int x1 = 0; x1 < X_SIZE; x1++) {
				for (int y = 0; y < X_SIZE; y++) {
					if (y >= left_index_Y1 && y <= right_index_Y2) {
						imgForShow = new ImgForShow(y, x1);
						imgForShows.add(imgForShow);
					}
				}

				// The bounds widen through row 3, so row 4 spans -1 to 7 and fills every column.
				// From row 5 on, each row holds cells 1 to 5.
				if (x1 <= ConfigConstant.LINE_MIDDLE_INDEX) {
					left_index_Y1--;
					right_index_Y2++;
				} else {
					left_index_Y1 = 1;
					right_index_Y2 = bottom;
				}
			}
			break;
		case 9:
			// 方形中间空出3x3
			left_index_Y1 = ConfigConstant.LINE_MIDDLE_INDEX - 1;
			right_index_Y2 = ConfigConstant.LINE_MIDDLE_INDEX + 1;
			for (int x1 = 0; x1 < X_SIZE; x1++) {
				for (int y = 0; y < X_SIZE; y++) {
					// A cell is kept when its row or column lies outside LINE_MIDDLE_INDEX ± 1,
					// which leaves a 3x3 hole in the middle.
					if (y < left_index_Y1 || y > right_index_Y2 || x1 < left_index_Y1 || x1 > right_index_Y2) {
						imgForShow = new ImgForShow(x1, y);
						imgForShows.add(imgForShow);
					}
				}
			}
			break;
		default:
			for (int x = 0; x < X_SIZE; x++) {
				for (int y = 0; y < right_index_Y2; y++) {
					imgForShow = new ImgForShow(x, y);
					imgForShows.add(imgForShow);

				}

			}
			break;
		}

		Log.d("TEST", "imgForShows.size=" + imgForShows.size());
	}
}
