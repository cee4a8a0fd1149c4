/*
 * Binds comment records to list rows: room and user name, a check box, the record date and time,
 * the comment text, and an icon for whether there is a comment today. getView inflates or reuses a
 * row and sets the shared holder field. initializeView and setCommentValues then fill the row
 * through that field, so holder must be set before either of them runs. On every bind,
 * initializeView also hides the three upper-row icons and resizes the time view by weight.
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
import com.calrerex.deracareapp.data.CommentData;

import java.util.List;

public class CommentListAdapter extends BaseListAdapter {
    /**
     * Holder of the row being bound. getView reassigns it, and the helper methods read it.
     */
    ViewHolder holder;
    private LayoutInflater inflater;

    static class ViewHolder {
        BaseListAdapter.BaseViewHolder baseHolder;

        private TextView commentText;   //コメント
        private ImageView commentIcon;

    }

    public CommentListAdapter(Context context, List<BaseData> items, ViewGroup parent) {
        super(context, items, parent);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // isCheck, from the base class, gets one slot per item. An empty list gives a zero-length
        // array.
        MAX_NAME_LIST = items.size();
        isCheck = new int[MAX_NAME_LIST];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A new row is inflated, counted and given a fresh holder. A recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_comment_list, parent, false);

                //行数のカウント
                mViewCount++;

                holder = new ViewHolder();
                // Must exist before initializeView, which writes into both holders.
                holder.baseHolder = new BaseViewHolder();

                //画面初期化
                initializeView(convertView);
                convertView.setTag(holder);
            } else {
                //再利用時はタグからholderを取得
                holder = (ViewHolder) convertView.getTag();
            }

            //list取得
            final CommentData commentData = (CommentData) getItem(position);
            //view初期化
            initializeView(convertView);
            //チェックボックス
            checkBox(position, holder.baseHolder.chk, parent);

            //居室・利用者名設定
            holder.baseHolder.roomData.setText(commentData.getRoomName());
            holder.baseHolder.nameData.setText(commentData.getUserName());


            //コメントリスト表示の場合
            setCommentValues(commentData);
        } catch (Exception e) {
            // Failures are only logged, and the row is returned as it stands.
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
        return convertView;
    }

    /**
     * 画面のViewの初期化
     */
    @Override
    protected void initializeView(View convertView) {
        try {
            //基底のviewを初期化
            super.initializeView(convertView, holder.baseHolder);
            //下の方のviewの初期化
            holder.commentText = (TextView) convertView.findViewById(R.id.rowComment);
            // The three upper-row icons are set to GONE on each bind, so none of them shows after
            // this method.
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.rowCommentPic);
            //左上の部分の初期化
            ImageView commentIcon = (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon1);
            ImageView careIcon = (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon2);
            ImageView errorIcon = (ImageView) convertView.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon3);

            commentIcon.setVisibility(View.GONE);
            careIcon.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);

            // A width of 0 with weight 7 lets the parent LinearLayout size the time view by its
            // share of the total weight instead of by its content.
            LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 7);
            holder.baseHolder.timeData.setLayoutParams(timeParams);
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(),e.toString() );
            // Rethrown so that getView stops filling this row.
            throw e;
        }
    }

    /**
     * コメントリスト用設定
     *
     * @param commentData コメントデータ
     */
    private void setCommentValues(CommentData commentData) {
        try {
            // A null record leaves the row's views as they were.
            if (commentData != null) {
                //時間部分の表示
                holder.baseHolder.timeData.setText(commentData.getRecordDate() + "　" + commentData.getRecordTime());
                //コメント部分の表示
                holder.commentText.setText(commentData.getCommentText());
                //コメントの表示がない場合は画像添付表示をさせる
                if (commentData.getHistoryFlag().equals("1") && commentData.getCommentText().equals("")) {
                    // The placeholder appears only when historyFlag is "1" and the text is empty.
                    // Empty text with any other flag stays blank.
                    holder.commentText.setText("(画像添付)");
                }

                // Only "1" selects icon_comment. Any other value, including "", selects
                // icon_comment_no.
                if (commentData.getTodayCommentFlag().equals("1")) {
                    holder.commentIcon.setImageResource(R.drawable.icon_comment);
                } else {
                    holder.commentIcon.setImageResource(R.drawable.icon_comment_no);
                }
            }
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(),e.toString() );
            // Rethrown to getView, which logs it.
            throw e;
        }
    }
}
