/*
 * Shows cleaning history rows with a record date, recorder, sheet-change mark, cleaning mark and
 * comment. getView inflates only when no row is recycled, re-binds the adapter's view fields on
 * every call, sets the row background, then fills in the values. Each step logs its own failures
 * without rethrowing, so a partly filled row can still be shown.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.CleaningHistoryData;

import java.util.List;

public class CleaningHistoryAdapter extends BaseListAdapter {

	private LayoutInflater inflator;

	private LinearLayout timeLayout;

	private TextView recordDate;

	private TextView recorderName;

	private TextView sheetChangeResult;

	private TextView cleaningResult;

	private LinearLayout commentLayout;

	private TextView commentText;

	public CleaningHistoryAdapter(Context context, List<BaseData> items,
			ViewGroup parent) {
		super(context, items, parent);

		inflator = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View conv, ViewGroup parent) {
		// Viewを取得
		View row = conv;
		try {
			if (conv == null) {
				row = inflator.inflate(R.layout.row_cleaning_history, parent, false);
			}

			// Dataを取得
			CleaningHistoryData data = (CleaningHistoryData)getItem(position);

			// xmlに関連づけ
			initializeView(row);

			// 背景色を変更
			setBackGroundResource(position);

			// データを表示
			setCleaningResult(data);


		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

		return row;

	}

	@Override
	protected void initializeView ( View row ) {
		try {
			timeLayout = (LinearLayout)row.findViewById(R.id.timeLayout);
			recordDate = (TextView)row.findViewById(R.id.rowRecordTime);
			recorderName = (TextView)row.findViewById(R.id.rowRecorder).findViewById(R.id.rowRecorderName);
			sheetChangeResult = (TextView)row.findViewById(R.id.history_sheet_changing_result);
			cleaningResult = (TextView)row.findViewById(R.id.history_cleaning_result);
			commentLayout = (LinearLayout)row.findViewById(R.id.commentLayout);
			// commentText is searched within commentLayout, so both ids must be present in
			// row_cleaning_history.
			commentText = (TextView)commentLayout.findViewById(R.id.historyCommentText);

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * Even positions get table_background, odd ones table_background2, and the selected position
	 * takes the selection background instead; the result goes on all four cells.
	 */
	private void setBackGroundResource(int position){
		try {
			int backGroundId = 0;
			if (position % 2 == 0) {
				backGroundId = R.drawable.table_background;
			} else {
				backGroundId = R.drawable.table_background2;
			}
			// 選択されている行とpositionが一致すれば選択時の背景にする
			if (selectListPosition != -1 && position == selectListPosition) {
				backGroundId = R.drawable.select_table_backgroud;
			}
			timeLayout.setBackgroundResource(backGroundId);
			sheetChangeResult.setBackgroundResource(backGroundId);
			cleaningResult.setBackgroundResource(backGroundId);
			commentLayout.setBackgroundResource(backGroundId);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	private void setCleaningResult(CleaningHistoryData data){
		try {
			// Dates of 8 or 10 characters become a month-day label; other lengths give only the
			// unit characters.
			recordDate.setText(convertDateString(data.getRecordDate()));
			recorderName.setText(data.getRecorderName());
			// シーツ交換結果が"1"なら○を表示
			String sheetChangeResultStr = "";
			// Anything other than "1", including "", gives a blank cell. A null value also gives
			// a blank cell.
			if ("1".equals(data.getSheetChangingResult())) {
				sheetChangeResultStr = "○";
			}
			sheetChangeResult.setText(sheetChangeResultStr);
			// 清掃結果が"1"なら○を表示
			String cleaningResultStr = "";
			// As with the sheet result, only the string 1 shows ○, and putting the literal first
			// keeps a null value from throwing.
			if ("1".equals(data.getCleaningResult())) {
				cleaningResultStr = "○";
			}
			cleaningResult.setText(cleaningResultStr);

			// Reached only if the earlier setters did not throw; otherwise the comment keeps
			// whatever the recycled row last showed.
			commentText.setText(data.getComment());
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
}
