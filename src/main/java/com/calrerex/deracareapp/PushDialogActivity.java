/*
 * Shows a dialog for a push notification type that the user must answer, and on OK opens the
 * screen that type leads to. onCreate registers a PushBroadcastReceiver for the
 * "CustomMessagingService Action" broadcast, reads the type and activity name from the intent, and
 * builds the dialog. A later broadcast calls changeDialogContent, which sets both fields and
 * rebuilds the dialog. OK goes to LoginActivity when no login name is stored, otherwise to
 * MenuActivity with a tab name chosen from the type. Cancel closes the activity.
 */
package com.calrerex.deracareapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calrerex.deracareapp.activity.LoginActivity;
import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.data.LocalInfoData;

public class PushDialogActivity extends AppCompatActivity {
    /**
     * The dialog currently shown, kept so that a replacement or Cancel can dismiss it.
     */
    AlertDialog alertDialog;
    /**
     * Notification type, also read by PushBroadcastReceiver to decide whether a new notification
     * may replace the dialog.
     */
    String type;
    /**
     * Name of the screen the notification came from; a name containing InputActivity selects the
     * Input variant of each message text.
     */
    String activityName = "";
    private PushBroadcastReceiver mReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //BroadCastのフィルター
        mReceiver = new PushBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CustomMessagingService Action");
        // On API 33 and up, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

        //intentを取得
        Intent intent = getIntent();
        type = intent.getStringExtra("種類");
        activityName = intent.getStringExtra("ActivityName");
        settingDialog();
    }

    //ダイアログ変更
    public void changeDialogContent(Bundle data) {
        type = data.getString("種類");
        activityName = data.getString("ActivityName");
        // The old dialog is dismissed before the new one is built, so only one is visible.
        dialogDelete();
        settingDialog();
    }

    private void settingDialog() {

        // These defaults serve the caution type, which keeps this title; a null type shows ERROR
        // as both title and text.
        String titleMassage = "コーションアラート通知";
        String textMassage = "ERROR";

        if (type == null) {
            titleMassage = "ERROR";
        } else if (type.equals("アラート対応")) {
            titleMassage = "アラート対応依頼";
            textMassage = activityName.contains("InputActivity")? getString(R.string.pushDialogInputTextAlert): getString(R.string.pushDialogTextAlert);
        } else if (type.equals("コーションアラート通知")) {
            textMassage = activityName.contains("InputActivity")? getString(R.string.pushDialogInputTextCaution): getString(R.string.pushDialogTextCaution);
        } else if (type.equals("バイタル確認")) {
            titleMassage = "バイタル確認依頼";
            textMassage = activityName.contains("InputActivity") ? getString(R.string.pushDialogInputTextVital) : getString(R.string.pushDialogTextVital);
        } else if (type.equals("バイタル再検査")) {
            titleMassage = "バイタル再検依頼";
            textMassage = activityName.contains("InputActivity") ? getString(R.string.pushDialogInputTextVitalRe) : getString(R.string.pushDialogTextVitalRe);
        } else {
            // An unknown type shows no dialog; when reached through changeDialogContent, the old
            // dialog has already been dismissed.
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titleMassage);
        dialog.setMessage(textMassage);
        // Back cannot dismiss the dialog; the user has to press OK or Cancel.
        dialog.setCancelable(false);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OKを押した場合
                dialog.cancel();
                changeMenuActivity();
            }
        });
        dialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // キャンセルを押した場合
                dialogDelete();
                finish();
            }
        });
        alertDialog = dialog.create();
        alertDialog.show();

    }

    /**
     * Starts the follow-up screen and finishes this activity, but returns early without finishing
     * when type is null. The start uses the flags NEW_TASK, needed when starting from the
     * application context, and CLEAR_TOP, which reuses a running instance by removing the
     * activities above it.
     */
    private void changeMenuActivity() {
        if (type == null) {

            return;
        }
        Intent intent;
        LocalInfoData localInfoData = LocalInfoData.getInstance();
        // A null login name is treated as not logged in, so the login screen comes first.
        if (localInfoData.getLoginName() == null) {
            //LoginActivityに遷移
            intent = new Intent(getApplicationContext(), LoginActivity.class);
            //遷移内容
            intent.putExtra("name", "ログイン");
        } else {
            // Alert and caution both open the same menu tab; any other type, including vital
            // re-exam, falls to the last branch.
            if (type.equals("アラート対応") || type.equals("コーションアラート通知")) {
                //MenuActivityに遷移
                intent = new Intent(getApplicationContext(), MenuActivity.class);
                //menu内遷移内容
                intent.putExtra("name", "おだやかタイム");
            } else if (type.equals("バイタル確認")) {
                //MenuActivityに遷移
                intent = new Intent(getApplicationContext(), MenuActivity.class);
                //menu内遷移内容
                intent.putExtra("name", "確認");
            } else {
                //MenuActivityに遷移
                intent = new Intent(getApplicationContext(), MenuActivity.class);
                //menu内遷移内容
                intent.putExtra("name", "バイタル");
            }
        }
        //既にActivityが開かれている場合に、Activityの起動を制御
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //Intent実行
        startActivity(intent);
        //アクティビティ終了
        finish();
    }

    //ダイアログ削除
    private void dialogDelete() {
        // The isShowing check skips a dialog that is already closed, for example after OK
        // cancelled it.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }
}
