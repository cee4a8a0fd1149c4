/*
 * Provides the shared behaviour of record-input screens in three modes read from the launching
 * Intent: 編集, 一括 and 連続. It builds the toolbar, tab header and pager save-button labels, and
 * offers time pickers, photo capture or selection, a discard confirmation and time-string
 * conversions to subclasses. getIntentValue must run before setTabLayout, setToolbarTitle and
 * settingViewPager, because they read the mode, title and checked count it stores. The static
 * BaseInputFragment.isReturnDialog flag is shared state: onCreate clears it, and picking a photo,
 * deleting it or touching a time sets it, so the return button and back key then ask before
 * leaving. Photo results come back through imageSetting, which takes the activity-result arguments
 * plus the view holding the preview, and times are shown as "H:mm" with a leading space instead of
 * a zero (" 9:05").
 */
package com.calrerex.deracareapp.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.ErrorMessage;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 入力画面の基底クラス。
 */
public class BaseInputActivity extends BaseActivity implements AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {

    /** 入力種類(編集・一括・連続)*/
    protected String mInputTypeType;
    /**画像選択のリクエストコード*/
    protected static final int REQUEST_CHOOSER = 1000;
    /**
     * Platform API level 19. Below it the gallery uses ACTION_GET_CONTENT and paths are read
     * straight from the returned URI; at or above it ACTION_OPEN_DOCUMENT and a document-id lookup
     * are used.
     */
    protected static final int KITKAT_API_LEVEL = 19;
    /**
     * Screen title from the Intent's "name" extra; setToolbarTitle compares it with the four レク
     * titles before building the header text.
     */
    String titleName;
    protected Uri photoUri;
    /**
     * The last values picked in changeTimePicker, in the space-padded " H:mm" form, for the single
     * time, the start time and the end time respectively.
     */
    String timeData;
    String startTimeData;
    String endTimeData;
    /**
     * Path of the image to attach. imageSetting first sets it to the picked source image and then
     * to the re-encoded copy in DCIM.
     */
    protected String imagePath = "";
    /**
     * deletePic clears both flags when the preview is removed.
     */
    protected boolean imageAttached = false;
    protected boolean isEditImage = false;

    Toolbar toolbar;
    ImageButton returnButton ;
    Button saveButton ;
    ImageView deleteBtn;
    ImageView picZone;
    /**
     * Id of the time button last pressed, stored by onTimeClick so that changeTimePicker knows
     * which TextView to update.
     */
    int buttonId ;
    /**
     * Parent layout of that button; changeTimePicker searches only inside it, so the update is
     * limited to the row that holds the pressed button.
     */
    LinearLayout parentLinear;

    /*チェック対象の位置リスト*/
    ArrayList<Integer> checkPosition;

    /**
     * Checked-person count from the Intent, as text and as an int. The int is parsed only for 一括
     * and 連続 and stays 0 otherwise; it drives the last-page test in settingViewPager.
     */
    protected String mCheckCountS ;
    protected int mCheckCountI ;

    /**
     * onCreate。
     * @param savedInstanceState:Bundle型
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is static, so a value left over from an earlier input screen would otherwise
        // make the first back press ask for confirmation.
        BaseInputFragment.isReturnDialog = false;
    }

    /**
     * Intent情報を取得する。
     */
    protected void getIntentValue(){
        // Any failure here is logged and leaves the later fields unset, with mCheckCountI staying
        // 0. Examples are a null inputType while the count extra is present, or a non-numeric
        // count.
        try{
            Intent intent = this.getIntent();
            mInputTypeType = intent.getStringExtra("inputType");
            titleName = intent.getStringExtra("name");
            // The count extra is optional; without it mCheckCountS stays null.
            if (intent.getStringExtra("チェック人数") != null) {
                mCheckCountS = intent.getStringExtra("チェック人数");

                if(mInputTypeType.equals("一括") || mInputTypeType.equals("連続")){
                    mCheckCountI = Integer.parseInt(mCheckCountS);
                    LogUtil.d("チェック人数","----"+">"+mCheckCountI);
                }
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * タブレイアウト設定する。
     */
    protected void setTabLayout() {
        // Needs mInputTypeType set, and in 一括 and 連続 modes also checkPosition. A null there throws
        // inside the try, is logged, and skips the date-button background below.
        try {

            // タブのルームNo
            TextView roomTextView = (TextView)findViewById(R.id.roomNumText);
            // タブの名前
            TextView nameTextView = (TextView)findViewById(R.id.nameText);
            // タブの番号
            TextView tabNumTextView = (TextView) findViewById(R.id.tabNum);

            // In 一括 the tab shows the head count, e.g. "5人" for five checked positions, and in 連続
            // it starts at "1/5". In 編集 the tab texts are left as laid out.
            if (mInputTypeType.equals("一括")) {
                // ルーム番号はViewから削除
                roomTextView.setVisibility(View.GONE);
                // 名前欄に一括入力を表示
                nameTextView.setText("一括入力");
                // タブ番号を設定
                tabNumTextView.setText(checkPosition.size() + "人");
            } else if (mInputTypeType.equals("連続")) {
                // tabNumTextViewに1/人数を設定
                tabNumTextView.setText(1 + "/" + checkPosition.size());
            }
            // 日付ボタンの背景LinearLayout
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dayButtonLayout).findViewById(R.id.dayButtonBackground);
            // 選択日が本日ではない場合
            if(!isToday){
                // 背景を赤色に
                linearLayout.setBackgroundResource(R.drawable.day_button_background_red);
            }else{
                // 選択日が本日の場合
                linearLayout.setBackgroundResource(R.drawable.day_button_background);
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ヘッダーを設定する。
     */
    protected void setToolbarTitle(){
        try {
            setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));

            returnButton = (ImageButton) findViewById(R.id.return_button);
            saveButton = (Button)findViewById(R.id.save_button);
            // The label starts as 登録; settingViewPager switches it to 次へ on pages before the last.
            saveButton.setText("登録");

            // Toolbarに表示するタイトル
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);

            // 各レク選択時の
            // タイトルをセット
            if (titleName.equals("レク入力(AM)") ||
                    titleName.equals("レク入力(PM)") ||
                    titleName.equals("レク編集(AM)") ||
                    titleName.equals("レク編集(PM)")){
                // The four レク titles already contain their action word and are shown unchanged.
                // Otherwise 編集 mode appends 編集 and every other mode appends 入力, so a title X
                // becomes "X入力".
                toolbar_title.setText(titleName);
            }else if(mInputTypeType.equals("編集")){
                toolbar_title.setText(titleName + "編集");
            }else{
                toolbar_title.setText(titleName + "入力");
            }

            // Same rule as onBackPressed: once something has been changed, ask via
            // showReturnDialog, otherwise go straight back through returnMenu.
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // isReturnDialogがtrueの時はダイアログ表示
                        if (BaseInputFragment.isReturnDialog) {
                            showReturnDialog(mInputTypeType);
                        } else {
                            // falseの時はメニューに戻る
                            returnMenu();
                        }
                    } catch (NullPointerException npe) {
                        LogUtil.e(LogUtil.getTag(), npe.toString());
                    }
                }
            });

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Unlike the other methods here, this one rethrows after logging, so a missing view or
            // a null title or mode fails screen setup instead of leaving a half-built header.
            // Because e is effectively final, Java's precise rethrow lets this compile without a
            // throws clause: only unchecked exceptions can reach it.
            throw e;
        }
    }

    /**
     * メニュの戻り。
     */
    protected void returnMenu() {
        // Overridable hook. The direct return path and the OK button of showReturnDialog both go
        // through it, so a subclass can redirect both at once.
        returnMainMenu();
    }

    /**
     * ViewPagerを設定する。
     * @param mViewPager :ViewPager
     */
    protected void settingViewPager(CustomViewPager mViewPager) {
        // The jump to page 0 happens before the listener is attached, so it fires no callback and
        // the first page keeps the label set in setToolbarTitle.
        try {
            // 一番初めは必ず０から
            mViewPager.setCurrentItem(0 , false );
            // ViewPagerリスナー
            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                // ViewPageを移動されている時
                @Override
                public void onPageSelected(int position) {
                    // 最後のページの場合
                    if(position == mCheckCountI - 1){
                        // Positions are zero-based: with mCheckCountI = 3, pages 0 and 1 show 次へ
                        // and page 2 shows 登録. When the count stays 0, no position matches and
                        // every selected page shows 次へ.
                        saveButton.setText("登録");
                    }else{
                        saveButton.setText("次へ");
                    }
                }
            });
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 写真選択ダイアログ。
     * @param view:View
     */
    public void selectPic (View view) {
        try {
            // Opening the chooser already counts as an unsaved change, so leaving afterwards asks
            // for confirmation even if the chooser is then cancelled.
            BaseInputFragment.isReturnDialog = true;

            // Item order matters: the click handler maps index 0 to the camera and index 1 to the
            // gallery.
            final String[] items = new String[]{"カメラ", "ギャラリー"};

            // AlertDialogにリストを設定
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseInputActivity.this);
            builder.setTitle("画像の選択").setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // カメラを選択した場合
                    if(which == 0){
                        takePic();
                    }else if(which == 1){
                        selectGallery();
                    }
                }
            });

            // 画像の選択ダイアログを表示
            builder.show();

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * カメラにすぐに遷移する。
     */
    private void takePic(){

        try {
            // 画像の保存フォルダと画像名を指定して、URIを取得します。
            File photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The current time in milliseconds names the file, which sits in the public DCIM
            // directory, so successive captures get distinct names.
            String photoPath = System.currentTimeMillis() + ".jpg";
            photoUri = Uri.fromFile(new File(photoDirectory, photoPath));

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Camera and gallery share REQUEST_CHOOSER, so imageSetting tells them apart only by
            // whether the result carries a data URI.
            startActivityForResult(captureIntent, REQUEST_CHOOSER);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * ギャラリーにすぐに遷移する。
     */
    private void selectGallery() {

        try {
            Intent intent;

            // Below API 19 any image type may be picked; from 19 on, the document picker is
            // restricted to openable JPEG documents.
            if (Build.VERSION.SDK_INT < KITKAT_API_LEVEL) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/jpeg");
            }

            startActivityForResult(intent, REQUEST_CHOOSER);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画像のパスを取得する。
     * @param cr : ContentResolver(アプリケーション情報)
     * @param uri : URI(ストレージのパス )
     */
    protected String getImagePath(ContentResolver cr, Uri uri) {

        // Stays "" when uri is null, when the MediaStore lookup finds no row, or when any step
        // throws, since the catch logs and falls through to the final return.
        String path = "";
        try {
            // そもそも選択した画像が存在しない場合、ブランク
            if (uri == null) {
                return path;
            }

            File imgFile = new File(uri.getPath());

            // ファイルとして存在する場合はそのパスを返す
            if (imgFile.exists()) {
                path = uri.getPath();
                return path;
            }

            if (Build.VERSION.SDK_INT < KITKAT_API_LEVEL) {
                String[] columns = {MediaStore.Images.Media.DATA};

                // Older content URIs expose the file path in the DATA column; the first row is
                // read.
                Cursor cursor = cr.query(uri, columns, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(columns[0]);
                path = cursor.getString(columnIndex);

                cursor.close();
            } else {
                // ドキュメントIDから画像のIDを取り出し、MediaStoreからパスを取得
                String[] columns = {MediaStore.Images.Media.DATA};
                // The document id has the form "prefix:id": "image:42" yields "42", which is then
                // matched against _ID in the external image table. An id without a colon throws,
                // is logged, and "" is returned.
                String wholeId = DocumentsContract.getDocumentId(uri);
                String id = wholeId.split(":")[1];
                String sel = MediaStore.Images.Media._ID + "=?";

                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, sel, new String[]{id}, null);

                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(columns[0]);
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return path;
    }

    /**
     * 画像を削除するためのメソッド。
     * @param view:View
     */
    public void deletePic (View view) {
        try{
            // 編集画面はxmlのレイアウトが異なる場合あるため
            if(mInputTypeType.equals("編集")) {
                picZone = (ImageView) findViewById(R.id.picZone);
                deleteBtn = (ImageView) findViewById(R.id.picDeleteBtn);
            }

            picZone.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);

            // The attachment flags are cleared and the change is marked unsaved, so returning now
            // asks for confirmation.
            imageAttached = false;
            isEditImage = false;
            BaseInputFragment.isReturnDialog = true;

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 時間設定ダイアログのためのメソッド。
     * @param view:View
     */
    public void onTimeClick(View view){
        try {

            BaseInputFragment.isReturnDialog = true;

            /* 変更ボタン別の処理のための定義 */
            buttonId = view.getId();

            /* 変更ボタンの親LinearLayoutを取得 */
            LinearLayout linear = (LinearLayout) view.getParent();

            // Stays null if the id matches none of the three buttons. Reading its text below then
            // throws a NullPointerException, which the catch logs, and no picker opens.
            TextView timeText = null; // 時間表記部位

            parentLinear = linear;
            switch (buttonId) {
                case R.id.timeChangeButton:
                    // 編集画面の時間表示部位をTextView型で取得
                    timeText = linear.findViewById(R.id.timeText);
                    break;
                case R.id.startTimeChangeButton:
                    // 連続、一括フラグメント用の開始表示TextView型で取得
                    timeText = linear.findViewById(R.id.startTimeText);
                    break;
                case R.id.endTimeChangeButton:
                    // 連続、一括フラグメント用の終了表示TextView型で取得
                    timeText = linear.findViewById(R.id.endTimeText);
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(),"存在しない変更ボタンがおされた");
                    break;
            }

            // 表示中の時間を"時"と"分"の文字列に分解
            String _hour = timeText.getText().toString().substring(0, 2);
            // Expects the " H:mm" or "HH:mm" display form: " 9:05" gives " 9" and "05", and
            // "10:30" gives "10" and "30". The leading space is stripped before parsing.
            String _minute = timeText.getText().toString().substring(3, 5);

            // "時"の先頭が空白の場合は除去
            if (_hour.indexOf(" ") == 0) {
                _hour = _hour.substring(1);
            }
            int hour = Integer.parseInt(_hour); // 時
            int minute = Integer.parseInt(_minute); // 分

            // TimePickerDialogを生成
            TimePickerDialog mTimePicker = new TimePickerDialog(BaseInputActivity.this, TimePickerDialog.THEME_HOLO_LIGHT , new TimePickerDialog.OnTimeSetListener() {
                @Override
                // ダイアログでOKが押された場合
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                    // The 24-hour result goes through changeTimePicker, which relies on the
                    // buttonId and parentLinear saved above.
                    changeTimePicker(hourOfDay,minuteOfHour);
                    // 戻る時に確認ダイアログを表示する
                    BaseInputFragment.isReturnDialog = true;
                }
            }, hour, minute, true);

            mTimePicker.setCancelable(false); // キャンセルキー、戻るも無効にする
            mTimePicker.show();
        }catch (NullPointerException npe){
            LogUtil.e(LogUtil.getTag(), npe.toString());
        }
    }

    /**
     * Formats the picked time as zero-padded "HH:mm" and turns a leading zero into a space: 9 and
     * 5 give " 9:05", 0 and 15 give " 0:15", and 14 and 30 stay "14:30". The text goes to the
     * TextView for buttonId inside parentLinear and into the matching timeData, startTimeData or
     * endTimeData field; an unknown id changes nothing.
     */
    protected void changeTimePicker(int hourOfDay,int minuteOfHour){
        try {
            // 時間設定ダイアログの設定値の時間を取得
            switch (buttonId) {
                case R.id.timeChangeButton:
                    // 時表記の最初を判断して空文字追加(フォーマット)
                    String time = String.format("%02d:%02d", hourOfDay, minuteOfHour).replaceFirst("^0", " ");
                    TextView timeText = parentLinear.findViewById(R.id.timeText);
                    timeText.setText(timeData = time);
                    break;
                case R.id.startTimeChangeButton:
                    // 時表記の最初を判断して空文字追加(フォーマット)
                    String startTime = String.format("%02d:%02d", hourOfDay, minuteOfHour).replaceFirst("^0", " ");
                    TextView startTimeText = parentLinear.findViewById(R.id.startTimeText);
                    startTimeText.setText(startTimeData = startTime);
                    break;
                case R.id.endTimeChangeButton:
                    // 時表記の最初を判断して空文字追加(フォーマット)
                    String endTime = String.format("%02d:%02d", hourOfDay, minuteOfHour).replaceFirst("^0", " ");
                    TextView endTimeText = parentLinear.findViewById(R.id.endTimeText);
                    endTimeText.setText(endTimeData = endTime);
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 現在時間を取得する。
     * @return:String
     */
    protected String getNowTime(){
        try{
            // Produces the same padded form as changeTimePicker, so 08:07 becomes " 8:07", in the
            // device's default time zone; "" is returned on failure.
            String nowTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())).replaceFirst("^0"," ");
            return nowTime;
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            return "";
        }
    }

    /**
     * アラートを出力する。
     * @param messageText : String(出力文言)
     */
    protected void showAlert(String messageText) {
        try {

            // Used for input-validation messages; the OK button only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseInputActivity.this);
            // 表示するアラートのタイトルをセット
            builder.setTitle("入力内容の誤り");
            // 表示するアラートのメッセージをセット
            builder.setMessage(messageText);

            // OK押した時の処理
            builder.setPositiveButton(getResources().getString(R.string.DialogButtonOk), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // 戻るキーなどでキャンセルできないようにする
            builder.setCancelable(false);

            // アラートを作成して表示する
            builder.create().show();

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * カメラ画像表示処理。
     * @param view :サブクラス内にて取得したviewを取得する
     * @param requestCode :  結果を識別するためのリクエストコード
     * @param resultCode : 設定された結果ステータス
     * @param data : データを返すインテント
     */
    protected void imageSetting(View view, int requestCode, int resultCode, Intent data)
    {
        // Only results for REQUEST_CHOOSER with RESULT_OK are handled; a cancelled camera or
        // picker leaves the current preview and imagePath untouched.
        if (requestCode != REQUEST_CHOOSER) {
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        try {
            // 選択された画像のURI
            Uri chooseUri = null;

            // 対象がギャラリーかカメラロールか判定してURIを取得
            if (data != null && data.getData() != null) {
                // Gallery results carry the picked URI in data. A camera result without one falls
                // back to photoUri from takePic, and if that is also null nothing happens.
                chooseUri = data.getData();
                LogUtil.d("ギャラリー", "="+chooseUri);
            } else {
                chooseUri = photoUri;
                LogUtil.d("カメラ", "="+chooseUri);
            }

            if (chooseUri == null) {
                return;
            }

            // 画像をメディアとしてスキャンさせる
            MediaScannerConnection.scanFile(this, new String[]{chooseUri.getPath()}, new String[]{"image/jpeg"}, null);

            // getImagePath turns a file or content URI into a filesystem path for BitmapUtil, or
            // into "" when it cannot.
            imagePath = getImagePath(getContentResolver(), chooseUri);
            LogUtil.d("path", "="+imagePath);

            // 選択した画像を1000x1000に応じてリサイズ
            Bitmap bitmap = BitmapUtil.createBitmap(imagePath,1000,1000);

            // sdカードを開き、内部の場所を取得
            File file = null;
            File sdCard = Environment.getExternalStorageDirectory();
            // The copy goes to DCIM on external storage under a timestamp name from getFileName,
            // so the picked source file is not overwritten.
            file = new File(sdCard.getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM, getFileName());
            FileOutputStream fos = new FileOutputStream(file);
            // The first write uses quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            LogUtil.d("リサイズ後ファイルサイズ","=" + file.length());

            // 4900000バイトを超える間は画質を下げて保存し直す
            int quality = 99;
            // Rewrites the same file at quality 99, then 98, and so on until it is at most 4900000
            // bytes; quality drops after each write. Only the JPEG quality changes, not the
            // bitmap's dimensions.
            while (file.length() > 4900000L)
            {
                LogUtil.d("リサイズ後ファイルサイズ","=" + file.length());
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                quality--;
            }

            LogUtil.d("リサイズ後ファイルサイズ","=" + file.length());

            // 大きさ(4900000バイト)以内に画像縮小できたらパス取得
            String path = file.getPath();
            LogUtil.d("パス","="+path);

            fos.close();

            // From here on imagePath refers to the re-encoded copy, not to the image that was
            // picked.
            imagePath = path;
            LogUtil.d("ファイルサイズh","="+bitmap.getHeight());
            LogUtil.d("ファイルサイズw","="+bitmap.getWidth());
            LogUtil.d("ファイルサイズb","="+bitmap);

            // 写真表示部位
            picZone = (ImageView) view.findViewById(R.id.picZone);
            // The preview and delete button come from the view passed in; deletePic hides them
            // again later.
            picZone.setVisibility(View.VISIBLE);
            picZone.setImageBitmap(bitmap);
            LogUtil.d("path", "="+chooseUri);

            deleteBtn = view.findViewById(R.id.picDeleteBtn);
            deleteBtn.setVisibility(View.VISIBLE);

        }
        catch (FileNotFoundException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        catch (IOException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        catch (OutOfMemoryError e) {
            // Running out of memory while building or encoding the bitmap is logged like the I/O
            // errors, and the preview is then not shown.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 写真保存時のファイル名を決定。
     * @return String型：ファイル名
     */
    protected String getFileName(){
        // システム時間呼び出し
        Calendar cal = Calendar.getInstance();
        // ファイル名指定
        return cal.get(Calendar.YEAR) +
                "_" +
                (cal.get(Calendar.MONTH) + 1) +
                "_" +
                cal.get(Calendar.DAY_OF_MONTH) +
                "_" +
                cal.get(Calendar.HOUR_OF_DAY) +
                "_" +
                cal.get(Calendar.MINUTE) +
                "_" +
                cal.get(Calendar.SECOND) +
                "_" +
                cal.get(Calendar.MILLISECOND) + ".png";
    }

    /**
     * 入力画面にて戻るボタンを押下した際にダイアログを表示する。
     */
    protected void showReturnDialog(String inputTypeType){

        // 編集 screens return to the history screen and the message says so; every other mode names
        // the list screen.
        String messageText = "入力内容を破棄して、一覧画面に移動しますか？";
        if(inputTypeType.equals("編集")) {
            messageText = "入力内容を破棄して、履歴画面に移動しますか？";
        }

        // OK goes through returnMenu, while キャンセル only closes the dialog. setCancelable(false)
        // blocks dismissal by the back key or an outside touch.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("入力内容の破棄")
                .setMessage(messageText)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK押下時
                                returnMenu();
                            }
                        })
                .setNegativeButton("キャンセル", null)
                .setCancelable(false)
                .show(); // ダイアログ表示
    }

    /**
     * The back key follows the same rule as the toolbar return button. A NullPointerException,
     * such as from a null mode in showReturnDialog, is logged and the press is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            // isReturnDialogがtrueの時はダイアログ表示
            if (BaseInputFragment.isReturnDialog) {
                showReturnDialog(mInputTypeType);
            } else {
                returnMenu();
            }
        } catch (NullPointerException npe) {
            LogUtil.e(LogUtil.getTag(), npe.toString());
        }
    }

    /**
     * 時間の形式を変更。
     * @param  time 時間
     * @return String
     */
    protected String backTimeFormat(String time) {
        // Converts the display form to "HHmmss": " 9:05" loses its colon to become " 905", the
        // leading space turns into 0 for "0905", and "00" seconds make "090500".
        String _time = time.replace(":","").replaceFirst("^ ","0" )+ "00" ;
        // 5桁の場合は先頭に"0"を追加
        if (_time.length() == 5) {
            // A time without the padding space, such as "9:05", yields "90500", so a zero is
            // prepended to reach "090500".
            _time = "0" + _time;
        }

        return _time ;
    }

    /**
     * APIの実行結果を受け取るコールバック。
     *
     * @param apiReturnType : <code> ApiReturnType</code>
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType)
    {
        try {
            // Only failures are handled: ErrorMessage maps the result code to a title and message
            // shown in an alert, and success does nothing here.
            if (apiReturnType.result != CommunicateDefine.Result.SUCCEED)
            {
                Map<String, String> messageMap = ErrorMessage.getErrorMessage(apiReturnType.result,this);
                AlertDialogUtil.displayAlertDialog(BaseInputActivity.this,
                        messageMap.get("title"),messageMap.get("message"));
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * AsyncTaskImageUploadからの戻りを受け取るコールバック。
     *
     * @param imagePath     : String
     * @param apiReturnType : <code> ApiReturnType</code>
     */
    @Override
    public void callbackSetImagePath(String imagePath, CommunicateDefine.ApiReturnType apiReturnType){
        try {
            // The imagePath parameter shadows the field and is not stored. As in
            // callbackSetApiReturnType, only a non-success result produces an alert.
            if (apiReturnType.result != CommunicateDefine.Result.SUCCEED) {
                Map<String, String> messageMap = ErrorMessage.getErrorMessage(apiReturnType.result, this);
                AlertDialogUtil.displayAlertDialog(BaseInputActivity.this,
                        messageMap.get("title"), messageMap.get("message"));
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }


    /**
     * 最新記録情報判定メソッド。
     * @param startTime 開始時間
     * @param endTime 終了時間
     * @return 終了時間が未入力、または開始時間以前の場合true
     */
    protected boolean judgeRecentRecordData(String startTime,String endTime){

        try {
            // 終了日時 - 開始日時(ミリ秒)
            long judgeTime = 0;

            // A null or empty end time returns true without parsing. Otherwise both times are
            // padded ("^ " becomes "0"), put on the inherited record date, and compared in
            // milliseconds. For example, start " 9:00" and end " 8:30" give -1800000, so the
            // result is true, and equal times also give true.
            if (endTime != null && !endTime.equals("")) {
                // 記録日付と時間を日時として解析する
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

                // 開始日時の計算
                Date startDate = sdf.parse(super.getRecordDate() + " " + startTime.replaceFirst("^ ", "0"));
                // 終了日時の計算
                Date endDate = sdf.parse(super.getRecordDate() + " " + endTime.replaceFirst("^ ", "0"));
                // 時刻判定
                judgeTime = endDate.getTime() - startDate.getTime();

                LogUtil.d("それまでの最新の時間 - 記録時間", "judgeTime = " + judgeTime);
            }else{
                return true;
            }
            // 終了日時が開始日時以前の場合true
            if (judgeTime <= 0) {
                return true;
            } else {
                return false;
            }
        }catch(Exception e){
            // A parse failure returns false, for instance a time not matching "HH:mm" after
            // padding.
            LogUtil.e(LogUtil.getTag(), e.toString());
            return false;
        }
    }

    /**
     * Compares times as 14-digit yyyyMMddHHmmss numbers rather than Date objects. recentTime is
     * placed on the inherited record date with its slashes removed, while inputTime is placed on
     * recordDateS, which must already be eight digits without slashes.
     */
    protected boolean judgeRecentRecordData(String recentTime,String inputTime,String recordDateS){

        // 入力日時 - 最新日時(yyyyMMddHHmmss形式の数値の差)
        long judgeTime = 0;

        try {

            if (inputTime != null && !inputTime.equals("")) {

                // 記録日付から"/"を除去
                String record_date = super.getRecordDate().replace("/","");

                /*　最新時間の加工処理 */

                // 時間の先頭が" "の場合"０"に変換
                String _recentTime = recentTime.replaceFirst("^ ","0");
                // Only the first colon is removed before trimming. A four-digit "HHmm" gets "00"
                // seconds, so " 9:05" becomes "090500", while a six-digit "HHmmss" value is kept
                // as is.
                _recentTime = _recentTime.replaceFirst(":","").trim();
                _recentTime = (_recentTime.length() == 4) ?  _recentTime + "00" : _recentTime ;
                // 日付とtimeを合わせて数値で保持(yyyyMMddHHmmss)
                long _recent_time = Long.parseLong(record_date + _recentTime);

                /*　入力時間の加工処理 　*/
                // 時間の先頭が" "の場合"０"に変換
                String _inputTime = inputTime.replaceFirst("^ ","0");
                _inputTime = _inputTime.replace(":","").trim();
                _inputTime = (_inputTime.length() == 4) ?  _inputTime + "00" : _inputTime ;
                // 日付とtimeを合わせて数値で保持(yyyyMMddHHmmss)
                long _input_time = Long.parseLong(recordDateS + _inputTime);

                judgeTime = _input_time - _recent_time;

                // 入力日時が最新日時以前の場合true
                if (judgeTime <= 0) {
                    return true;
                } else {
                    return false;
                }
            }else{
                // A null or empty input time returns true without comparing.
                return true;
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Any failure, such as non-numeric text reaching parseLong, returns false.
            return false;
        }
    }

    // テキスト時間変換処理
    protected String changeTimeStringFormat(String recentRecordTime){
        // "HHmmss"形式の時間を"HH:mm"形式に変換
        // ex. 093000 => " 9:30"
        if(recentRecordTime.length() == 6) {
            StringBuilder sb = new StringBuilder();
            sb.append(recentRecordTime);
            sb.insert(2, ":");
            recentRecordTime = new String(sb);
            // Dropping the last two characters removes the seconds, and replacing a leading zero
            // yields the padded form used by changeTimePicker.
            recentRecordTime = recentRecordTime.substring(0, recentRecordTime.length() - 2);
            recentRecordTime = recentRecordTime.replaceFirst("^0", " ");
        }else if(recentRecordTime.length() == 5){
            // A five-digit value has a one-digit hour: "93000" becomes "9:3000" and then "9:30",
            // without the leading space that the six-digit branch adds. Values of any other length
            // are returned unchanged.
            StringBuilder sb = new StringBuilder();
            sb.append(recentRecordTime);
            sb.insert(1, ":");
            recentRecordTime = new String(sb);
            recentRecordTime = recentRecordTime.substring(0, recentRecordTime.length() - 2);
        }
        return recentRecordTime;
    }

    /**
     * Nothing needs to happen here when an async task finishes; subclasses can override this.
     */
    @Override
    public void callbackFinish(){}

    // 破棄
    @Override
    public void onDestroy(){
        super.onDestroy();

        // After super.onDestroy, the photo URI, views and position list are dropped, and the image
        // drawables are cleared so the ImageViews stop holding the preview bitmap.
        if(photoUri != null){
            photoUri = null;
        }
        if(picZone != null){
            picZone.setImageBitmap(null);
            picZone.setImageDrawable(null);
            picZone = null;
        }
        if(deleteBtn != null){
            deleteBtn.setImageDrawable(null);
            deleteBtn = null;
        }
        if(toolbar != null){
            toolbar = null;
        }
        if(saveButton != null){
            saveButton = null;
        }
        if(returnButton != null){
            returnButton.setImageDrawable(null);
            returnButton = null;
        }

        if(checkPosition != null){
            checkPosition = null;
        }
        LogUtil.d(LogUtil.getTag(),"Activity破棄");
    }
}
