/*
 * Shows a ranked list of saved scores for one of three game modes, chosen with a radio group. Each
 * mode change closes the old cursor, asks DBUtils for the rows of that mode's table with "score"
 * as the order column, and then showRecord either binds a new adapter or shows the no-record text.
 * The cursor field is shared with the inner adapter, which reads rows from it directly, so
 * getRecord must run before showRecord.
 */
package mande.math_game;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import mande.math_game.db.DBUtils;

public class RecordActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	ListView lvwShowRecord;
	/**
	 * Replaced on every getRecord call; RecordBaseAdapter reads its rows through this field rather
	 * than holding its own copy.
	 */
	Cursor cursor = null;
	BaseAdapter adapter;
	TextView txt_noRecord;
	/**
	 * Kept between calls, so when getRecord gets an unknown mode it queries the same table as last
	 * time.
	 */
	String table;
	String orderColumnName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		RadioGroup rgbtn = (RadioGroup) findViewById(R.id.rgbtn);
		lvwShowRecord = (ListView) findViewById(R.id.lvwShowRecord);
		txt_noRecord = (TextView) findViewById(R.id.txt_noRecord);
		ImageButton imgb_record_back = (ImageButton) findViewById(R.id.imgb_record_back);
		rgbtn.setOnCheckedChangeListener(this);
		imgb_record_back.setOnClickListener(this);
		// Normal mode is loaded first so that showRecord has a cursor to check.
		getRecord(0);
		showRecord();
	}

	/**
	 * 0 shows the list and hides the empty text, 1 does the reverse, and any other value leaves
	 * both views as they are.
	 */
	private void setViewVisibility(int what) {
		switch (what) {
		case 0:
			lvwShowRecord.setVisibility(View.VISIBLE);
			txt_noRecord.setVisibility(View.GONE);
			break;
		case 1:
			lvwShowRecord.setVisibility(View.GONE);
			txt_noRecord.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgb_record_back:
			if (cursor != null) {
				cursor.close();
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_normal:
			getRecord(0);
			Log.d("RR", "NORMAL");
			break;
		case R.id.rbtn_challenge:
			getRecord(1);
			Log.d("RR", "CHALLENGE");
			break;
		case R.id.rbtn_guess:
			Log.d("RR", "GUESS");
			getRecord(2);
			break;
		default:
			break;
		}
		// Runs for any checked id; for an id outside the three cases getRecord is not called and
		// the current cursor is shown again.
		showRecord();
	}

	private void showRecord() {
		// A null cursor and a cursor with zero rows both lead to the empty text, and the adapter
		// is cleared so no old rows stay listed.
		if (cursor != null && cursor.getCount() > 0) {
			// A new adapter is built each time so the list reloads from the newly assigned cursor.
			adapter = new RecordBaseAdapter();
			lvwShowRecord.setAdapter(adapter);
			setViewVisibility(0);
		} else {
			setViewVisibility(1);
			lvwShowRecord.setAdapter(null);
		}
	}

	/**
	 * Mode 0 is normal, 1 is challenge and 2 is guess. All three tables are ordered by "score".
	 * Any other value keeps the previous table. The previous cursor is closed first.
	 */
	private void getRecord(int what) {
		if (cursor != null) {
			cursor.close();
		}
		// Cleared so the field does not still point at the closed cursor if getData throws.
		cursor = null;
		switch (what) {
		case 0:
			table = "t_normal";
			orderColumnName = "score";
			break;
		case 1:
			table = "t_chanllenge";
			orderColumnName = "score";
			break;
		case 2:
			table = "t_guess";
			orderColumnName = "score";
			break;
		default:
			break;
		}
		cursor = DBUtils.getData(table, orderColumnName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
		}
	}

	private class RecordBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Item and id are just the position, because each row's data is read from the cursor
			// in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = null;
			Log.d("VV", "position=" + position);
			if (cursor.moveToPosition(position)) {
				Log.d("VV", "moveto:" + position);
				ll = (LinearLayout) getLayoutInflater().inflate(
						R.layout.record_list_item, null);
				TextView txtMingCi = (TextView) ll.findViewById(R.id.txt_mingCi);
				TextView txt_player = (TextView) ll
						.findViewById(R.id.txt_player);
				TextView txt_score = (TextView) ll.findViewById(R.id.txt_score);
				// Positions 0 to 2, which are ranks 1 to 3, are drawn in red with bold text.
				if (position < 3) {
					txtMingCi.setTextColor(RecordActivity.this.getResources()
							.getColor(R.color.red));
					txtMingCi.getPaint().setFakeBoldText(true);
					txt_player.setTextColor(RecordActivity.this.getResources()
							.getColor(R.color.red));
					txt_player.getPaint().setFakeBoldText(true);
					txt_score.setTextColor(RecordActivity.this.getResources()
							.getColor(R.color.red));
					txt_score.getPaint().setFakeBoldText(true);
				}
				Log.d("VV", "settext");
				// Rank is the position plus one, so position 0 shows "1".
				txtMingCi.setText((position + 1) + "");
				Log.d("VV", "settext txt_player");
				// Column 1 is read as the player text and column 2 as an integer score, so the
				// query's column order has to match.
				txt_player.setText(cursor.getString(1));
				Log.d("VV", "settext txt_score");
				txt_score.setText(cursor.getInt(2) + "");
				Log.d("VV", "settext finish");
			} else {
				Log.d("VV", "null");
			}
			return ll;
		}
	}
}
