/*
 * Binds grooming records to list rows: room and user name, a check box, a comment icon, the record
 * time, and nail clipping and oral care icons with their results. getView inflates or reuses a
 * row, sets the shared holder field, and sets the base-class commentIconFlag from the record.
 * initializeView and setGroomingValues then fill the row through holder, so holder must be set
 * before either runs. Whether the record's data save flag is "1" decides the on/off icons and
 * whether any result text appears.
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
import com.calrerex.deracareapp.data.GroomingData;

import java.util.List;

public class GroomingListAdapter extends BaseListAdapter {
    /**
     * Holder of the row being bound. getView reassigns it, and initializeView and
     * setGroomingValues read it.
     */
    ViewHolder holder;
    private LayoutInflater inflater;

    static class ViewHolder {
        private BaseListAdapter.BaseViewHolder baseHolder;

        private ImageView nailIcon;         //爪切り実施有無のアイコン
        private TextView nailText;          //チェック項目結果（○・×等）
        private ImageView oralCareIcon;     //口腔ケア見直し実施有無のアイコン
        private TextView oralCareText;      //チェック項目結果（○・×等）
    }

    public GroomingListAdapter(Context context, List<BaseData> items, ViewGroup parent) {
        super(context, items, parent);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // isCheck gets one slot per item, so 3 records give indices 0 to 2.
        MAX_NAME_LIST = items.size();
        isCheck = new int[MAX_NAME_LIST];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A new row is inflated, counted in mViewCount and given fresh holders. Otherwise the
            // holder comes back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_grooming_list, parent, false);

                //行数のカウント
                mViewCount++;

                holder = new ViewHolder();
                // initializeView writes into holder and baseHolder, so both must exist before it
                // is called.
                holder.baseHolder = new BaseViewHolder();
                //画面初期化
                initializeView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //list取得
            GroomingData groomingData = (GroomingData) getItem(position);
            //view初期化
            initializeView(convertView);

            //チェックボックス
            checkBox(position,holder.baseHolder.chk,parent);

            //コメント
            if( groomingData.getCommentFlag().equals("1") ) {
                // Only the exact string "1" sets the shared flag. It is written on every bind, so
                // no row inherits the value set for the row before it.
                commentIconFlag = true;
            } else {
                commentIconFlag = false;
            }

            //居室・利用者名設定
            holder.baseHolder.roomData.setText(groomingData.getRoomName());
            holder.baseHolder.nameData.setText(groomingData.getUserName());
            //申し送り・ケア手入れアイコン
            setCommentIconVisibility(convertView,holder.baseHolder);
            //画面に表示
            setGroomingValues(groomingData);
        } catch (Exception e) {
            // Failures are only logged, and the row is returned partly filled.
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
        return convertView;
    }

    /**
     * 画面のViewの初期化
     */
    @Override
    protected void initializeView(View convertView) {
                            // Points the shared holder at this row's views, relying on getView
                            // having set holder first. The comment icon is the first icon inside
                            // listUpperRow.
                            try {
                                //基底のviewを初期化
                                super.initializeView(convertView, holder.baseHolder);

                                //申し送りアイコンの初期化
                                holder.baseHolder.commentIcon = (ImageView) convertView
                                        .findViewById(R.id.listUpperRow)
                                        .findViewById(R.id.rowIcon1);

                                //爪切り結果の初期化
                                holder.nailIcon = (ImageView) convertView.findViewById(R.id.row_grooming_nail_clip);
                                holder.nailText = (TextView) convertView.findViewById(R.id.row_grooming_nail_clip_result);

                                //口腔ケア見直しの初期化
                                holder.oralCareIcon = (ImageView) convertView.findViewById(R.id.row_grooming_oral_care);
                                holder.oralCareText = (TextView) convertView.findViewById(R.id.row_grooming_oral_care_result);

                            } catch (Exception e) {
                                LogUtil.e( LogUtil.getTag(),e.toString() );
                                // Rethrown so getView stops binding this row.
                                throw e;
                            }
                        }

    /**
     * 身だしなみデータの設定
     *
     * @param groomingData 身だしなみデータ
     */
    private void setGroomingValues(GroomingData groomingData) {
                    try {
                        // A null record leaves every view as it was.
                        if( groomingData != null ) {
                            holder.baseHolder.timeData.setText(groomingData.getRecordTime());

                            // With save flag "1", the nail icon is on, and a result of "1" shows a
                            // circle. "99" and every other value show nothing, so the text matches
                            // an unsaved record.
                            if (groomingData.getDataSaveFlag().equals("1")) {
                                holder.nailIcon.setImageResource(R.drawable.grooming_list_nailclip_on);
                                //爪きりの結果セット
                                if (groomingData.getNailClippingResult().equals("1")) {
                                    holder.nailText.setText("○");
                                } else if (groomingData.getNailClippingResult().equals("99")) {
                                    holder.nailText.setText("");
                                } else {
                                    holder.nailText.setText("");
                                }
                            } else {
                                // Any save flag other than "1", including "", gives the off icon
                                // and empty text.
                                holder.nailIcon.setImageResource(R.drawable.grooming_list_nailclip_off);
                                holder.nailText.setText("");
                            }

                            //口腔ケア見直しの結果セット
                            if (groomingData.getDataSaveFlag().equals("1")) {
                                holder.oralCareIcon.setImageResource(R.drawable.grooming_list_oralcare_on);
                                // With save flag "1", an oral care result of "0" or "" stays
                                // blank. Any other value is shown as is; for example, "2" displays
                                // 2.
                                if (groomingData.getOralCareResult().equals("0") || groomingData.getOralCareResult().equals("")) {
                                    holder.oralCareText.setText("");
                                } else {
                                    holder.oralCareText.setText(groomingData.getOralCareResult());
                                }
                            } else {
                                // Unsaved records get the off icon and empty text for oral care as
                                // well.
                                holder.oralCareIcon.setImageResource(R.drawable.grooming_list_oralcare_off);
                                holder.oralCareText.setText("");
                            }
                        }
                    } catch (Exception e){
                        LogUtil.e( LogUtil.getTag(),e.toString() );
                        // Rethrown to getView, which logs it.
                        throw e;
                    }

                }
}
