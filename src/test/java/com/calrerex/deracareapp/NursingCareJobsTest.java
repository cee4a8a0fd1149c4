package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.activity.BathingInputActivity;
import com.calrerex.deracareapp.activity.BathingListActivity;
import com.calrerex.deracareapp.activity.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts of list row i as the list's adapter draws it. */
    private static String row(Activity activity, int i) {
        ListView list = list(activity);
        return texts(list.getAdapter().getView(i, null, list));
    }

    private static void tapRow(Activity activity, int i) {
        ListView list = list(activity);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Presses 登録 / 次へ and waits until the input screen has finished (or a dialog is up). */
    private static void save(Activity input) {
        input.findViewById(R.id.save_button).performClick();
    }

    private static void waitFinished(Activity input) {
        waitFor(input::isFinishing);
    }

    // ---------------------------------------------------------------- bathing

    @Test
    public void bathingIndividualInputShowsOnTheList() {
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        assertTrue(row(list.get(), 0), row(list.get(), 0).contains("青木 正男"));
        tapRow(list.get(), 0);
        BathingInputActivity input = start(list.get(), BathingInputActivity.class).get();
        input.findViewById(R.id.buttonBathingDeconditioning).performClick();
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("微熱あり");
        save(input);
        waitFinished(input);
        list.pause().resume();
        System.out.println(row(list.get(), 0));
        assertTrue(row(list.get(), 0).contains("体調不良"));
        List<org.json.JSONObject> stored = server.store().records("bathing");
        assertEquals(1, stored.size());
    }
}
