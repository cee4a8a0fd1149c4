/*
 * Binds one row of a vital-sign history list from a VitalHistoryData item: time, recorder,
 * checker, temperature, blood pressure, pulse, SpO2, comment, a striped or highlighted background
 * and a check-result mark. There is no view holder; getLayoutView looks the cells up on every call
 * and stores them in adapter fields, and the rest of getView and setBackGroundColor then write
 * through those fields. That makes getLayoutView the first step for each row, before any field is
 * used. Any exception is logged and the row returned as it stands.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.VitalHistoryData;

import java.util.List;

public class VitalHistoryAdapter extends BaseListAdapter
{
    // リストの最初のレイアウト
    private LinearLayout timeLayout;
    // 体温ラベル（リストの2番目のレイアウト)(TextView)
    private TextView bodyData;
    /**
     * Like the fields above, these hold the cells of whichever row getLayoutView handled last, not
     * of a fixed row.
     */
    private TextView spo2Data;
    private TextView myakuData;
    private TextView bloodData;

    // 確認結果ラベル（リストの3番目のレイアウト)(FrameLayout)
    private FrameLayout checkResultLayout;
    // 確認結果イメージ（リストの3番目のレイアウト)(ImageView)
    private ImageView checkResultImage;
    // 確認結果テキスト
    private TextView checkResultText;

    // コメントラベル（リストの4番目のレイアウト)
    private LinearLayout commentLayout;
    private TextView commentText;

    private LayoutInflater inflater;

    public VitalHistoryAdapter(Context context, List<BaseData> item, ViewGroup parent)
    {
        super(context, item, parent);
        // Fetched once here and reused for every inflation in getView.
        inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        VitalHistoryData    vData;

        try
        {
             // レイアウユファイルから共通部分をインフレート
            if (convertView == null)
            {
                // Recycled rows skip inflation, but because no tag cache is kept, every call still
                // runs the full lookup in getLayoutView.
                convertView = inflater.inflate(R.layout.row_vital_history, parent, false);
            }

            /*表示用データ取得*/
            vData = (VitalHistoryData) getItem(position);

            // 各レイアウト設定
            // 1.共通部分
            LogUtil.d(LogUtil.getTag(), "selectListPosition = " + selectListPosition);
            // Rebinds the adapter fields to this row; every field written below and in
            // setBackGroundColor belongs to the row that last passed through here.
            getLayoutView(convertView);

            // 表示する項目を設定
            TextView    historyTimeText;
            TextView    historyCheckerText;
            TextView    historyRecorderText;

            historyTimeText = (TextView) convertView.findViewById(R.id.rowTime);
            // Checker and recorder names sit inside their own sub-layouts, so each lookup goes
            // through the container first.
            historyCheckerText = (TextView) convertView.findViewById(R.id.rowChecker).findViewById(R.id.rowCheckerName);
            historyRecorderText = (TextView) convertView.findViewById(R.id.rowRecorder).findViewById(R.id.rowRecorderName);

            historyTimeText.setText(vData.getRecordTime());
            historyRecorderText.setText(vData.getRecorderName());
            historyCheckerText.setText(vData.getCheckerName());

            // 2.データ
            bodyData.setText(vData.getTaionValue());
            // Only the high value is tested: an empty high value blanks the cell, otherwise both
            // values are joined, so "120" and "80" give "120/80".
            if (vData.getBloodHighValue().equals(""))
            {
                bloodData.setText("");
            }
            else
            {
                bloodData.setText(vData.getBloodHighValue() + "/" + vData.getBloodLowValue());
            }
            myakuData.setText(vData.getPulseRateValue());
            spo2Data.setText(vData.getSpo2Value());

            // 3.コメント
            commentText.setText(vData.getComment());

            // 4.背景
            setBackGroundColor(position);

            // 5.確認結果
            int selectImageId = R.drawable.check_kakunin;
            // The result is chosen in two steps: the text code is mapped to an index, then the
            // index picks the drawable and which of image and text is shown. selectImageId starts
            // as check_kakunin, which KAKUNIN_IMAGE and the no-result case keep.
            final int NO_RESULT  = -1;
            final int KAKUNIN_IMAGE  = 0;
            final int BATH_OK_IMAGE  = 1;
            final int BATH_NG_IMAGE  = 2;
            final int SAIKEN_IMAGE  = 3;
            final int WAITING_TEXT  = 4;

            int index;

            // "1" shows text instead of an image, "2" and "3" map to the bath OK and NG images,
            // "4" to the kakunin image and "5" to the saiken image. Any other code, including an
            // empty one, becomes NO_RESULT.
            switch (vData.getCheckResult())
            {
                case "1":
                    index = WAITING_TEXT;
                    break;
                case "2":
                    index = BATH_OK_IMAGE;
                    break;
                case "3":
                    index = BATH_NG_IMAGE;
                    break;
                case "4":
                    index = KAKUNIN_IMAGE;
                    break;
                case "5":
                    index = SAIKEN_IMAGE;
                    break;
                default:
                    index = NO_RESULT;
                    break;
            }
            switch (index)
            {
                case BATH_OK_IMAGE:
                    selectImageId = R.drawable.check_bath_ok;
                    checkResultImage.setVisibility(View.VISIBLE);
                    checkResultText.setVisibility(View.GONE);
                    break;
                case BATH_NG_IMAGE:
                    selectImageId = R.drawable.check_bath_ng;
                    checkResultImage.setVisibility(View.VISIBLE);
                    checkResultText.setVisibility(View.GONE);
                    break;
                case SAIKEN_IMAGE:
                    selectImageId = R.drawable.check_saiken;
                    checkResultImage.setVisibility(View.VISIBLE);
                    checkResultText.setVisibility(View.GONE);
                    break;
                case WAITING_TEXT:
                    checkResultImage.setVisibility(View.GONE);
                    checkResultText.setVisibility(View.VISIBLE);
                    break;
                case KAKUNIN_IMAGE:
                    checkResultImage.setVisibility(View.VISIBLE);
                    checkResultText.setVisibility(View.GONE);
                    break;
                default:
                    // INVISIBLE rather than GONE keeps the space of both views in the layout while
                    // showing neither.
                    checkResultImage.setVisibility(View.INVISIBLE);
                    checkResultText.setVisibility(View.INVISIBLE);
                    break;
            }
            // Image and text are set for every code, even when hidden. The text holds the raw
            // code, for example "2", except for "1", where it is replaced below by the fixed
            // waiting label.
            checkResultImage.setImageResource(selectImageId);
            checkResultText.setText(vData.getCheckResult());
            if (vData.getCheckResult().equals("1"))
            {
                checkResultText.setText("確認待ち");
            }
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return convertView;
    }

    /**
     * Finds each cell of the row by id and stores it in the adapter's fields. On failure it only
     * logs, so fields keep the previous row's views, or null before the first row.
     */
    private void getLayoutView(View convertView)
    {
        try
        {
            // 1.共通部分
            timeLayout  = (LinearLayout) convertView.findViewById(R.id.timeLayout);
            bodyData    = (TextView)    convertView.findViewById(R.id.row1);
            bloodData   = (TextView)    convertView.findViewById(R.id.row2);
            myakuData   = (TextView)    convertView.findViewById(R.id.row3);
            spo2Data    = (TextView)    convertView.findViewById(R.id.row4);
            // 2.確認結果
            checkResultLayout = (FrameLayout)convertView.findViewById(R.id.checkResultLayout);
            checkResultImage = (ImageView)convertView.findViewById(R.id.checkResultImage);
            checkResultText = (TextView)convertView.findViewById(R.id.checkResultText);
            // 3.コメント
            commentLayout    = (LinearLayout) convertView.findViewById(R.id.commentLayout);
            // The comment text is searched for inside commentLayout, the same view found on the
            // previous line.
            commentText      = (TextView)    convertView.findViewById(R.id.commentLayout).findViewById(R.id.historyCommentText);
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 背景画像をセット
     * @param   position
     */
    private void setBackGroundColor(int position)
    {
        int bgImage;
        try
        {
            // Even positions use table_background and odd ones table_background2, giving alternate
            // stripes; position 3, for example, gets table_background2.
            if (position % 2 == 0)
            {
                bgImage = R.drawable.table_background;
            }
            else
            {
                bgImage = R.drawable.table_background2;
            }

            // -1 means no row is selected. Otherwise the selected row's stripe is replaced: with
            // selectListPosition 3, row 3 gets select_table_backgroud while row 4 keeps
            // table_background.
            if (selectListPosition != -1)
            {
                if (position == selectListPosition)
                {
                    bgImage = R.drawable.select_table_backgroud;
                }
            }

            // The same drawable is set on each of the seven cells found by getLayoutView, so all
            // of them must already belong to this row.
            timeLayout.setBackgroundResource(bgImage);
            bodyData.setBackgroundResource(bgImage);
            bloodData.setBackgroundResource(bgImage);
            myakuData.setBackgroundResource(bgImage);
            spo2Data.setBackgroundResource(bgImage);
            checkResultLayout.setBackgroundResource(bgImage);
            commentLayout.setBackgroundResource(bgImage);
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

}
