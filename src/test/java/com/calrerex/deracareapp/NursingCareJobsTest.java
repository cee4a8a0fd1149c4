package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.BathingHistoryActivity;
import com.calrerex.deracareapp.activity.BathingInputActivity;
import com.calrerex.deracareapp.activity.BathingListActivity;
import com.calrerex.deracareapp.activity.CleaningHistoryActivity;
import com.calrerex.deracareapp.activity.CleaningInputActivity;
import com.calrerex.deracareapp.activity.CleaningListActivity;
import com.calrerex.deracareapp.activity.ContinuousInputActivity;
import com.calrerex.deracareapp.activity.GroomingHistoryActivity;
import com.calrerex.deracareapp.activity.GroomingInputActivity;
import com.calrerex.deracareapp.activity.GroomingListActivity;
import com.calrerex.deracareapp.activity.MenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Bathing (入浴), grooming (整容) and cleaning (清掃): list, individual, bulk and continuous input, history. */
public class NursingCareJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** Menu → the grid item of transId → its list screen, loaded from the server. */
    private <T extends Activity> ActivityController<T> openList(int transId, Class<T> type) {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getItemAtPosition(i)).GetTransId() == transId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        ActivityController<T> list = start(menu, type);
        waitFor(() -> list(list.get()).getAdapter() != null && list(list.get()).getAdapter().getCount() == 4);
        return list;
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /** Every text shown in a view tree, joined by "|". */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Row i as the list draws it. */
    private static View rowView(Activity activity, int i) {
        ListView list = list(activity);
        return list.getAdapter().getView(i, null, list);
    }

    private static String row(Activity activity, int i) {
        return texts(rowView(activity, i));
    }

    private static void tapRow(Activity activity, int i) {
        list(activity).performItemClick(rowView(activity, i), i, i);
        idle();
    }

    private static void longPress(Activity activity, int i) {
        ListView list = list(activity);
        list.getOnItemLongClickListener().onItemLongClick(list, rowView(activity, i), i, i);
        idle();
    }

    /** 選択 (check mode), then the check boxes of the rows. */
    private static void check(Activity list, int... rows) {
        list.findViewById(R.id.check_anime_button).performClick();
        idle();
        for (int i : rows) {
            rowView(list, i).findViewById(R.id.rowCheckBox).performClick();
        }
        idle();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static void save(Activity input) {
        input.findViewById(R.id.save_button).performClick();
        idle();
    }

    private static void saveAndWait(Activity input) {
        save(input);
        waitFor(input::isFinishing);
    }

    /** Long-press on the list row → history screen with its rows loaded. */
    private static <T extends Activity> T history(Activity list, int i, Class<T> type, int rows) {
        longPress(list, i);
        T history = start(list, type).get();
        waitFor(() -> list(history).getAdapter() != null && list(history).getAdapter().getCount() == rows);
        return history;
    }

    /** Long-press on a history row → 編集 → the input screen for that record. */
    private static <T extends Activity> T edit(Activity history, int i, Class<T> type) {
        longPress(history, i);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        return start(history, type).get();
    }

    /** Long-press on a history row → 削除 → OK. */
    private static void delete(Activity history, int i) {
        longPress(history, i);
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** The date button → the date picker → the day offset from today. */
    private static void pickDay(Activity list, int days) {
        list.findViewById(R.id.dayButtonLower).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** The list row's date text for a day offset, as the cleaning list shows it ("3月 7日"). */
    private static String monthDay(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        int d = c.get(Calendar.DAY_OF_MONTH);
        return (c.get(Calendar.MONTH) + 1) + "月" + (d < 10 ? " " : "") + d + "日";
    }

    private static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** The view of page k of the continuous input screen. */
    private static View page(Activity continuous, int k) {
        return ((FragmentActivity) continuous).getSupportFragmentManager().getFragments().get(k).getView();
    }

    private JSONObject stored(String kind, int i) {
        return server.store().records(kind).get(i);
    }

    // ---------------------------------------------------------------- bathing

    @Test
    public void bathingIndividualInputWithCommentAndPhoto() throws Exception {
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        tapRow(list.get(), 0);
        BathingInputActivity input = start(list.get(), BathingInputActivity.class).get();
        input.findViewById(R.id.buttonBathingDeconditioning).performClick();
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("微熱あり");
        // 写真: 画像の選択 → ギャラリー → a JPEG picked from the device
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File photo = new File(dcim, "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        input.selectPic(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent picker = shadowOf(input).getNextStartedActivityForResult().intent;
        shadowOf(input).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, input.findViewById(R.id.picZone).getVisibility());
        saveAndWait(input);
        list.pause().resume();
        assertTrue(row(list.get(), 0), row(list.get(), 0).contains("体調不良"));
        assertEquals(View.VISIBLE, rowView(list.get(), 0).findViewById(R.id.rowIcon3).getVisibility());
        JSONObject comment = server.store().records("comment").get(0);
        assertEquals("微熱あり", comment.getString("text"));
        assertNotNull(server.store().image(comment.getString("imagePath")));
    }
}
