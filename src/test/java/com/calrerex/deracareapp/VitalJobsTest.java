package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.activity.VitalInputActivity;
import com.calrerex.deracareapp.activity.VitalListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Vital signs and vital-check requests, driven from the login screen against the stub server. */
public class VitalJobsTest extends AppTestBase {

    /** Taps the menu item of the transId, builds the list screen it starts and waits for its rows. */
    private static <T extends Activity> ActivityController<T> open(MenuActivity menu, int transId, Class<T> type) {
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getItemAtPosition(i)).GetTransId() == transId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        Intent intent = shadowOf(menu).getNextStartedActivity();
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        waitFor(() -> list(c.get()).getAdapter() != null);
        return c;
    }

    private static ListView list(Activity a) {
        return a.findViewById(android.R.id.list);
    }

    private static View row(Activity a, int position) {
        ListView list = list(a);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void individualInputShowsInTheDayList() throws Exception {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        VitalListActivity listScreen = c.get();
        assertEquals(4, list(listScreen).getAdapter().getCount());
        assertEquals("青木 正男", text(row(listScreen, 0), R.id.rowName));
        list(listScreen).performItemClick(row(listScreen, 0), 0, 0);
        VitalInputActivity input = next(listScreen, VitalInputActivity.class);
        type(input, R.id.bodyInputText, "368");
        type(input, R.id.bloodHighInputText, "128");
        type(input, R.id.bloodLowInputText, "82");
        type(input, R.id.pulseRateInputText, "72");
        type(input, R.id.spo2InputText, "97");
        input.findViewById(R.id.save_button).performClick();
        waitFor(input::isFinishing);
        c.pause().resume();
        View r = row(listScreen, 0);
        assertEquals("36.8", text(r, R.id.rowTaionText));
        assertEquals("128", text(r, R.id.rowHighBloodText));
        assertEquals("97", text(r, R.id.rowSpO2Text));
        screenshot(listScreen, "vital-list");
    }
}
