/*
 * Binds a list of residents' water intake from MealData items: room, name, record time, the
 * comment icon, the intake and a total, each with an icon for present or empty. Rows are inflated
 * once, their views cached in a ViewHolder kept as the row's tag, and the shared holder field is
 * what initializeView and setMealValues write and read, so getView assigns it first. The
 * constructor sizes the check-state array from the item list.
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

public class WaterListAdapter extends BaseListAdapter
{
    private LayoutInflater inflater;

    /**
     * Holder of the row being bound, set in getView and read by initializeView and setMealValues.
     */
    ViewHolder        holder;

    static class ViewHolder
    {
        /**
         * Shared check box, room, name, time and comment-icon views, filled by the inherited
         * initializeView.
         */
        BaseViewHolder baseHolder;

        TextView waterText;
        TextView waterTotalText;
        ImageView waterIcon;
        ImageView waterTotalIcon;
    }

    /**
     * コンストラクタ
     * @param   context
     * @param   item
     * @param   parent
     */
    public WaterListAdapter(Context context, List<BaseData> item, ViewGroup parent)
    {
        super(context, item, parent);
        // After the inflater, MAX_NAME_LIST and isCheck follow item.size(), one zeroed check slot
        // per item, as Java initialises new int arrays to 0.
        inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // リスト一覧人数・項目数決定
        MAX_NAME_LIST = item.size();
        // 選択人数分のチェックされた値を格納（初期化値：0）
        isCheck = new int[MAX_NAME_LIST];
    }

    /**
     * アダプタの生成
     * レイアウトを割り当ててから、データを項目に割り当てる
     * @param   position
     * @param   convertView
     * @param   parent
     * @return  convertView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MealData mData;

        try
        {
            // A null convertView means no recycled row, so the layout is inflated and its views
            // looked up once; recycled rows reuse them through the tag.
            if (convertView == null)
            {
                // レイアウユファイルから共通部分をインフレート
                convertView = inflater.inflate(R.layout.row_water_list, parent, false);
                // Only inflated rows add to the inherited counter.
                mViewCount++;

                /* ビューホルダで初期化 */
                holder = new ViewHolder();
                // Must exist before initializeView, which writes into holder.baseHolder.
                holder.baseHolder = new BaseViewHolder();

                // 各ビューを取得してホルダに保持
                initializeView(convertView);

                convertView.setTag(holder);
            }
            else
            {
                // A recycled row's tag is the ViewHolder stored when it was first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            /*表示用データ取得*/
            mData = (MealData) getItem(position);

            // チェックボックス設定（共通）
            checkBox(position, holder.baseHolder.chk, parent);

            // Only "1" counts as a comment; this row shows no bath or observation icons, so only
            // this flag is set before the inherited setCommentIconVisibility reads it.
            commentIconFlag = mData.getCommentFlag().equals("1");
            holder.baseHolder.roomData.setText(mData.getRoomName());
            holder.baseHolder.nameData.setText(mData.getUserName());

            setCommentIconVisibility(convertView, holder.baseHolder);
            setMealValues(mData);

        }
        catch (Exception e)
        {
            // An exception rethrown by setMealValues ends up here. It is logged, and
            // the row is returned partly bound.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return convertView;
    }

    @Override
    protected void initializeView(View convertView)
    {
        try
        {
            // The parent class fills the shared holder views first; this layout has one header
            // icon, the comment icon on rowIcon1 of listUpperRow.
            super.initializeView(convertView, holder.baseHolder);

            /*アイコン*/
            holder.baseHolder.commentIcon = (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon1);

            /* 水分摂取量 */
            holder.waterText = (TextView) convertView.findViewById(R.id.rowWater);
            holder.waterTotalText = (TextView) convertView.findViewById(R.id.rowAllWater);

            // One icon for the intake and one for the total, chosen in setMealValues by whether
            // each value is empty.
            holder.waterIcon = (ImageView) convertView.findViewById(R.id.rowWaterPic);
            holder.waterTotalIcon = (ImageView) convertView.findViewById(R.id.rowAllWaterPic);
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    private void setMealValues(MealData mealData)
    {
        // A null item skips the time, values and icons.
        if (mealData != null)
        {
            try
            {
                // The record time is shown as given, without the leading-zero change used in the
                // vital list.
                String mealTime = mealData.getRecordTime();
                holder.baseHolder.timeData.setText(mealTime);

                /* 水の摂取量 */
                holder.waterText.setText(mealData.getWaterIntake());

                // An empty total is shown as it is. Otherwise the total is parsed as an int and
                // formatted with the default locale's grouping, so "1500" gives "1,500".
                // Non-numeric or decimal text is shown as it is.
                if (mealData.getWaterTotalIntake().equals(""))
                {
                    holder.waterTotalText.setText(mealData.getWaterTotalIntake());
                }
                else
                {
                    try
                    {
                        int val = Integer.parseInt(mealData.getWaterTotalIntake());
                        holder.waterTotalText.setText(String.format("%,d", val));
                    }
                    catch (NumberFormatException e)
                    {
                        holder.waterTotalText.setText(mealData.getWaterTotalIntake());
                    }
                }
                // Each icon tests its own value: the intake icon follows the intake text and the
                // total icon the total text, so one can show the _no drawable while the other is
                // coloured.
                if (!mealData.getWaterIntake().equals(""))
                {
                    holder.waterIcon.setImageResource(R.drawable.meal_list_water);
                }
                else
                {
                    holder.waterIcon.setImageResource(R.drawable.meal_list_water_no);
                }
                if (!mealData.getWaterTotalIntake().equals(""))
                {
                    holder.waterTotalIcon.setImageResource(R.drawable.water_all_icon);
                }
                else
                {
                    holder.waterTotalIcon.setImageResource(R.drawable.water_all_icon_no);
                }
            }
            catch(Exception e)
            {
                LogUtil.e(LogUtil.getTag(), e.toString());
                // Rethrown so the failure reaches getView's catch.
                throw e;
            }
        }
    }
}
