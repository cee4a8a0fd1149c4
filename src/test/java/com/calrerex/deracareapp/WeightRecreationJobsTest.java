/*
 * Exercises the body-weight and recreation screens end to end under Robolectric. Each test logs
 * in, opens a day list from the menu grid, drives input, history and dialog screens through the
 * helpers at the bottom, then checks both the rendered rows and the records in the stub server's
 * store. Activities are built from the intent the previous screen started, so screen transitions
 * are replayed by hand: the helpers pause and resume the screen below and, for the weight screens,
 * pass the input's result back. Server data is seeded with addWeight and addRecreation before the
 * list opens. Rows are read by asking the adapter for a fresh view, so assertions see adapter data
 * rather than on-screen children.
 */
package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrerex.deracareapp.activity.ContinuousRecreationInputActivity;
import com.calrerex.deracareapp.activity.ContinuousWeightInputActivity;
import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.activity.RecreationHistoryActivity;
import com.calrerex.deracareapp.activity.RecreationInputActivity;
import com.calrerex.deracareapp.activity.RecreationListActivity;
import com.calrerex.deracareapp.activity.WeightHistoryActivity;
import com.calrerex.deracareapp.activity.WeightInputActivity;
import com.calrerex.deracareapp.activity.WeightListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Body weight and recreation: day lists, inputs, histories, driven from the login screen against the stub server. */
public class WeightRecreationJobsTest extends AppTestBase {

    // ------------------------------------------------------------ body weight

    @Test
    public void weightIndividualInputShowsInTheDayList() throws Exception {
        // Menu transId 8 opens the weight list, and its rows come from the server in the order the
        // list shows them.
        ActivityController<WeightListActivity> c = open(8, WeightListActivity.class);
        assertEquals("青木 正男", text(row(c.get(), 0), R.id.rowName));
        // The weight field takes tenths of a kilogram without a point, so "653" is saved as 65.3
        // and shown as 65.3kg.
        WeightInputActivity input = tap(c.get(), 0, WeightInputActivity.class);
        type(input, R.id.weightInputText, "653");
        type(input, R.id.commentInputText1, "朝食前");
        save(c, input);
        assertEquals("65.3kg", text(row(c.get(), 0), R.id.rowWeight));
        // After a save with a comment, the row's second icon is visible.
        assertEquals(View.VISIBLE, row(c.get(), 0).findViewById(R.id.rowIcon2).getVisibility());
        JSONObject weight = server.store().records("weight").get(0);
        assertEquals("65.3", weight.getJSONObject("bodyWeight").getString("value"));
        // The comment is stored as its own record, linked to the weight through the weight's
        // recordId, and carries type "8".
        JSONObject comment = server.store().find("comment", "recordId", weight.getString("recordId"));
        assertEquals("朝食前", comment.getString("text"));
        assertEquals("8", comment.getString("type"));
        screenshot(c.get(), "weight-list");
    }

    /** The date button: the list shows each resident's latest weight as of the chosen day. */
    @Test
    public void weightListFollowsTheChosenDay() throws Exception {
        // Yesterday's record is 65.0 and today's is 66.0, so today's row shows the newest value
        // with its difference from the previous one, +1.0.
        addWeight("1101", -1, "65.0");
        addWeight("1101", 0, "66.0");
        ActivityController<WeightListActivity> c = open(8, WeightListActivity.class);
        assertEquals("66.0kg(+1.0)", text(row(c.get(), 0), R.id.rowWeight));
        // The lower day button opens a DatePickerDialog; setting yesterday and pressing the
        // positive button reloads the list for that day.
        c.get().findViewById(R.id.dayButtonLower).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        button(Dialog.BUTTON_POSITIVE);
        // The reload is asynchronous, so the test waits for the row text. As of yesterday only the
        // 65.0 record exists, so there is no difference.
        waitFor(() -> text(row(c.get(), 0), R.id.rowWeight).equals("65.0kg"));
        assertEquals(day(-1), text(row(c.get(), 0), R.id.rowDate));
    }

    @Test
    public void weightBulkInputGoesToEveryCheckedResident() throws Exception {
        ActivityController<WeightListActivity> c = open(8, WeightListActivity.class);
        // Rows 1 and 2 are checked. The ikkatsuButton opens one input whose value is saved for
        // each checked resident, which gives two server records.
        check(c.get(), 1, 2);
        c.get().findViewById(R.id.ikkatsuButton).performClick();
        WeightInputActivity input = next(c.get(), WeightInputActivity.class);
        type(input, R.id.weightInputText, "580");
        save(c, input);
        assertEquals("58.0kg", text(row(c.get(), 1), R.id.rowWeight));
        assertEquals("58.0kg", text(row(c.get(), 2), R.id.rowWeight));
        assertEquals(2, server.store().records("weight").size());
    }

    @Test
    public void weightContinuousInputSwipesFromResidentToResident() throws Exception {
        ActivityController<WeightListActivity> c = open(8, WeightListActivity.class);
        // Rows 0 and 3 are checked, so the continuous input has two pager pages: page 0 for row 0
        // and page 1 for row 3.
        check(c.get(), 0, 3);
        c.get().findViewById(R.id.renzokuButton).performClick();
        ContinuousWeightInputActivity input = next(c.get(), ContinuousWeightInputActivity.class);
        ((EditText) page(input, 0).findViewById(R.id.weightInputText)).setText("612");
        // The first press of save stores page 0's resident and leaves the screen open; idle lets
        // the main looper settle before page 1's field is filled.
        input.findViewById(R.id.save_button).performClick();
        idle();
        ((EditText) page(input, 1).findViewById(R.id.weightInputText)).setText("705");
        // The press on the last page closes the input, which save waits for.
        save(c, input);
        assertEquals("61.2kg", text(row(c.get(), 0), R.id.rowWeight));
        assertEquals("70.5kg", text(row(c.get(), 3), R.id.rowWeight));
        assertEquals(2, server.store().records("weight").size());
        // recordTime is sent as six digits, the same HHmmss form as the seeded "090000".
        assertTrue(server.store().records("weight").get(0).getString("recordTime").matches("\\d{6}"));
    }

    /** A weight under 10.0 kg or none at all is refused with the range message; nothing is sent. */
    @Test
    public void weightOutOfRangeIsRefused() throws Exception {
        ActivityController<WeightListActivity> c = open(8, WeightListActivity.class);
        WeightInputActivity input = tap(c.get(), 0, WeightInputActivity.class);
        // Saving an empty field shows the range message.
        input.findViewById(R.id.save_button).performClick();
        assertEquals("体重は10.0～999.9の範囲で入力してください。\n", dialogMessage());
        // "95" means 9.5 kg, which is below 10.0 and is refused the same way. The input stays open
        // and the store stays empty.
        type(input, R.id.weightInputText, "95");
        input.findViewById(R.id.save_button).performClick();
        assertEquals("体重は10.0～999.9の範囲で入力してください。\n", dialogMessage());
        assertFalse(input.isFinishing());
        assertTrue(server.store().records("weight").isEmpty());
    }

    /**
     * History: differences from the server. Modifying the newest record, then the oldest, recomputes
     * the differences as the screen does, and the day list row follows the newest record.
     */
    @Test
    public void weightHistoryModifyRecomputesTheDifferences() throws Exception {
        addWeight("1101", -1, "65.0");
        ActivityController<WeightListActivity> c = open(8, WeightListActivity.class);
        assertEquals("65.0kg", text(row(c.get(), 0), R.id.rowWeight));
        // Yesterday's 65.0 has no earlier record, so it shows no difference. Saving 66.3 today
        // adds a second record, and the row shows +1.3 (66.3 − 65.0).
        WeightInputActivity input = tap(c.get(), 0, WeightInputActivity.class);
        type(input, R.id.weightInputText, "663");
        save(c, input);
        assertEquals("66.3kg(+1.3)", text(row(c.get(), 0), R.id.rowWeight));

        // History rows are oldest first and format differences with a full-width plus sign. The
        // day-list rows checked after returning from history show the same form.
        ActivityController<WeightHistoryActivity> h = history(c.get(), 0, WeightHistoryActivity.class);
        assertEquals("65.0kg", text(row(h.get(), 0), R.id.weightData));
        assertEquals("66.3kg(＋1.3)", text(row(h.get(), 1), R.id.weightData));
        // The new record carries the logged-in staff member as recorder, while the seeded one
        // keeps the name addWeight sets.
        assertEquals("佐藤 花子", text(row(h.get(), 1), R.id.rowRecorderName));
        WeightInputActivity edit = modify(h.get(), 1, WeightInputActivity.class);
        // Edit mode preloads the stored value back in tenths form, "663" for 66.3.
        assertEquals("663", text(edit.getWindow().getDecorView(), R.id.weightInputText));
        type(edit, R.id.weightInputText, "670");
        // Changing the newest record to 67.0 gives +2.0 over 65.0. Changing the oldest to 64.0
        // then moves the newest's difference to +3.0 (67.0 − 64.0).
        save(h, edit);
        assertEquals("67.0kg(＋2.0)", text(row(h.get(), 1), R.id.weightData));
        edit = modify(h.get(), 0, WeightInputActivity.class);
        type(edit, R.id.weightInputText, "640");
        save(h, edit);
        assertEquals("64.0kg", text(row(h.get(), 0), R.id.weightData));
        assertEquals("67.0kg(＋3.0)", text(row(h.get(), 1), R.id.weightData));
        screenshot(h.get(), "weight-history");

        // Returning, then pausing and resuming the list, makes it refresh. Its row follows the
        // newest record: today's 67.0 with +3.0.
        h.get().findViewById(R.id.return_button).performClick();
        c.pause().resume();
        assertEquals("67.0kg(＋3.0)", text(row(c.get(), 0), R.id.rowWeight));
        assertEquals(day(0), text(row(c.get(), 0), R.id.rowDate));
        // Record 0 in the store is the seeded one, now changed to 64.0.
        assertEquals("64.0", server.store().records("weight").get(0).getJSONObject("bodyWeight").getString("value"));
    }

    /** Deleting the middle record gives the newest one a difference from the oldest, in the history and the day list. */
    @Test
    public void weightHistoryDeleteRecomputesTheDifference() throws Exception {
        // Three days of records for the second resident (60.0, 61.0, 62.5), so today's row shows
        // +1.5 over 61.0.
        addWeight("1102", -2, "60.0");
        addWeight("1102", -1, "61.0");
        addWeight("1102", 0, "62.5");
        ActivityController<WeightListActivity> c = open(8, WeightListActivity.class);
        assertEquals("62.5kg(+1.5)", text(row(c.get(), 1), R.id.rowWeight));
        ActivityController<WeightHistoryActivity> h = history(c.get(), 1, WeightHistoryActivity.class);
        // Long-presses the middle record. The neutral press and then the positive press each go to
        // whichever dialog is latest at that moment, which deletes the record.
        longPress(h.get(), 1);
        button(Dialog.BUTTON_NEUTRAL);
        button(Dialog.BUTTON_POSITIVE);
        // After the delete, the newest record is compared with 60.0: 62.5 − 60.0 gives +2.5.
        waitFor(() -> list(h.get()).getAdapter().getCount() == 2);
        assertEquals("60.0kg", text(row(h.get(), 0), R.id.weightData));
        assertEquals("62.5kg(＋2.5)", text(row(h.get(), 1), R.id.weightData));
        h.get().findViewById(R.id.return_button).performClick();
        c.pause().resume();
        assertEquals("62.5kg(＋2.5)", text(row(c.get(), 1), R.id.rowWeight));
        assertEquals(2, server.store().records("weight").size());
    }

    /** History edits for two residents in one visit: each row keeps its own resident and value. */
    @Test
    public void weightHistoryEditsOfTwoResidentsStayInTheirRows() throws Exception {
        addWeight("1101", 0, "65.0");
        addWeight("1102", 0, "60.0");
        ActivityController<WeightListActivity> c = open(8, WeightListActivity.class);
        // Each pass opens the history of row p, edits its only record and returns, so the list
        // reloads before the next pass. "661" becomes 66.1 for row 0 and "612" becomes 61.2 for
        // row 1.
        for (int p = 0; p < 2; p++) {
            ActivityController<WeightHistoryActivity> h = history(c.get(), p, WeightHistoryActivity.class);
            WeightInputActivity edit = modify(h.get(), 0, WeightInputActivity.class);
            type(edit, R.id.weightInputText, p == 0 ? "661" : "612");
            save(h, edit);
            h.get().findViewById(R.id.return_button).performClick();
            c.pause().resume();
        }
        assertEquals("青木 正男", text(row(c.get(), 0), R.id.rowName));
        assertEquals("66.1kg", text(row(c.get(), 0), R.id.rowWeight));
        assertEquals("61.2kg", text(row(c.get(), 1), R.id.rowWeight));
    }

    /** A record removed elsewhere: the delete answers "対象レコード無し" and the DB error dialog shows. */
    @Test
    public void deletingARecordGoneFromTheServerShowsTheRecordError() throws Exception {
        // Seeded for row 2's resident. Its recordId is then removed from the store while the
        // history still shows it, so the delete targets a record the server no longer has.
        JSONObject gone = addWeight("1103", 0, "50.0");
        ActivityController<WeightListActivity> c = open(8, WeightListActivity.class);
        ActivityController<WeightHistoryActivity> h = history(c.get(), 2, WeightHistoryActivity.class);
        server.store().remove("weight", "recordId", gone.getString("recordId"));
        longPress(h.get(), 0);
        button(Dialog.BUTTON_NEUTRAL);
        button(Dialog.BUTTON_POSITIVE);
        // The long-press and confirm dialogs are framework AlertDialogs, which button casts to, so
        // waiting for an appcompat one waits for the error dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("該当する情報がありません。DBから最新の情報を取得してください。", dialogMessage());
        // The failed delete leaves the history row in place.
        assertEquals(1, list(h.get()).getAdapter().getCount());
    }

    // ------------------------------------------------------------ recreation

    /** The first input is the morning's with the login data's times, the second the afternoon's; a third is refused. */
    @Test
    public void recreationIndividualInputFillsAmThenPm() throws Exception {
        // Menu transId 9 opens the recreation list.
        ActivityController<RecreationListActivity> c = open(9, RecreationListActivity.class);
        RecreationInputActivity input = tap(c.get(), 0, RecreationInputActivity.class);
        assertEquals("レク入力(AM)", text(input.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("10:00", text(input.getWindow().getDecorView(), R.id.startTimeText));
        assertEquals("11:30", text(input.getWindow().getDecorView(), R.id.endTimeText));
        type(input, R.id.contentText, "体操");
        save(c, input);
        assertEquals("体操", text(row(c.get(), 0), R.id.row_recreation_am_content));

        // A second tap on the same row opens the PM input, starting at 14:00.
        input = tap(c.get(), 0, RecreationInputActivity.class);
        assertEquals("14:00", text(input.getWindow().getDecorView(), R.id.startTimeText));
        // The 体調不良 button lets the input save without content and is stored as result "3".
        input.findViewById(R.id.buttonRecreationDeconditioning).performClick();
        save(c, input);
        assertEquals("体調不良", text(row(c.get(), 0), R.id.row_recreation_pm_content));
        screenshot(c.get(), "recreation-list");

        // A third tap, with both slots filled, shows a refusal dialog instead of opening an input.
        list(c.get()).performItemClick(row(c.get(), 0), 0, 0);
        assertEquals("午前と午後の両方の内容を登録済みです", dialogMessage());
        // Record 1 is the PM one: recordType "1" with start 140000.
        JSONObject pm = server.store().records("recreation").get(1);
        assertEquals("1", pm.getString("recordType"));
        assertEquals("140000", pm.getString("startDayTime"));
        assertEquals("3", pm.getJSONObject("recreation").getString("result"));
    }

    @Test
    public void recreationBulkInputGoesToEveryCheckedResident() throws Exception {
        ActivityController<RecreationListActivity> c = open(9, RecreationListActivity.class);
        // Two checked rows give two recreation records, each shown in the AM column.
        check(c.get(), 1, 2);
        c.get().findViewById(R.id.ikkatsuButton).performClick();
        RecreationInputActivity input = next(c.get(), RecreationInputActivity.class);
        type(input, R.id.contentText, "合唱");
        save(c, input);
        assertEquals("合唱", text(row(c.get(), 1), R.id.row_recreation_am_content));
        assertEquals("合唱", text(row(c.get(), 2), R.id.row_recreation_am_content));
        assertEquals(2, server.store().records("recreation").size());
    }

    @Test
    public void recreationContinuousInputSwipesFromResidentToResident() throws Exception {
        ActivityController<RecreationListActivity> c = open(9, RecreationListActivity.class);
        // As with weight, rows 0 and 3 map to pages 0 and 1, and only the press on the last page
        // closes the input.
        check(c.get(), 0, 3);
        c.get().findViewById(R.id.renzokuButton).performClick();
        ContinuousRecreationInputActivity input = next(c.get(), ContinuousRecreationInputActivity.class);
        ((EditText) page(input, 0).findViewById(R.id.contentText)).setText("散歩");
        input.findViewById(R.id.save_button).performClick();
        idle();
        ((EditText) page(input, 1).findViewById(R.id.contentText)).setText("手芸");
        save(c, input);
        assertEquals("散歩", text(row(c.get(), 0), R.id.row_recreation_am_content));
        assertEquals("手芸", text(row(c.get(), 3), R.id.row_recreation_am_content));
        assertEquals(2, server.store().records("recreation").size());
    }

    /** 実施 (done) needs a content: saving without one is refused and nothing is sent. */
    @Test
    public void recreationDoneWithoutContentIsRefused() throws Exception {
        ActivityController<RecreationListActivity> c = open(9, RecreationListActivity.class);
        RecreationInputActivity input = tap(c.get(), 0, RecreationInputActivity.class);
        // The input opens in the 実施 state, since no result was chosen, so saving with empty
        // content is refused.
        input.findViewById(R.id.save_button).performClick();
        assertEquals("レク実施時はレク内容を入力してください。", dialogMessage());
        assertFalse(input.isFinishing());
        assertTrue(server.store().records("recreation").isEmpty());
    }

    @Test
    public void recreationHistoryModifyAndDelete() throws Exception {
        // The seeded AM record has result "1" with content; the PM record has result "2" with
        // none. The list shows 本人の意思 for the PM slot, while the history row shows 本人の意志.
        addRecreation("0", "1", "体操");
        addRecreation("1", "2", "");
        ActivityController<RecreationListActivity> c = open(9, RecreationListActivity.class);
        assertEquals("本人の意思", text(row(c.get(), 0), R.id.row_recreation_pm_content));
        ActivityController<RecreationHistoryActivity> h = history(c.get(), 0, RecreationHistoryActivity.class);
        // History rows list AM first, and the seeded start 100000 is shown as 10:00.
        assertEquals("10:00", text(row(h.get(), 0), R.id.rowStartTime));
        assertEquals("体操", text(row(h.get(), 0), R.id.contentText));
        assertEquals("本人の意志", text(row(h.get(), 1), R.id.contentText));

        RecreationInputActivity edit = modify(h.get(), 0, RecreationInputActivity.class);
        // Edit mode switches the title to the AM edit form and preloads the stored content.
        assertEquals("レク編集(AM)", text(edit.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("体操", text(edit.getWindow().getDecorView(), R.id.contentText));
        type(edit, R.id.contentText, "合唱");
        save(h, edit);
        assertEquals("合唱", text(row(h.get(), 0), R.id.contentText));

        // Deleting the PM record leaves one history row. Back on the list, the PM column is empty
        // and the AM column shows the edit.
        longPress(h.get(), 1);
        button(Dialog.BUTTON_NEUTRAL);
        button(Dialog.BUTTON_POSITIVE);
        waitFor(() -> list(h.get()).getAdapter().getCount() == 1);
        h.get().findViewById(R.id.return_button).performClick();
        c.pause().resume();
        assertEquals("合唱", text(row(c.get(), 0), R.id.row_recreation_am_content));
        assertEquals("", text(row(c.get(), 0), R.id.row_recreation_pm_content));
        assertEquals("合唱", server.store().records("recreation").get(0).getJSONObject("recreation").getString("content"));
        assertEquals(1, server.store().records("recreation").size());
    }

    /** A session ended on the server: the list answers "セッションエラー" and the connection error dialog shows. */
    @Test
    public void endedSessionShowsTheConnectionError() throws Exception {
        // Sessions are dropped after login, so the list's first request fails.
        MenuActivity menu = startAndLogin("sato", "sato1234");
        server.dropSessions();
        click(menu, 9);
        RecreationListActivity list = next(menu, RecreationListActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("接続が切れました。直前の操作が保持されているか確認してください。", dialogMessage());
        // The failed load leaves the list without an adapter.
        assertEquals(null, list(list).getAdapter());
    }

    // ------------------------------------------------------------ helpers

    /** Logs in, taps the menu item of the transId and waits for the list rows. */
    private <T extends Activity> ActivityController<T> open(int transId, Class<T> type) {
        // setup() runs create, start and resume on the activity built from the intent the menu
        // started. Waiting for a non-null adapter covers the asynchronous list load.
        MenuActivity menu = startAndLogin("sato", "sato1234");
        click(menu, transId);
        ActivityController<T> c = Robolectric.buildActivity(type, shadowOf(menu).getNextStartedActivity()).setup();
        waitFor(() -> list(c.get()).getAdapter() != null);
        return c;
    }

    /**
     * Clicks every grid item whose transId matches, passing the child view at that position.
     */
    private static void click(MenuActivity menu, int transId) {
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getItemAtPosition(i)).GetTransId() == transId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
    }

    /** Long-presses a list row for its history screen and waits for the history rows. */
    private static <T extends Activity> ActivityController<T> history(Activity list, int position, Class<T> type) {
        longPress(list, position);
        // The history screen is built from the intent the long-press started and is waited on the
        // same way open waits.
        ActivityController<T> h = Robolectric.buildActivity(type, shadowOf(list).getNextStartedActivity()).setup();
        waitFor(() -> list(h.get()).getAdapter() != null);
        return h;
    }

    /**
     * Clicks the row at position with a fresh row view, then hands the started activity to next.
     */
    private static <T extends Activity> T tap(Activity list, int position, Class<T> type) {
        list(list).performItemClick(row(list, position), position, position);
        return next(list, type);
    }

    /**
     * Presses 登録, waits for the input to close and returns to the screen below, as the system
     * does: its result is handed back when the screen below started it for a result (weight).
     */
    private static void save(ActivityController<? extends Activity> below, Activity input) {
        // The screen below is paused before any result and resumed after it, so whatever it does
        // on resume runs once the result is in.
        input.findViewById(R.id.save_button).performClick();
        waitFor(input::isFinishing);
        below.pause();
        // Robolectric does not pass results between separately built activities, so the input's
        // result code and intent are handed over through the shadow. Recreation lists rely on the
        // resume alone.
        if (below.get() instanceof WeightListActivity || below.get() instanceof WeightHistoryActivity) {
            shadowOf(below.get()).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        }
        below.resume();
    }

    /** Check mode (the select button), then the rows' check boxes. */
    private static void check(Activity list, int... positions) {
        // The button switches the list to check mode, and idle lets that settle before the check
        // boxes on fresh row views are clicked.
        list.findViewById(R.id.check_anime_button).performClick();
        idle();
        for (int p : positions) {
            row(list, p).findViewById(R.id.rowCheckBox).performClick();
        }
    }

    private static void longPress(Activity a, int position) {
        ListView list = list(a);
        // Calls the registered long-click listener directly with a fresh row view, then idles so
        // the dialog or started activity it produces is in place.
        list.getOnItemLongClickListener().onItemLongClick(list, row(a, position), position, position);
        idle();
    }

    /** Long-press a history row, 編集: the input screen in edit mode. */
    private static <T extends Activity> T modify(Activity history, int position, Class<T> type) {
        longPress(history, position);
        button(Dialog.BUTTON_NEGATIVE);
        return next(history, type);
    }

    /**
     * Presses a button of the latest dialog, which must be a framework AlertDialog for the cast,
     * then idles so the click's effects run.
     */
    private static void button(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** The view of the pager page (continuous input) whose fragment has this position. */
    private static View page(FragmentActivity a, int position) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // getInt defaults to -1, so fragments without a position never match, and pages whose
            // view is not created yet are skipped.
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position && f.getView() != null) {
                return f.getView();
            }
        }
        // Fails the test when no created page has that position.
        throw new AssertionError("no page " + position);
    }

    private static ListView list(Activity a) {
        // All list and history screens here are found by android.R.id.list.
        return a.findViewById(android.R.id.list);
    }

    private static View row(Activity a, int position) {
        ListView list = list(a);
        // A null convertView makes the adapter build a new view, so the row reflects the adapter's
        // data whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Also works for EditText fields, since EditText extends TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String dialogMessage() {
        // Reads the android.R.id.message view, which both the framework and appcompat alert
        // dialogs use for their message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String date(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        // Formats today plus days as yyyyMMdd, the form seeded recordDate values use.
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }

    /** The list's date text, e.g. " 3月 5日". */
    private static String day(int days) {
        // Example: month-day "0305" gives "03" + "月" + " 5" + "日", and the outer replaceFirst
        // turns "03月 5日" into " 3月 5日". "1105" stays "11月 5日".
        String md = date(days).substring(4);
        return (md.substring(0, 2) + "月" + md.substring(2).replaceFirst("^0", " ") + "日").replaceFirst("^0", " ");
    }

    /** A weight recorded earlier (days from today) by another staff member. */
    private JSONObject addWeight(String userId, int days, String value) throws Exception {
        // Stored with another recorder's name and a fixed 090000 time. Callers read the returned
        // record's recordId, as the removal test does.
        return server.store().add("weight", new JSONObject().put("userId", userId).put("recordDate", date(days))
                .put("recordTime", "090000").put("recorderName", "鈴木 一郎")
                .put("bodyWeight", new JSONObject().put("value", value)), "recordId");
    }

    /** Today's recreation record of resident 1101 (recordType "0" am, "1" pm). */
    private void addRecreation(String type, String result, String content) throws Exception {
        // recordType "0" gets the AM times 10:00 to 11:30 and any other type gets 14:00 to 15:30.
        // These match the AM times and the PM start the input screens show.
        boolean am = type.equals("0");
        server.store().add("recreation", new JSONObject().put("userId", "1101").put("recordDate", date(0))
                .put("recordTime", "160000").put("recorderName", "鈴木 一郎").put("recordType", type)
                .put("startDayTime", am ? "100000" : "140000").put("endDayTime", am ? "113000" : "153000")
                .put("recreation", new JSONObject().put("result", result).put("content", content)), "recordId");
    }
}
