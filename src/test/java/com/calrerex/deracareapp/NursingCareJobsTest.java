/*
 * Runs the bathing, grooming and cleaning screens end to end under Robolectric against the stub
 * server: open a list from the menu, enter records singly, in bulk or continuously, edit and
 * delete them from a history, and check both the rows and the stored records. Row content is
 * compared as the visible texts of a row view joined by "|", so assertions match fragments such as
 * "○|1|". Lists and histories are kept as ActivityControllers so that pause().resume() reloads
 * them, and waits poll until an adapter reaches an exact row count. The last tests cover refused
 * input, future days, ended sessions and records missing on the server.
 */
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
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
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
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Bathing (入浴), grooming (整容) and cleaning (清掃): list, individual, bulk and continuous input, history. */
public class NursingCareJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** Menu → the grid item of transId → its list screen, loaded from the server. */
    private <T extends Activity> ActivityController<T> openList(int transId, Class<T> type) {
        // Every call logs in afresh, so each test starts from the menu with a new session.
        MenuActivity menu = startAndLogin("sato", "sato1234");
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            // The grid item is found by transId; the tests use 2 for bathing, 10 for grooming and
            // 11 for cleaning, as the screen classes they expect show.
            if (((MenuItem) grid.getItemAtPosition(i)).GetTransId() == transId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // Every list screen is expected to load four residents from the stub.
        return loaded(start(menu, type), 4);
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Fails at once when a tap started a different screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits until the screen's list shows the number of rows. */
    private static <T extends Activity> ActivityController<T> loaded(ActivityController<T> screen, int rows) {
        // The count must match exactly, so loaded(h, 0) after a delete waits until the history is
        // empty.
        waitFor(() -> list(screen.get()).getAdapter() != null && list(screen.get()).getAdapter().getCount() == rows);
        return screen;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /** Every text shown in a view tree, joined by "|". */
    private static String texts(View view) {
        if (view instanceof TextView) {
            // Hidden text views add nothing, and each visible one adds its text plus "|"; a
            // visible " 9:30" followed by a visible empty view gives " 9:30||".
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        // For a view that is neither a TextView nor a ViewGroup the loop ends at once and adds
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Row i as the list draws it. */
    private static View rowView(Activity activity, int i) {
        ListView list = list(activity);
        // Builds a fresh row view from the adapter, so any position can be read, not only the
        // laid-out ones.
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
        // The long-click listener is called directly with a freshly built row view; idle runs
        // whatever it posts, such as a dialog or a new screen.
        list.getOnItemLongClickListener().onItemLongClick(list, rowView(activity, i), i, i);
        idle();
    }

    /** 選択 (check mode), then the check boxes of the rows. */
    private static void check(Activity list, int... rows) {
        // Selection mode has to be on before the check boxes respond; with no rows given, only the
        // mode is switched.
        list.findViewById(R.id.check_anime_button).performClick();
        idle();
        for (int i : rows) {
            rowView(list, i).findViewById(R.id.rowCheckBox).performClick();
        }
        idle();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog is showing, so contains() checks fail plainly
        // instead of throwing.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // idle lets the click's follow-up, such as the next dialog or a request, run before the
        // caller continues.
        idle();
    }

    private static void save(Activity input) {
        input.findViewById(R.id.save_button).performClick();
    }

    private static void saveAndWait(Activity input) {
        save(input);
        // The input screen finishes once the save round trip is done, so this is the point after
        // which the store can be read.
        waitFor(input::isFinishing);
    }

    /** Long-press on the list row → history screen with its rows loaded. */
    private static <T extends Activity> ActivityController<T> history(Activity list, int i, Class<T> type, int rows) {
        longPress(list, i);
        return loaded(start(list, type), rows);
    }

    /** Long-press on a history row → 編集 → the input screen for that record. */
    private static <T extends Activity> T edit(Activity history, int i, Class<T> type) {
        longPress(history, i);
        // In the history row's action dialog the negative button is edit; delete below uses
        // neutral then positive.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        return start(history, type).get();
    }

    /** Long-press on a history row → 削除 → OK. */
    private static void delete(Activity history, int i) {
        longPress(history, i);
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button chooses delete and the positive button on the next dialog confirms
        // it.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** The date button → the date picker → today + days; waits until the list is loaded again. */
    private static void pickDay(Activity list, int days) {
        // The adapter shown before the change; a different adapter instance signals that the new
        // day has loaded.
        Object shown = list(list).getAdapter();
        list.findViewById(R.id.dayButtonLower).performClick();
        Calendar c = day(days);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // Confirming the picker triggers the reload the wait below detects.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list(list).getAdapter() != shown);
    }

    /** Like waitFor, drawing the window between steps so that the pager's scroll runs and settles. */
    private static void untilFrames(Activity activity, BooleanSupplier done) {
        View root = activity.getWindow().getDecorView();
        // A bitmap the size of the laid-out window; drawing into it each step lets the pager's
        // smooth scroll compute its frames.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            // Each step advances the main looper by 50 ms, so animation callbacks and the pager's
            // settling run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(frame));
            return done.getAsBoolean();
        });
    }

    private static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        // Negative values go back: -2 is two days before today, and month and year roll over
        // through Calendar.
        c.add(Calendar.DATE, days);
        return c;
    }

    /** A day as the cleaning list shows it, e.g. "3月 7日". */
    private static String monthDay(int days) {
        int d = day(days).get(Calendar.DAY_OF_MONTH);
        // MONTH is zero-based, hence the +1, and days below 10 get a leading space, so the fifth
        // of the first month reads "1月 5日".
        return (day(days).get(Calendar.MONTH) + 1) + "月" + (d < 10 ? " " : "") + d + "日";
    }

    private static String date(int days) {
        // The same yyyyMMdd form as the recordDate values stored and compared in the tests.
        return new SimpleDateFormat("yyyyMMdd").format(day(days).getTime());
    }

    /** The view of page k of the continuous input screen. */
    private static View page(Activity continuous, int k) {
        // Fragment order in the manager is taken as page order: 0 for the first checked resident,
        // 1 for the second.
        return ((FragmentActivity) continuous).getSupportFragmentManager().getFragments().get(k).getView();
    }

    private JSONObject stored(String kind, int i) {
        // Records of a kind are read in insertion order, so index 0 is the first saved.
        return server.store().records(kind).get(i);
    }

    // ---------------------------------------------------------------- bathing

    @Test
    public void bathingIndividualInputWithCommentAndPhoto() throws Exception {
        // Deconditioning with a comment and a gallery JPEG: the row must read 体調不良, rowIcon3 must
        // be visible, and the comment record must point at the uploaded image.
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        tapRow(list.get(), 0);
        BathingInputActivity input = start(list.get(), BathingInputActivity.class).get();
        input.findViewById(R.id.buttonBathingDeconditioning).performClick();
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("微熱あり");
        // 写真: 画像の選択 → ギャラリー → a JPEG picked from the device
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // The DCIM folder is created before the JPEG is written into it.
        dcim.mkdirs();
        File photo = new File(dcim, "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 30 bitmap is enough; only its decoding and upload matter.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        input.selectPic(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the photo dialog was the gallery; the picker intent it started is read back to
        // answer it.
        Intent picker = shadowOf(input).getNextStartedActivityForResult().intent;
        shadowOf(input).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // picZone turning visible shows the screen took the picture.
        assertEquals(View.VISIBLE, input.findViewById(R.id.picZone).getVisibility());
        saveAndWait(input);
        list.pause().resume();
        assertTrue(row(list.get(), 0).contains("体調不良"));
        assertEquals(View.VISIBLE, rowView(list.get(), 0).findViewById(R.id.rowIcon3).getVisibility());
        JSONObject comment = server.store().records("comment").get(0);
        assertEquals("微熱あり", comment.getString("text"));
        assertNotNull(server.store().image(comment.getString("imagePath")));
    }

    /** The picture chooser left without a picture: saving still sends the record, with no upload. */
    @Test
    public void bathingSaveAfterACancelledPictureSendsTheRecord() throws Exception {
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        tapRow(list.get(), 0);
        BathingInputActivity input = start(list.get(), BathingInputActivity.class).get();
        input.findViewById(R.id.buttonBathingDeconditioning).performClick();
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("微熱あり");
        input.selectPic(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent picker = shadowOf(input).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with no data is what a picker closed without a choice returns.
        shadowOf(input).receiveResult(picker, Activity.RESULT_CANCELED, null);
        saveAndWait(input);
        list.pause().resume();
        assertTrue(row(list.get(), 0).contains("体調不良"));
        // The comment is still stored, with an empty imagePath.
        assertEquals("", server.store().records("comment").get(0).getString("imagePath"));
    }

    @Test
    public void bathingListShowsTheDayAndTheRequestMark() throws Exception {
        // today 石川 (row 1) has a vital-check request answered 入浴OK; 青木 (row 0) bathed yesterday
        server.store().add("vital", new JSONObject().put("userId", "1102").put("recordDate", date(0))
                .put("recordTime", "080000").put("checkResult", "2"), "recordId");
        // The vital result and the vitalCheck request are both seeded for today, row 1's resident.
        server.store().add("vitalCheck", new JSONObject().put("userId", "1102").put("recordDate", date(0)), "recordId");
        server.store().add("bathing", new JSONObject().put("userId", "1101").put("recordDate", date(-1))
                .put("recordTime", "093000").put("result", "1"), "recordId");
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        // Row 1 shows the request mark today; row 0's bathing was yesterday, so nothing about
        // bathing shows on row 0 today.
        assertTrue(row(list.get(), 1).contains("入浴OK"));
        assertFalse(row(list.get(), 0).contains("入浴"));
        pickDay(list.get(), -1);
        // On yesterday's page the bathing time appears with a space before a one-digit hour,
        // followed by an empty text and the result label.
        assertTrue(row(list.get(), 0).contains(" 9:30||入浴|"));
        assertFalse(row(list.get(), 1).contains("入浴OK"));
        // swipe to the next day: the pager's right page, then back to the middle
        CustomViewPager pager = list.get().findViewById(R.id.viewPager);
        // An animated scroll to the right-hand page, the next day; the pager is expected to
        // recentre on page 1 showing today again with the request mark.
        pager.setCurrentItem(2, true);
        untilFrames(list.get(), () -> pager.getCurrentItem() == 1 && row(list.get(), 1).contains("入浴OK"));
        // After swiping from yesterday to today the static BaseActivity.isToday must be true.
        assertTrue(BaseActivity.isToday);
    }

    @Test
    public void bathingBulkInputForTheCheckedResidents() throws Exception {
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        // Rows 0 and 2 are checked, so the bulk screen's tab reads two residents; row 1 must stay
        // unchanged.
        check(list.get(), 0, 2);
        list.get().findViewById(R.id.ikkatsuButton).performClick();
        BathingInputActivity input = start(list.get(), BathingInputActivity.class).get();
        assertTrue(texts(input.findViewById(R.id.tabNum)).contains("2人"));
        input.findViewById(R.id.buttonBathingGoOut).performClick();
        saveAndWait(input);
        list.pause().resume();
        assertTrue(row(list.get(), 0).contains("外出・受診"));
        assertFalse(row(list.get(), 1).contains("外出・受診"));
        assertTrue(row(list.get(), 2).contains("外出・受診"));
        // One record per checked resident, two in all.
        assertEquals(2, server.store().records("bathing").size());
    }

    @Test
    public void bathingContinuousInputGoesFromResidentToResident() throws Exception {
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        // Rows 1 and 3 are checked; page 0 gets the sponge bath button and page 1 is saved without
        // a press.
        check(list.get(), 1, 3);
        list.get().findViewById(R.id.renzokuButton).performClick();
        ContinuousInputActivity input = start(list.get(), ContinuousInputActivity.class).get();
        page(input, 0).findViewById(R.id.buttonBathingSpongeBath).performClick();
        save(input); // 次へ
        // The first save only moves to the second resident, shown as 2/2.
        assertTrue(texts(input.findViewById(R.id.tabNum)).contains("2/2"));
        saveAndWait(input); // 登録
        list.pause().resume();
        assertTrue(row(list.get(), 1).contains("清拭(代替)"));
        // Row 3 was saved with no button pressed and is expected to read 入浴.
        assertTrue(row(list.get(), 3).contains("入浴"));
        // The second stored record belongs to userId 1104, the resident on row 3.
        assertEquals("1104", stored("bathing", 1).getString("userId"));
    }

    @Test
    public void bathingHistoryModifiesAndDeletes() throws Exception {
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        tapRow(list.get(), 0);
        // A record is saved with no button pressed, so the history has exactly one row to edit and
        // delete.
        saveAndWait(start(list.get(), BathingInputActivity.class).get());
        list.pause().resume();
        ActivityController<BathingHistoryActivity> h = history(list.get(), 0, BathingHistoryActivity.class, 1);
        Activity history = h.get();
        // The history row names the recorder who logged in.
        assertTrue(row(history, 0).contains("佐藤 花子"));
        BathingInputActivity input = edit(history, 0, BathingInputActivity.class);
        input.findViewById(R.id.buttonBathingIndicationOfNurse).performClick();
        saveAndWait(input);
        // Resuming the history controller reloads its rows after the edit.
        h.pause().resume();
        assertTrue(row(history, 0).contains("Ns指示"));
        // The edited record's result is expected to be stored as "3".
        assertEquals("3", stored("bathing", 0).getString("result"));
        delete(history, 0);
        // Waits until the history shows no rows, after which the store must be empty and the list
        // row cleared.
        loaded(h, 0);
        assertTrue(server.store().records("bathing").isEmpty());
        list.pause().resume();
        assertFalse(row(list.get(), 0).contains("Ns指示"));
    }

    // ---------------------------------------------------------------- grooming

    @Test
    public void groomingIndividualInputShowsOnTheList() throws Exception {
        ActivityController<GroomingListActivity> list = openList(10, GroomingListActivity.class);
        tapRow(list.get(), 1);
        GroomingInputActivity input = start(list.get(), GroomingInputActivity.class).get();
        input.findViewById(R.id.buttonNailClipDone).performClick();
        input.findViewById(R.id.buttonOralCareDone).performClick();
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("爪が伸びていた");
        saveAndWait(input);
        list.pause().resume();
        // Row 1 shows ○ for the nail clip followed by an oral care count of 1.
        assertTrue(row(list.get(), 1).contains("○|1|"));
        // The comment is stored as its own comment record.
        assertEquals("爪が伸びていた", server.store().records("comment").get(0).optString("text"));
    }

    @Test
    public void groomingBulkInputCountsOralCare() throws Exception {
        ActivityController<GroomingListActivity> list = openList(10, GroomingListActivity.class);
        // Two bulk rounds on rows 0 and 3, each checking, saving oral care and reloading the list.
        for (int n = 0; n < 2; n++) {
            check(list.get(), 0, 3);
            list.get().findViewById(R.id.ikkatsuButton).performClick();
            GroomingInputActivity input = start(list.get(), GroomingInputActivity.class).get();
            input.findViewById(R.id.buttonOralCareDone).performClick();
            saveAndWait(input);
            list.pause().resume();
        }
        // The oral care count adds up over the two rounds to 2.
        assertTrue(row(list.get(), 3).contains("|2|"));
        pickDay(list.get(), 0); // the day again, from the server
        assertTrue(row(list.get(), 0).contains("|2|"));
        // Two rounds for two residents leave four grooming records.
        assertEquals(4, server.store().records("grooming").size());
    }

    @Test
    public void groomingContinuousInput() throws Exception {
        ActivityController<GroomingListActivity> list = openList(10, GroomingListActivity.class);
        check(list.get(), 0, 1);
        list.get().findViewById(R.id.renzokuButton).performClick();
        ContinuousInputActivity input = start(list.get(), ContinuousInputActivity.class).get();
        // Page 0, row 0's resident, gets a nail clip; page 1, row 1's resident, gets oral care.
        page(input, 0).findViewById(R.id.buttonNailClipDone).performClick();
        save(input);
        page(input, 1).findViewById(R.id.buttonOralCareDone).performClick();
        saveAndWait(input);
        list.pause().resume();
        assertTrue(row(list.get(), 0).contains("○|"));
        assertTrue(row(list.get(), 1).contains("|1|"));
        // The second stored record keeps oralCare "1" inside its nested grooming object.
        assertEquals("1", stored("grooming", 1).getJSONObject("grooming").optString("oralCare"));
    }

    @Test
    public void groomingHistoryModifiesAndDeletes() throws Exception {
        ActivityController<GroomingListActivity> list = openList(10, GroomingListActivity.class);
        tapRow(list.get(), 2);
        GroomingInputActivity first = start(list.get(), GroomingInputActivity.class).get();
        first.findViewById(R.id.buttonOralCareDone).performClick();
        saveAndWait(first);
        list.pause().resume();
        ActivityController<GroomingHistoryActivity> h = history(list.get(), 2, GroomingHistoryActivity.class, 1);
        Activity history = h.get();
        // The record saved from row 2 with oral care is opened from history for editing.
        GroomingInputActivity input = edit(history, 0, GroomingInputActivity.class);
        input.findViewById(R.id.buttonNailClipDone).performClick();
        saveAndWait(input);
        h.pause().resume();
        // After the edit both the nail clip and oral care columns show ○.
        assertTrue(row(history, 0).contains("○|○|"));
        // The nail clip is stored as nailClipping "1" in the nested grooming object.
        assertEquals("1", stored("grooming", 0).getJSONObject("grooming").optString("nailClipping"));
        delete(history, 0);
        loaded(h, 0);
        assertTrue(server.store().records("grooming").isEmpty());
    }

    // ---------------------------------------------------------------- cleaning

    @Test
    public void cleaningIndividualInputOnAnEarlierDayShowsItsDate() throws Exception {
        ActivityController<CleaningListActivity> list = openList(11, CleaningListActivity.class);
        // The record is entered for two days before today, after the list has reloaded for that
        // day.
        pickDay(list.get(), -2);
        tapRow(list.get(), 0);
        CleaningInputActivity input = start(list.get(), CleaningInputActivity.class).get();
        // The cleaning field is saved as "0", yet the record still stores that day's date.
        input.findViewById(R.id.buttonCleaningNot).performClick();
        saveAndWait(input);
        list.pause().resume();
        // On that day the row shows the record's month and day.
        assertTrue(row(list.get(), 0).contains(monthDay(-2) + "|"));
        // today: the last sheet change was two days ago, no cleaning yet
        pickDay(list.get(), 0);
        assertTrue(row(list.get(), 0).contains(monthDay(-2) + "||"));
        assertEquals(date(-2), stored("cleaning", 0).getString("recordDate"));
        // recordDate keeps the picked day, not today.
        assertEquals("0", stored("cleaning", 0).getJSONObject("cleaning").getString("cleaning"));
    }

    @Test
    public void cleaningBulkInput() throws Exception {
        ActivityController<CleaningListActivity> list = openList(11, CleaningListActivity.class);
        // Rows 1 and 2 are checked, with a comment for both.
        check(list.get(), 1, 2);
        list.get().findViewById(R.id.ikkatsuButton).performClick();
        CleaningInputActivity input = start(list.get(), CleaningInputActivity.class).get();
        ((EditText) input.findViewById(R.id.commentInputText1)).setText("窓も拭いた");
        saveAndWait(input);
        list.pause().resume();
        for (int i : new int[] {1, 2}) {
            // Both date columns read today, and rowIcon1 shows on each checked row.
            assertTrue(row(list.get(), i).contains(monthDay(0) + "|" + monthDay(0)));
            assertEquals(View.VISIBLE, rowView(list.get(), i).findViewById(R.id.rowIcon1).getVisibility());
        }
        // One comment record is stored for each checked resident.
        assertEquals(2, server.store().records("comment").size());
    }

    @Test
    public void cleaningContinuousInput() throws Exception {
        ActivityController<CleaningListActivity> list = openList(11, CleaningListActivity.class);
        check(list.get(), 0, 3);
        list.get().findViewById(R.id.renzokuButton).performClick();
        ContinuousInputActivity input = start(list.get(), ContinuousInputActivity.class).get();
        // Page 0 marks sheet changing as not done; page 1 is saved with its defaults.
        page(input, 0).findViewById(R.id.buttonSheetChangingNot).performClick();
        save(input);
        saveAndWait(input);
        list.pause().resume();
        assertTrue(row(list.get(), 0).contains("|" + monthDay(0) + "|"));
        // Row 3, saved with defaults, shows today in both date columns.
        assertTrue(row(list.get(), 3).contains(monthDay(0) + "|" + monthDay(0)));
        // The first stored record keeps sheetChanging "0".
        assertEquals("0", stored("cleaning", 0).getJSONObject("cleaning").getString("sheetChanging"));
    }

    @Test
    public void cleaningHistoryModifiesAndDeletes() throws Exception {
        ActivityController<CleaningListActivity> list = openList(11, CleaningListActivity.class);
        tapRow(list.get(), 3);
        saveAndWait(start(list.get(), CleaningInputActivity.class).get());
        list.pause().resume();
        ActivityController<CleaningHistoryActivity> h = history(list.get(), 3, CleaningHistoryActivity.class, 1);
        Activity history = h.get();
        CleaningInputActivity input = edit(history, 0, CleaningInputActivity.class);
        input.findViewById(R.id.buttonSheetChangingNot).performClick();
        saveAndWait(input);
        h.pause().resume();
        // After the edit the history row reads the recorder, an empty text and then ○.
        assertTrue(row(history, 0).contains("佐藤 花子||○|"));
        assertEquals("0", stored("cleaning", 0).getJSONObject("cleaning").optString("sheetChanging"));
        delete(history, 0);
        loaded(h, 0);
        // The delete empties the cleaning store.
        assertTrue(server.store().records("cleaning").isEmpty());
    }

    // ---------------------------------------------------------------- rules and errors

    @Test
    public void bulkOrContinuousWithNobodyCheckedIsRefused() throws Exception {
        ActivityController<GroomingListActivity> list = openList(10, GroomingListActivity.class);
        // Selection mode is on but no row is checked.
        check(list.get());
        list.get().findViewById(R.id.ikkatsuButton).performClick();
        assertTrue(dialogText().contains("利用者が選択されていません"));
        list.get().findViewById(R.id.renzokuButton).performClick();
        assertTrue(dialogText().contains("利用者が選択されていません"));
        // Neither button may start a screen; the refusal dialog is the only outcome.
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void aFutureDayOpensNoInputAndNoHistory() throws Exception {
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        // A long press on a resident with no history yet; its effect is checked by the final
        // assertion.
        longPress(list.get(), 0); // no history yet
        // Tomorrow's list is picked before the tap.
        pickDay(list.get(), 1);
        tapRow(list.get(), 0);
        // getNextStartedActivity returns null only if nothing was started, so neither the history
        // nor an input screen opened.
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void aSaveAfterTheSessionEndedShowsTheSessionError() throws Exception {
        ActivityController<CleaningListActivity> list = openList(11, CleaningListActivity.class);
        tapRow(list.get(), 0);
        CleaningInputActivity input = start(list.get(), CleaningInputActivity.class).get();
        // The session ends while the input is open, so the save gets a session failure.
        server.dropSessions();
        save(input);
        waitFor(() -> dialogText().contains("接続エラー"));
        // The screen stays open and nothing is stored after the connection error dialog.
        assertFalse(input.isFinishing());
        assertTrue(server.store().records("cleaning").isEmpty());
    }

    @Test
    public void deletingARecordGoneFromTheServerShowsTheRecordError() throws Exception {
        ActivityController<BathingListActivity> list = openList(2, BathingListActivity.class);
        tapRow(list.get(), 2);
        saveAndWait(start(list.get(), BathingInputActivity.class).get());
        list.pause().resume();
        ActivityController<BathingHistoryActivity> h = history(list.get(), 2, BathingHistoryActivity.class, 1);
        Activity history = h.get();
        // The record is removed from the store while the history still shows it, so the delete
        // reaches a missing record.
        server.store().remove("bathing", "recordId", stored("bathing", 0).getString("recordId"));
        delete(history, 0);
        waitFor(() -> dialogText().contains("DBエラー"));
        // After the DB error dialog the history keeps its single row.
        assertEquals(1, list(history).getAdapter().getCount());
    }
}
