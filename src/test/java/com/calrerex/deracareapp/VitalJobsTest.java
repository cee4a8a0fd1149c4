/*
 * Runs the vital-sign screens end to end against the stub server. Each test logs in, opens a menu
 * item by transId, and works the list, input, history and check screens through Robolectric. It
 * then asserts both what the rows show and what the stub server stored. Each screen is built from
 * the intent its predecessor started, and rows are read by asking the list adapter for a fresh
 * view. After each save the list screen is paused and resumed before its rows are read. Dialogs
 * are taken as the latest one shown, and results of started activities are delivered by hand.
 */
package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.activity.CheckListActivity;
import com.calrerex.deracareapp.activity.ContinuousVitalInputActivity;
import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.activity.VitalHistoryActivity;
import com.calrerex.deracareapp.activity.VitalInputActivity;
import com.calrerex.deracareapp.activity.VitalListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Vital signs and vital-check requests, driven from the login screen against the stub server. */
public class VitalJobsTest extends AppTestBase {
    /**
     * Typed in FIELDS order: body temperature, upper and lower blood pressure, pulse, SpO2. The
     * temperature is typed without its decimal point, so the list shows 368 as 36.8.
     */
    private static final String[] VALUES = {"368", "128", "82", "72", "97"};
    private static final int[] FIELDS = {R.id.bodyInputText, R.id.bloodHighInputText, R.id.bloodLowInputText,
            R.id.pulseRateInputText, R.id.spo2InputText};

    /** Taps the menu item of the transId and builds the list screen it starts, with its rows loaded. */
    private static <T extends Activity> ActivityController<T> open(MenuActivity menu, int transId, Class<T> type) {
        // Clicks every item whose transId matches. If none matches, nothing is started, and
        // start() then fails on the null intent.
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getItemAtPosition(i)).GetTransId() == transId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return start(menu, type);
    }

    /** Builds the activity that the given one started last and waits until its list has rows. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Takes the intent off the started-activity queue, so each started activity is built only
        // once this way. The class check catches a tap that opened a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, but the list may still have
        // no adapter, hence the wait.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        waitFor(() -> list(c.get()).getAdapter() != null);
        return c;
    }

    private static ListView list(Activity a) {
        return a.findViewById(android.R.id.list);
    }

    private static View row(Activity a, int position) {
        ListView list = list(a);
        // A null convertView makes the adapter inflate and bind a new, unattached view. Reading
        // its texts or clicking its widgets works only through what getView sets on it.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(View root, String... values) {
        // Values go to fields from the first on, so a single value sets only the body temperature.
        // An empty string leaves its field empty, and more than five values overrun FIELDS.
        for (int i = 0; i < values.length; i++) {
            ((EditText) root.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static void longPress(Activity a, int position) {
        ListView list = list(a);
        // Calls the long-click listener directly instead of simulating a touch; the listener must
        // be set, and the row passed is a fresh view from row().
        list.getOnItemLongClickListener().onItemLongClick(list, row(a, position), position, position);
        idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(Dialog d, int which) {
        // Handles both the framework and the AndroidX AlertDialog, since the tests meet both
        // kinds. DatePickerDialog passes as a framework AlertDialog; any other dialog type fails
        // the cast.
        View button = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        button.performClick();
        idle();
    }

    /** Taps the row, types the values into the individual input and saves; the list is shown again. */
    private static void inputFor(ActivityController<VitalListActivity> c, int position, String... values) {
        VitalListActivity listScreen = c.get();
        // Opens the individual input screen for the resident at that position.
        list(listScreen).performItemClick(row(listScreen, position), position, position);
        VitalInputActivity input = next(listScreen, VitalInputActivity.class);
        type(input.findViewById(R.id.container), values);
        input.findViewById(R.id.save_button).performClick();
        waitFor(input::isFinishing);
        // The tests rely on this pause and resume of the list screen to see the saved values in
        // its rows.
        c.pause().resume();
    }

    /** Select mode, then the check boxes of the given rows. */
    private static void check(VitalListActivity listScreen, int... positions) {
        // Select mode is switched on and the looper is run before any check box is clicked.
        listScreen.findViewById(R.id.check_anime_button).performClick();
        idle();
        for (int p : positions) {
            row(listScreen, p).findViewById(R.id.rowCheckBox).performClick();
        }
    }

    /** Drags the pager one page to the left, as a finger does, and lets it settle. */
    private static void swipeLeft(Activity a) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.beginFakeDrag();
        // Drags by 60% of the page width toward the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // 30 rounds of 50 ms give the pager 1.5 s of looper time, each round followed by a draw
        // into a 360x640 bitmap.
        for (int i = 0; i < 30; i++) { // the pager scrolls as it is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
        }
    }

    private JSONObject vital(String userId) {
        // Returns the last matching record, or null when there is none, so a lookup after a
        // deletion gives null rather than throwing.
        List<JSONObject> found = server.store().select("vital", r -> r.optString("userId").equals(userId));
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    @Test
    public void individualInputWithCommentAndPhotoShowsInTheDayList() throws Exception {
        // transId 1 opens the vital list; sato's list starts with four residents.
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        assertEquals(4, list(c.get()).getAdapter().getCount());
        assertEquals("青木 正男", text(row(c.get(), 0), R.id.rowName));
        list(c.get()).performItemClick(row(c.get(), 0), 0, 0);
        VitalInputActivity input = next(c.get(), VitalInputActivity.class);
        type(input.findViewById(R.id.container), VALUES);
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("食後に測定");
        // Opens the picture dialog directly. Clicking its second item (index 1) starts the picker
        // whose intent is read next.
        input.selectPic(null); // 写真: ギャラリー → a picture file
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(1);
        Intent pick = shadowOf(input).getNextStartedActivity();
        File photo = new File(input.getCacheDir(), "photo.jpg");
        // Writes a 40x30 JPEG at quality 90, returned below as the picked picture.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The DCIM folder on external storage is created before the result is delivered, so it
        // exists when the input screen handles the picture.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        // Robolectric does not return results on its own, so the picker's result is delivered by
        // hand with the file URI.
        shadowOf(input).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, input.findViewById(R.id.picZone).getVisibility());
        input.findViewById(R.id.save_button).performClick();
        waitFor(input::isFinishing);
        c.pause().resume();
        View r = row(c.get(), 0);
        // The typed 368 appears as 36.8.
        assertEquals("36.8", text(r, R.id.rowTaionText));
        assertEquals("128", text(r, R.id.rowHighBloodText));
        assertEquals("82", text(r, R.id.rowLowBloodText));
        assertEquals("97", text(r, R.id.rowSpO2Text));
        // rowIcon3 is expected to be visible once a comment with a photo is saved.
        assertEquals(View.VISIBLE, r.findViewById(R.id.rowIcon3).getVisibility());
        JSONObject comment = server.store().records("comment").get(0);
        assertEquals("食後に測定", comment.getString("text"));
        // The comment record refers to the uploaded picture by imagePath, and the stub keeps its
        // bytes.
        assertTrue(server.store().image(comment.getString("imagePath")).length > 0);
        screenshot(c.get(), "vital-list");
    }

    @Test
    public void savingNothingIsRefused() {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        list(c.get()).performItemClick(row(c.get(), 1), 1, 1);
        VitalInputActivity input = next(c.get(), VitalInputActivity.class);
        input.findViewById(R.id.save_button).performClick();
        idle();
        // With no field typed, save shows a message dialog, the screen stays open and nothing
        // reaches the server.
        assertTrue(message(dialog()).contains("全ての項目が未入力です"));
        assertFalse(input.isFinishing());
        assertTrue(server.store().records("vital").isEmpty());
    }

    @Test
    public void bulkInputSavesForEveryCheckedResident() {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        // Rows 1 and 3 are checked; row 2 must stay empty.
        check(c.get(), 1, 3);
        c.get().findViewById(R.id.ikkatsuButton).performClick();
        VitalInputActivity input = next(c.get(), VitalInputActivity.class);
        assertEquals("一括入力", ((TextView) input.findViewById(R.id.nameText)).getText().toString());
        // One value, so only body temperature is set for every checked resident.
        type(input.findViewById(R.id.container), "371");
        input.findViewById(R.id.save_button).performClick();
        waitFor(input::isFinishing);
        c.pause().resume();
        assertEquals("37.1", text(row(c.get(), 1), R.id.rowTaionText));
        assertEquals("", text(row(c.get(), 2), R.id.rowTaionText));
        assertEquals("37.1", text(row(c.get(), 3), R.id.rowTaionText));
        // One vital record per checked resident.
        assertEquals(2, server.store().records("vital").size());
    }

    @Test
    public void continuousInputGoesFromResidentToResident() {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        check(c.get(), 0, 2);
        c.get().findViewById(R.id.renzokuButton).performClick();
        ContinuousVitalInputActivity input = next(c.get(), ContinuousVitalInputActivity.class);
        // The pager's fragments hold each checked resident's fields. The test expects page 0 to
        // belong to row 0 and page 1 to row 2.
        List<Fragment> pages = ((FragmentActivity) input).getSupportFragmentManager().getFragments();
        // Three empty strings put 64 into the fourth field, the pulse.
        type(pages.get(0).getView(), "", "", "", "64");
        swipeLeft(input); // to the next resident
        assertEquals(1, ((ViewPager) input.findViewById(R.id.viewPager)).getCurrentItem());
        type(pages.get(1).getView(), "", "", "", "88");
        input.findViewById(R.id.save_button).performClick(); // 登録
        waitFor(input::isFinishing);
        c.pause().resume();
        assertEquals("64", text(row(c.get(), 0), R.id.rowMyakuText));
        assertEquals("88", text(row(c.get(), 2), R.id.rowMyakuText));
    }

    @Test
    public void historyModifiesAndDeletesARecord() throws Exception {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        inputFor(c, 0, VALUES);
        longPress(c.get(), 0);
        // The long press on a list row starts that resident's history.
        ActivityController<VitalHistoryActivity> h = start(c.get(), VitalHistoryActivity.class);
        // row3 shows the pulse, 72 from VALUES, and the new record still waits for its check.
        assertEquals("72", text(row(h.get(), 0), R.id.row3));
        assertEquals("確認待ち", text(row(h.get(), 0), R.id.checkResultText));

        longPress(h.get(), 0);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE); // 編集
        // peek leaves the intent queued for next(), and the test keeps it to deliver the edit
        // screen's result to the history screen by hand.
        Intent editIntent = shadowOf(h.get()).peekNextStartedActivity();
        VitalInputActivity edit = next(h.get(), VitalInputActivity.class);
        ((EditText) edit.findViewById(R.id.pulseRateInputText)).setText("90");
        edit.findViewById(R.id.save_button).performClick();
        waitFor(edit::isFinishing);
        shadowOf(h.get()).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        h.pause().resume();
        assertEquals("90", text(row(h.get(), 0), R.id.row3));
        // The resident in row 0 has userId 1101. Editing the pulse leaves the other stored values,
        // such as 36.8, as they were.
        assertEquals("90", vital("1101").getJSONObject("pulseRate").getString("value"));
        assertEquals("36.8", vital("1101").getJSONObject("bodyTemperature").getString("value"));

        longPress(h.get(), 0);
        // Delete asks for confirmation, which is answered with the positive button.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL); // 削除
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list(h.get()).getAdapter().getCount() == 0);
        assertTrue(server.store().records("vital").isEmpty());
        c.pause().resume();
        // After the deletion, the list row has no pulse any more.
        assertEquals("", text(row(c.get(), 0), R.id.rowMyakuText));
    }

    /** History edits for two residents in one visit: each row keeps its own resident and value. */
    @Test
    public void historyEditsOfTwoResidentsStayInTheirRows() {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        inputFor(c, 0, VALUES);
        inputFor(c, 1, VALUES);
        // Each pass edits the only record of one resident, 90 for row 0 and 60 for row 1, and
        // returns to the list before the next pass. The asserts then show that the second edit did
        // not land in the first row.
        for (int p = 0; p < 2; p++) {
            longPress(c.get(), p);
            ActivityController<VitalHistoryActivity> h = start(c.get(), VitalHistoryActivity.class);
            longPress(h.get(), 0);
            press(dialog(), DialogInterface.BUTTON_NEGATIVE); // 編集
            Intent editIntent = shadowOf(h.get()).peekNextStartedActivity();
            VitalInputActivity edit = next(h.get(), VitalInputActivity.class);
            ((EditText) edit.findViewById(R.id.pulseRateInputText)).setText(p == 0 ? "90" : "60");
            edit.findViewById(R.id.save_button).performClick();
            waitFor(edit::isFinishing);
            shadowOf(h.get()).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
            h.pause().resume();
            h.get().findViewById(R.id.return_button).performClick();
            c.pause().resume();
        }
        assertEquals("青木 正男", text(row(c.get(), 0), R.id.rowName));
        assertEquals("90", text(row(c.get(), 0), R.id.rowMyakuText));
        assertEquals("60", text(row(c.get(), 1), R.id.rowMyakuText));
    }

    @Test
    public void nurseChecksARecordFromTheHistory() {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        inputFor(c, 1, VALUES);
        longPress(c.get(), 1);
        ActivityController<VitalHistoryActivity> h = start(c.get(), VitalHistoryActivity.class);
        // Selects the history row before it is checked.
        list(h.get()).performItemClick(row(h.get(), 0), 0, 0);
        h.get().findViewById(R.id.buttonCheckOk)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The checker's name appears in the row once the server has answered; the stored
        // checkResult is then 4.
        waitFor(() -> "佐藤 花子".equals(text(row(h.get(), 0), R.id.rowCheckerName)));
        assertEquals("4", vital("1102").optString("checkResult"));
        // a checked record can no longer be modified
        longPress(h.get(), 0);
        // Long-pressing a checked record shows a dialog with the not-editable title instead of the
        // edit and delete choice.
        assertEquals("編集できません", shadowOf((android.app.AlertDialog) dialog()).getTitle().toString());
    }

    @Test
    public void checkRequestIsListedAndAnswered() throws Exception {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        ActivityController<VitalListActivity> c = open(menu, 1, VitalListActivity.class);
        // Row 2 is the resident with userId 1103.
        inputFor(c, 2, VALUES);
        // The footer for requesting a nurse check shows after a save and hides once the request is
        // confirmed, leaving one vitalCheck record.
        View ns = c.get().findViewById(R.id.nsCheckFooter);
        assertEquals(View.VISIBLE, ns.getVisibility());
        c.get().findViewById(R.id.nsCheckConfirmButton).performClick();
        waitFor(() -> ns.getVisibility() == View.GONE);
        assertEquals(1, server.store().records("vitalCheck").size());

        // transId 0 opens the check list, which shows the one pending request.
        ActivityController<CheckListActivity> k = open(menu, 0, CheckListActivity.class);
        assertEquals(1, list(k.get()).getAdapter().getCount());
        View r = row(k.get(), 0);
        assertEquals("上田 茂", text(r, R.id.rowName));
        r.findViewById(R.id.buttonCheckRemeasure).performClick(); // 再検: 体温
        // Item 0 of the remeasure choice is body temperature. Confirming sets its remeasure to 1,
        // leaves spo2 at 0 and turns checkResult into 5.
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        k.get().findViewById(R.id.checkConfirmButton).performClick();
        waitFor(() -> "5".equals(vital("1103").optString("checkResult")));
        assertEquals("1", vital("1103").getJSONObject("bodyTemperature").getString("remeasure"));
        assertEquals("0", vital("1103").getJSONObject("spo2").getString("remeasure"));
        screenshot(k.get(), "check-list");
        // the vital list shows the 再検 label on the resident's row
        ActivityController<VitalListActivity> again = open(menu, 1, VitalListActivity.class);
        assertEquals(View.VISIBLE, row(again.get(), 2).findViewById(R.id.row_left).getVisibility());
    }

    @Test
    public void deletingARecordGoneFromTheServerShowsNoRecord() {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        inputFor(c, 3, VALUES);
        longPress(c.get(), 3);
        ActivityController<VitalHistoryActivity> h = start(c.get(), VitalHistoryActivity.class);
        // The record is gone from the stub before the delete is confirmed, so the server finds
        // nothing to delete.
        server.store().records("vital").clear(); // removed from another tablet meanwhile
        longPress(h.get(), 0);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL); // 削除
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Waits until the latest dialog is an AndroidX AlertDialog, the kind that carries the
        // error message.
        waitFor(() -> dialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("該当する情報がありません。DBから最新の情報を取得してください。", message(dialog()));
    }

    @Test
    public void checkMenuOnlyForRoleNine() {
        // User suzuki gets a non-empty menu with no item of transId 0, the check list opened in
        // checkRequestIsListedAndAnswered.
        GridView grid = startAndLogin("suzuki", "suzuki1234").findViewById(R.id.dynamic_grid_menu);
        assertTrue(grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            assertTrue(((MenuItem) grid.getItemAtPosition(i)).GetTransId() != 0);
        }
    }

    @Test
    public void dateButtonAndSwipeChangeTheDay() {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        // 380 is stored as 38.0 for today.
        inputFor(c, 0, "380");
        c.get().findViewById(R.id.dayButtonLower).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Yesterday in the default time zone; Calendar months are zero-based, as updateDate
        // expects.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // Yesterday has no record, so row 0's temperature becomes empty.
        waitFor(() -> text(row(c.get(), 0), R.id.rowTaionText).isEmpty());
        ViewPager pager = c.get().findViewById(R.id.viewPager);
        swipeLeft(c.get()); // the next day: today again, read from the server
        waitFor(() -> "38.0".equals(text(row(c.get(), 0), R.id.rowTaionText)));
        // Page 1 is the day after the picked one, read back from the server, and its 38.0 is
        // expected in red.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.RED, ((TextView) row(c.get(), 0).findViewById(R.id.rowTaionText)).getCurrentTextColor());
    }

    @Test
    public void endedSessionShowsTheErrorDialog() {
        ActivityController<VitalListActivity> c = open(startAndLogin("sato", "sato1234"), 1, VitalListActivity.class);
        list(c.get()).performItemClick(row(c.get(), 0), 0, 0);
        VitalInputActivity input = next(c.get(), VitalInputActivity.class);
        type(input.findViewById(R.id.container), VALUES);
        // The stub's sessions end before the save, so the save fails with the connection-lost
        // message and the input screen stays open.
        server.dropSessions();
        input.findViewById(R.id.save_button).performClick();
        waitFor(() -> dialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("接続が切れました。直前の操作が保持されているか確認してください。", message(dialog()));
        assertFalse(input.isFinishing());
    }
}
