/*
 * Shows one care user's alert rows and lets staff start or end dealing with them. On first resume
 * it POSTs to AlertHistory/Select, keeps at most three returned rows, takes the last SUPPORTING
 * row as the working row, and shows its state, comment and any attached image. Long-pressing start
 * (when not dealing) or end (when dealing) posts every kept row to AlertHistory/Update with status
 * "2" or "3", uploading a newly attached image first so its server path goes into the request. The
 * static apiReturnType holds the row list that the text watcher, image callbacks, request builder
 * and update handler all read or write. commType tells the shared HTTP callbacks whether a
 * response belongs to the SELECT or the UPDATE call.
 */
package com.calrerex.deracareapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calrerex.deracareapp.Adapter.BaseListAdapter;
import com.calrerex.deracareapp.Adapter.OdayakaDealAdapter;
import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.ErrorMessage;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.OdayakaData;
import com.calrerex.deracareapp.data.OdayakaDealData;
import com.calrerex.deracareapp.data.OdayakaInputData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//未対応・介入中入力クラス
public class OdayakaDealActivity extends BaseInputActivity implements View.OnLongClickListener, AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks, AsyncTaskImageDownload.Callbacks {

    /**
     * Static, so the row list outlives this instance and is shared with any other instance of the
     * class; the SELECT response replaces it and onDestroy sets it to null.
     */
    protected static CommunicateDefine.ApiReturnType apiReturnType;
    private BaseListAdapter adapter;
    private ImageButton start;
    private ImageButton end;
    private Resources resources;
    /**
     * True when the working row is SUPPORTING. It decides which button's long press acts, whether
     * "2" or "3" is sent, and whether the UPDATE branch marks alerts SUPPORTING or CLOSED.
     */
    private boolean isDeal;
    private View mFocusView;
    private String selectUserId;
    /**
     * Index into OdayakaInputData's list, read from the intent (default 0); the UPDATE branch
     * edits the entry at this index.
     */
    private int position;
    /**
     * Index of the working row in apiReturnType.dataList. callbackFinish sets it, and the comment
     * watcher, deletePic and the image upload callback write into that row.
     */
    private int supportPosition;
    private TextView commentText;
    private Bitmap bitmap;
    /**
     * "SELECT" or "UPDATE", set just before each request is sent, so callbackSetApiReturnType and
     * callbackFinish can pick the branch for the response.
     */
    private String commType;
    /**
     * Guards onResume so the SELECT request is sent only once per instance.
     */
    private boolean alreadyDisplayed;

    static {
       // ApiReturnType is an inner class, so an outer CommunicateDefine instance is needed to
       // create it; this gives the static field a non-null starting value before any response
       // arrives.
       apiReturnType = new CommunicateDefine().new ApiReturnType();
    }

    //コンストラクタ
    public OdayakaDealActivity() {
        // Empty defaults so string fields are never null before onCreate reads the intent.
        selectUserId = "";
        commType = "";
        alreadyDisplayed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // If judgeReturnLogin returns true, setup stops here, before the layout is set or any
            // view is looked up.
            boolean rc = judgeReturnLogin();
            if (rc) { return; }
            setContentView(R.layout.activity_odayaka_deal);
            Intent intent = getIntent();
            String name = intent.getStringExtra("利用者名");
            String roomNum = intent.getStringExtra("部屋番号");
            // This ID goes into the SELECT URL; the name and room extras above are only shown as
            // labels.
            selectUserId = intent.getStringExtra("利用者ID");
            position = intent.getIntExtra("position", 0);
            resources = getResources();
            mInputTypeType = "入力";

            ((TextView)findViewById(R.id.nameText)).setText(name);
            ((TextView)findViewById(R.id.roomNumText)).setText(roomNum);

            // Must run before the click listener below, because setToolbarTitle is what assigns
            // returnButton.
            setToolbarTitle();

            //リターンボタンイベント設定
            returnButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        returnMainMenu();
                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });

            //キーボード表示ダミーレイアウト設定
            LinearLayout inputZone = (LinearLayout) findViewById(R.id.input_zone);
            // The dummy layout takes focus at start and on every touch, so focus leaves the
            // comment field when the user taps outside it.
            mFocusView = inputZone;
            mFocusView.requestFocus(); //初期フォーカスを入力エリアへ
            mFocusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mFocusView.setFocusable(true);
                    mFocusView.setFocusableInTouchMode(true);
                    mFocusView.requestFocus();
                    // Returning false leaves the touch unconsumed, so the event still goes on to
                    // be handled normally.
                    return false;
                }
            });

            commentText = (TextView) findViewById(R.id.commentInputText1);
            // commentText is kept as a field because the watcher below and callbackFinish both
            // write to it.
            setOnFocusChange(commentText);

            //コメント欄イベント設定
            commentText.addTextChangedListener(new TextWatcher() {
               @Override
               public void afterTextChanged(Editable s) {
               }

               @Override
               public void beforeTextChanged(CharSequence s, int start,
                   int count, int after) {
               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                   // Each keystroke writes the comment straight into the selected row of the
                   // static apiReturnType. This assumes the SELECT response has already arrived;
                   // before that, dataList access throws and is caught and logged here.
                   BaseInputFragment.isReturnDialog = true;
                   // supportPosition is 0 until callbackFinish runs, so early typing lands in the
                   // first row.
                   try {
                       ((OdayakaDealData) apiReturnType.dataList.get(supportPosition)).setComment(commentText.getText().toString());
                   } catch (Exception e) {
                       LogUtil.e(LogUtil.getTag(), e.toString());
                   }
               }
            });

            // Both buttons act only on long press; onLongClick checks which one was pressed
            // against isDeal.
            start = (ImageButton)findViewById(R.id.buttonStart);
            end = (ImageButton)findViewById(R.id.buttonEnd);

            start.setOnLongClickListener(this);
            end.setOnLongClickListener(this);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Fetches a previously saved attachment for the working row; the bytes arrive in
     * callbackImagePath.
     */
    private void commDownloadImagePath(String imagePath) {
        try {
            //サーバ接続情報取得
            SharedPreferences sharedPreferences = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            // An empty string is the fallback when no server address has been stored.
            String connectionUrl = sharedPreferences.getString("ConnectionUrl", "");
            
            //各種パラメータ添付
            connectionUrl += "/UserComment/Download/CommentAttachedImage";
            // The server-returned path is appended as the imageFile query value exactly as stored
            // in the row.
            connectionUrl += "?imageFile=" + imagePath;

            //Webサーバから画像データ取得
            LogUtil.d(LogUtil.getTag(), "start");
            new AsyncTaskImageDownload(this, connectionUrl, this, 0).execute();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
    
    @Override
    public void callbackImagePath(byte[] imageData, CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // A failed download shows an alert and leaves the preview views untouched.
            if (imageData == null) { //画像データがnullの場合
                AlertDialogUtil.displayAlertDialog(this, "通信エラー", "画像の取得に失敗しました。");
                return;
            }
            
            //一覧用の画像に設定
            bitmap = BitmapUtil.loadSavedSizeBitmap(1000, imageData);
            // picZone and deleteBtn were looked up in callbackFinish before the download started,
            // so they are set by the time this runs.
            picZone.setImageBitmap(bitmap); //添付イメージ拡大して表示
            picZone.setVisibility(View.VISIBLE); //添付イメージ表示
            deleteBtn.setVisibility(View.VISIBLE); //削除ボタン表示
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ツールバー設定
     */
    @Override
    protected void setToolbarTitle() {
        try {
            //toolbar設定
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // returnButton is assigned here and used by onCreate right after this method returns.
            returnButton = (ImageButton) findViewById(R.id.return_button);
            setSupportActionBar(toolbar);

            //タイトル文字列設定
            Intent intent = getIntent();
            String toolbarTitleText = intent.getStringExtra("name");
            TextView titleText = (TextView) findViewById(R.id.toolbar_title);
            titleText.setText(toolbarTitleText);
        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Unlike the other handlers, this rethrows after logging, so a missing toolbar view
            // aborts onCreate's remaining setup through its outer catch.
            throw e;
        }
    }

    @Override
    public void onResume() {
        try {
            //スーパークラスのメソッド実行 -- 必ず書く
            super.onResume();
            // Returning from another activity, such as the image chooser, calls onResume again;
            // without this flag each return would send another SELECT and rebuild the list,
            // replacing the comment and image path already typed into the rows.
            if(alreadyDisplayed){
                return;
            }
            alreadyDisplayed = true;
            commGetOdayakaDealData();
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 未対応・介入中情報取得
     */
    private void commGetOdayakaDealData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            //取得系取得パラメータ設定
            commType = "SELECT";
            //各種パラメータ添付
            //サーバ接続情報取得
            SharedPreferences sharedPreferences = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String connectionUrl = sharedPreferences.getString("ConnectionUrl", "");
            //データ受信設定
            String[] infos = new String[CommunicateDefine.InfoIndex.values().length];
            infos[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            infos[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // The user ID is sent as a query string on the URL, and the same query string is also
            // put in the REQUEST slot.
            infos[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl + "/AlertHistory/Select" + "?userId=" + selectUserId;
            infos[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = "?userId=" + selectUserId;
            //通信実行
            new AsyncTaskHttpRequest(this, infos, this).execute();
            LogUtil.d(LogUtil.getTag(), "end"); 
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 未対応・介入中情報設定
     */
    private void commSetOdayakaDealData(String supportStatus) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            //更新系更新パラメータ設定
            commType = "UPDATE";
            //各種パラメータ添付
            //サーバ接続情報取得
            SharedPreferences sharedPreferences = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String connectionUrl = sharedPreferences.getString("ConnectionUrl", "");
            // データ送信設定
            String[] infos = new String[CommunicateDefine.InfoIndex.values().length];
            infos[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            infos[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            infos[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl + "/AlertHistory/Update";
            // The body covers all kept rows, each given the same supportStatus.
            infos[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeAlertHistoryUpdateRequest(supportStatus);
            // 通信実行
            new AsyncTaskHttpRequest(this, infos, this).execute();
            LogUtil.d(LogUtil.getTag(), "end"); 
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * OnLongClickリスナー
     */
    @Override
    public boolean onLongClick(View v) {
        //開始ボタン長押しの場合
        if(v.getId() == R.id.buttonStart && isDeal == false) {
            // With a new image picked, the image is uploaded first and callbackSetImagePath then
            // sends the same "2" or "3" update, chosen again from isDeal.
            if(imageAttached == true) {
                //各種パラメータ添付
                //サーバ接続情報取得
                SharedPreferences sharedPreferences = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
                String connectionUrl = sharedPreferences.getString("ConnectionUrl", "");
                new AsyncTaskImageUpload(OdayakaDealActivity.this, connectionUrl + "/UserComment/Upload/CommentAttachedImage", imagePath, this).execute();
            }else{
                commSetOdayakaDealData("2");
            }
        }
        //終了長押しの場合
        if(v.getId() == R.id.buttonEnd && isDeal == true) {
            if(imageAttached == true) {
                //各種パラメータ添付
                //サーバ接続情報取得
                SharedPreferences sharedPreferences = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
                String connectionUrl = sharedPreferences.getString("ConnectionUrl", "");
                new AsyncTaskImageUpload(OdayakaDealActivity.this, connectionUrl + "/UserComment/Upload/CommentAttachedImage", imagePath, this).execute();
            }else {
                commSetOdayakaDealData("3");
            }
        }
        // Returns true so the long press is consumed in every case, including when neither branch
        // ran.
        return true;
    }

    /**
     * 未対応・介入中API通信コールバックメソッド
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnTypeArg) {
        try {
            // 取得成功
            if(apiReturnTypeArg.result == CommunicateDefine.Result.SUCCEED) {
                switch (commType) {
                case "SELECT":
                    // Stores the response in the static field before trimming it, so the adapter,
                    // callbackFinish and the request builder all see the same at most three rows.
                    apiReturnType = apiReturnTypeArg;
                    ListView listView = (ListView) findViewById(android.R.id.list);
                    setApiReturnDateList();
                    adapter = new OdayakaDealAdapter(this, apiReturnType.dataList, listView);
                    listView.setAdapter(adapter);
                    break;
                case "UPDATE":
                    // The UPDATE response is applied to the entry of OdayakaInputData at position,
                    // so the previous screen can show the new state without another fetch.
                    OdayakaData data = (OdayakaData) OdayakaInputData.getInstance().getDataList().get(position);
                    OdayakaDealData dealData = (OdayakaDealData) apiReturnType.dataList.get(supportPosition);
                    // The comment flag is "false" only when the working row's comment is blank
                    // after trimming, its image path is empty and isEditImage is false; any one of
                    // these failing gives "true".
                    if(dealData.getComment().trim().isEmpty() && dealData.getImagePath().equals("") && !isEditImage) {
                        data.setCommentFlag("false");
                    }else {
                        data.setCommentFlag("true");
                    }
                    // Each alert kind is changed only if its has-flag is "true" and its status is
                    // not already CLOSED. The new status is SUPPORTING after a start (isDeal
                    // false) and CLOSED after an end (isDeal true); the same rule repeats for
                    // heartbeat and breath.
                    if(data.getHasWanderingAlert().equals("true") && !data.getSupportStatusWandering().equals("CLOSED")) {
                        String dealStatusW = "SUPPORTING";
                        if(isDeal) {
                            dealStatusW = "CLOSED";
                        }
                        data.setSupportStatusWandering(dealStatusW);
                    }
                    if(data.getHasHeartBeatAlert().equals("true") && !data.getSupportStatusHeartBeat().equals("CLOSED")) {
                        String dealStatus = "SUPPORTING";
                        if(isDeal) {
                            dealStatus = "CLOSED";
                        }
                        data.setSupportStatusHeartBeat(dealStatus);
                    }
                    if(data.getHasBreathAlert().equals("true") && !data.getSupportStatusBreath().equals("CLOSED")) {
                        String dealStatus = "SUPPORTING";
                        if(isDeal) {
                            dealStatus = "CLOSED";
                        }
                        data.setSupportStatusBreath(dealStatus);
                    }
                    // Closing the screen happens only here, after a successful update; a failed
                    // update keeps the screen and the edits.
                    finish();
                    break;
                default:
                    break;
                }
            } else { // 取得失敗
                // title,messageを取得する
                Map<String, String> errorMessage = ErrorMessage.getErrorMessage(apiReturnTypeArg.result, this);
                AlertDialogUtil.displayAlertDialog(this, errorMessage.get("title"), errorMessage.get("message"));
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void deletePic(View v) {
        try {
            // After the base class handles the tap, the working row's image path is cleared, so
            // the next update request sends an empty imagePath for it.
            super.deletePic(v);
            ((OdayakaDealData) apiReturnType.dataList.get(supportPosition)).setImagePath("");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
    
    /**
     * コールバックメソッド（完了処理）
     */
    @Override
    public void callbackFinish() {
        try {
            //取得時はリスト表示を行う
            switch (commType) {
            case "SELECT":
                //TextView対応・介入中文字表示
                TextView textSupportStatus = (TextView)findViewById(R.id.rowDeal);

                String comment = "";
                String imagePath = "";

                // If no row is SUPPORTING, the first row is used; with several, the last one wins.
                // For example, statuses NO, SUPPORTING, NO give supportPosition 1. An empty list
                // makes get(0) below throw, which is caught and logged, so the status text and
                // buttons stay as laid out.
                supportPosition = 0;
                for(int i = 0; i < apiReturnType.dataList.size(); i++) {
                    OdayakaDealData data = (OdayakaDealData) apiReturnType.dataList.get(i);
                    //対応・介入中ステータスを取得
                    if(data.getSupportStatus().equals("SUPPORTING")) {
                        supportPosition = i;
                        comment = data.getComment();
                        imagePath = data.getImagePath();
                    }
                }
                
                OdayakaDealData supportedData = (OdayakaDealData) apiReturnType.dataList.get(supportPosition);
                //表示
                String supportStatus = supportedData.getSupportStatus();
                // Only the working row's status is shown: NO enables start and greys end,
                // SUPPORTING does the reverse and shows the responder name. Any other status just
                // blanks the text and leaves isDeal as it was.
                switch (supportStatus) {
                case "NO": 
                    //未対応設定
                    isDeal = false;
                    textSupportStatus.setText("未対応");
                    //画像設定
                    Drawable noStart = resources.getDrawable(R.drawable.odayaka_button_start);
                    Drawable noEnd = resources.getDrawable(R.drawable.odayaka_button_end_no);
                    start.setImageDrawable(noStart);
                    end.setImageDrawable(noEnd);
                    break;
                case "SUPPORTING":
                    //対応・介入中設定
                    isDeal = true;
                    textSupportStatus.setText("対応中\n" + supportedData.getResponderName());
                    //画像設定
                    Drawable dealStart = resources.getDrawable(R.drawable.odayaka_button_start_no);
                    Drawable dealEnd = resources.getDrawable(R.drawable.odayaka_button_end);
                    start.setImageDrawable(dealStart);
                    end.setImageDrawable(dealEnd);
                    
                    // Looked up before commDownloadImagePath so callbackImagePath can show the
                    // download.
                    picZone = (ImageView) findViewById(R.id.picZone);
                    deleteBtn = (ImageView) findViewById(R.id.picDeleteBtn);
                    
                    // An existing comment or image sets isEditImage to true. That keeps the
                    // comment object in the update request and the comment flag "true" even if the
                    // user clears both.
                    if(comment != null && !comment.equals("")) {
                        commentText.setText(comment);
                        supportedData.setComment(comment);
                        isEditImage = true;
                    }
                    if(imagePath != null && !imagePath.equals("")) {
                        // Only the server path is known here; the download then fills the preview
                        // asynchronously.
                        commDownloadImagePath(imagePath);
                        supportedData.setImagePath(imagePath);
                        isEditImage = true;
                    }
                    break;
                default:
                    //対応状況のTextViewの文字列をクリア
                    textSupportStatus.setText("");
                    break;
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only REQUEST_CHOOSER, the image pick or capture, is handled here. An intent with no
            // URI is taken to mean the camera, which wrote to photoUri.
            if (requestCode != REQUEST_CHOOSER) {
                return;
            }
        
            if (resultCode != RESULT_OK) {
                return;
            }

            Uri imageUri = null;
            // A gallery pick returns a content URI in data. Otherwise photoUri is used.
            if (data != null && data.getData() != null) {
                imageUri = data.getData();
                LogUtil.d("ギャラリー", "=" + imageUri);
            } else {
                imageUri = photoUri;
                LogUtil.d("カメラ", "=" + imageUri);
            }

            if (imageUri == null) {
                return;
            }

            //MediaScannerに画像の読み込み要求
            String path = imageUri.getPath();
            String[] paths = new String[1];
            paths[0] = path;
            
            String[] mymeTypes = new String[1];
            mymeTypes[0] = "image/jpeg";
            
            // Registers the file with the media store, then getImagePath turns the URI into a file
            // path for BitmapUtil.
            MediaScannerConnection.scanFile(this, paths, mymeTypes, null);
            path = getImagePath(getContentResolver(), imageUri);
            LogUtil.d("path", "=" + path);
            
            File file = new File(path);
            LogUtil.d("ファイルサイズ", "=" + file.length());
            
            // Passes 1000 by 1000 to BitmapUtil.createBitmap; this local bitmap is the one written
            // out and previewed below.
            Bitmap bitmap = BitmapUtil.createBitmap(path, 1000, 1000);
            
            File dcim = Environment.getExternalStorageDirectory();
            // The resized copy goes into the external DCIM folder under getFileName(), and this
            // new file becomes what is uploaded.
            file = new File(dcim.getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM, getFileName());
            
            FileOutputStream fos = new FileOutputStream(file);
            
            // The first write uses JPEG quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            LogUtil.d("リサイズ後ファイルサイズ", "=" + file.length());
            //画像リサイズ処理
            int resizecnt = 99; //圧縮率
            // Rewrites the file with quality 99, then 98 and so on until it is at most 4900000
            // bytes. For example, a 5.2 MB first write is redone at 99, then at 98 if still too
            // large. Each pass reopens the stream, which truncates the file before the new write.
            while(file.length() > 4900000) {
                LogUtil.d("リサイズ後ファイルサイズ", "=" + file.length());
                fos.close();
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, resizecnt, fos);
                resizecnt--;
            }
            LogUtil.d("リサイズ後ファイルサイズ", "=" + file.length());
            
            path = file.getPath();
            LogUtil.d("パス", "=" + path);
            
            fos.close();
        
            // Only the local path is stored here; the upload to the server waits for the start or
            // end long press.
            imagePath = path;
            picZone = (ImageView) findViewById(R.id.picZone);
            picZone.setVisibility(View.VISIBLE); //添付イメージ表示
            picZone.setImageBitmap(bitmap); //添付イメージ拡大して表示
            LogUtil.d("path", "=" + imageUri);
            deleteBtn = (ImageView) findViewById(R.id.picDeleteBtn);
            deleteBtn.setVisibility(View.VISIBLE); //削除ボタン表示
            // imageAttached makes onLongClick upload before updating. isEditImage is reset because
            // the new image will get its own server path on upload.
            imageAttached = true; //画像添付フラグをtrueにする
            isEditImage = false;
        } catch (FileNotFoundException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        } catch (IOException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 変換するアラートタイプがない場合は空文字を返す
     */
    public String convertTypeFromEnumToNumber(String alertType) {
         try{
            String alertTypeNumber = "";
            switch(alertType) {
            case "WANDERING":
                return "1";
            case "HEARTBEATOVER":
                return "2";
            case "HEARTBEATUNDER":
                return "3";
            case "BREATHOVER":
                return "4";
            case "BREATHUNDER":
                return "5";
            default:
                //該当なし(エラー)
                return alertTypeNumber;
            }
        }catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            return "";
        }
    }
    
    /**
     * アラート履歴API用のリクエスト作成
     *
     */
    private String makeAlertHistoryUpdateRequest(String supportStatus) {
        // Stays "" if anything throws before the final toString, and that empty body is what
        // commSetOdayakaDealData then sends.
        String request = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start"); 
            //jsonオブジェクト作成
            JSONObject jsonRequest = new JSONObject();
            JSONArray alerts = new JSONArray();
            //JSONArrayに値を追加していく
            for(int i = 0 ;i < apiReturnType.dataList.size(); i++) {
                OdayakaDealData data = (OdayakaDealData) apiReturnType.dataList.get(i);
                JSONObject dataJson = new JSONObject();
                
                //アラート履歴のRecordIDを格納
                dataJson.put("recordId", data.getRecordId());

                //利用者IDを格納
                dataJson.put("userId", data.getUserId_2());

                //利用者名を格納
                dataJson.put("userName", data.getUserName());

                //部屋名を格納
                dataJson.put("roomName", data.getRoomName());

                //対象アラート種類を格納
                dataJson.put("alertType", convertTypeFromEnumToNumber(data.getAlertType()));

                //対応ステータスを格納
                dataJson.put("supportStatus", supportStatus);

                //対応者ID（responderID）を格納
                dataJson.put("responderId", data.getResponderId());

                //対応者名（responderName）を格納
                dataJson.put("responderName", data.getResponderName());

                //最終アラート受信日付を格納（スラッシュなし）
                dataJson.put("lastAlertDate", data.getLastAlertDate().replace("/", ""));

                //最終アラート受信時刻を格納（コロンなし）
                dataJson.put("lastAlertTime", data.getLastAlertTime().replace(":", ""));

                //アラート対象かどうかを格納
                dataJson.put("isAlerting", data.getIsAlerting());
                
                //コメントを格納(コメント・画像ともに登録されていない場合はnull)
                String comment = data.getComment().trim();
                // The same rule as the UPDATE branch's comment flag: blank comment, empty image
                // path and isEditImage false send a JSON null comment. Otherwise a comment object
                // is sent with the logged-in user's ID, the row's text or "", its image path and
                // commentType "12". The blank test uses the trimmed text, but a non-blank comment
                // is sent untrimmed.
                if(comment.isEmpty() && data.getImagePath().equals("") && !isEditImage) {
                    dataJson.put("comment", JSONObject.NULL);
                }else {
                    //コメント部分を作成
                    JSONObject userCommentJson = new JSONObject();
                    userCommentJson.put("userId", LocalInfoData.getInstance().getUserId());
                    //コメントがない場合は空文字を登録
                    if(!comment.isEmpty()) {
                        userCommentJson.put("text", data.getComment());
                    }else {
                        userCommentJson.put("text", "");
                    }
                    //画像ファイル名を格納
                    userCommentJson.put("imagePath", data.getImagePath());
                    userCommentJson.put("commentType", "12");
                    //まとめたjsonにコメント部分を格納
                    dataJson.put("comment", userCommentJson);
                }
                
                alerts.put(dataJson);
            }
          
            //リクエストに上記のJSONArrayを格納
            jsonRequest.put("alerts", alerts);
            // 文字列型に変換する
            request = jsonRequest.toString();
            LogUtil.d(LogUtil.getTag(), request);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return request;
    }

    @Override
    public void callbackSetImagePath(String imageFile, CommunicateDefine.ApiReturnType returnType) {
        try {
            LogUtil.d(LogUtil.getTag(), "start" + imageFile); 
            // On success the response body is parsed as JSON, and the first element of its
            // imageFile array is taken as the stored server path.
            if (returnType.result == CommunicateDefine.Result.SUCCEED) { //APIコール結果が成功の場合
                JSONObject returnResult = new JSONObject(imageFile); //JSONデータを取得
                JSONArray returnImagePath = returnResult.getJSONArray("imageFile"); //JSONデータから画像パスを取得
                String path = returnImagePath.get(0).toString(); //画像パスを取得(配列なので「get(0)」)
                ((OdayakaDealData) apiReturnType.dataList.get(supportPosition)).setImagePath(path);
                //isDealに応じてAPI通信実行メソッドを変える
                if(!isDeal) {
                    commSetOdayakaDealData("2");
                }
                if(isDeal) {
                    commSetOdayakaDealData("3");
                }
            }else {
                // Upload failures go to the base class handling, and no update is sent.
                super.callbackSetImagePath(imageFile, returnType);
            }
            LogUtil.d(LogUtil.getTag(), "end"); 
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
    
    /**
     * Keeps only the first three rows, removing from the end. For example, five rows lose indexes
     * 4 and 3. Rows past the third are not shown, not scanned for SUPPORTING and not sent in the
     * update.
     */
    private void setApiReturnDateList() {
        try {
            //要素が3個未満の場合は何もせず終了
            if(apiReturnType.dataList.size() < 3) {
                return;
            }
            //要素が3個になるまで後ろから削除
            while(apiReturnType.dataList.size() > 3) {
                apiReturnType.dataList.remove(apiReturnType.dataList.size() - 1);
            }
        } catch (Exception e) {
            LogUtil.d(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroy() {
        // 親クラスの処理
        super.onDestroy();
        
        //長押し終了の為の処理
        if(start != null) {
            // Long-click listeners and drawables are released so the destroyed views no longer
            // refer to this activity.
            start.setOnLongClickListener(null);
            start.setImageDrawable(null);
            start = null;
        }
        if(end != null) {
            end.setOnLongClickListener(null);
            end.setImageDrawable(null);
            end = null;
        }
        if(resources != null) {
            resources = null;
        }
        if(adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if(commentText != null) {
            commentText.setBackgroundDrawable(null);
            commentText = null;
        }
        if(mFocusView != null) {
            mFocusView = null;
        }
        // Clears the static row list; since it is static, this also affects any other live
        // instance of this class until its next SELECT response.
        if(apiReturnType != null) {
            apiReturnType = null;
        }

        //終了メッセージを出力
        LogUtil.d(LogUtil.getTag(), "Activity破棄");   
    }
    
}
