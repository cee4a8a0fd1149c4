/*
 * Fills one row of the meal history list with the values of one MealHistoryData record. getView
 * inflates row_meal_history when no recycled view is given. initializeView then looks up the row's
 * views into instance fields, setBackGroundColor shades them, and setDataValues writes the values.
 * The fields are shared by every call and overwritten each time, so the three methods must run in
 * that order on the same convertView. The meal type chooses an icon, and each of the two water
 * intake entries is shown or removed from the layout depending on which of them holds a value.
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
import com.calrerex.deracareapp.data.MealHistoryData;

import java.util.List;

/**
 *   食事情報一覧ページで使用する個別情報のためのレイアウトをセットする。
 */
public class MealHistoryAdapter extends BaseListAdapter{

    /**
     * These row views are overwritten by initializeView on each getView call and refer to the row
     * being filled.
     */
    private TextView syusyokuText;
    private TextView fukusyokuText;
    private TextView waterText1;
    private TextView waterText2;
    private TextView waterTypeText1;
    private TextView waterTypeText2;
    private ImageView mealTypeIcon;
    private TextView recordDate;
    private TextView recorderName;
    private TextView commentText;
    private LinearLayout timeLayout;

    private LayoutInflater inflater;

    public MealHistoryAdapter(Context context , List<BaseData> ViewList,ViewGroup parent){
        super(context,ViewList,parent);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        // Exceptions from any of the three steps are logged here, and the view is returned even if
        // only partly filled. initializeView and setDataValues rethrow, so their failures reach
        // this catch.
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_meal_history, parent, false);
            }

            final MealHistoryData data = (MealHistoryData) getItem(position);

            // Runs on each call, whether the row is new or recycled, because no view holder is
            // kept. It must come before setBackGroundColor, which paints the fields.
            initializeView(convertView);
            setBackGroundColor(position);

            // リストのlayoutに値を設定する。
            setDataValues(data);

        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return convertView;
    }

    /**
     *  layoutをフィールドに登録するメソッド
     */
    @Override
    protected void initializeView(View convertView) {
        try {
            syusyokuText =(TextView)convertView.findViewById(R.id.row1);
            fukusyokuText =(TextView)convertView.findViewById(R.id.row2);
            waterText1 = (TextView)convertView.findViewById(R.id.row3);
            waterText2 = (TextView)convertView.findViewById(R.id.row3_2);
            waterTypeText1 = (TextView)convertView.findViewById(R.id.row4);
            waterTypeText2 = (TextView)convertView.findViewById(R.id.row4_2);
            recordDate =(TextView)convertView.findViewById(R.id.rowTime);
            recorderName = (TextView) convertView.findViewById(R.id.rowRecorder).findViewById(R.id.rowRecorderName);
            commentText = (TextView)convertView.findViewById(R.id.commentLayout).findViewById(R.id.historyCommentText);
            mealTypeIcon = (ImageView)convertView.findViewById(R.id.timeIcon);
            timeLayout = (LinearLayout)convertView.findViewById(R.id.timeLayout);
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
            throw e;
        }
    }

    /**
     * 選択されている行の背景色を変えるためのメソッド
     *
     * @param position
     */
    private void setBackGroundColor(int position){
        // Even positions get table_background, odd positions table_background2, and the selected
        // position select_table_backgroud. Example: with selection at 2, rows 0 and 4 share the
        // even shade while row 2 is highlighted.
        try {
            int backColorRegion;
            // 背景色を変える
            if (position % 2 == 0) {
                backColorRegion = R.drawable.table_background;
            } else {
                backColorRegion = R.drawable.table_background2;
            }

            // リストの選択がない場合はダミーの選択が入っているため選択がダミーじゃない場合のみ色替えする。
            if (selectListPosition != -1 && position == selectListPosition) {
                //背景色セット
                backColorRegion = R.drawable.select_table_backgroud;
            }

            // Every text cell and timeLayout get the drawable; mealTypeIcon is not painted.
            syusyokuText.setBackgroundResource(backColorRegion);
            fukusyokuText.setBackgroundResource(backColorRegion);
            waterText1.setBackgroundResource(backColorRegion);
            waterText2.setBackgroundResource(backColorRegion);
            waterTypeText1.setBackgroundResource(backColorRegion);
            waterTypeText2.setBackgroundResource(backColorRegion);
            recordDate.setBackgroundResource(backColorRegion);
            recorderName.setBackgroundResource(backColorRegion);
            commentText.setBackgroundResource(backColorRegion);
            timeLayout.setBackgroundResource(backColorRegion);

        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }


    /**
     *   食事情報をもとにリストのlayoutに値を設定する。
     */
    private void setDataValues(MealHistoryData data){
        try {

            //  食事分類に応じてアイコンを変更する。
            String type = data.getType();
            // BREAKFAST, LUNCH, DINNER and HYDRATION map to indexes 0 to 3. Any other type leaves
            // -1, sets no image, and so leaves the icon view with the drawable it already had. A
            // null type makes the switch throw NullPointerException, which is logged and rethrown.
            int i = -1;
            switch (type){
                case "BREAKFAST":
                    i=0;
                    break;
                case "LUNCH":
                    i=1;
                    break;
                case "DINNER":
                    i=2;
                    break;
                case "HYDRATION":
                    i=3;
                    break;
            }

            switch (i){
                case 0:
                    mealTypeIcon.setImageResource(R.drawable.meal_history_breakfast);
                    break;
                case 1:
                    mealTypeIcon.setImageResource(R.drawable.meal_history_lnch);
                    break;
                case 2:
                    mealTypeIcon.setImageResource(R.drawable.meal_history_dinner);
                    break;
                case 3:
                    mealTypeIcon.setImageResource(R.drawable.meal_list_water);
            }


            // Both water entries get their text before visibility is decided, so a hidden entry
            // still holds its text.
            recordDate.setText(data.getRecordTime());
            syusyokuText.setText(data.getStapleFoodIntake());
            fukusyokuText.setText(data.getSideDishIntake());
            waterText1.setText(data.getWaterIntake());
            waterText2.setText(data.getWaterIntake2());
            waterTypeText1.setText(data.getWaterType1());
            waterTypeText2.setText(data.getWaterType2());
            commentText.setText(data.getComment());
            boolean secondWaterFlag = false;

            // ２回目の水分摂取量が0またはなしの場合は非表示にする。
            if (data.getWaterIntake2().equals("0") || data.getWaterIntake2().equals("")) {
                waterText2.setVisibility(View.GONE);
                waterTypeText2.setVisibility(View.GONE);
            }else{
                waterText2.setVisibility(View.VISIBLE);
                waterTypeText2.setVisibility(View.VISIBLE);
                secondWaterFlag = true;
            }

            // １回目の水分摂取量
            if (data.getWaterIntake().equals("0") || data.getWaterIntake().equals("")) {
                //　１回目水分が０かなし且つ２回目水分に値があるときは元データに0が入っているため表示しない。
                if (secondWaterFlag) {
                    waterText1.setVisibility(View.GONE);
                    waterTypeText1.setVisibility(View.GONE);
                } else {
                    // 全てが０かなしは未登録のため”０”表記で表示
                    waterText1.setVisibility(View.VISIBLE);
                    waterTypeText1.setVisibility(View.VISIBLE);
                }

            }else{
                waterText1.setVisibility(View.VISIBLE);
                waterTypeText1.setVisibility(View.VISIBLE);
            }



            // The recorder name is set last, after the visibility rules, and does not depend on
            // them.
            recorderName.setText(data.getRecorderName());

        }catch (Exception e){
            // Logged and rethrown, so getView's catch logs it again and returns the row as far as
            // it was filled.
            LogUtil.e(LogUtil.getTag(),e.toString());
            throw e;
        }
    }

}
