/*
 * Binds one row per OdayakaData record. getView inflates or recycles row_odayaka_list with a
 * ViewHolder in its tag and fills room, name and comment icon. setOdayakaValues then sets the
 * bed-state icon, the alert or support icon, the three alert marks and the heart and breath
 * readings. The holder field is shared by all calls and is assigned before initializeView and
 * setOdayakaValues read it. setOdayakaValues also records, for each position, whether the row is
 * in an alert or support state in the inherited isChangeDealActivity array.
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
import com.calrerex.deracareapp.data.OdayakaData;

import java.util.List;

/**
 * お見守り一覧層のリストなアダプタ.
 */
public class OdayakaListAdapter extends BaseListAdapter {

    private LayoutInflater inflater;

    /**
     * Holder of the row being bound; overwritten by each getView call and read by the two helper
     * methods during that call.
     */
    ViewHolder holder;

    public OdayakaListAdapter(
              final Context context
            , final List<BaseData> data
            , final ViewGroup parent) {

        super(context, data, parent);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One flag per row, sized once from the list given here; bound positions must stay below
        // this initial size, or the write in setOdayakaValues throws and getView only logs it.
        isChangeDealActivity = new boolean[data.size()];

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_odayaka_list, parent, false);
                mViewCount++;
                // Both holders must exist before initializeView, which fills holder.baseHoledr
                // through the shared field.
                holder = new ViewHolder();
                holder.baseHoledr = new BaseViewHolder();
                initializeView(convertView);
                // Viewに対して、viewHolderインスタンスをタグ設定
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OdayakaData odayakaData = (OdayakaData) getItem(position);

            // Here the comment flag must be the string "true", not "1" as in the meal list.
            commentIconFlag = odayakaData.getCommentFlag().equals("true");
            holder.baseHoledr.roomData.setText(odayakaData.getRoomName());
            holder.baseHoledr.nameData.setText(odayakaData.getUserName());

            //  コメント有り無しの表示変更
            setCommentIconVisibility(convertView, holder.baseHoledr);
            //データ反映
            setOdayakaValues(odayakaData, position);


        } catch (Exception e) {
            // Failures are logged and the row is returned anyway, possibly still showing values
            // from its previous position.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return convertView;
    }




    @Override
    protected void initializeView(View convertView) {
        try {

            //ホルダーに設定
            super.initializeView(convertView, holder.baseHoledr);
            // The comment icon taken from listUpperRow replaces the one the base setup stored, if
            // any.
            View listUpperRow = convertView.findViewById(R.id.listUpperRow);
            holder.baseHoledr.commentIcon =
                    (ImageView) listUpperRow.findViewById(R.id.rowIcon1);

            holder.typeIcon = (ImageView) convertView.findViewById(R.id.odayakaType);
            holder.haikaiIcon = (ImageView) convertView.findViewById(R.id.row1Pic);
            holder.haikaiAlartIcon = (ImageView) convertView.findViewById(R.id.row1PicMark);
            holder.heartIcon = (ImageView) convertView.findViewById(R.id.row2Pic);
            holder.heartAlartIcon = (ImageView) convertView.findViewById(R.id.row2PicMark);
            holder.breathIcon = (ImageView) convertView.findViewById(R.id.row3Pic);
            holder.breathAlartIcon = (ImageView) convertView.findViewById(R.id.row3PicMark);

            holder.heartText = (TextView) convertView.findViewById(R.id.heartBeatText);
            holder.breathText = (TextView) convertView.findViewById(R.id.breathText);

        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
            throw ex;
        }
    }




    /**
     * ベッド出入情報、対応ステータス、アラート情報、各バイタル情報をセット
     * @param odayakaData リストのデータ
     */
    private void setOdayakaValues(OdayakaData odayakaData, int position) {
        // A null record skips every update, leaving the recycled row's icons and texts untouched.
        if (odayakaData != null) {
            try {
                //ベッドイン・アウト情報
                String BI_BO = odayakaData.getBedState();

                //対応ステータス　徘徊・心拍・呼吸
                String wanderingStatus = odayakaData.getSupportStatusWandering();
                String heartStatus = odayakaData.getSupportStatusHeartBeat();
                String breathStatus = odayakaData.getSupportStatusBreath();


                //初期化
                //ベッド離床時刻
                holder.baseHoledr.timeData.setVisibility(View.INVISIBLE);
                //comIcon
                holder.baseHoledr.commentIcon.setVisibility(View.INVISIBLE);
                // The time and comment icon are hidden first so recycled rows start hidden. Only
                // BED_OUT shows the time again, and only a "true" comment flag shows the icon.
                // mHasBiagalInfo stays false unless a BED_IN state sets it.
                Boolean mHasBiagalInfo = false;



                //comIcon表示
                if(odayakaData.getCommentFlag().equals("true")) {
                    holder.baseHoledr.commentIcon.setVisibility(View.VISIBLE);
                }
                // 出入情報のところの表示変更
                switch (BI_BO) {

                    // Each BED_IN state turns readings on with its own icon. BED_OUT shows the
                    // leaving time, and UNALLOCATED and NOT_CONNECTED turn readings off. A state
                    // matching no case keeps the recycled row's icon, and a null state throws from
                    // the switch.
                    case "BED_IN_UTOUTO":   // ベッドイン・うとうと
                        //バイタル情報が表示になる
                        mHasBiagalInfo = true;
                        //おねんねアイコン
                        holder.typeIcon.setImageResource(R.drawable.odayaka_icon_type1);

                        break;

                    case "BED_IN_GUGU":     // ベッドイン・グーグー
                        //バイタル情報が表示になる
                        mHasBiagalInfo = true;
                        //おねんねアイコン
                        holder.typeIcon.setImageResource(R.drawable.odayaka_icon_type2);


                        break;
                    case "BED_IN_GUSSURI":  // ベッドイン・グッスリ
                        //バイタル情報が表示になる
                        mHasBiagalInfo = true;
                        //おねんねアイコン
                        holder.typeIcon.setImageResource(R.drawable.odayaka_icon_type3);


                        break;

                    case "BED_OUT":         // ベッドアウト
                        //バイタル情報が表示なくなる
                        mHasBiagalInfo = false;

                        //アイコンをベッドオブジェクトへ
                        holder.typeIcon.setImageResource(R.drawable.odayaka_icon_type4);
                        //時間表示
                        holder.baseHoledr.timeData.setVisibility(View.VISIBLE);
                        // The leaving time is shown only in this case; every other state keeps it
                        // hidden.
                        holder.baseHoledr.timeData.setText(odayakaData.getBedLeavingTime());


                        break;

                    case "UNALLOCATED":     // 未割り当て
                        //バイタル情報が表示なくなる
                        mHasBiagalInfo = false;
                        //おねんねアイコン
                        holder.typeIcon.setImageResource(R.drawable.odayaka_icon_type5);
                        break;
                    case "NOT_CONNECTED":   // 未接続
                        //バイタル情報が表示なくなる
                        mHasBiagalInfo = false;
                        //おぎゃアイコン
                        holder.typeIcon.setImageResource(R.drawable.odayaka_icon_type6);
                        break;

                    case "NO_USE":          // 未使用
                        // Clearing the drawable leaves no type icon. Readings stay off because the
                        // flag keeps its initial false.
                        holder.typeIcon.setImageDrawable(null);
                        break;
                }

                //対応ステータスの判別
                Boolean isSyokihi = false;
                // True when any of the three kinds has an alert marked "true" whose status is
                // exactly "NO".
                isSyokihi = (wanderingStatus.equals("NO") && odayakaData.getHasWanderingAlert().equals("true")) ||
                        (heartStatus.equals("NO") && odayakaData.getHasHeartBeatAlert().equals("true")) ||
                        (breathStatus.equals("NO") && odayakaData.getHasBreathAlert().equals("true"));

                //初期化
                Boolean isTaiou = false;

                // The same test as above, with status "SUPPORTING".
                isTaiou = (wanderingStatus.equals("SUPPORTING") && odayakaData.getHasWanderingAlert().equals("true")) ||
                        (heartStatus.equals("SUPPORTING") && odayakaData.getHasHeartBeatAlert().equals("true")) ||
                        (breathStatus.equals("SUPPORTING") && odayakaData.getHasBreathAlert().equals("true"));

                //対応中を優先してアイコンを変える
                if (isTaiou) {
                    // Support wins over the alert. For example, wandering "SUPPORTING" with its
                    // alert "true" and heart "NO" with its alert "true" make both flags true, and
                    // this icon is shown. Either state replaces the bed-state icon chosen above
                    // and marks the position true.
                    holder.typeIcon.setImageResource(R.drawable.odayaka_icon_taiou);
                    isChangeDealActivity[position] = true;
                } else if (isSyokihi) {
                    holder.typeIcon.setImageResource(R.drawable.odayaka_icon_alart);
                    isChangeDealActivity[position] = true;
                }
                else{
                    // Only rows in neither state are marked false, and their bed-state icon stays.
                    isChangeDealActivity[position] = false;
                }

                //徘徊
                if (odayakaData.getWandering().equals("true")) {
                    // Wandering icon picked only by the exact string "true"; anything else gives
                    // the _no image.
                    holder.haikaiIcon.setImageResource(R.drawable.odayaka_icon_haikai);

                } else {
                    holder.haikaiIcon.setImageResource(R.drawable.odayaka_icon_haikai_no);
                }

                // The mark is hidden when the must-notify value is "true" and shown with
                // notification_icon for any other value, including "false"; heart and breath below
                // follow the same rule.
                if (odayakaData.getMustNotifyWanderingAlert().equals("true")) {
                    holder.haikaiAlartIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.haikaiAlartIcon.setVisibility(View.VISIBLE);
                    holder.haikaiAlartIcon.setImageResource(R.drawable.notification_icon);
                }

                //心拍
                holder.heartIcon.setImageResource(R.drawable.odayaka_icon_heart);

                if (odayakaData.getMustNotifyHeartBeatAlert().equals("true")) {
                    holder.heartAlartIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.heartAlartIcon.setVisibility(View.VISIBLE);
                    holder.heartAlartIcon.setImageResource(R.drawable.notification_icon);
                }

                // Readings appear only in the BED_IN states. Any state other than CAUTION and
                // ABNORMAL falls to black, and placing default first does not change which case
                // matches.
                if(mHasBiagalInfo){
                    //心拍数状態表示
                    holder.heartText.setText(odayakaData.getHeartBeat());
                    switch (odayakaData.getHeartBeatState()){
                        default:
                            holder.heartText.setTextColor(Color.BLACK);
                            break;
                        case "CAUTION":
                            //黄色＃ddd100
                            holder.heartText.setTextColor(Color.parseColor("#ddd100"));
                            break;
                        case "ABNORMAL":
                            holder.heartText.setTextColor(Color.RED);
                            break;
                    }
                }
                else{
                    // The reading is cleared, but its colour from the previous binding is kept.
                    holder.heartText.setText("");
                }
                //呼吸
                holder.breathIcon.setImageResource(R.drawable.odayaka_icon_kokyu);

                if (odayakaData.getMustNotifyBreathAlert().equals("true")) {
                    holder.breathAlartIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.breathAlartIcon.setVisibility(View.VISIBLE);
                    holder.breathAlartIcon.setImageResource(R.drawable.notification_icon);
                }

                // Breath readings follow the same rules as heart: shown only in BED_IN states and
                // coloured by their state string.
                if(mHasBiagalInfo){
                    //呼吸数状態表示
                    holder.breathText.setText(odayakaData.getBreath());
                    switch (odayakaData.getBreathState()){
                        default:
                            holder.breathText.setTextColor(Color.BLACK);
                            break;
                        case "CAUTION":
                            //黄色＃ddd100
                            holder.breathText.setTextColor(Color.parseColor("#ddd100"));
                            break;
                        case "ABNORMAL":
                            holder.breathText.setTextColor(Color.RED);
                            break;
                    }
                }
                else{
                    holder.breathText.setText("");
                }


            } catch (Exception ex) {
                LogUtil.e(LogUtil.getTag(), ex.toString());
                throw ex;
            }
        }
    }

    /**
     * Per-row view references stored in the row's tag, grouping the base views with this row's
     * type icon, the three icon-and-mark pairs and the two reading texts.
     */
    static class ViewHolder {

        private BaseViewHolder baseHoledr;

        private  ImageView typeIcon;

        private ImageView haikaiIcon;
        private ImageView haikaiAlartIcon;
        private ImageView heartIcon;
        private ImageView heartAlartIcon;
        private ImageView breathIcon;
        private ImageView breathAlartIcon;

        private TextView heartText;
        private TextView breathText;

    }

}
