/*
 * Builds each row of a recreation history list: the row's time range, recorder, content or
 * cancellation reason, and comment. getView reuses or inflates a row, then calls initializeView,
 * setBackGroundColor and setRecreationHistory in that order. The two later steps read the view
 * fields that initializeView has just filled. Those fields are adapter-wide, so they always point
 * at the row most recently bound. Each step catches and logs its own exceptions, so a failure
 * leaves the row partly filled rather than stopping the list.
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
import com.calrerex.deracareapp.data.RecreationHistoryData;

import java.util.List;

public class RecreationHistoryAdapter extends BaseListAdapter {

    private LayoutInflater inflater;

    private LinearLayout timeLayout, contentLayout, commentLayout;
    private TextView startTime, endTime, recorderName;
    private ImageView cancelImage;
    private TextView contentText, commentText;

    public RecreationHistoryAdapter(Context context, List<BaseData> data, ViewGroup parent) {
        super(context, data, parent);

        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // Only a null convertView is inflated; a recycled row keeps its old views, and every
            // value below is written over them.
            if(convertView == null) {
                convertView = this.inflater.inflate( R.layout.row_recreation_history, parent, false );
            }

            RecreationHistoryData data = (RecreationHistoryData) this.getItem(position);

            // Must run first: the two calls after it use the fields it sets. Otherwise they would
            // style and fill whatever row was bound before.
            this.initializeView(convertView);
            this.setBackGroundColor(position);
            this.setRecreationHistory(data);

        } catch(Exception ex) {

            LogUtil.e(LogUtil.getTag(),ex.toString());
        }

        return convertView;
    }

    @Override
    protected void initializeView(View convertView) {

        try {
            this.timeLayout = (LinearLayout) convertView.findViewById(R.id.timeLayout);
            this.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
            this.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);

            this.startTime = (TextView) convertView.findViewById(R.id.rowStartTime);
            this.endTime = (TextView) convertView.findViewById(R.id.rowEndTime);
            this.recorderName = (TextView) convertView.findViewById(R.id.rowRecorder).findViewById(R.id.rowRecorderName);

            this.cancelImage = (ImageView) convertView.findViewById(R.id.cancelImage);
            this.contentText = (TextView) convertView.findViewById(R.id.contentText);

            this.commentText = (TextView) this.commentLayout.findViewById(R.id.historyCommentText);

        } catch (Exception ex) {

            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    private void setBackGroundColor(int position) {

        try {
            int backgroundResourceId = R.drawable.table_background;
            // Even positions get table_background and odd ones get table_background2, giving
            // alternating stripes.
            if(position % 2 != 0) {
                backgroundResourceId = R.drawable.table_background2;
            }

            // A selected row overrides the stripe. With selectListPosition 3, row 3 gets
            // select_table_backgroud instead of table_background2; with -1 (no selection) the
            // stripe stays.
            if(this.selectListPosition != -1) {
                if (position == this.selectListPosition) {
                    backgroundResourceId = R.drawable.select_table_backgroud;
                }
            }

            // All three sections of the row get the same resource, so the row reads as one block.
            this.timeLayout.setBackgroundResource(backgroundResourceId);
            this.contentLayout.setBackgroundResource(backgroundResourceId);
            this.commentLayout.setBackgroundResource(backgroundResourceId);

        }catch(Exception ex) {

            LogUtil.e(LogUtil.getTag(),ex.toString());
        }
    }

    private void setRecreationHistory(RecreationHistoryData data) {

        try {

            this.startTime.setText(data.getStartTime());
            this.endTime.setText(data.getEndTime());
            this.recorderName.setText(data.getRecorderName());

            String content;
            int cancel;
            // The result is the receiver of equals, so it must be non-null for the content, cancel
            // icon and comment to be set.
            if (data.getRecreationResult().equals("1")) {

                // Result "1" shows the recorded content and hides the cancel image.
                content = data.getRecreationContent();
                cancel = View.GONE;

            } else {

                // Any other result shows a reason label in place of the content and makes the
                // cancel image visible.
                content = this.convertRecreationResult(data.getRecreationResult());
                cancel = View.VISIBLE;
            }
            this.contentText.setText(content);
            this.cancelImage.setVisibility(cancel);

            this.commentText.setText(data.getComment());

        } catch (Exception ex) {

            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    private String convertRecreationResult(String result) {

        String retString = "";

        try {

            int answer = -1;

            // First maps the string codes "1" to "7" onto 0 to 6, then maps that index to a label.
            // For example, "3" becomes 2, which selects the label in case 2.
            switch(result) {

                case "1":
                    answer = 0;
                    break;
                case "2":
                    answer = 1;
                    break;
                case "3":
                    answer = 2;
                    break;
                case "4":
                    answer = 3;
                    break;
                case "5":
                    answer = 4;
                    break;
                case "6":
                    answer = 5;
                    break;
                case "7":
                    answer = 6;
                    break;
                // Any code outside "1" to "7" leaves answer at -1.
                default:
                    answer = -1;
                    break;
            }

            switch(answer) {

                case 0:
                    retString = "実施";
                    break;
                case 1:
                    retString = "本人の意志";
                    break;
                case 2:
                    retString = "体調不良";
                    break;
                case 3:
                    retString = "入浴";
                    break;
                case 4:
                    retString = "外出・受診";
                    break;
                case 5:
                    retString = "往診";
                    break;
                case 6:
                    retString = "その他";
                    break;
                // An unmatched code is only logged at debug level, and an empty string is
                // returned. A null result throws in the string switch; it is caught below and also
                // yields an empty string.
                default:
                    LogUtil.d(LogUtil.getTag(), "未入力");
                    break;
            }

        } catch (Exception ex) {

            LogUtil.e(LogUtil.getTag(), ex.toString());
        }

        return retString;
    }
}
