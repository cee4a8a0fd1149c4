/*
 * Shows bathing history records as rows of date, recorder, checker, request result, bathing result
 * and comment. getView inflates a row only when none is recycled, then on every call looks the
 * row's views up again into the adapter's fields, paints the row background and fills in the text,
 * so those fields always hold the row being bound. Numeric codes from the data are turned into
 * Japanese labels by two converters.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.BathingHistoryData;

import java.util.List;

public class BathingHistoryAdapter extends BaseListAdapter {

	private LayoutInflater inflator;

	private LinearLayout timeLayout;

	private TextView recordDate;

	private TextView recorderName;

	private TextView checkerName;

	private TextView requestResult;

	private TextView bathingResult;

	private ImageView cancelImage;

	private LinearLayout bathingResultLayout;

	private LinearLayout commentLayout;

	private TextView commentText;

	public BathingHistoryAdapter(Context context, List<BaseData> items,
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
				// Inflated without attaching to parent, because the ListView adds the row itself.
				row = inflator.inflate(R.layout.row_bathing_history, parent, false);
			}

			// Dataを取得
			BathingHistoryData data = (BathingHistoryData)getItem(position);

			// xmlに関連づけ
			initializeView(row);

			// 背景色を変更
			setBackGroundColor(position);

			// データを表示
			setBathingHistory(data);


		} catch (Exception e) {
			// Any failure is logged and the row is still returned, possibly only partly filled.
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

		return row;

	}

	@Override
	protected void initializeView( View row ) {
		try {
			// Runs on every getView call, not only after inflation, because these fields are
			// shared by all rows.
			recordDate = (TextView)row.findViewById(R.id.rowRecordTime);
			timeLayout = (LinearLayout)row.findViewById(R.id.timeLayout);
			recorderName = (TextView)row.findViewById(R.id.timeLayout).findViewById(R.id.rowRecorderName);
			checkerName = (TextView)row.findViewById(R.id.timeLayout).findViewById(R.id.rowCheckerName);
			requestResult = (TextView)row.findViewById(R.id.requestResultText);
			bathingResult = (TextView)row.findViewById(R.id.bathingResultText);
			cancelImage = (ImageView)row.findViewById(R.id.cancelImage);
			bathingResultLayout = (LinearLayout)row.findViewById(R.id.bathingResultLayout);
			commentLayout = (LinearLayout)row.findViewById(R.id.commentLayout);
			commentText = (TextView)commentLayout.findViewById(R.id.historyCommentText);

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * Even positions get table_background and odd ones table_background2, and the selected
	 * position overrides both: with selectListPosition 4, row 4 gets the selection background and
	 * row 5 the odd one. The same resource goes on all four cells.
	 */
	private void setBackGroundColor(int position){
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
			requestResult.setBackgroundResource(backGroundId);
			bathingResultLayout.setBackgroundResource(backGroundId);
			commentLayout.setBackgroundResource(backGroundId);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	private void setBathingHistory(BathingHistoryData data){
		try {
			recordDate.setText(convertDateString(data.getRecordDate()));
			recorderName.setText(data.getRecorderName());
			checkerName.setText(data.getCheckerName());
			requestResult.setText(convertCheckResult(data.getCheckResult()));
			bathingResult.setText(convertBathingResult(data.getBathingResult()));
			// The cancel mark is hidden for code 1 or an empty result and shown for any other
			// code, such as 2; a null result throws here and the catch skips the comment text.
			if(data.getBathingResult().equals("1") || data.getBathingResult().equals("")){
				cancelImage.setVisibility(View.GONE);
			} else {
				cancelImage.setVisibility(View.VISIBLE);
			}
			commentText.setText(data.getComment());
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * 入浴申請結果を日本語に変換する。
	 * @param checkResult String
	 * @return result String
	 */
	private String convertCheckResult(String checkResult){
		// Codes 1 to 5 map to labels, so 3 gives 入浴NG; any other code gives an empty string, and a
		// null code makes the switch throw, which the catch turns into the same empty string.
		String result = "";
		try {
			switch(checkResult){
				case "1":// 確認待ち
					result = "確認待ち";
					break;
				case "2":// 入浴OK
					result = "入浴OK";
					break;
				case "3":// 入浴NG
					result = "入浴NG";
					break;
				case "4":// 確認
					result = "確認";
					break;
				case "5":// 再検査
					result = "再検査";
					break;
				default:
					LogUtil.d(LogUtil.getTag(), "未入力");
					break;
			}
			return result;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
		return result;
	}

	/**
	 * 入浴内容を日本語に変換する。
	 * @param bathingResult String
	 * @return result String
	 */
	private String convertBathingResult(String bathingResult){
		// Codes 1 to 6 map the same way, with 5 giving 清拭(代替); unknown codes give an empty string
		// and a null code is caught likewise.
		String result = "";
		try {
			switch(bathingResult){
				case "1":// 入浴
					result = "入浴";
					break;
				case "2":// 体調不良
					result = "体調不良";
					break;
				case "3":// Ns指示
					result = "Ns指示";
					break;
				case "4":// 外出・受診
					result = "外出・受診";
					break;
				case "5":// 清拭(代替)
					result = "清拭(代替)";
					break;
				case "6":// その他
					result = "その他";
					break;
				default:
					LogUtil.d(LogUtil.getTag(), "未入力");
					break;
			}
			return result;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
		return result;
	}
}
