/*
 * Base for input screens that shows the selected date, formats the current time and trims leading
 * zeros from number fields. It also installs focus listeners that hide the soft keyboard. Both
 * listeners set the static isReturnDialog flag, which every instance shares. setOnFocusChange
 * reads and then resets the per-fragment isFocusViewTouch flag, which must be true when focus is
 * lost for the keyboard to be hidden.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseInputFragment extends Fragment {

    /**
     * Static, so one value is shared by all fragments; both focus listeners set it to true and
     * nothing here sets it back.
     */
    public static boolean isReturnDialog;

    protected boolean isFocusViewTouch;

    protected ImageView picZone;
    protected ImageView deleteButton;


    //年月日の表記はnewDateで使っているロケールの設定に依存する。
    protected void setDateText(TextView txvInputDate) {
        try {
            // When BaseActivity.cal is not today, that date is shown; the Japanese text holds no
            // pattern letters, so it is copied as it is. INVISIBLE keeps the view's layout space.
            if (!BaseActivity.isToday) {
                txvInputDate.setVisibility(TextView.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd(E)の記録です。");
                String message = sdf.format(BaseActivity.cal.getTime());
                txvInputDate.setText(message);
            } else {
                txvInputDate.setVisibility(TextView.INVISIBLE);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString() );
        }
    }

    //サブクラスにフォント指定を強要する。
    abstract void setFont();

    protected String getNowTime() {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        final String resultTime = sdf.format(new Date(System.currentTimeMillis()));
        // Only a leading zero of the hour is replaced, so the width stays the same: 09:05 becomes
        // " 9:05", while 10:05 is unchanged.
        return resultTime.replaceFirst("^0", " ");
    }

    // フォーカスを失った時、ビューがタッチされていればソフトキーボードを隠す
    protected void setOnFocusChange(final TextView editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p1, boolean p2) {
                isReturnDialog = true;
                if (p2 == false) {
                    if (isFocusViewTouch) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(p1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Reset on every focus change, so a touch recorded for one change does not carry
                // into the next.
                isFocusViewTouch = false;
            }
        });
    }

    protected void setOnCommentTextChange(final TextView editText){
        // A View holds one focus listener, so this and setOnFocusChange on the same view keep only
        // the last one set; this one hides the keyboard on every focus loss.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isReturnDialog = true;
                if (!hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        });
    }

    //EditTextの先頭の0を削除する処理
    protected EditText textTrimming(EditText editText) {
        String str = editText.getText().toString();
        if (str.length() > 1) {
            // The second check tests that the second character is also '0'. Worked: "005" becomes
            // "5", "05" becomes "5", and "00" fails the length test, so it becomes "0".
            if ((str.length() > 2) && (str.indexOf("0") == 0) && (str.substring(1).indexOf("0") == 0)) {
                String trimmedText = str.substring(2);
                editText.setText(trimmedText);
                // The cursor is placed after the trimmed text, so typing goes on at the end.
                editText.setSelection(trimmedText.length());
            } else {
                if (str.indexOf("0") == 0) {
                    String trimmedText = str.substring(1);
                    editText.setText(trimmedText);
                    editText.setSelection(trimmedText.length());
                }
            }
        }
        return editText;
    }
}
