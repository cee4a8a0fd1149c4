/*
 * Binds bathing list rows showing room, name, record time, three status icons, a request-result
 * icon and label, a bathing-result icon and label, and a checkbox. getView builds a ViewHolder
 * only when a row is inflated and otherwise reuses the one stored in the row's tag. The current
 * holder and the icon flags live in adapter fields, so getView must assign them before
 * initializeView, setIconVisibility and setBathingValues read them.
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
import com.calrerex.deracareapp.data.BathingData;

import java.util.List;

public class BathingListAdapter extends BaseListAdapter {

	/**
	 * 現在処理中の行のViewHolder
	 */
	ViewHolder holder;

	/**
	 * 使用するレイアウトファイル
	 */
	private LayoutInflater inflater;

	public BathingListAdapter(Context context,
			List<BaseData> items, ViewGroup parent) {
		super(context, items, parent);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// isCheck gets one slot per item present at construction, so a position at or beyond that
		// count makes checkBox throw.
		MAX_NAME_LIST = items.size();
		isCheck = new int[MAX_NAME_LIST];
	}

	@Override
	public View getView(int position, View conv, ViewGroup parent) {
		View row = conv;
		try{

			if(conv == null){
				row = inflater.inflate(R.layout.row_bathing_list, parent, false);
				// Counts inflated rows; recycled rows do not add to it.
				mViewCount++;

				holder = new ViewHolder();
				holder.baseHolder = new BaseViewHolder();
				// Must follow the holder assignment above, because the override reads the holder
				// field.
				initializeView( row);
				row.setTag(holder);
			}else{
				holder = (ViewHolder)row.getTag();
			}

			BathingData data = (BathingData)getItem(position);

			checkBox(position, holder.baseHolder.chk, parent);

			// おふろアイコンを表示させるかを判断
			bathIconFlag = data.getBathFlag().equals("1");
			// 観察アイコンを表示させるかを判断
			observeIconFlag = data.getObserveFlag().equals("1");
			// コメントアイコンを表示させるかを判断
			commentIconFlag = data.getCommentFlag().equals("1");

			// 部屋
			holder.baseHolder.roomData.setText(data.getPlace());
			// 名前
			holder.baseHolder.nameData.setText(data.getUserName());
			// アイコン設定
			setIconVisibility(row, holder.baseHolder);

			setBathingValues(data);

			return row;

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			return row;
		}
    }

	@Override
	protected void initializeView( View row ) {
		try{
			// Fills the common views into the holder's base part, then adds the icon and result
			// views specific to this layout.
			super.initializeView(row, holder.baseHolder);

			// おふろアイコン
			holder.baseHolder.bathIcon = (ImageView)row
					.findViewById(R.id.listUpperRow)
							.findViewById(R.id.rowIcon1);
			// 観察アイコン
			holder.baseHolder.observeIcon = (ImageView)row
					.findViewById(R.id.listUpperRow)
							.findViewById(R.id.rowIcon2);
			// コメントアイコン
			holder.baseHolder.commentIcon = (ImageView)row
					.findViewById(R.id.listUpperRow)
							.findViewById(R.id.rowIcon3);
			// 申請結果アイコン
			holder.requestResultIcon = (ImageView)row.findViewById(R.id.rowIconRequestResult);
			// 申請結果
			holder.requestResultText = (TextView)row.findViewById(R.id.rowTextRequestResult);
			// 入浴内容アイコン
			holder.bathingResultIcon = (ImageView)row.findViewById(R.id.rowIconBathingResult);
			// 入浴内容
			holder.bathingResultText = (TextView)row.findViewById(R.id.rowTextBathingResult);

		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;

		}
	}

	/**
	 * セルのValueHolder<br>
	 * スクロールさせたときにテキスト内容が被る処理を防ぐ
	 */
	static class ViewHolder {

		private BaseViewHolder baseHolder;

		/**
		 * 申請結果アイコン
		 */
		private ImageView requestResultIcon;

		/**
		 * 申請結果のテキスト項目
		 */
		private TextView requestResultText;

		/**
		 * 入浴内容アイコン
		 */
		private ImageView bathingResultIcon;

		/**
		 * 入浴内容のテキスト項目
		 */
		private TextView bathingResultText;

	}

	private void setBathingValues(BathingData data){
		try {
			String result = "";
            // 時刻
            holder.baseHolder.timeData.setText(data.getRecordTime());
            // 申請アイコン表示
	        if (data.getRequestResult().equals("")) {
	        	holder.requestResultIcon.setImageResource(R.drawable.bathing_list_request_result_off);
	        } else {
	        	holder.requestResultIcon.setImageResource(R.drawable.bathing_list_request_result_on);
	        }
	        // 申請結果表示
	        switch(data.getRequestResult()){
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
					break;
			}
	        holder.requestResultText.setText(result);
	        // 入浴内容アイコン表示
	        if (data.getBathingResult().equals("")) {
	        	holder.bathingResultIcon.setImageResource(R.drawable.bathing_list_bathing_off);
	        } else {
	        	holder.bathingResultIcon.setImageResource(R.drawable.bathing_list_cancel);
	        }
	        // 入浴内容表示
	        result = "";
	        switch(data.getBathingResult()){
				case "1":// 入浴
					result = "入浴";
					holder.bathingResultIcon.setImageResource(R.drawable.bathing_list_bathing_on);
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
					break;
			}
	        holder.bathingResultText.setText(result);

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;
		}
	}


}
