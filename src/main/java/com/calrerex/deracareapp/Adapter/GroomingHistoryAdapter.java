/*
 * Lists grooming history records, one per row, with the time, the recorder, nail clipping and oral
 * care marks, and a comment. There is no view holder. On each getView, initializeView looks up the
 * row's views into adapter fields, and then setBackGroundResource and setGroomingHistory write
 * through those fields, so all three must run in that order for the same row. Rows alternate
 * between two backgrounds, and the row at selectListPosition is highlighted. Each step catches and
 * logs its own exceptions, so one failing step does not stop the next ones.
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
import com.calrerex.deracareapp.data.GroomingHistoryData;

import java.util.List;

public class GroomingHistoryAdapter extends BaseListAdapter {
    private LayoutInflater inflater;
    /**
     * These view fields point at the row bound last, and every getView call overwrites them.
     */
    private LinearLayout timeLayout;
    private LinearLayout commentLayout;

    //時間
    private TextView recordTime;
    //記録者
    private TextView recorderName;
    //爪切り結果
    private TextView nailClipResult;
    //口腔ケア見直し
    private TextView oralCareResult;
    //コメント
    private TextView commentText;

    public GroomingHistoryAdapter(Context context, List<BaseData> items, ViewGroup parent) {
        super(context, items, parent);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // No tag is used, so a recycled row's views are looked up again in initializeView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_grooming_history, parent, false);
            }

            //list取得
            GroomingHistoryData groomingHistoryData = (GroomingHistoryData) getItem(position);
            //view初期化
            initializeView(convertView);

            //行毎に色を変える処理
            setBackGroundResource(position);
            //画面に表示
            setGroomingHistory(groomingHistoryData);
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
        return convertView;
    }

    /**
     * 画面のViewの初期化
     */
    @Override
    protected void initializeView(View convertView) {
        try {
            timeLayout = (LinearLayout) convertView.findViewById(R.id.timeLayout);
            //時間の初期化
            recordTime = (TextView) convertView.findViewById(R.id.rowRecordTime);
            //記録者
            recorderName = (TextView) convertView.findViewById(R.id.rowRecorder).findViewById(R.id.rowRecorderName);
            //爪きり
            nailClipResult = (TextView) convertView.findViewById(R.id.history_nail_clip_result);
            //口腔ケア見直し
            oralCareResult = (TextView) convertView.findViewById(R.id.history_oral_care_result);
            //コメント
            commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
            // The comment text is found inside commentLayout, so commentLayout must be looked up
            // first.
            commentText = (TextView) commentLayout.findViewById(R.id.historyCommentText);

        } catch (Exception e) {
            // Only logged, not rethrown, so getView goes on to set the background and the values.
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
    }

    /**
     * 行毎に色を切り替える。
     * @param position 行番号
     */
    private void setBackGroundResource(int position) {
        try {
            // Even positions get table_background and odd ones table_background2. For example,
            // position 3 gets table_background2, unless selectListPosition is also 3, in which
            // case the selection drawable wins. A value of -1 means no row is selected.
            int backGroundResource = position % 2 == 0 ? R.drawable.table_background : R.drawable.table_background2;
            //選択行が設定されている場合とそれと一致する場合
            if (selectListPosition.intValue() != -1 && position == selectListPosition.intValue()) {
                backGroundResource = R.drawable.select_table_backgroud;
            }

            // The time cell, both result cells and the comment area all get the same drawable. The
            // recorder view is not among them.
            timeLayout.setBackgroundResource(backGroundResource);
            nailClipResult.setBackgroundResource(backGroundResource);
            oralCareResult.setBackgroundResource(backGroundResource);
            commentLayout.setBackgroundResource(backGroundResource);
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
    }

    /**
     * 画面表示
     *
     * @param groomingHistory 身だしなみデータ
     */
    private void setGroomingHistory(GroomingHistoryData groomingHistory) {
        try {
            recordTime.setText(groomingHistory.getRecordTime());
            recorderName.setText(groomingHistory.getRecorderName());
            // Only "1" becomes a circle mark. Any other value, including "", leaves the cell
            // empty. Oral care follows the same rule.
            String nailClipResultString = groomingHistory.getNailClipResult().equals("1") ? "○" : "";
            nailClipResult.setText(nailClipResultString);
            String oralCareResultString = groomingHistory.getOralCareResult().equals("1") ? "○" : "";
            oralCareResult.setText(oralCareResultString);
            commentText.setText(groomingHistory.getComment());
        } catch (Exception e) {
            // Logged only, and getView still returns the row.
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
    }
}
