/*
 * Builds and shows an alert dialog with the given title and message and one OK button; its null
 * listener means a tap only closes the dialog.
 */
package com.calrerex.deracareapp;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a message dialog with an OK button.
 */
public class AlertDialogUtil {

    public static void displayAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.DialogButtonOk, null)
                .show();
    }
}
