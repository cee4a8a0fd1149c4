/*
 * Binds room-cleaning records to list rows: room and user name, a check box, a comment icon, and a
 * date with an on/off icon for each of sheet changing and room cleaning. getView inflates a row or
 * reuses one and stores its ViewHolder in the shared holder field. initializeView and
 * setCleaningValues then read that field, so holder must be assigned before either is called. Both
 * of those log and rethrow, and getView catches and logs, so a failing row is still returned, only
 * partly filled.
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
import com.calrerex.deracareapp.data.CleaningData;

import java.util.List;

public class CleaningListAdapter extends BaseListAdapter {
    /**
     * Holder of the row being bound right now. Every getView call reassigns it and initializeView
     * and setCleaningValues read it, so it is only valid during a single bind.
     */
    ViewHolder holder;
    private LayoutInflater inflater;

    /**
     * Per-row views, kept in the row's tag so a recycled row gets its holder back without a new
     * lookup object.
     */
    static class ViewHolder {
        private BaseListAdapter.BaseViewHolder baseHolder;

        private ImageView sheetChangeIcon;  //シーツ交換のアイコン
        private TextView sheetChangeText;   //シーツ交換の実施
        private ImageView cleaningIcon;     //廃室清掃のアイコン
        private TextView cleaningText;      //廃室清掃の実施
    }

    public CleaningListAdapter(Context context, List<BaseData> items, ViewGroup parent) {
        super(context, items, parent);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // MAX_NAME_LIST and isCheck belong to the base class. isCheck gets one slot per item, so 5
        // records give indices 0 to 4 and an empty list gives a zero-length array.
        MAX_NAME_LIST = items.size();
        isCheck = new int[MAX_NAME_LIST];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
        // A null convertView means there is no row to recycle, so one is inflated, counted in
        // mViewCount and given a new holder. Otherwise the holder saved in the tag is taken back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_cleaning_list, parent, false);

            //行数のカウント
            mViewCount++;

            holder = new ViewHolder();
            // initializeView, called next, writes into both holder and baseHolder, so both must
            // exist first.
            holder.baseHolder = new BaseListAdapter.BaseViewHolder();

            //画面初期化
            initializeView(convertView);
            convertView.setTag(holder);
        } else {
            //再利用時はタグからholderを取得
            holder = (ViewHolder) convertView.getTag();
        }

        //list取得
        CleaningData cleaningData = (CleaningData) getItem(position);
        //view初期化
        initializeView(convertView);

        //チェックボックス
        checkBox(position,holder.baseHolder.chk,parent);

        // commentIconFlag is one field shared by all rows, so it is written on every bind. Only
        // the exact string "1" turns it on, and any other value, including "", turns it off.
        if( cleaningData.getCommentFlag().equals("1") ) {
            commentIconFlag = true;
        } else {
            commentIconFlag = false;
        }

        //居室・利用者名設定
        holder.baseHolder.roomData.setText(cleaningData.getPlace());
        holder.baseHolder.nameData.setText(cleaningData.getUserName());

        //申し送り・ケア手入れアイコン
        setCommentIconVisibility(convertView,holder.baseHolder);

        //保清データの表示
            setCleaningValues(cleaningData);
        } catch (Exception e) {
            // Failures are only logged, and the row is still returned, so it may keep values from
            // the item it showed before.
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
        return convertView;
    }


    /**
     * 画面のViewの初期化
     */
    @Override
    protected void initializeView(View convertView) {
        // Points the shared holder at this row's views, relying on getView having set holder
        // first. The comment icon is found inside listUpperRow, so baseHolder gets that section's
        // first icon.
        try {
            //基底のviewを初期化
            super.initializeView(convertView, holder.baseHolder);

            //申し送りアイコンの初期化
            holder.baseHolder.commentIcon = (ImageView) convertView
                    .findViewById(R.id.listUpperRow)
                    .findViewById(R.id.rowIcon1);

            //シーツ交換のアイコンの初期化
            holder.sheetChangeIcon = (ImageView) convertView.findViewById(R.id.row_icon_sheet_changing);
            holder.sheetChangeText = (TextView) convertView.findViewById(R.id.row_text_sheet_changing);

            //廃室清掃のアイコンの初期化
            holder.cleaningIcon = (ImageView) convertView.findViewById(R.id.row_icon_cleaning);
            holder.cleaningText = (TextView) convertView.findViewById(R.id.row_text_cleaning);
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(),e.toString() );
            // Rethrown so that getView stops binding a row whose views could not be found.
            throw e;
        }
    }

    /**
     * 保清データ設定
     * @param cleaningData 保清データ
     */
    private void setCleaningValues( CleaningData cleaningData ) {
        try {
            // A null record leaves all four views as they were.
            if( cleaningData != null ) {
                holder.sheetChangeText.setText(cleaningData.getSheetChangingDate());
                // An empty date selects the off icon and any other string selects the on icon. For
                // example, "" shows sheetchanging_off with blank text.
                if (!cleaningData.getSheetChangingDate().equals("")) {
                    holder.sheetChangeIcon.setImageResource(R.drawable.cleaning_list_sheetchanging_on);
                } else {
                    holder.sheetChangeIcon.setImageResource(R.drawable.cleaning_list_sheetchanging_off);
                }
                //実施日をセット
                holder.cleaningText.setText(cleaningData.getCleaningDate());
                // The same rule as for sheets: an empty cleaning date shows cleaning_off, and any
                // date shows cleaning_on.
                if (!cleaningData.getCleaningDate().equals("")) {
                    holder.cleaningIcon.setImageResource(R.drawable.cleaning_list_cleaning_on);
                } else {
                    holder.cleaningIcon.setImageResource(R.drawable.cleaning_list_cleaning_off);
                }
            }
        } catch (Exception e){
            LogUtil.e( LogUtil.getTag(),e.toString() );
            // Rethrown to getView, which logs it and returns the row.
            throw e;
        }
    }
}
