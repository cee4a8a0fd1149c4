/*
 * Receives in-app broadcasts that carry a notification type and asks the PushDialogActivity that
 * hosts it to replace its dialog, unless the dialog already shown ranks higher.
 */
package com.calrerex.deracareapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // アラートダイアログのデータ作成
        String type = intent.getStringExtra("type");
        // The cast relies on the receiver being registered by PushDialogActivity with itself as
        // the context, as its onCreate does.
        PushDialogActivity pushDialogActivity = (PushDialogActivity) context;

        switch (type) {
            //アラート対応
            case "アラート対応":
                break;
            //コーション通知
            case "コーションアラート通知":
                // A caution alert replaces the dialog only when the current type is empty.
                if (!pushDialogActivity.type.equals("")) return;
                break;
            //バイタル確認
            case "バイタル確認":

                // An alert-handling dialog outranks a vital check; a vital re-exam gives way to
                // both of them.
                if (pushDialogActivity.type.equals("アラート対応")) return;
                break;
            //バイタル再検査
            case "バイタル再検査":

                if (pushDialogActivity.type.equals("アラート対応")) return;

                if (pushDialogActivity.type.equals("バイタル確認")) return;
                break;

        }

        //ダイアログデリゲート
        Bundle data = new Bundle();
        data.putString("種類", type);
        // The type string also fills ActivityName, so the new dialog text is picked by whether the
        // type contains InputActivity.
        data.putString("ActivityName", intent.getStringExtra("type"));
        pushDialogActivity.changeDialogContent(data);

    }
}
