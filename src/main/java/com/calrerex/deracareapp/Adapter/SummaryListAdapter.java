/*
 * Binds each row of a summary list from a SummaryData item: room, name, three header icons and six
 * activity icons. A new row is inflated once, its views are looked up into a ViewHolder, and the
 * holder is kept as the row's tag so recycled rows skip the lookups. getView, initializeView and
 * setSummaryValues all work through the shared holder field, so getView must point it at the
 * current row's holder before calling either of them. Binding errors end in getView's catch, where
 * they are logged and the row is returned as far as it got.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.SummaryData;

import java.util.List;

public class SummaryListAdapter extends BaseListAdapter
{
    private LayoutInflater inflater;

    /**
     * Holder of the row being bound. getView sets it from a new ViewHolder or from the recycled
     * view's tag, and initializeView and setSummaryValues read it, so it is only meaningful while
     * getView handles that row.
     */
    ViewHolder holder;

    /**
     * リスト項目のビューホルダー
     */
    static class ViewHolder
    {
        /**
         * Shared room, name and header-icon views, passed to the inherited initializeView and
         * setIconVisibility; getView creates it before initializeView writes into it.
         */
        BaseViewHolder baseHoledr;

        /**
         * One icon per recorded activity; setSummaryValues switches each between its normal
         * drawable and its _no drawable.
         */
        ImageView mealIcon;
        ImageView waterIcon;
        ImageView haisetsuIcon;
        ImageView recIcon;
        ImageView vitalIcon;
        ImageView bathIcon;
    }

    /**
     * コンストラクタ
     *
     * @param context
     * @param item
     * @param parent
     */
    public SummaryListAdapter(Context context, List<BaseData> item, ViewGroup parent)
    {
        super(context, item, parent);

        inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * アダプタの生成
     * レイアウトを割り当ててから、データを項目に割り当てる
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SummaryData  sData;

        try
        {

            // A null convertView means there is no recycled row, so the layout is inflated and its
            // views looked up once; recycled rows get the same lookups back through the tag.
            if (convertView == null)
            {
                 // レイアウユファイルから共通部分をインフレート
                convertView = inflater.inflate(R.layout.row_summary_list, parent, false);
                // Only inflated rows add to the inherited counter; recycled rows do not.
                mViewCount++;

                /* ビューホルダで初期化 */
                holder = new ViewHolder();
                holder.baseHoledr = new BaseViewHolder();
                // Must come after the two assignments above, because initializeView writes into
                // holder.baseHoledr.
                initializeView(convertView);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

                 /*表示用データ取得*/
            sData = (SummaryData) getItem(position);
            // Flags arrive as text and only the exact string "true" counts. The inherited
            // setIconVisibility reads these fields, so they must be set before it is called below.
            bathIconFlag = sData.getBathingFlag().equals("true");
            observeIconFlag = sData.getObserveFlag().equals("true");
            commentIconFlag = sData.getCommentFlag().equals("true");

            holder.baseHoledr.roomData.setText(sData.getRoomName());
            holder.baseHoledr.nameData.setText(sData.getUserName());
            setIconVisibility(convertView, holder.baseHoledr);
            setSummaryValues(sData);
        }
        catch(Exception e)
        {
            // Failures rethrown from initializeView or setSummaryValues are logged here and not
            // rethrown, so the row is still returned, possibly with only part of its data.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return convertView;
    }

    @Override
    protected void initializeView(View convertView)
    {
        try
        {
            // The parent class fills the shared holder views first; the header icons then come
            // from listUpperRow, with bath on rowIcon1, observation on rowIcon2 and comment on
            // rowIcon3.
            super.initializeView(convertView, holder.baseHoledr);

            /*アイコン*/
            holder.baseHoledr.bathIcon = (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon1);
            holder.baseHoledr.observeIcon =  (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon2);
            holder.baseHoledr.commentIcon =  (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon3);

            // These six icons sit directly in the row, not inside listUpperRow.
            holder.mealIcon = (ImageView) convertView.findViewById(R.id.mealIcon);
            holder.waterIcon = (ImageView) convertView.findViewById(R.id.waterIcon);
            holder.haisetsuIcon = (ImageView) convertView.findViewById(R.id.haisetsuIcon);
            holder.recIcon = (ImageView) convertView.findViewById(R.id.recIcon);
            holder.vitalIcon = (ImageView) convertView.findViewById(R.id.vitalIcon);
            holder.bathIcon = (ImageView) convertView.findViewById(R.id.bathIcon);
        }
        catch(Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Rethrown so the error stops binding and reaches getView's catch.
            throw e;
        }
    }

    private void setSummaryValues(SummaryData summaryData)
    {

        // A null item skips all six icons.
        if (summaryData != null)
        {
            try
            {
                /*食事*/
                if (summaryData.getMealFlag().equals("true"))
                {
                    // Each pair below picks the coloured drawable for "true" and the _no drawable
                    // for any other text. Both branches set an image, so a recycled row never
                    // keeps the icon of its previous item.
                    holder.mealIcon.setImageResource(R.drawable.summary_icon_meal);
                }
                else
                {
                    holder.mealIcon.setImageResource(R.drawable.summary_icon_meal_no);
                }

                /*水分*/
                if (summaryData.getWaterFlag().equals("true"))
                {
                    holder.waterIcon.setImageResource(R.drawable.summary_icon_water);
                }
                else
                {
                    holder.waterIcon.setImageResource(R.drawable.summary_icon_water_no);
                }

                /*排泄*/
                if (summaryData.getExcretionFlag().equals("true"))
                {
                    holder.haisetsuIcon.setImageResource(R.drawable.summary_icon_haisetsu);
                }
                else
                {
                    holder.haisetsuIcon.setImageResource(R.drawable.summary_icon_haisetsu_no);
                }

                /*記録*/
                if (summaryData.getRecFlag().equals("true"))
                {
                    holder.recIcon.setImageResource(R.drawable.summary_icon_rec);
                }
                else
                {
                    holder.recIcon.setImageResource(R.drawable.summary_icon_rec_no);
                }

                /*検温*/
                if (summaryData.getVitalFlag().equals("true"))
                {
                    holder.vitalIcon.setImageResource(R.drawable.summary_icon_vital);
                }
                else
                {
                    holder.vitalIcon.setImageResource(R.drawable.summary_icon_vital_no);
                }

                /*入浴*/
                if (summaryData.getBathFlag().equals("true"))
                {
                    holder.bathIcon.setImageResource(R.drawable.summary_icon_bath);
                }
                else
                {
                    holder.bathIcon.setImageResource(R.drawable.summary_icon_bath_no);
                }
            }
            catch(Exception e)
            {
                LogUtil.e(LogUtil.getTag(), e.toString());
                throw e;
            }
        }
    }

}
