/*
 * Fills one row of the excretion list, showing room, name, an optional time, urination, defecation
 * and control columns with matching icons for one HaisetsuData record. getView inflates
 * row_haisetsu_list only when no view is recycled, creating a ViewHolder that initializeView fills
 * once and that is stored in the row's tag; recycled rows take their holder back from the tag.
 * Each call first stores the current holder in the shared holder field, which initializeView and
 * setHaisetsuValues read, so both must run after that assignment. Result codes become labels
 * through int-indexed switches. Each icon is then chosen by whether a label was produced and by a
 * string flag.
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
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.HaisetsuData;

import java.util.List;

/**
 *   排泄情報一覧ページで使用する個別情報のためのレイアウトをセットする。
 */
public class HaisetsuListAdapter extends BaseListAdapter{


    // 排泄リスト用のViewHolder
    static class ViewHolder {
        /**
         * Holds the view references of one inflated row so a recycled row needs no new lookups.
         * baseHolder carries the views handled with the base adapter: check box, room, name, time
         * and comment icon.
         */
        BaseViewHolder baseHolder;
        TextView hainyouText;
        TextView haibenText;
        TextView controlText;
        ImageView categotyIcon;
        ImageView hainyouIcon;
        ImageView haibenIcon;
        ImageView controlIcon;
    }

    /**
     * Holds the holder of the row being filled. It is reassigned in each getView and read by
     * initializeView and setHaisetsuValues instead of being passed to them.
     */
    ViewHolder holder;
    private LayoutInflater inflater;

    public HaisetsuListAdapter(Context context , List<BaseData> ViewList,ViewGroup parent){
        super(context,ViewList,parent);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The check state array is sized with one int per item in the list as passed to the
        // constructor.
        MAX_NAME_LIST = ViewList.size();

        isCheck = new int[MAX_NAME_LIST];
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        try {
            // mViewCount is incremented once per inflation. The new holder is saved with setTag so
            // that the else branch can recover it when the row is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_haisetsu_list, parent, false);
                mViewCount++;
                holder = new ViewHolder();
                holder.baseHolder = new BaseViewHolder();
                // Needs holder and holder.baseHolder assigned first, because initializeView writes
                // into them.
                initializeView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final HaisetsuData data = (HaisetsuData) getItem(position);

            // チェックボックスの生成
            super.checkBox(position,holder.baseHolder.chk,parent);

            // コメントアイコン状態の更新
            if (data.getCommentFlag().equals("1")){
                commentIconFlag = true;
            }else{
                commentIconFlag = false;
            }

                holder.baseHolder.roomData.setText(data.getRoomName());
                holder.baseHolder.nameData.setText(data.getUserName());
                // コメントアイコンの表示・非表示
                super.setCommentIconVisibility(convertView, holder.baseHolder);

            // リストのlayoutに値を設定する。
            setHaisetsuValues(data);
        }catch (Exception e){
            // Exceptions from this block, including those rethrown by initializeView and
            // setHaisetsuValues, are only logged, and the row is returned as far as it was filled.
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return convertView;
    }

    /**
     *  layoutをholderに登録するメソッド
     */
    @Override
    protected void initializeView(View convertView) {
        try {
            // The base adapter looks up the shared views first; the comment icon is then looked up
            // inside listUpperRow.
            super.initializeView(convertView,holder.baseHolder);

            holder.baseHolder.commentIcon = (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon1);
            holder.hainyouText = (TextView) convertView.findViewById(R.id.rowHainyou);
            holder.haibenText = (TextView) convertView.findViewById(R.id.rowHaiben);
            holder.controlText = (TextView) convertView.findViewById(R.id.rowControl);
            holder.categotyIcon = (ImageView) convertView.findViewById(R.id.rowTypePic);
            holder.hainyouIcon = (ImageView) convertView.findViewById(R.id.rowHainyouPic);
            holder.haibenIcon = (ImageView) convertView.findViewById(R.id.rowHaibenPic);
            holder.controlIcon = (ImageView) convertView.findViewById(R.id.rowControlPic);
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
            throw e;
        }
    }

    /**
     *   排泄情報をもとにリストのlayoutに値を設定する。
     */
    private void setHaisetsuValues(HaisetsuData data){
        try {
            if (data != null) {

                // BaseActivity.isToday is a static flag. When it is false the time is hidden with
                // INVISIBLE, which keeps the column's width, and its text is left unchanged.
                if(BaseActivity.isToday) {
                    holder.baseHolder.timeData.setVisibility(View.VISIBLE);
                    holder.baseHolder.timeData.setText(data.getWallTime());
                }else{
                    holder.baseHolder.timeData.setVisibility(View.INVISIBLE);
                }

                // The code maps to an index (NONE 0, ADHESION 1, SMALL_QUANTITY 2, MEDIUM_QUANTITY
                // 3, LARGE_QUANTITY 4) and then to a label. An unmatched code leaves the label
                // empty, which later selects the no-urination icon.
                int i = -1;
                switch (data.getUrinationResult()) {
                    case "NONE":
                        i = 0;
                        break;
                    case "SMALL_QUANTITY":
                        i = 2;
                        break;
                    case "MEDIUM_QUANTITY":
                        i = 3;
                        break;
                    case "LARGE_QUANTITY":
                        i = 4;
                        break;
                    case "ADHESION":
                        i = 1;
                        break;
                }
                String hainyouText = "";
                switch (i) {
                    case 0:
                        hainyouText = "なし";
                        break;
                    case 1:
                        hainyouText = "付";
                        break;
                    case 2:
                        hainyouText = "少";
                        break;
                    case 3:
                        hainyouText = "中";
                        break;
                    case 4:
                        hainyouText = "多";
                        break;
                }
                // For URINE_COLLECTION the amounts replace the label, but only one unit is shown,
                // and ml wins whenever it is not "0". Example: "150" and "40" give "150ml", "0"
                // and "40" give "40g", and "0" and "0" give "0ml".
                if (data.getCategory().equals("URINE_COLLECTION")) {
                    String nyouMll = data.getUrinationValue();
                    String nyouGg = data.getUrinationAdValue();
                    if(nyouMll.equals("0")){
                        // ミリに０が入っている場合
                        if(nyouGg.equals("0")){
                            // グラムにも０が入っている場合
                            hainyouText = "0ml";
                        }else{
                            // グラムは０以外
                            hainyouText = nyouGg + "g";
                        }
                    }else{
                        // ミリが０以外
                        hainyouText = nyouMll  + "ml";
                    }
                }
                // 尿テキストをセット
                holder.hainyouText.setText(hainyouText);



                int ii = -1;
                switch (data.getDefecationResult1()) {
                    case "NONE":
                        ii = 0;
                        break;
                    case "SMALL_QUANTITY":
                        ii = 2;
                        break;
                    case "MEDIUM_QUANTITY":
                        ii = 3;
                        break;
                    case "LARGE_QUANTITY":
                        ii = 4;
                        break;
                    case "ADHESION":
                        ii = 1;
                        break;
                }

                String haibenTextResult1 = "";
                switch (ii) {
                    case 0:
                        haibenTextResult1 = "なし";
                        break;
                    case 1:
                        haibenTextResult1 = "付";
                        break;
                    case 2:
                        haibenTextResult1 = "少";
                        break;
                    case 3:
                        haibenTextResult1 = "中";
                        break;
                    case 4:
                        haibenTextResult1 = "多";
                        break;
                }
                // The slash is added only when both codes are non-empty. Example: SMALL_QUANTITY
                // with HARD_STOOL gives "少/硬", and an empty shape code gives the amount label
                // alone.
                if (!data.getDefecationResult1().equals("") && !data.getDefecationResult2().equals("")) {
                    haibenTextResult1 += "/";
                }
                int iii = -1;
                switch (data.getDefecationResult2()) {
                    case "":
                        iii = -1;
                        break;
                    case "WATER_STOOL":
                        iii = 0;
                        break;
                    case "LOOSE_STOOL":
                        iii = 1;
                        break;
                    case "NORMAL_STOOL":
                        iii = 2;
                        break;
                    case "HARD_STOOL":
                        iii = 3;
                        break;
                }

                String haibenTextResult2 = "";
                switch (iii) {
                    case 0:
                        haibenTextResult2 = "水様";
                        break;
                    case 1:
                        haibenTextResult2 = "軟";
                        break;
                    case 2:
                        haibenTextResult2 = "普通";
                        break;
                    case 3:
                        haibenTextResult2 = "硬";
                        break;
                }
                //排泄量と形状
                String haibenText = haibenTextResult1 + haibenTextResult2;

                // 前回排便から2日以上経過している場合のみ前回排便情報から数字を含む表示に変更する
                if (data.getDefecationResult1().equals("NONE")
                        && !data.getDefecationDate().equals("")){
                    // The defecation date string is parsed as a day count; a non-numeric value
                    // throws NumberFormatException, which is rethrown and logged in getView.
                    // Example: NONE with "3" replaces the whole text with "3日", while "1" keeps
                    // "なし".
                    int dateDiff = Integer.parseInt(data.getDefecationDate());
                    if (dateDiff >= 2){
                        haibenText = data.getDefecationDate() + "日" ;
                    }
                }

                //排泄量or前回からの日付と形状
                holder.haibenText.setText(haibenText);

                // 排便コントロールテキストをセット
                holder.controlText.setText(data.getControlType());


                int id = -1;
                // Visibility is reset before the switch because a recycled row may have been
                // hidden by the default branch for an earlier record.
                holder.categotyIcon.setVisibility(View.VISIBLE);
                switch (data.getCategory()) {
                    case "WATER_CLOSET":
                        id = 0;
                        break;
                    case "DIAPERS":
                        id = 1;
                        break;
                    case "URINE_COLLECTION":
                        id = 2;
                        break;
                    case "DEFECATION_CONTROL":
                        id = 3;
                        break;
                }

                switch (id) {
                    case 0:
                        holder.categotyIcon.setImageResource(R.drawable.excretion_history_toire);
                        break;
                    case 1:
                        holder.categotyIcon.setImageResource(R.drawable.excretion_history_omutsu);
                        break;
                    case 2:
                        holder.categotyIcon.setImageResource(R.drawable.excretion_history_);
                        break;
                    case 3:
                        holder.categotyIcon.setImageResource(R.drawable.excretion_history_control);
                        break;
                    default:
                        holder.categotyIcon.setVisibility(View.INVISIBLE);
                        break;
                }

                // 排尿の有無をアイコンで判定
                if(hainyouText.equals("")){
                    holder.hainyouIcon.setImageResource(R.drawable.excretion_list_hainyou_fu_no);
                }else if (data.getUrinationIconType().equals("true")) {
                    holder.hainyouIcon.setImageResource(R.drawable.excretion_list_hainyou_fu);
                } else {
                    holder.hainyouIcon.setImageResource(R.drawable.excretion_list_hainyou);
                }

                // 排便の有無をアイコンで判定
                if(haibenText.equals("")){
                    holder.haibenIcon.setImageResource(R.drawable.excretion_list_haiben_no);
                }else if (data.getDefecationIconType().equals("true")) {
                    holder.haibenIcon.setImageResource(R.drawable.excretion_list_haiben_fu);
                } else {
                    holder.haibenIcon.setImageResource(R.drawable.excretion_list_haiben);
                }
                // 排便コントロールの有無を判定
                if(data.getControlType().equals("")){
                    holder.controlIcon.setImageResource(R.drawable.excretion_list_control_no);
                }else{
                    holder.controlIcon.setImageResource(R.drawable.excretion_list_control);
                }

            }
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
            // Rethrown after logging, so getView's catch logs it again.
            throw e;
        }
    }


}
