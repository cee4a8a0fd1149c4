/*
 * Fills one weight history row per record. getView inflates or reuses the row layout, looks its
 * views up into shared fields, colours them by position and selection, then writes the weight,
 * date, recorder and comment. setBackGroundColor reads those fields, so it must run after the
 * lookups for the same row. Any exception is logged, and the row is returned as far as it got.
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
import com.calrerex.deracareapp.data.WeightHistoryData;

import java.util.List;

public class WeightHistoryAdapter extends BaseListAdapter {
	
	/**
	 * These hold the views of the row currently being bound; every getView call reassigns them, so
	 * they are not kept per row.
	 */
	private LayoutInflater inflater;
	private TextView recordDate;
	private TextView recorderName;
	private TextView weightData;
	private TextView comment;
	private LinearLayout timeLayout;
	private LinearLayout commentLayout;
 
	// コンストラクタ
	public WeightHistoryAdapter(Context context, List<BaseData> itemList, ViewGroup parent) {
		super(context, itemList, parent);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	// viewを設定していく
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.row_weight_history, parent, false);
			}
	        
	        WeightHistoryData listItem = (WeightHistoryData)this.getItem(position);
	        
	        timeLayout = (LinearLayout)convertView.findViewById(R.id.timeLayout);
	        commentLayout = (LinearLayout)convertView.findViewById(R.id.commentLayout);
	        recordDate = (TextView)convertView.findViewById(R.id.rowTime);
	        // The recorder name is searched inside the rowRecorder container, and the comment text
	        // inside commentLayout.
	        recorderName = (TextView)convertView.findViewById(R.id.rowRecorder).findViewById(R.id.rowRecorderName);
	        weightData = (TextView)convertView.findViewById(R.id.weightData);
	        comment = (TextView)convertView.findViewById(R.id.commentLayout).findViewById(R.id.historyCommentText);
	        
	        setBackGroundColor(position);

	        //体重と前回との差分を表示
	        if(listItem.getDifferenceValue().isEmpty()){
	        	weightData.setText(listItem.getWeightValue() + "kg");
	        }else{
	        	weightData.setText(listItem.getWeightValue() + "kg(" + listItem.getDifferenceValue() + ")");
	        }
	        recordDate.setText(listItem.getRecordDate());
	        recorderName.setText(listItem.getRecorderName());
	        comment.setText(listItem.getComment());
		}
		catch (Exception ex){
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}

        return convertView;
    }
	private void setBackGroundColor(int position){
		try{
	        int background;
	    	// Even positions use table_background and odd ones table_background2, giving
	    	// alternating stripes.
	    	if (position % 2 == 0){
	    		background = R.drawable.table_background;
			}
			else{
				background = R.drawable.table_background2;
			}
	    	
	    	// The inherited selectListPosition overrides the stripe for the selected row: with it
	    	// set to 3, position 3 gets select_table_backgroud, and the other rows keep their
	    	// stripes.
	    	if(selectListPosition != -1){
	    		if(position == selectListPosition){
		    		background = R.drawable.select_table_backgroud;
	    		}
	    	}
	    	timeLayout.setBackgroundResource(background);
	    	weightData.setBackgroundResource(background);
	    	commentLayout.setBackgroundResource(background);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
}
