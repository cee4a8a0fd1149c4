/*
 * Binds weight list rows through a view holder. A row view is inflated once, its views are stored
 * in a ViewHolder set as its tag, and reused rows get that holder back. Each bind sets the
 * checkbox, icon flags, room and user name, then the date and weight text with on/off icons. The
 * holder field carries the current row's holder from getView into initializeView and
 * setWeightValues, so those two must run after it is assigned.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.WeightData;

import java.util.List;

public class WeightListAdapter extends BaseListAdapter {
     
	private LayoutInflater inflater;
	ViewHolder holder;
	
 
	// コンストラクタ
	public WeightListAdapter(Context context, List<BaseData> itemList, ViewGroup parent) {
		super(context, itemList, parent);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// アイテム数を設定
		MAX_NAME_LIST = itemList.size();
		isCheck = new int [MAX_NAME_LIST];
	}
	 
	// viewを設定していく
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.row_weight_list, parent, false);
				// Only newly inflated rows add to the inherited mViewCount; reused rows do not.
				mViewCount++;
				holder = new ViewHolder();
				holder.baseHoledr = new BaseViewHolder();
				// viewの設定
				initializeView(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
	        //アイテムを設定
	        final WeightData listItem = (WeightData)this.getItem(position);
	
	        //チェックボックスを設定
	    	checkBox(position, holder.baseHoledr.chk, parent);
	        
	        //アイコンを設定
	        bathIconFlag = listItem.getBathFlag().equals("1");
	        observeIconFlag = false;
	        commentIconFlag = listItem.getCommentFlag().equals("1");
	        
	        //部屋と利用者名を設定
	        holder.baseHoledr.roomData.setText(listItem.getRoomName());
	        holder.baseHoledr.nameData.setText(listItem.getUserName());
	        
	        setIconVisibility(convertView, holder.baseHoledr);
	        
	        setWeightValues(listItem);
		}
	    catch (Exception ex){
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}
        return convertView;
    }
	// viewを変数に設定
	@Override
	protected void initializeView(View convertView){
		try {
			// The base-class lookups fill the shared holder first. The icons here are searched
			// inside listUpperRow, and the date and weight views in the whole row.
			super.initializeView(convertView, holder.baseHoledr);
			View parentView = convertView.findViewById(R.id.listUpperRow);
			holder.baseHoledr.bathIcon = (ImageView)parentView.findViewById(R.id.rowIcon1);
			holder.baseHoledr.commentIcon = (ImageView)parentView.findViewById(R.id.rowIcon2);
			holder.recordDateIcon = (ImageView)convertView.findViewById(R.id.rowDatePic);
			holder.weightIcon = (ImageView)convertView.findViewById(R.id.rowWeightPic);
			holder.recordDateText = (TextView)convertView.findViewById(R.id.rowDate);
			holder.weightText = (TextView)convertView.findViewById(R.id.rowWeight);
        }
	    catch (Exception ex){
			LogUtil.e(LogUtil.getTag(), ex.toString());
			// Rethrown so getView's catch also logs it and still returns the inflated row.
			throw ex;
		}
	}
	private void setWeightValues(WeightData listItem){
		try {
			//記録日時と体重を設定
			holder.recordDateText.setText(listItem.getRecordDate());
	        // An empty weight leaves the text blank. Otherwise a weight of "60.0" with no
	        // difference shows "60.0kg", and with a difference the difference is added in
	        // brackets.
	        if(listItem.getWeightValue().equals("")){
	        	holder.weightText.setText("");
	        }else{
		        if(listItem.getDifferenceValue().equals("")){
		        	holder.weightText.setText(listItem.getWeightValue() + "kg");
		        }else{
		        	holder.weightText.setText(listItem.getWeightValue() + "kg(" + listItem.getDifferenceValue() + ")");
		        }
	        }
	        //記録日時と体重のアイコンを設定
	        if(listItem.getRecordDate().equals("")){
	        	holder.recordDateIcon.setImageResource(R.drawable.weight_list_date_off);
	        }else{
	        	holder.recordDateIcon.setImageResource(R.drawable.weight_list_date_on);
	        }
	        if(listItem.getWeightValue().equals("")){
	        	holder.weightIcon.setImageResource(R.drawable.weight_list_weight_off);
	        }else{
	        	holder.weightIcon.setImageResource(R.drawable.weight_list_weight_on);
	        }
        }
	    catch (Exception ex){
			LogUtil.e(LogUtil.getTag(), ex.toString());
			throw ex;
		}
	}
	//行のビュー
	static class ViewHolder {
		ImageView recordDateIcon, weightIcon;
		TextView recordDateText, weightText;
		BaseViewHolder baseHoledr;
	}
}
