/*
 * Builds each row of a recreation list: room and user name, a check box, a comment icon, and
 * separate AM and PM results, each with an icon and text. Row views live in a ViewHolder stored as
 * the row's tag. The holder also sits in the adapter-wide holder field, which initializeView and
 * setRecValues read, so that field must be set before either runs. Failures inside initializeView
 * or setRecValues are rethrown, then caught and logged by getView.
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
import com.calrerex.deracareapp.data.RecreationData;

import java.util.List;

public class RecreationListAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    /**
     * Holder of the row currently being bound; shared by getView, initializeView and setRecValues.
     */
    ViewHolder holder;

    public RecreationListAdapter(Context context, List<BaseData> data, ViewGroup parent) {
        super(context, data, parent);

        this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // One check state per item, sized from the list at construction time.
        MAX_NAME_LIST = data.size();
        this.isCheck = new int[MAX_NAME_LIST];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.row_recreation_list, parent, false);

                // Counts only freshly inflated rows, not recycled ones.
                ++mViewCount;

                this.holder = new ViewHolder();
                this.holder.baseHolder = new BaseViewHolder();

                // A new holder is filled before it is stored as the tag, so recycled rows get back
                // a complete holder.
                this.initializeView(convertView);

                convertView.setTag( this.holder );

            } else {

                this.holder = (ViewHolder) convertView.getTag();
            }

            RecreationData data = (RecreationData) this.getItem(position);

            // Runs on every bind, not only on inflation, so the holder's views are looked up again
            // from this row.
            this.initializeView(convertView);
            this.checkBox( position, this.holder.baseHolder.chk, parent );

            // Comparing from the literal makes a null comment flag count as false. The flag is set
            // before setCommentIconVisibility is called.
            commentIconFlag = ("1".equals(data.getCommentFlag()));

            this.holder.baseHolder.roomData.setText( data.getRoomName() );
            this.holder.baseHolder.nameData.setText( data.getUserName() );

            this.setCommentIconVisibility( convertView, this.holder.baseHolder );
            this.setRecValues(data);

        }catch(Exception ex) {

            LogUtil.e(LogUtil.getTag(),ex.toString());

        }

        return convertView;
    }

    static class ViewHolder {

        /**
         * Views shared with the base adapter (check box, room, name, comment icon) are kept apart
         * from this list's own AM and PM views.
         */
        BaseViewHolder baseHolder;
        private ImageView amResultIcon;
        private TextView amContentText;
        private ImageView pmResultIcon;
        private TextView pmContentText;
    }

    @Override
    protected void initializeView(View convertView){

        try {
            // The base class fills the shared views first; the comment icon is then looked up
            // inside the row's upper section.
            super.initializeView( convertView, this.holder.baseHolder );

            this.holder.baseHolder.commentIcon = (ImageView)convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon1);
            this.holder.amResultIcon = (ImageView)convertView.findViewById(R.id.row_recreation_am_image);
            this.holder.amContentText = (TextView)convertView.findViewById(R.id.row_recreation_am_content);
            this.holder.pmResultIcon = (ImageView)convertView.findViewById(R.id.row_recreation_pm_image);
            this.holder.pmContentText = (TextView)convertView.findViewById(R.id.row_recreation_pm_content);

        }catch(Exception ex) {

            LogUtil.e(LogUtil.getTag(), ex.toString());

            // Rethrown so that getView's catch logs it and stops binding this row.
            throw ex;
        }
    }

    private void setRecValues(RecreationData data) {

        // A null item leaves the row's AM and PM views as they were.
        if(data != null) {

            try {

                String amString = "", pmString = "";
                int amIcon, pmIcon;

                // Null or empty means no result: the "non" icon with empty text. "1" means done:
                // the "ok" icon with the content. Any other code gets the "ng" icon with a reason
                // text. For example, "4" gives recreation_am_ng plus the case "4" label, while an
                // unknown "9" gives the "ng" icon with empty text.
                if (data.getAmResult() == null || data.getAmResult().equals("")) {

                    amIcon = R.drawable.recreation_am_non;

                } else if (data.getAmResult().equals("1")) {

                    amIcon = R.drawable.recreation_am_ok;
                    amString = data.getAmContent();

                } else {

                    amIcon = R.drawable.recreation_am_ng;
                    amString = this.getReasonString(data.getAmResult());
                }

                this.holder.amResultIcon.setImageResource(amIcon);
                this.holder.amContentText.setText(amString);

                // Same three-way choice as the AM result, using the PM fields and PM icons.
                if (data.getPmResult() == null || data.getPmResult().equals("")) {

                    pmIcon = R.drawable.recreation_pm_non;

                } else if (data.getPmResult().equals("1")) {

                    pmIcon = R.drawable.recreation_pm_ok;
                    pmString = data.getPmContent();

                } else {

                    pmIcon = R.drawable.recreation_pm_ng;
                    pmString = this.getReasonString(data.getPmResult());
                }

                this.holder.pmResultIcon.setImageResource(pmIcon);
                this.holder.pmContentText.setText(pmString);

            } catch (Exception ex) {

                LogUtil.e(LogUtil.getTag(), ex.toString());
                throw ex;
            }
        }
    }

    private String getReasonString(String result) {

        String answer = "";

        // Only "2" to "7" have labels, so "1" and any other code return an empty string. Callers
        // filter out null first, because a null string switch throws.
        switch (result) {

            case "2":
                answer = "本人の意思";
                break;
            case "3":
                answer = "体調不良";
                break;
            case "4":
                answer = "入浴";
                break;
            case "5":
                answer = "外出・受診";
                break;
            case "6":
                answer = "往診";
                break;
            case "7":
                answer = "その他";
                break;
        }

        return answer;
    }
}
