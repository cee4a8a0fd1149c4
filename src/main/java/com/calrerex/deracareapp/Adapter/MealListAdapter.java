/*
 * Binds one list row per meal record. getView inflates row_meal_list, or reuses a recycled row,
 * and keeps that row's views in a ViewHolder stored as the view's tag. It then fills room, name,
 * check state, comment icon and intake values. The holder field is shared by all calls and is
 * reassigned for each row before initializeView and setMealValues read it, so those two methods
 * depend on being called from inside getView after that assignment.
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
import com.calrerex.deracareapp.data.MealData;

import java.util.List;

/**
 * 食事一覧層のリストなアダプタ.
 */
public class MealListAdapter extends BaseListAdapter {

    /**
     * Obtained once from the context's system service in the constructor and reused for every row
     * inflation.
     */
    private LayoutInflater inflater;

    /**
     * Holder of the row being bound right now; getView overwrites it on every call, so it only
     * points at the right row during that call.
     */
    ViewHolder holder;

    public MealListAdapter(
              final Context context
            , final List<BaseData> data
            , final ViewGroup parent) {
        super(context, data, parent);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The inherited row count and the int array are fixed to the list length at construction,
        // one slot per row; items added to the list afterwards get no slot here.
        MAX_NAME_LIST = data.size();
        isCheck = new int[MAX_NAME_LIST];

    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // A new row needs both holders created before initializeView runs, because
                // initializeView writes into the holder field rather than into a parameter.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.row_meal_list, parent, false);
                    mViewCount++;
                    holder = new ViewHolder();
                    holder.baseHolder = new BaseViewHolder();
                    initializeView(convertView);
                    // Viewに対して、viewHolderインスタンスをタグ設定
                    convertView.setTag(holder);
                } else {
                    // A recycled row already carries its holder in the tag, so every findViewById
                    // lookup is skipped.
                    holder = (ViewHolder) convertView.getTag();
                }

                MealData mealData = (MealData) getItem(position);
                LogUtil.d(LogUtil.getTag(),"POS"+position);
                checkBox(position, holder.baseHolder.chk, parent);

                // Only the exact string "1" counts as having a comment; the flag is assigned
                // before setCommentIconVisibility is called below.
                commentIconFlag = mealData.getCommentFlag().equals("1");
                holder.baseHolder.roomData.setText(mealData.getRoomName());
                holder.baseHolder.nameData.setText(mealData.getUserName());

                //  コメント有り無しの表示変更
                setCommentIconVisibility(convertView, holder.baseHolder);
                //データ反映
                setMealValues(mealData);


            } catch (Exception e) {
                // Any failure while binding is only logged and the row is still returned, possibly
                // still showing values from the position it last displayed.
                LogUtil.e(LogUtil.getTag(), e.toString());
            }
        return convertView;
    }




    @Override
    protected void initializeView(View convertView) {
        try {
            // Base views are stored into holder.baseHolder, which getView created just before this
            // call.
            super.initializeView(convertView, holder.baseHolder);


            // The comment icon is looked up inside listUpperRow rather than across the whole row.
            View listUpperRow = convertView.findViewById(R.id.listUpperRow);
            holder.baseHolder.commentIcon =
                    (ImageView) listUpperRow.findViewById(R.id.rowIcon1);
            holder.syusyokuText = (TextView) convertView.findViewById(R.id.rowSyusyoku);
            holder.fukusyokuText = (TextView) convertView.findViewById(R.id.rowFukusyoku);
            holder.waterText = (TextView) convertView.findViewById(R.id.rowWater);
            holder.syusyokuIcon =
                    (ImageView) convertView.findViewById(R.id.rowSyusyokuPic);
            holder.fukusyokuIcon =
                    (ImageView) convertView.findViewById(R.id.rowFukusyokuPic);
            holder.waterIcon =
                    (ImageView) convertView.findViewById(R.id.rowWaterPic);

        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
            throw ex;
        }
    }




    /**
     * 食事データの値をセット
     * @param mealData 食事一覧リストのデータ
     */
    private void setMealValues(MealData mealData) {
        // A null record leaves the time, intake texts and icons exactly as the recycled row had
        // them.
        if (mealData != null) {
            try {
                // Each intake string also picks its icon. Any non-empty value, even "0", gives the
                // filled image, and only "" gives the _no image. A null value throws here, is
                // rethrown, and is then logged by getView.
                holder.baseHolder.timeData.setText(mealData.getRecordTime());
                holder.syusyokuText.setText(mealData.getStapleFoodIntake());
                holder.fukusyokuText.setText(mealData.getSideDishIntake());
                holder.waterText.setText(mealData.getWaterIntake());

                // 主食データの有無で、鉢のアイコンの画像が変わる
                if (!mealData.getStapleFoodIntake().equals("")) {
                    holder.syusyokuIcon.setImageResource(R.drawable.meal_list_syusyoku);
                } else {
                    holder.syusyokuIcon.setImageResource(R.drawable.meal_list_syusyoku_no);
                }

                // 副食データの有無で、鉢のアイコンの画像が変わる
                if (!mealData.getSideDishIntake().equals("")) {
                    holder.fukusyokuIcon.setImageResource(R.drawable.meal_list_fukusyoku);
                } else {
                    holder.fukusyokuIcon.setImageResource(R.drawable.meal_list_fukusyoku_no);
                }

                // 水データの有無で、鉢のアイコンの画像が変わる
                if (!mealData.getWaterIntake().equals("")) {
                    holder.waterIcon.setImageResource(R.drawable.meal_list_water);
                } else {
                    holder.waterIcon.setImageResource(R.drawable.meal_list_water_no);
                }
            } catch (Exception ex) {
                LogUtil.e(LogUtil.getTag(), ex.toString());
                throw ex;
            }
        }
    }

    /**
     * Per-row view references kept in the row's tag so that recycled rows avoid repeated lookups.
     */
    static class ViewHolder {
        BaseViewHolder baseHolder;
        TextView syusyokuText;
        TextView fukusyokuText;
        TextView waterText;
        ImageView syusyokuIcon;
        ImageView fukusyokuIcon;
        ImageView waterIcon;


    }
}
