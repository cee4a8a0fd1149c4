/*
 * Edits four notification flags for one user: wandering, heart rate, breathing and caution alerts,
 * shown as image checkboxes. onCreate reads the user and the current flags from Intent extras and
 * stores each flag inverted. It then calls onClick on every checkbox, so the shared toggle code
 * sets both the stored value and the image. The OK button falls into onClick's default branch,
 * which sends a JSON POST to the saved base URL plus "/Stayers/Update" through
 * AsyncTaskHttpRequest. On success, callbackSetApiReturnType writes the flags into the shared list
 * entry at `position` and finishes; on failure it shows an error dialog. The static
 * BaseInputFragment.isReturnDialog flag is reset on creation and set by user edits, and it decides
 * whether leaving asks for confirmation.
 */
package com.calrerex.deracareapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ErrorMessage;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.OdayakaData;
import com.calrerex.deracareapp.data.OdayakaInputData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.Map;

import org.json.JSONObject;

/**
 * 利用者ごとの通知設定編集画面
 */
public class OdayakaSettingActivity extends BaseActivity implements View.OnClickListener, AsyncTaskHttpRequest.Callbacks{
    /*-------------------変数宣言---------------------------*/

    /** 選択した利用者ID */
    private String selectUserId = "";

    /** チェックボックス画像 */
    private ImageButton chk1;
    /**
     * chk1 to chk4 pair with isCheckBox[0] to [3] in this order: wandering, heart beat, breathing,
     * caution, which is the order the request and the success callback use.
     */
    private ImageButton chk2;
    private ImageButton chk3;
    private ImageButton chk4;

    /** OK・キャンセルボタン画像 */
    private ImageButton start;
    /**
     * start is the OK button and end the Cancel button; start has no case of its own and reaches
     * the send through the default branch of onClick.
     */
    private ImageButton end;

    /** チェックボックス1~4の値 */
    private boolean[] isCheckBox = new boolean[4];

    /** 初期表示中か */
    private boolean isFirst = true;

    /** 選択した行の位置 */
    private int position;

    /**
     * 画面生成
     * @param savedInstanceState データ
     * 1.ログイン中かの判断をする。
     * 2.画面を表示する。
     * 3.Extraデータを取得し、各Viewにデータをセットする
     * 4.チェックボックスの設定をする
     * 5.チェックボックスボタンを押された判定にする。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            // 1.ログイン中かの判断
            // ログイン中でない場合、return
            if (judgeReturnLogin()) {
                return;
            }
            // 2.画面を表示する。
            setContentView(R.layout.activity_odayaka_setting);

            // isReturnDialog is static and shared with other screens, so it is cleared here;
            // otherwise a value left by an earlier screen would ask for confirmation before any
            // edit.
            BaseInputFragment.isReturnDialog = false;

            Toolbar toolbar = findViewById(R.id.toolbar);
            ImageButton return_button = (ImageButton) findViewById(R.id.return_button);

            // 3.Extraデータを取得し、各Viewにデータをセットする
            Intent intent = getIntent();
            String userName = intent.getStringExtra("利用者名");
            String roomNum = intent.getStringExtra("部屋番号");
            selectUserId = intent.getStringExtra("利用者ID");
            // position picks the row that the success callback updates in OdayakaInputData;
            // without the extra it defaults to 0, the first row.
            position = intent.getIntExtra("position", 0);

            ((TextView) this.findViewById(R.id.nameText)).setText(userName);
            ((TextView) this.findViewById(R.id.roomNumText)).setText(roomNum);

            String name = intent.getStringExtra("name");
            ((TextView) this.findViewById(R.id.toolbar_title)).setText(name);

            //タイトル設定
            setSupportActionBar(toolbar);

            // Same choice as the Cancel button and onBackPressed: confirm only after an edit.
            return_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        if(BaseInputFragment.isReturnDialog)
                        {
                            showReturnDialog();
                        }
                        else
                        {
                            returnMainMenu();
                        }
                    }
                    catch(NullPointerException e)
                    {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }

                }
            });

            // 4.チェックボックスの設定をする
            chk1 = (ImageButton)this.findViewById(R.id.checkBox1);
            chk2 = (ImageButton)this.findViewById(R.id.checkBox2);
            chk3 = (ImageButton)this.findViewById(R.id.checkBox3);
            chk4 = (ImageButton)this.findViewById(R.id.checkBox4);

            chk1.setOnClickListener(this);
            chk2.setOnClickListener(this);
            chk3.setOnClickListener(this);
            chk4.setOnClickListener(this);

            start    = (ImageButton)this.findViewById(R.id.buttonStart);
            end      = (ImageButton)this.findViewById(R.id.buttonEnd);

            start.setOnClickListener(this);
            end.setOnClickListener(this);


            // Each flag arrives as a string; if one is missing it is null, the equals call below
            // throws, and the outer catch logs it, so the initial onClick calls are skipped.
            String wanderingNotify = intent.getStringExtra("徘徊通知有無");
            String pulseNotify = intent.getStringExtra("心拍数異常通知有無");
            String respirationNotify = intent.getStringExtra("呼吸数異常通知有無");
            String outputNotify = intent.getStringExtra("注意通知有無");

            // 下のonClickで反転させるため、逆の値を入れておく
            if(!wanderingNotify.equals("true")) this.isCheckBox[0]=true;

            if(!pulseNotify.equals("true")) this.isCheckBox[1]=true;

            if(!respirationNotify.equals("true")) this.isCheckBox[2]=true;

            if(!outputNotify.equals("true")) this.isCheckBox[3]=true;

            // 5.チェックボックスボタンを押された判定にする。
            onClick(this.chk1);
            onClick(this.chk2);
            onClick(this.chk3);
            onClick(this.chk4);
        }
        catch(Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 各ボタンを押された際の処理
     * 1.初期表示後、キャンセル以外のボタンが押されたら、戻る際に確認ダイアログを出すようにする。
     * 2.チェックボックスボタンの押された時の処理。
     * 3.OKボタンの処理をする。
     * 4.キャンセルボタン
     * @see #commStayersUpdate()
     */
    @Override
    public void onClick(View v) {
        // 1.初期表示後、キャンセル以外のボタンが押されたら、戻る際に確認ダイアログを出すようにする。
        if (!isFirst && v.getId() != R.id.buttonEnd) {
            BaseInputFragment.isReturnDialog = true;
        }

        switch (v.getId())
        {
            // 2.チェックボックスボタンの押された時の処理。
            case R.id.checkBox1:
                if(this.isCheckBox[0]==true)
                {
                    this.isCheckBox[0] = false;
                    chk1.setImageResource(R.drawable.checkbox_off);
                }
                else
                {
                    this.isCheckBox[0] = true;
                    chk1.setImageResource(R.drawable.checkbox_on);
                }
                break;
            case R.id.checkBox2:
                if(this.isCheckBox[1]==true)
                {
                    this.isCheckBox[1] = false;
                    chk2.setImageResource(R.drawable.checkbox_off);
                }
                else
                {
                    this.isCheckBox[1] = true;
                    chk2.setImageResource(R.drawable.checkbox_on);
                }
                break;
            case R.id.checkBox3:
                if(this.isCheckBox[2]==true)
                {
                    this.isCheckBox[2] = false;
                    chk3.setImageResource(R.drawable.checkbox_off);
                }
                else
                {
                    this.isCheckBox[2] = true;
                    chk3.setImageResource(R.drawable.checkbox_on);
                }
                break;
            case R.id.checkBox4:
                if(this.isCheckBox[3]==true)
                {
                    this.isCheckBox[3] = false;
                    chk4.setImageResource(R.drawable.checkbox_off);
                }
                else
                {
                    this.isCheckBox[3] = true;
                    chk4.setImageResource(R.drawable.checkbox_on);
                }
                // This is the only place isFirst becomes false, which is why onCreate's call on
                // chk4 ends the initial phase.
                if(this.isFirst){
                    this.isFirst = false;
                }
                break;
            // 3.OKボタンの処理をする。
            default:
                // Every registered view whose id matches no case lands here; in this activity that
                // is only buttonStart. Since each case ends with break, placing default before the
                // last case does not change the routing.
                commStayersUpdate();
                break;
            case R.id.buttonEnd:
                // 4.キャンセルボタン
                if(BaseInputFragment.isReturnDialog)
                {
                    showReturnDialog();
                }
                else{
                    returnMainMenu();
                }
                break;
        }
    }

    /**一覧表画面に戻る場合のアラートダイアログ
     */
    protected void showReturnDialog() {
        // setCancelable(false) stops an outside tap or the back key from closing the dialog;
        // "キャンセル" has no listener, so it only closes the dialog and keeps the edits.
        new AlertDialog.Builder(this)
                .setTitle("編集内容の破棄")
                .setMessage("編集内容を破棄して、一覧画面に移動しますか？")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnMainMenu();
                    }
                })
                .setNegativeButton("キャンセル", null)
                .setCancelable(false)
                .show();
    }

    /**
     * Empty: the result of the request is handled in callbackSetApiReturnType.
     */
    @Override
    public void callbackFinish() {
        
    }


    /**
     * バックキーが押された際の処理
     */
    @Override
    public void onBackPressed() {
        // Same rule as the Cancel button: ask before discarding only when isReturnDialog is set.
        try
        {
            if(BaseInputFragment.isReturnDialog)
            {
                showReturnDialog();
            }
            else
            {
                returnMainMenu();
            }
        }
        catch(NullPointerException e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }


    /*---------------------通信関連------------------------------*/

    /**
     * 利用者情報設定処理通信処理
     * 1.接続用URLを取得する。
     * 2.処理種別（SEND）の値をセットする。
     * 3.メソッドの値をセットする。
     * 4.通信用URLをセットする。
     * 5.リクエストデータを取得、セットする。
     * 6.AsyncTaskHttpRequestクラスに、入力データを渡す。
     * @see #makeStayersUpdateRequest()
     * @see #callbackSetApiReturnType(CommunicateDefine.ApiReturnType)
     */
    private void commStayersUpdate() {
        try {
            LogUtil.d(LogUtil.getTag(),"start");
            // 1.接続用URLを取得する。
            SharedPreferences pref = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String url = pref.getString("ConnectionUrl","");

            // AsyncTaskHttpRequestクラスに各状態を渡す。
            String[] communicate = new String[CommunicateDefine.InfoIndex.values().length];
            // 2.処理種別（SEND）の値をセットする。
            communicate[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            // 3.メソッドの値をセットする。
            communicate[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // 4.通信用URLをセットする。
            communicate[CommunicateDefine.InfoIndex.URL.ordinal()] = url + "/Stayers/Update";
            // 5.リクエストデータを取得、セットする。
            communicate[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeStayersUpdateRequest();
            // 6.AsyncTaskHttpRequestクラスに、入力データを渡す。
            new AsyncTaskHttpRequest(this, communicate, this).execute();
            LogUtil.d(LogUtil.getTag(),"end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * AsyncTaskHttpRequestクラス通信終了時のコールバック
     * 1.成功時、一覧データに設定値を反映して画面を閉じる。
     * 2.失敗時、アラートダイアログを表示する。
     * @see OdayakaInputData#getDataList()
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType returnType) {
        try
        {
            // The list is updated only after the server reports success, so a failed send leaves
            // both the list and this screen as they were.
            if (returnType.result == CommunicateDefine.Result.SUCCEED) {
                // 1.一覧データに設定値を反映して画面を閉じる。
                OdayakaData data = (OdayakaData) OdayakaInputData.getInstance().getDataList().get(position);
                // String.valueOf stores "true" or "false", the same strings onCreate compares the
                // extras against.
                data.setMustNotifyWanderingAlert(String.valueOf(this.isCheckBox[0]));
                data.setMustNotifyHeartBeatAlert(String.valueOf(this.isCheckBox[1]));
                data.setMustNotifyBreathAlert(String.valueOf(this.isCheckBox[2]));
                data.setMustNotifyCautionAlert(String.valueOf(this.isCheckBox[3]));
                // finish returns to the previous screen without calling returnMainMenu.
                finish();
            } else {
                // 2.アラートダイアログの表示。
                Map<String, String> errorMessage = ErrorMessage.getErrorMessage(returnType.result, this);
                // ErrorMessage supplies a map with "title" and "message" keys for the failed
                // result.
                AlertDialogUtil.displayAlertDialog(this, errorMessage.get("title"), errorMessage.get("message"));
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**リクエスト生成処理。
     * 1.json形式でリクエストデータを作成。
     * 2.json書き出し
     * 3.書き出された文字を返し、通信処理へ。
     */
    private String makeStayersUpdateRequest() {
        // Starting from an empty string means any exception below makes this method return "".
        String request = "";
        try
        {
            LogUtil.d(LogUtil.getTag(), "start");
            JSONObject jsonRequestAllData;
            jsonRequestAllData = new JSONObject();
            // 1.json形式でリクエストデータを作成する。
            JSONObject jsonRequestData = new JSONObject();
            // Each flag is sent as the string "1" or "0". Example: isCheckBox {true, false, false,
            // true} gives mustNotifyWanderingAlert "1", mustNotifyCautionAlert "1" and the other
            // two "0", all inside a "stayers" object.
            jsonRequestData.put("mustNotifyBreathAlert",convertFromBooleanToInteger(this.isCheckBox[2]));
            jsonRequestData.put("mustNotifyCautionAlert",convertFromBooleanToInteger(this.isCheckBox[3]));
            jsonRequestData.put("mustNotifyHeartBeatAlert",convertFromBooleanToInteger(this.isCheckBox[1]));
            jsonRequestData.put("mustNotifyWanderingAlert",convertFromBooleanToInteger(this.isCheckBox[0]));
            // userId is sent as a number; a null or non-numeric id makes parseInt throw
            // NumberFormatException, caught below.
            jsonRequestData.put("userId",Integer.parseInt(selectUserId));

            jsonRequestAllData.put("stayers", jsonRequestData);

            // 2.json書き出し
            request = jsonRequestAllData.toString();
            LogUtil.d(LogUtil.getTag(), request);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        //  3.書き出された文字を返し、通信処理へ。
        return request;
    }

    /** booleanを"1"/"0"の文字列に変換する */
    private String convertFromBooleanToInteger(final Boolean data) {
        // The boxed parameter is filled from a primitive boolean array, so it is never null on the
        // calls in this class.
        String returnStr = "0";
        if(data)
        {
            returnStr = "1";
        }
        return returnStr;
    }


    @Override
    public void onDestroy(){
        // Only start and end lose their listeners; the checkbox fields are just cleared. After
        // isCheckBox is nulled, a late server result makes the success branch throw, and its catch
        // logs it.
        super.onDestroy();

        if(this.start != null)
        {
            this.start.setOnClickListener(null);
            this.start = null;
        }
        if(this.end != null)
        {
            this.end.setOnClickListener(null);
            this.end = null;
        }
        if(this.chk1 != null)
        {
            this.chk1 = null;
        }
        if(this.chk2 != null)
        {
            this.chk2 = null;
        }
        if(this.chk3 != null)
        {
            this.chk3 = null;
        }
        if(this.chk4 != null)
        {
            this.chk4 = null;
        }
        if(this.isCheckBox != null)
        {
            this.isCheckBox = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }
}
