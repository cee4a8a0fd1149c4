/*
 * Renders one row per alert record. getView inflates row_odayaka_deal when no row is recycled.
 * initializeView then points the adapter's alertText, timeText and typeIcon fields at that row's
 * views, and setDataValues writes the icon, label and date-time into them. Because those view
 * fields belong to the adapter and not to the row, initializeView has to run before setDataValues
 * on every call, recycled or not.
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
import com.calrerex.deracareapp.data.OdayakaDealData;

import java.util.List;

/**
 * お見守り対応層のリストのアダプタ.
 */
public class OdayakaDealAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    /**
     * Views of the row currently being bound; reassigned on each getView call and only valid until
     * the next one.
     */
    TextView alertText;
    TextView timeText;
    ImageView typeIcon;

    public OdayakaDealAdapter(
              final Context context
            , final List<BaseData> data
            , final ViewGroup parent) {

        super(context, data, parent);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_odayaka_deal, parent, false);
            }
            // The item is cast to OdayakaDealData; any other BaseData subtype throws here, and the
            // row is returned without data applied.
            OdayakaDealData odayakaDealData = (OdayakaDealData) getItem(position);


            //レイアウトの初期化処理
            initializeView(convertView);

            //データ反映
            setDataValues(odayakaDealData);

        } catch (Exception e) {
            // Errors are only logged, and the row is still returned so the list keeps drawing.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return convertView;
    }



    @Override
    protected void initializeView(View convertView) {
        try {
            alertText = (TextView) convertView.findViewById(R.id.rowAlartType);
            timeText = (TextView) convertView.findViewById(R.id.rowTime);
            typeIcon = (ImageView) convertView.findViewById(R.id.rowIcon);

        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
            throw ex;
        }
    }

    /**
     * データをセット
     * @param dealData リストのデータ
     */
    private void setDataValues(OdayakaDealData dealData) {
        try {
            // The OVER and UNDER variants share one icon and label per vital, so the row does not
            // show which limit was crossed. A null alert type throws from the string switch.
            switch (dealData.getAlertType()) {
                case "HEARTBEATOVER":
                    typeIcon.setImageResource(R.drawable.odayaka_icon_heart);
                    alertText.setText("心拍数異常");
                    break;
                case "HEARTBEATUNDER":
                    typeIcon.setImageResource(R.drawable.odayaka_icon_heart);
                    alertText.setText("心拍数異常");
                    break;
                case "BREATHOVER":
                    typeIcon.setImageResource(R.drawable.odayaka_icon_kokyu);
                    alertText.setText("呼吸数異常");
                    break;
                case "BREATHUNDER":
                    typeIcon.setImageResource(R.drawable.odayaka_icon_kokyu);
                    alertText.setText("呼吸数異常");
                    break;
                case "WANDERING":
                    typeIcon.setImageResource(R.drawable.odayaka_icon_haikai);
                    alertText.setText("徘徊発生");
                    break;
                default:
                    // An unmatched type only logs, so the icon and label stay as the recycled row
                    // last had them.
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    break;
            }
            // A four-character time gets a leading space so it lines up with five-character times:
            // "9:05" becomes " 9:05", the same width as "12:30".
            String time = dealData.getLastAlertTime();

            //時間が４文字なら空白を足す
            if (dealData.getLastAlertTime().length() == 4) time = " " + dealData.getLastAlertTime();
            // Shown as the last alert date, one space, then the possibly padded time.
            timeText.setText(
                    dealData.getLastAlertDate()
                            + " "
                            + time
            );

        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
            throw ex;
        }
    }
}
