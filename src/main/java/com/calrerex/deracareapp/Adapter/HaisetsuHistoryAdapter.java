/*
 * Fills one row of the excretion history list with the values of one HaisetsuHistoryData record.
 * getView inflates row_haisetsu_history when no recycled view is given and looks up each child
 * view into instance fields. It then shades the row by position and selection in
 * setBackGroundColor, and writes the record in setDataValues. The view fields are shared by every
 * getView call and overwritten on each one, so both helper methods work on the row looked up last
 * and must run after the lookups. Result and category codes become short labels and an icon
 * through two switches: code to int, then int to string or drawable.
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
import com.calrerex.deracareapp.data.HaisetsuHistoryData;

import java.util.List;

/**
 *   排泄情報一覧ページで使用する個別情報のためのレイアウトをセットする。
 */
public class HaisetsuHistoryAdapter extends BaseListAdapter{

    /**
     * These row child views are looked up again on each getView call, so they hold the views of
     * the row being filled at that moment, not those of any fixed row.
     */
    private TextView recordDate;
    private TextView recorderName;
    private ImageView categotyIcon;
    private TextView hainyouText1;
    private TextView haibenText;
    private TextView controlText;
    private TextView commentText;
    private ImageView hainyouAdIcon;
    private ImageView haibenAdIcon;

    private LinearLayout timeLayout;
    private LinearLayout commentLayout;

    /**
     * Obtained once from the context's layout inflater service in the constructor and reused for
     * each row inflation.
     */
    private LayoutInflater inflater;

    public HaisetsuHistoryAdapter(Context context , List<BaseData> ViewList,ViewGroup parent){
        super(context,ViewList,parent);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        // A new row is inflated only when convertView is null, with attachToRoot false so the list
        // view rather than the inflater adds it to parent. Any exception, including those rethrown
        // by setDataValues, is only logged here, and the possibly half-filled view is still
        // returned.
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_haisetsu_history, parent, false);
            }

            // Items are cast to HaisetsuHistoryData; a BaseData of another subtype throws
            // ClassCastException, which the catch below logs.
            final HaisetsuHistoryData data = (HaisetsuHistoryData) getItem(position);

            //  行内の各要素を取得する。

            recordDate = (TextView) convertView.findViewById(R.id.rowTime);
            // The recorder name and the comment text are found inside their container views,
            // rowRecorder and commentLayout, rather than from the row root.
            recorderName = (TextView) convertView.findViewById(R.id.rowRecorder).findViewById(R.id.rowRecorderName);
            categotyIcon = (ImageView) convertView.findViewById(R.id.row1);
            hainyouText1 = (TextView) convertView.findViewById(R.id.row2);
            haibenText = (TextView) convertView.findViewById(R.id.row3);
            controlText = (TextView) convertView.findViewById(R.id.row4);
            commentText = (TextView) convertView.findViewById(R.id.commentLayout).findViewById(R.id.historyCommentText);
            hainyouAdIcon = (ImageView)convertView.findViewById(R.id.hainyouAdIcon);
            haibenAdIcon = (ImageView)convertView.findViewById(R.id.haibenAdIcon);
            timeLayout = (LinearLayout)convertView.findViewById(R.id.timeLayout);
            commentLayout = (LinearLayout)convertView.findViewById(R.id.commentLayout);

            // Must follow the lookups above, because setBackGroundColor paints the views now held
            // in the fields.
            setBackGroundColor(position);


            // リストのlayoutに値を設定する。
            setDataValues(data);
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return convertView;
    }

    /**
     * 選択されている行の背景色を変えるためのメソッド
     *
     * @param position
     */
    private void setBackGroundColor(int position){
        try {
            // Even positions get table_background and odd positions table_background2, and the
            // selected position replaces either one. Example: with selectListPosition 3, row 3
            // gets select_table_backgroud while row 4 keeps table_background.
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

            // Each cell view gets the drawable separately; recorderName and the two ad icons are
            // not set here.
            timeLayout.setBackgroundResource(backColorRegion);
            categotyIcon.setBackgroundResource(backColorRegion);
            hainyouText1.setBackgroundResource(backColorRegion);
            haibenText.setBackgroundResource(backColorRegion);
            controlText.setBackgroundResource(backColorRegion);
            commentLayout.setBackgroundResource(backColorRegion);

        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }


    /**
     * リストのlayoutに値を設定する。
     */
    private void setDataValues(HaisetsuHistoryData data){
        try {
            // A null record leaves the row's current content as it is.
            if (data != null) {


                // All fields are cleared first because the row view may be recycled from another
                // record. If a later getter throws, the row then shows blanks rather than the
                // earlier record's values.
                recordDate.setText("");
                recorderName.setText("");
                hainyouText1.setText("");
                haibenText.setText("");
                controlText.setText("");
                commentText.setText("");
                hainyouAdIcon.setVisibility(View.INVISIBLE);
                haibenAdIcon.setVisibility(View.INVISIBLE);
                categotyIcon.setImageDrawable(null);

                recordDate.setText(data.getRecordTime());
                recorderName.setText(data.getRecorderName());

                // The urination code becomes an index (NONE 0, ADHESION 1, SMALL_QUANTITY 2,
                // MEDIUM_QUANTITY 3, LARGE_QUANTITY 4), and the index becomes a one-character
                // label. An unmatched code leaves i at -1 and the label empty. A null code makes
                // the String switch throw NullPointerException.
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
                // For URINE_COLLECTION the measured amounts replace the label built above,
                // compared as strings against "0". Example: "150" ml and "0" g give "150ml"; "0"
                // and "40" give "40g"; "0" and "0" give "0ml"; "150" and "40" give "150ml" and
                // "40g" on two lines.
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
                        if(nyouGg.equals("0")){
                            //グラムが０の場合
                            hainyouText = nyouMll  + "ml";
                        }else{
                            //グラムが０以外
                            hainyouText = nyouMll  + "ml" + "\n" + nyouGg + "g";
                        }
                    }
                }
                hainyouText1.setText(hainyouText);



                // The defecation amount uses the same index and label scheme as urination.
                int ii = -1;
                switch (data.getDefecationResult1()){
                    case "NONE":
                        ii=0;
                        break;
                    case "SMALL_QUANTITY":
                        ii=2;
                        break;
                    case "MEDIUM_QUANTITY":
                        ii=3;
                        break;
                    case "LARGE_QUANTITY":
                        ii=4;
                        break;
                    case "ADHESION":
                        ii=1;
                        break;
                }

                String haibenTextResult1 = "";
                switch (ii){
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
                // and LOOSE_STOOL give "少/軟", and NONE with an empty shape gives "なし". A non-empty
                // amount code that matches no case still adds the slash, giving for example "/硬".
                if (!data.getDefecationResult1().equals("") && !data.getDefecationResult2().equals("")){
                    haibenTextResult1 += "/";
                }
                int iii = -1;
                switch (data.getDefecationResult2()){
                    // An empty shape code maps to -1 explicitly, which leaves haibenTextResult2
                    // empty.
                    case "":
                        iii=-1;
                        break;
                    case "WATER_STOOL":
                        iii=0;
                        break;
                    case "LOOSE_STOOL":
                        iii=1;
                        break;
                    case "NORMAL_STOOL":
                        iii=2;
                        break;
                    case "HARD_STOOL":
                        iii=3;
                        break;
                }

                String haibenTextResult2 = "";
                switch (iii){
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
                haibenText.setText(haibenTextResult1 + haibenTextResult2);
                //排尿・排便アイコンの表示・非表示をする。
                if (data.getUrinationIconType().equals("true")) {
                    hainyouAdIcon.setVisibility(View.VISIBLE);
                } else {
                    hainyouAdIcon.setVisibility(View.INVISIBLE);
                }
                if (data.getDefecationIconType().equals("true")) {
                    haibenAdIcon.setVisibility(View.VISIBLE);
                } else {
                    haibenAdIcon.setVisibility(View.INVISIBLE);
                }

                // The control type and the comment are shown as given, with no mapping.
                controlText.setText(data.getControlType());

                commentText.setText(data.getComment());

                // A category that matches no case sets no icon, so the row shows no image.
                int id = -1;
                switch (data.getCategory()){
                    case "WATER_CLOSET":
                        id=0;
                        break;
                    case "DIAPERS":
                        id=1;
                        break;
                    case "URINE_COLLECTION":
                        id=2;
                        break;
                    case "DEFECATION_CONTROL":
                        id=3;
                        break;
                }

                switch (id){
                    case 0:
                        categotyIcon.setImageResource(R.drawable.excretion_history_toire);
                        break;
                    case 1:
                        categotyIcon.setImageResource(R.drawable.excretion_history_omutsu);
                        break;
                    case 2:
                        categotyIcon.setImageResource(R.drawable.excretion_history_);
                        break;
                    case 3:
                        categotyIcon.setImageResource(R.drawable.excretion_history_control);
                        break;
                }
            }
        }catch (Exception e){
            // Logged here and rethrown, so getView's catch logs it again and returns the partly
            // filled row.
            LogUtil.e(LogUtil.getTag(),e.toString());
            throw e;
        }
    }

}
