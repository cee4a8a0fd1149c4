/*
 * Drives the excretion screens end to end under Robolectric: each test logs in, reaches the day
 * list through the menu grid, and follows every screen change by reading the intent the current
 * activity started and building that activity from it. Results are checked on screen, by rendering
 * adapter rows as pipe-joined strings, and in the stub server's store. Tests seed that store with
 * storeRecord before opening the list, and some change it mid-test to cause session and
 * missing-record errors. A screen returned to after a child finishes must be driven through
 * backTo, because no controller resumes it on its own.
 */
package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.activity.ContinuousInputActivity;
import com.calrerex.deracareapp.activity.HaisetsuHistoryActivity;
import com.calrerex.deracareapp.activity.HaisetsuInputActivity;
import com.calrerex.deracareapp.activity.HaisetsuListActivity;
import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.fragment.HaisetsuListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** Excretion (排泄): day list, individual / bulk / continuous input, history with modify and delete. */
public class ExcretionJobsTest extends AppTestBase {

    /** Builds the activity that the given one started last, keeping its controller. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each start can be
        // opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Guards against building the requested class from an intent that was meant for a
        // different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the screen is fully shown
        // before the caller touches its views.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Login → menu → 排泄 (transId 3), as a user taps the grid item; waits for the day list. */
    ActivityController<HaisetsuListActivity> openList() {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        // Clicks every grid item whose transId is 3; the click starts the list activity that open
        // picks up below.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getItemAtPosition(i)).GetTransId() == 3) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            }
        }
        ActivityController<HaisetsuListActivity> list = open(menu, HaisetsuListActivity.class);
        // The list has no adapter until its data has been set, so rows must not be read before
        // this wait.
        waitFor(() -> list(list.get()).getAdapter() != null);
        return list;
    }

    /** Back to the list from a screen it started: the list is paused and resumed again. */
    static void backTo(ActivityController<?> list) {
        // Replays the lifecycle a real return would cause, so the list's own start and resume
        // handling runs again and can show saved data.
        list.pause().stop().restart().start().resume();
        idle();
    }

    static ListView list(Activity a) {
        return a.findViewById(android.R.id.list);
    }

    /** A list row as shown: name|urine|stool|control. */
    static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the text reflects current
        // adapter data and not a recycled view.
        View v = list.getAdapter().getView(position, null, list);
        // Empty fields keep their separators: a resident without records reads "青木 正男|||" and one
        // with toilet data reads "青木 正男|多|なし|浣腸".
        return text(v, R.id.rowName) + "|" + text(v, R.id.rowHainyou) + "|" + text(v, R.id.rowHaiben) + "|"
                + text(v, R.id.rowControl);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Message of the dialog shown last (framework or androidx). */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet, so wait predicates put the expected text
        // first ("...".equals(message())) to accept null.
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /** Saves and waits until the input screen has finished. */
    static void save(Activity input) {
        tap(input, R.id.save_button);
        // Blocks until the screen finishes, so the next steps can go back to the caller and read
        // saved data.
        waitFor(input::isFinishing);
    }

    /** A stored record of resident 1101 on the given day (yyyyMMdd): toilet, urine 多, stool なし, 浣腸. */
    void storeRecord(String date) throws Exception {
        // Defaults the time to 09:00:00.
        storeRecord(date, "090000");
    }

    void storeRecord(String date, String time) throws Exception {
        // The tests below look records up by recordId "1" and "2" in the order they stored them;
        // urinationQuantity "5" shows as 多 and defecationQuantity "1" as なし in the rows asserted
        // later.
        server.store().add("excretion", new JSONObject("{userId:'1101',recordDate:'" + date + "',recordTime:'" + time + "',type:'1',"
                + "urinationResult:{urinationQuantity:'5',adhesion:'0',urineCollectionQuantity:'',adhesionQuantity:''},"
                + "defecationResult:{defecationQuantity:'1',adhesion:'0',defecationHardness:''},"
                + "defecationControlMeans:'浣腸',recorderName:'鈴木 一郎'}"), "recordId");
    }

    /** The date button picks yesterday (its record shows), then a swipe to the right-hand page moves to today. */
    @Test
    public void dayListChangesDayByDateButtonAndSwipe() throws Exception {
        // Only yesterday gets a record, so today's list is empty and a change of day is visible in
        // row 0.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        storeRecord(new SimpleDateFormat("yyyyMMdd").format(yesterday.getTime()));
        ActivityController<HaisetsuListActivity> list = openList();
        // The seeded facility has four residents, and row 0 is 青木 正男 (user 1101).
        assertEquals(4, list(list.get()).getCount());
        assertEquals("青木 正男|||", row(list(list.get()), 0));
        // no record today: a long press opens no history
        ListView rows = list(list.get());
        // Calls the list's long-click listener directly, with the same arguments a real long press
        // would pass.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        // Null here means the long press started no activity.
        assertNull(shadowOf(list.get()).getNextStartedActivity());

        tap(list.get(), R.id.dayButtonLower);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like DatePickerDialog's month, so it is passed unchanged.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(list(list.get()), 0).equals("青木 正男|多|なし|浣腸"));

        ViewPager pager = list.get().findViewById(R.id.viewPager);
        pager.beginFakeDrag();
        // A negative drag of 60% of the width moves the pager toward the next page, which holds
        // the day after yesterday.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        waitFor(() -> {
            // Advances the main looper in 20 ms steps and calls computeScroll by hand, because no
            // draw pass drives the settle animation here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
            return row(list(list.get()), 0).equals("青木 正男|||");
        });
        // The pager lands on item 1 after this single swipe.
        assertEquals(1, pager.getCurrentItem());
        // The lower day button shows only the day of month, for example "7" on the 7th.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                ((TextView) list.get().findViewById(R.id.dayButtonLower)).getText().toString());
    }

    @Test
    public void individualToiletInputShowsInTheList() throws Exception {
        ActivityController<HaisetsuListActivity> list = openList();
        ListView rows = list(list.get());
        // Row 1 is 石川 春子; the click opens the individual input for that resident.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        HaisetsuInputActivity input = open(list.get(), HaisetsuInputActivity.class).get();
        assertEquals("石川 春子", ((TextView) input.findViewById(R.id.nameText)).getText().toString());
        tap(input, R.id.syouButton);
        tap(input, R.id.tyuButton2);
        tap(input, R.id.checkBox1);
        save(input);
        backTo(list);
        // The three taps produce urine 少 and stool 中/普通, and leave the control column empty.
        assertEquals("石川 春子|少|中/普通|", row(list(list.get()), 1));
        // Prints the stored excretion records to standard output; nothing is asserted on them.
        System.out.println(server.store().records("excretion"));
    }

    /** Pull to refresh: the list is read again from the server. */
    static void refresh(HaisetsuListActivity list) {
        // The refresh is detected by a change of adapter instance, so it relies on a reload
        // setting a new adapter rather than updating the old one.
        Object before = list(list).getAdapter();
        // Calls onRefresh on each HaisetsuListFragment the activity holds, as a pull gesture
        // would.
        for (androidx.fragment.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof HaisetsuListFragment) {
                ((HaisetsuListFragment) f).onRefresh();
            }
        }
        waitFor(() -> list(list).getAdapter() != before);
    }

    /** Check mode (the select button), then the rows' check boxes. */
    static void check(HaisetsuListActivity list, int... positions) {
        // Check mode must be entered first; the row check boxes are used only in that mode.
        tap(list, R.id.check_anime_button);
        ListView rows = list(list);
        for (int p : positions) {
            // Clicks the check box in a freshly inflated row view for each position given.
            rows.getAdapter().getView(p, null, rows).findViewById(R.id.rowCheckBox).performClick();
        }
        idle();
    }

    @Test
    public void bulkDiaperInputForTwoResidents() throws Exception {
        ActivityController<HaisetsuListActivity> list = openList();
        // Checks rows 0 (青木 正男) and 2 (上田 茂); rows 1 and 3 must stay unchanged.
        check(list.get(), 0, 2);
        tap(list.get(), R.id.ikkatsuButton);
        HaisetsuInputActivity input = open(list.get(), HaisetsuInputActivity.class).get();
        // With more than one resident the name field reads 一括入力 instead of a name.
        assertEquals("一括入力", ((TextView) input.findViewById(R.id.nameText)).getText().toString());
        tap(input, R.id.buttonOmutsu);
        tap(input, R.id.fuButton);
        tap(input, R.id.taButton2);
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("交換");
        save(input);
        backTo(list);
        assertEquals("青木 正男|付|多/普通|", row(list(list.get()), 0));
        assertEquals("上田 茂|付|多/普通|", row(list(list.get()), 2));
        // The unchecked resident between them gets no record.
        assertEquals("石川 春子|||", row(list(list.get()), 1));
        // The single comment typed is stored once for each of the two checked residents.
        assertEquals(2, server.store().select("comment", c -> c.optString("text").equals("交換")).size());
    }

    /** Continuous input: swipes resident to resident with 次へ; urine collection, then defecation control. */
    @Test
    public void continuousInputForTwoResidents() throws Exception {
        ActivityController<HaisetsuListActivity> list = openList();
        check(list.get(), 1, 3);
        tap(list.get(), R.id.renzokuButton);
        ContinuousInputActivity input = open(list.get(), ContinuousInputActivity.class).get();
        // The button reads 次へ while further pages follow, and 登録 on the last page.
        assertEquals("次へ", ((TextView) input.findViewById(R.id.save_button)).getText().toString());
        View page = page(input, 0);
        page.findViewById(R.id.buttonHainyou).performClick();
        idle();
        ((EditText) page.findViewById(R.id.hainyouInputText)).setText("200");
        tap(input, R.id.save_button);
        // After 次へ on page 0 of two pages the pager is on the last page, so the label is 登録.
        assertEquals("登録", ((TextView) input.findViewById(R.id.save_button)).getText().toString());
        page = page(input, 1);
        page.findViewById(R.id.buttonControl).performClick();
        idle();
        // the control means are the ones of the login data (seed: 下剤A, 下剤B, 浣腸, 座薬, 摘便; 6-8 off)
        assertEquals("浣腸", text(page, R.id.controlButtonText3));
        // Only five control means are seeded, so the buttons beyond them are hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.controlButton7).getVisibility());
        page.findViewById(R.id.kamaButton).performClick();
        save(input);
        backTo(list);
        // Checked residents are rows 1 (石川, urine collection 200 ml) and 3 (遠藤, control 浣腸).
        assertEquals("石川 春子|200ml|なし|", row(list(list.get()), 1));
        assertEquals("遠藤 きよ|||浣腸", row(list(list.get()), 3));
        // Reloading from the server must show the same rows, which proves the values were stored
        // and not only held locally.
        refresh(list.get());
        assertEquals("石川 春子|200ml|なし|", row(list(list.get()), 1));
        assertEquals("遠藤 きよ|||浣腸", row(list(list.get()), 3));
    }

    /** The view of the continuous input's page for the given position. */
    static View page(ContinuousInputActivity input, int position) {
        for (androidx.fragment.app.Fragment f : input.getSupportFragmentManager().getFragments()) {
            // Bundle.getInt returns 0 when the key is absent, so a fragment with arguments but no
            // "position" also matches page 0.
            if (f.getArguments() != null && f.getArguments().getInt("position") == position) {
                return f.getView();
            }
        }
        // Fails the test when no fragment has that position.
        throw new AssertionError("no page " + position);
    }

    static String today() {
        // Uses the default time zone, the same basis as the list's notion of today.
        return new SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    }

    /** Long press on the list row of 青木 (it has records today) opens his history; waits for its rows. */
    static ActivityController<HaisetsuHistoryActivity> openHistory(HaisetsuListActivity list) {
        ListView rows = list(list);
        // Row 0 is user 1101, the resident storeRecord writes for, so only this row has a history
        // today.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        ActivityController<HaisetsuHistoryActivity> history = open(list, HaisetsuHistoryActivity.class);
        waitFor(() -> list(history.get()).getAdapter() != null);
        return history;
    }

    /** A history row as shown: time|urine|stool|control|comment. */
    static String historyRow(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        // Hours below ten are padded with a space, as in " 9:00".
        return text(v, R.id.rowTime) + "|" + text(v, R.id.row2) + "|" + text(v, R.id.row3) + "|" + text(v, R.id.row4)
                + "|" + text(v, R.id.historyCommentText);
    }

    /** Long press on a history row, then the given button of the 修正/削除 dialog. */
    static void historyAction(HaisetsuHistoryActivity history, int position, int button) {
        ListView rows = list(history);
        // The long press opens a dialog; the tests use NEGATIVE to modify and NEUTRAL to delete.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(position, null, rows), position, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void historyModifiesTheLastRecord() throws Exception {
        // Two records of today, so the history lists 09:00 at row 0 and 10:00 at row 1.
        storeRecord(today(), "090000");
        storeRecord(today(), "100000");
        ActivityController<HaisetsuListActivity> list = openList();
        ActivityController<HaisetsuHistoryActivity> history = openHistory(list.get());
        assertEquals(2, list(history.get()).getCount());
        assertEquals("10:00|多|なし|浣腸|", historyRow(list(history.get()), 1));

        // Modifies the later record, which is also the one the day list shows.
        historyAction(history.get(), 1, DialogInterface.BUTTON_NEGATIVE);
        HaisetsuInputActivity input = open(history.get(), HaisetsuInputActivity.class).get();
        tap(input, R.id.noButton);
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("様子見");
        save(input);
        backTo(history);
        assertEquals("10:00|なし|なし|浣腸|様子見", historyRow(list(history.get()), 1));
        // Record 2 is the 10:00 one; noButton stores urinationQuantity "1", which shows as なし.
        assertEquals("1", server.store().find("excretion", "recordId", "2").getJSONObject("urinationResult").getString("urinationQuantity"));

        // an edit left without saving changes no row
        historyAction(history.get(), 0, DialogInterface.BUTTON_NEGATIVE);
        input = open(history.get(), HaisetsuInputActivity.class).get();
        // Changes the urine to 少 and then leaves with the return button, so the 09:00 row must
        // still read 多.
        tap(input, R.id.syouButton);
        tap(input, R.id.return_button);
        assertTrue(input.isFinishing());
        backTo(history);
        assertEquals(" 9:00|多|なし|浣腸|", historyRow(list(history.get()), 0));

        history.get().finish();
        backTo(list);
        // The day list shows the day's last record, here the modified 10:00 one with urine なし.
        assertEquals("青木 正男|なし|なし|浣腸", row(list(list.get()), 0));
    }

    /** The day's last record moved before the others: the list shows the record that is last now. */
    @Test
    public void historyMovingTheLastRecordEarlierShowsTheNewLastOnTheList() throws Exception {
        storeRecord(today(), "080000");
        storeRecord(today(), "090000");
        storeRecord(today(), "100000");
        // Makes the 09:00 record differ from the others (urine なし), so the list shows which record
        // counts as last.
        server.store().find("excretion", "recordId", "2").getJSONObject("urinationResult").put("urinationQuantity", "1");
        ActivityController<HaisetsuListActivity> list = openList();
        ActivityController<HaisetsuHistoryActivity> history = openHistory(list.get());
        historyAction(history.get(), 2, DialogInterface.BUTTON_NEGATIVE);
        HaisetsuInputActivity input = open(history.get(), HaisetsuInputActivity.class).get();
        // Calls the time-click handler directly to open its TimePickerDialog.
        input.onTimeClick(input.findViewById(R.id.timeChangeButton));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Moves the 10:00 record to 07:00, so 09:00 becomes the last record of the day.
        picker.updateTime(7, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(input);
        backTo(history);
        // The history is in time order, so the moved record is now row 0.
        assertEquals(" 7:00|多|なし|浣腸|", historyRow(list(history.get()), 0));
        history.get().finish();
        backTo(list);
        // The list now shows the 09:00 record, whose urine is なし.
        assertEquals("青木 正男|なし|なし|浣腸", row(list(list.get()), 0));
    }

    /** A control record whose means the facility no longer lists keeps it when only its comment is edited. */
    @Test
    public void historyEditKeepsAControlMeansNoButtonHolds() throws Exception {
        storeRecord(today());
        // Turns the record into a type 4 record with a means that is not among the five seeded
        // ones.
        JSONObject control = server.store().find("excretion", "recordId", "1").put("type", "4")
                .put("defecationControlMeans", "旧下剤");
        ActivityController<HaisetsuListActivity> list = openList();
        ActivityController<HaisetsuHistoryActivity> history = openHistory(list.get());
        historyAction(history.get(), 0, DialogInterface.BUTTON_NEGATIVE);
        HaisetsuInputActivity input = open(history.get(), HaisetsuInputActivity.class).get();
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("様子見");
        save(input);
        // Saving with only a new comment must keep the stored means.
        assertEquals("旧下剤", control.getString("defecationControlMeans"));
    }

    @Test
    public void historyDeletesRecords() throws Exception {
        storeRecord(today(), "090000");
        storeRecord(today(), "100000");
        ActivityController<HaisetsuListActivity> list = openList();
        ActivityController<HaisetsuHistoryActivity> history = openHistory(list.get());
        // Deletes row 0 twice, each time confirming with the POSITIVE button of the second dialog;
        // left is the count expected afterwards.
        for (int left = 1; left >= 0; left--) {
            historyAction(history.get(), 0, DialogInterface.BUTTON_NEUTRAL);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A final copy is needed because the lambda cannot capture the changing loop variable.
            final int n = left;
            waitFor(() -> list(history.get()).getCount() == n);
            assertEquals(left, server.store().records("excretion").size());
        }
        history.get().finish();
        backTo(list);
        // With every record deleted, 青木's row on the list is empty again.
        assertEquals("青木 正男|||", row(list(list.get()), 0));
    }

    /** The mistake the list checks for: 一括 (or 連続) with no resident checked is refused. */
    @Test
    public void bulkWithNobodyCheckedIsRefused() throws Exception {
        ActivityController<HaisetsuListActivity> list = openList();
        // Enters check mode without checking any row.
        check(list.get());
        tap(list.get(), R.id.ikkatsuButton);
        // The list refuses with this message instead of starting the input screen.
        assertEquals("利用者が選択されていません", message());
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    /** A save after the session has ended shows ErrorMessage's dialog and keeps the input open. */
    @Test
    public void saveWithEndedSessionShowsSessionError() throws Exception {
        ActivityController<HaisetsuListActivity> list = openList();
        ListView rows = list(list.get());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        HaisetsuInputActivity input = open(list.get(), HaisetsuInputActivity.class).get();
        // Ends the server sessions after the input screen is open, so only the save meets the
        // ended session.
        server.dropSessions();
        tap(input, R.id.save_button);
        waitFor(() -> "接続が切れました。直前の操作が保持されているか確認してください。".equals(message()));
        // The input stays open so the entry is not lost, and nothing is stored.
        assertFalse(input.isFinishing());
        assertEquals(0, server.store().records("excretion").size());
    }

    /** Modifying a record that is gone from the server: "対象レコード無し" shows the DB error dialog. */
    @Test
    public void modifyOfARecordGoneFromTheServerShowsRecordError() throws Exception {
        storeRecord(today());
        ActivityController<HaisetsuListActivity> list = openList();
        ActivityController<HaisetsuHistoryActivity> history = openHistory(list.get());
        // Removes the record after the history has loaded it, so the save targets a record the
        // server no longer has.
        server.store().remove("excretion", "recordId", "1");
        historyAction(history.get(), 0, DialogInterface.BUTTON_NEGATIVE);
        HaisetsuInputActivity input = open(history.get(), HaisetsuInputActivity.class).get();
        tap(input, R.id.save_button);
        waitFor(() -> "該当する情報がありません。DBから最新の情報を取得してください。".equals(message()));
        // On this error the input also stays open.
        assertFalse(input.isFinishing());
    }
}
