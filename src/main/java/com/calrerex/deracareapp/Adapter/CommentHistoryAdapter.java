/*
 * Shows a comment history, one comment per row, with a type icon, the recorder, the text, the
 * record date and time, and an optional thumbnail fetched from the server. getView builds or
 * reuses a ViewHolder, wires the picture tap, and passes the holder to setDataValues.
 * setDataValues resets visibility, hides rows whose comment id is empty and otherwise fills the
 * row. For a row with an image path, commDownloadImagePath builds the thumbnail URL and starts an
 * AsyncTaskImageDownload with this adapter as callback, and callbackBitmap puts the result into
 * the ImageView it receives. clear recycles the last bitmap received and then lets the base class
 * clear.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.CommentHistoryData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.List;

public class CommentHistoryAdapter extends BaseListAdapter implements AsyncTaskImageDownload.BitmapCallbacks {
    /**
     * Holder of the row most recently bound. getView replaces it on every call, and clear drops
     * it.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Counts the bitmaps that callbackBitmap has put on screen. It is only incremented.
     */
    private int bitmapNum = 0;
    /**
     * Holds only the latest bitmap delivered to callbackBitmap; clear recycles this one.
     */
    private Bitmap imageBitmap;

    public CommentHistoryAdapter(Context context, List<BaseData> items, ViewGroup parent) {
        super(context, items, parent);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            // The views are looked up once, when a row is inflated, and kept in the tag. Recycled
            // rows reuse them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_comment_history, parent, false);

                holder = new ViewHolder();
                holder.rowAll = (LinearLayout) convertView.findViewById(R.id.rowAll);

                //種別アイコン
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.typeIcon);
                //記録者
                holder.recorderText = (TextView) convertView.findViewById(R.id.nameText);
                //コメント
                holder.commentText = (TextView) convertView.findViewById(R.id.historyCommentText);
                //画像エリア
                holder.picArea = (ImageView) convertView.findViewById(R.id.pictureArea);
                //記録日
                holder.recordTimeText = (TextView) convertView.findViewById(R.id.recordTime);
                //行区切り線
                holder.rowBorderLine = (FrameLayout) convertView.findViewById(R.id.rowBorderLine);

                convertView.setTag(holder);
            } else {
                //再利用時はタグからholderを取得
                holder = (ViewHolder) convertView.getTag();
            }
            //list取得
            CommentHistoryData commentHistoryData = (CommentHistoryData) getItem(position);

            //画像をクリックし画像詳細画面を開く
            holder.picArea.setOnClickListener(new View.OnClickListener() {
                // Forwards the tap on the picture to the list's item-click handling, with this
                // row's position and a fixed id value. The listener is set again on every bind, so
                // a recycled row reports its current position.
                @Override
                public void onClick(View view) {
                    ((ListView) parent).performItemClick(view, position, 2131231033L);
                }
            });
            //画面に表示
            setDataValues(commentHistoryData,holder);
        } catch (Exception e) {
            // Failures are only logged, and the row is returned as it stands.
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
        return convertView;
    }

    private void setDataValues(CommentHistoryData commentHistoryData, ViewHolder holder) {
        try {
            //viewHolderは使いまわされるので、毎回表示状態に戻す。
            holder.rowAll.setVisibility(View.VISIBLE);
            // Both views are restored first because a recycled row may have been hidden by the
            // empty-id branch below.
            holder.rowBorderLine.setVisibility(View.VISIBLE);
            //コメントIDが空の行は非表示にする
            if( commentHistoryData.getCommentId().equals("") ) {
                // notAddData is a base-class flag that this adapter only ever sets to true. The
                // row and its divider collapse with GONE, and the early return skips filling views
                // that are hidden anyway.
                notAddData = true;
                holder.rowAll.setVisibility(View.GONE);
                holder.rowBorderLine.setVisibility(View.GONE);
                return;
            }
            //記録者設定
            holder.recorderText.setText("記録者:" + commentHistoryData.getRecorderName());
            //コメント設定
            holder.commentText.setText(commentHistoryData.getCommentText());
            //記録日時設定
            holder.recordTimeText.setText(commentHistoryData.getRecordDate() + "  " + commentHistoryData.getRecordTime());
            //画像設定
            holder.picArea.setImageBitmap(null);    //前の画像をクリアする
            // Clearing both the bitmap and the drawable blanks the view, so a recycled row shows
            // nothing until the new thumbnail arrives.
            holder.picArea.setImageDrawable(null);

            //セルの中のviewは使いまわされるので前の状態が残ってしまう。
            //最新のimagePathをタグに設定する。
            holder.picArea.setTag(commentHistoryData.getImagePath());

            // An empty path hides the picture area. Any other path shows it and starts a thumbnail
            // download for that path.
            if (!commentHistoryData.getImagePath().equals("")) {
                holder.picArea.setVisibility(View.VISIBLE);
                commDownloadImagePath(commentHistoryData.getImagePath(), holder.picArea);
            } else {
                holder.picArea.setVisibility(View.GONE);
            }
            //種別アイコン設定
            switch (commentHistoryData.getCommentType()) {
                //バイタル
                case "1":
                    // Comment types "1" to "13" each map to an icon. The match is on the exact
                    // string, so "01" or " 1" falls through to default.
                    holder.typeIcon.setImageResource(R.drawable.comment_vital);
                    break;
                //入浴介助
                case "2":
                    holder.typeIcon.setImageResource(R.drawable.comment_bath);
                    break;
                //排泄
                case "3":
                    holder.typeIcon.setImageResource(R.drawable.comment_haisetsu);
                    break;
                //朝食
                case "4":
                    holder.typeIcon.setImageResource(R.drawable.comment_bf);
                    break;
                //昼食
                case "5":
                    holder.typeIcon.setImageResource(R.drawable.comment_lunch);
                    break;
                //夕食
                case "6":
                    holder.typeIcon.setImageResource(R.drawable.comment_dinner);
                    break;
                //水分
                case "7":
                    holder.typeIcon.setImageResource(R.drawable.comment_water);
                    break;
                //体重
                case "8":
                    holder.typeIcon.setImageResource(R.drawable.comment_weight);
                    break;
                //記録
                case "9":
                    holder.typeIcon.setImageResource(R.drawable.comment_rec);
                    break;
                case "10":
                    holder.typeIcon.setImageResource(R.drawable.comment_seiyou);
                    break;
                case "11":
                    holder.typeIcon.setImageResource(R.drawable.comment_seisou);
                    break;
                //穏やか
                case "12":
                    holder.typeIcon.setImageResource(R.drawable.comment_odayaka);
                    break;
                //サマリー
                case "13":
                    holder.typeIcon.setImageResource(R.drawable.comment_summary);
                    break;
                // Any other type is logged and shown with the summary icon, the same icon as "13".
                default:
                    LogUtil.e( LogUtil.getTag(),"ここには来ないはず" );
                    holder.typeIcon.setImageResource(R.drawable.comment_summary);
            }
        }catch (Exception e){
            // A null type makes the string switch throw, and it is only logged here.
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
    }

    /**
     * 共通で画像をダウンロードする
     * @param imagePath 画像のパス
     * @param imageView 画像をセットするview
     */
    protected void commDownloadImagePath(String imagePath, ImageView imageView) {
        // Builds the thumbnail URL from the saved base URL and the file name, then starts the
        // download. With base URL B and imagePath "abc.png", the URL is B +
        // "/UserComment/Download/CommentAttachedImage?imageFile=abc_thum.jpg".
        try{
            //サーバアクセス部分は共通になるのでベースとなるurlを取得設定する
            SharedPreferences data = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String url = data.getString("ConnectionUrl", "");
            // Only the part of imagePath before its first dot is kept, and the extension always
            // becomes .jpg. So "a.b.png" becomes "a_thum.jpg" and "abc" becomes "abc_thum.jpg". A
            // path made only of dots splits to an empty array, so split[0] throws and the catch
            // logs it.
            url += "/UserComment/Download/CommentAttachedImage";
            //コントローラーから受け取った画像の名前から小さい画像のアドレスを作成する
            String[] split = imagePath.split("\\.", 0);
            //縮小版画像設定
            String smallImagePath = split[0] + "_thum.jpg";
            //縮小版画像のファイル名をパラメータに設定する
            url += "?imageFile=" + smallImagePath;

            LogUtil.d(LogUtil.getTag(),"start");
            //画像をダウンロードして表示する
            new AsyncTaskImageDownload(url, imageView, null,this).execute();
        } catch (Exception e){
            // A failure here is only logged. The picture area stays visible but blank.
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
    }

    @Override
    public void callbackBitmap(Bitmap bitmap, CommunicateDefine.ApiReturnType apiReturnType, ImageView imageView) {
        // A null bitmap changes nothing, so the view stays as blank as setDataValues left it.
        if (bitmap == null) {
            return;
        }

        try {
            // The bitmap goes to the ImageView handed to this callback, not to the shared holder.
            imageBitmap = bitmap;
            //画像設定
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            bitmapNum++;
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(),e.toString() );
        }
    }

    @Override
    public void clear() {
        // Recycles only the most recent bitmap, then drops the holder, and only then does the base
        // class clear. After recycle() the bitmap must not be drawn again.
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
            LogUtil.d( LogUtil.getTag(),"Bitmap削除");
        }
        if( holder != null ) {
            holder = null;
        }
        super.clear();
    }

    /**
     * Row views, looked up once at inflate and stored in the row's tag.
     */
    static class ViewHolder {
        private LinearLayout rowAll;            //行全体
        private ImageView typeIcon;             //種別アイコン
        private TextView recorderText;          //記録者
        private TextView commentText;           //コメント部分
        private ImageView picArea;              //画像エリア
        private TextView recordTimeText;        //記録日時
        private FrameLayout rowBorderLine;      //行区切り線
    }
}
