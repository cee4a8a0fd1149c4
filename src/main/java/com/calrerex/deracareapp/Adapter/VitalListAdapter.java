/*
 * Binds a selectable list of residents' latest vital signs from VitalData items. Each new row is
 * inflated once and its views cached in a ViewHolder kept as the row's tag; the holder field then
 * points at the current row's holder, and every setter reads it, so getView must set holder before
 * calling them. For each row it sets the check box through the inherited checkBox, the header
 * flags, room, name and time, the four readings with their icons, red text for flagged readings, a
 * highlight for readings that need re-measuring, and a left-hand label for the check result.
 * Unlike the other list adapters, getView rethrows binding errors after logging them.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.VitalData;

import java.util.List;

public class VitalListAdapter extends BaseListAdapter
{
    private LayoutInflater inflater;
    /**
     * Holder of the row being bound, assigned in getView and read by initializeView and each set
     * method.
     */
    ViewHolder  holder;

     static class ViewHolder
     {
         /**
          * Shared check box, room, name, time and header-icon views, filled by the inherited
          * initializeView.
          */
         private BaseViewHolder baseHolder;

         private ImageView left; // 要再検温/要確認表示

         /**
          * Text cells for the four readings; blood pressure takes two cells, with bloodSlash
          * between them.
          */
         private TextView bodyData;
         private TextView bloodHighData;
         private TextView bloodLowData;
         private TextView myakuData;
         private TextView spo2Data;

         private TextView bloodSlash;


         /**
          * Per-reading icons: the coloured drawable when the reading has a value and the _no
          * drawable when it is empty.
          */
         private ImageView bodyPic;
         private ImageView bloodPic;
         private ImageView myakuPic;
         private ImageView spo2Pic;


     }

    /**
     * コンストラクタ
     * @param   context
     * @param   item
     * @param   parent
     */
    public VitalListAdapter(Context context, List<BaseData> item, ViewGroup parent)
    {
        super(context, item, parent);

        // After the inflater, MAX_NAME_LIST and isCheck are set from item.size(), so a list of 5
        // items gets five check slots, each 0, as Java initialises new int arrays.
        inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // リスト一覧人数・項目数決定
        MAX_NAME_LIST = item.size();
        // 選択人数分のチェックされた値を格納（初期化値：0）
        isCheck = new int[MAX_NAME_LIST];
    }

    /**
     * アダプタの生成
     * @param   position
     * @param   convertView
     * @param   parent
     * @return  convertView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        VitalData    vData;

        try
        {
            // A null convertView means no recycled row, so the layout is inflated and its views
            // looked up once; recycled rows reuse them through the tag.
            if (convertView == null)
            {
             // レイアウユファイルから共通部分をインフレート
                convertView = inflater.inflate(R.layout.row_vital_list, parent, false);
                // Only inflated rows add to the inherited counter.
                mViewCount++;

                /* ビューホルダで初期化 */

                holder = new ViewHolder();

                // 基本ビューホルダ
                holder.baseHolder = new BaseViewHolder();

                // Must follow the two holder assignments above, because initializeView writes
                // through holder.baseHolder.
                initializeView(convertView);
                convertView.setTag(holder);
            }
            else
            {
                // A recycled row's tag is the ViewHolder stored when it was first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            /*表示用データ取得*/
            vData = (VitalData) getItem(position);

            LogUtil.d(LogUtil.getTag(), "POS" + position);
            // チェックボックス設定（共通）
            checkBox(position, holder.baseHolder.chk, parent);

            /*表示用データ取得*/
            bathIconFlag = vData.getBathFlag().equals("1");
            // Here the flags count only as "1", unlike the "true" text used by the summary list;
            // all three must be set before setIconVisibility reads them below.
            observeIconFlag = vData.getObserveFlag().equals("1");
            commentIconFlag = vData.getCommentFlag().equals("1");

            holder.baseHolder.roomData.setText(vData.getRoomName());
            holder.baseHolder.nameData.setText(vData.getUserName());
            String time = vData.getRecordTime();
            // Only one leading zero is replaced by a space: "09:30" becomes " 9:30", while "10:05"
            // is unchanged.
            time = time.replaceFirst("^0", " ");
            holder.baseHolder.timeData.setText(time);

            setIconVisibility(convertView, holder.baseHolder);

            // The four setters all write through the shared holder. Each sets every view in both
            // branches, so a recycled row shows nothing left over from its previous item.
            setVitalValues(vData);
            setApprovalLabel(vData);
            setVitalTextColor(vData);
            setVitalBackGroundColor(vData);
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Rethrown to the list after logging; the other adapters stop at logging.
            throw e;
        }

        return convertView;
    }

    @Override
    protected void initializeView(View convertView)
    {
        try
        {
            // The parent class fills the shared holder views first; the three header icons then
            // come from listUpperRow, with bath on rowIcon1, observation on rowIcon2 and comment
            // on rowIcon3.
            super.initializeView(convertView, holder.baseHolder);

            /*アイコン*/
            holder.baseHolder.bathIcon = (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon1);
            holder.baseHolder.observeIcon =  (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon2);
            holder.baseHolder.commentIcon =  (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon3);

            /* 要確認アイコン */
            holder.left = (ImageView) convertView.findViewById(R.id.row_left);

            /* 体温 */
            holder.bodyData = (TextView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowTaionText);
            // Every reading cell and icon is looked up inside listVitalValue rather than directly
            // in the row.
            holder.bloodHighData = (TextView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowHighBloodText);
            holder.bloodSlash = (TextView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowSlash);
            holder.bloodLowData = (TextView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowLowBloodText);
            holder.myakuData = (TextView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowMyakuText);
            holder.spo2Data = (TextView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowSpO2Text);

            holder.bodyPic = (ImageView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowTaionIcon);
            holder.bloodPic = (ImageView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowBloodIcon);
            holder.myakuPic = (ImageView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowMyakuIcon);
            holder.spo2Pic = (ImageView) convertView.findViewById(R.id.listVitalValue).findViewById(R.id.rowSpO2Icon);
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Rethrown so the failure reaches getView, which logs it again and rethrows it.
            throw e;
        }
    }

    /**
     * 体温・血圧・脈拍・酸素濃度をセット
     * @param   vitalData
     */
    private void setVitalValues(VitalData vitalData)
    {
        try
        {
            /* 体温 */
            int tempData;

            // Each reading's icon starts as its _no drawable and switches to the coloured one only
            // when the value text is non-empty; a temperature of "" keeps icon_taion_no.
            holder.bodyData.setText(vitalData.getBtValue());
            tempData = R.drawable.icon_taion_no;
            if (!vitalData.getBtValue().equals(""))
            {
                tempData = R.drawable.icon_taion_color;
            }
            holder.bodyPic.setImageResource(tempData);

            /* 血圧 */
            holder.bloodHighData.setText(vitalData.getSbpValue());
            // Both halves of the pressure are shown as given, but the icon depends only on the
            // systolic value.
            holder.bloodLowData.setText(vitalData.getDbpValue());
            tempData = R.drawable.icon_blood_no;
            if (!vitalData.getSbpValue().equals(""))
            {
                tempData = R.drawable.icon_blood_color;
            }
            holder.bloodPic.setImageResource(tempData);
            // The slash follows the systolic value only: "120" and "80" show "120/80", while an
            // empty systolic value shows no slash.
            String slash = "";
            if (!vitalData.getSbpValue().equals(""))
            {
                slash = "/";
            }
            holder.bloodSlash.setText(slash);

             /* 脈拍 */
            holder.myakuData.setText(vitalData.getPValue());
            tempData = R.drawable.icon_myaku_no;
            if (!vitalData.getPValue().equals(""))
            {
                tempData = R.drawable.icon_myaku_color;
            }
            holder.myakuPic.setImageResource(tempData);

            /* 酸素濃度 */
            holder.spo2Data.setText(vitalData.getSpo2Value());
            tempData = R.drawable.icon_spo2_no;
            if (!vitalData.getSpo2Value().equals(""))
            {
                tempData = R.drawable.icon_spo2_color;
            }
            holder.spo2Pic.setImageResource(tempData);
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }
    /**
     * 体温・血圧・脈拍・酸素濃度の文字色をセット
     * @param   vitalData
     */
    private void setVitalTextColor(VitalData vitalData)
    {
        try
        {
            // Each reading has its own abnormal flag: "1" turns the text red and any other value
            // sets it back to black, which recycled rows need because the colour stays on the
            // view.
            if (vitalData.getBtFlag().equals("1"))
            {
                holder.bodyData.setTextColor(Color.RED);
            }
            else
            {
                holder.bodyData.setTextColor(Color.BLACK);
            }
            if (vitalData.getSbpFlag().equals("1"))
            {
                holder.bloodHighData.setTextColor(Color.RED);
            }
            else
            {
                holder.bloodHighData.setTextColor(Color.BLACK);
            }
            // Systolic and diastolic carry separate flags, so either half of the pressure can be
            // red on its own.
            if (vitalData.getDbpFlag().equals("1"))
            {
                holder.bloodLowData.setTextColor(Color.RED);
            }
            else
            {
                holder.bloodLowData.setTextColor(Color.BLACK);
            }

            if (vitalData.getPFlag().equals("1"))
            {
                holder.myakuData.setTextColor(Color.RED);
            }
            else
            {
                holder.myakuData.setTextColor(Color.BLACK);
            }

            if (vitalData.getSpo2Flag().equals("1"))
            {
                holder.spo2Data.setTextColor(Color.RED);
            }
            else
            {
                holder.spo2Data.setTextColor(Color.BLACK);
            }
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /**
     * 体温・血圧・脈拍・酸素濃度の背景色をセット
     * 再検温フラグが立っている場合は再検温用の背景色、そうでない場合は通常の背景色をセット
     * @param   vitalData
     */
    private void setVitalBackGroundColor(VitalData vitalData)
    {
        try
        {
            int background;
            /*体温*/
            background = R.color.vital_list_background_color;
            // Re-measure flags are per reading, and "1" gives the saiken background; each cell is
            // reset to the normal colour first so recycled rows lose an old highlight.
            if (vitalData.getBtRemeasure().equals("1"))
            {
                background = R.color.saiken_text_background_color;
            }
            holder.bodyData.setBackgroundResource(background);

            /*血圧*/
            background = R.color.vital_list_background_color;
            // Blood pressure has one re-measure flag, applied below to the high cell, the slash
            // and the low cell together.
            if (vitalData.getBpRemeasure().equals("1"))
            {
                background = R.color.saiken_text_background_color;
            }
            holder.bloodHighData.setBackgroundResource(background);
            holder.bloodSlash.setBackgroundResource(background);
            holder.bloodLowData.setBackgroundResource(background);

            /*脈拍*/
            background = R.color.vital_list_background_color;
            if (vitalData.getPRemeasure().equals("1"))
            {
                background = R.color.saiken_text_background_color;
            }
            holder.myakuData.setBackgroundResource(background);

            /*酸素濃度*/
            background = R.color.vital_list_background_color;
            if (vitalData.getSpo2Remeasure().equals("1"))
            {
                background = R.color.saiken_text_background_color;
            }
            holder.spo2Data.setBackgroundResource(background);
        }
        catch (Exception e)
        {
            // This setter does not rethrow, so a failure here leaves backgrounds as they were
            // without stopping the row.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }


    /**
     * 確認結果ラベルを表示する関数
     * @param   vitalData
     */
    private void setApprovalLabel(VitalData vitalData)
    {

        try
        {
            // An empty result and "1" hide the label with INVISIBLE, keeping its space; "5" shows
            // the saiken label on its colour; every other code, such as "2" or "4", shows the
            // kakunin label on its colour.
            switch (vitalData.getCheckResult())
            {
                case "":    // ラベル非表示
                case "1":
                    holder.left.setVisibility(View.INVISIBLE);
                    break;
                case "5":
                    holder.left.setVisibility(View.VISIBLE);
                    holder.left.setImageResource(R.drawable.label_saiken);
                    holder.left.setBackgroundResource(R.color.saiken_label_background_color);
                    break;
                default:
                    holder.left.setVisibility(View.VISIBLE);
                    holder.left.setImageResource(R.drawable.label_kakunin);
                    holder.left.setBackgroundResource(R.color.kakunin_label_background_color);
                    break;
            }
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }
}
