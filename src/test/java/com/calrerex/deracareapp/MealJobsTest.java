/*
 * Drives the meal screens (menu transIds 4 to 6 for 朝食, 昼食, 夕食) and the water screen (transId 7)
 * end to end under Robolectric, from the login against the stub server. Each test opens a list
 * through the menu grid, follows screen changes by building the activity the current one started,
 * and brings earlier screens back with comeBack. Meal and water records share the server's "meal"
 * collection, with type "1" to "3" for the meals and "4" for water; comments and photos are stored
 * in their own collections. Setup data is written with record before the list opens, and some
 * tests change the store mid-test to cause the session and missing-record errors.
 */
package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrerex.deracareapp.activity.BaseInputActivity;
import com.calrerex.deracareapp.activity.ContinuousInputActivity;
import com.calrerex.deracareapp.activity.MealHistoryActivity;
import com.calrerex.deracareapp.activity.MealInputActivity;
import com.calrerex.deracareapp.activity.MealListActivity;
import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.activity.WaterInputActivity;
import com.calrerex.deracareapp.activity.WaterListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Meals (朝食・昼食・夕食, menu 4-6) and water (水分, menu 7): day lists, individual, bulk and
 * continuous input, and the meal/water history with modify and delete, from the login against
 * the stub server.
 */
public class MealJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** Taps the menu grid item with the transId. */
    static void tapMenu(MenuActivity menu, int transId) {
        // Clicks every grid item with the given transId, passing the position as the item id.
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getItemAtPosition(i)).GetTransId() == transId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
    }

    /** Logs in as sato and opens the list screen of the menu item. */
    <T extends Activity> ActivityController<T> openList(int transId, Class<T> type) {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        tapMenu(menu, transId);
        // start reads the intent the menu sent and builds the list screen from it.
        return start(menu, type);
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Runs queued main-looper work first, so a start still pending there is recorded before
        // the intent is read.
        idle();
        // The intent is removed from the shadow's queue, so each start can be built only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Back from a screen the activity started: it stops and comes to the front again. */
    static void comeBack(ActivityController<?> c) {
        // Replays the lifecycle of a real return, so the screen's start and resume handling runs
        // again and it can show saved data.
        c.pause().stop().restart().start().resume();
        idle();
    }

    /** Saves on an input screen and waits until it closes after the server's answer. */
    static void save(Activity input) {
        // Unlike a plain tap, nothing is idled here; the wait below runs until the input has
        // finished after the server's answer.
        input.findViewById(R.id.save_button).performClick();
        waitFor(input::isFinishing);
    }

    static ListView list(Activity a) {
        ListView lv = a.findViewById(android.R.id.list);
        // Waits for at least one row, so every list read below sees loaded data; a list is only
        // read where rows are expected.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    static String cell(ListView lv, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row holding current data.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Check mode (選択 button), then the rows' check boxes. */
    static void check(Activity listScreen, ListView lv, int... positions) {
        // Check mode has to be on before the row check boxes are clicked.
        listScreen.findViewById(R.id.check_anime_button).performClick();
        idle();
        for (int p : positions) {
            lv.getAdapter().getView(p, null, lv).findViewById(R.id.rowCheckBox).performClick();
        }
    }

    /** Long-press on a list row, as the list's own long-click listener gets it. */
    static void longPress(ListView lv, int position) {
        // Passes the position as the row id as well.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    /** Presses a button of the latest dialog (its handler runs on the main looper). */
    static void press(int button) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the handler the click posted, so its result can be read next.
        idle();
    }

    static String dialogText(Object d) {
        // Reads the message from the decor view, which works for both framework and androidx
        // AlertDialogs since both are Dialogs.
        View root = ((android.app.Dialog) d).getWindow().getDecorView();
        return ((TextView) root.findViewById(android.R.id.message)).getText().toString();
    }

    /** The page of a continuous input whose "position" argument is the page number. */
    static View page(FragmentActivity a, int position) {
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            // The default of -1 keeps fragments without a "position" argument from matching page
            // 0.
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * The offset is in days from today: day(0) is today and day(1) tomorrow, formatted as
     * yyyyMMdd.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** A stored record as the endpoints keep it (setup data for the screens that read it). */
    JSONObject record(String userId, String date, String time, String type, String staple, String water1)
            throws Exception {
        // The side dish intake is set equal to the staple intake, and only the first water field
        // is filled, with 水 as its type.
        JSONObject r = new JSONObject().put("userId", userId).put("recordDate", date).put("recordTime", time)
                .put("type", type).put("stapleFoodIntake", staple).put("sideDishIntake", staple)
                .put("water1Intake", water1).put("water2Intake", "").put("water1Type", "水").put("water2Type", "")
                .put("recorderName", "佐藤 花子");
        // Returns the stored object, whose recordId the tests read later.
        return server.store().add("meal", r, "recordId");
    }

    /** 写真 → ギャラリー → a JPEG picked there, as the gallery hands it back. */
    static void attachPhoto(BaseInputActivity input) throws Exception {
        // A 40x30 JPEG at quality 90 stands in for the gallery file; the DCIM directory is created
        // as well.
        File jpeg = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // selectPic opens a chooser dialog; item 1 is the gallery, which starts a picker for a
        // result.
        input.selectPic(null);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent picker = shadowOf(input).getNextStartedActivityForResult().intent;
        // Delivers the picked file's Uri as the picker's result, as the gallery would.
        shadowOf(input).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        idle();
    }

    // ---------------------------------------------------------------- meals

    @Test
    public void breakfastIndividualInputShowsInTheList() throws Exception {
        // transId 4 opens the list with the title 朝食.
        ActivityController<MealListActivity> c = openList(4, MealListActivity.class);
        ListView lv = list(c.get());
        assertEquals("朝食", ((TextView) c.get().findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(4, lv.getCount());
        // Row 0 (青木 正男, user 1101) starts with no staple intake.
        assertEquals("", cell(lv, 0, R.id.rowSyusyoku));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        MealInputActivity input = start(c.get(), MealInputActivity.class).get();
        assertEquals("青木 正男", ((TextView) input.findViewById(R.id.nameText)).getText().toString());
        // Staple 8 and side dish 5; water 200 plus 50 makes the 250 that the list shows below.
        input.findViewById(R.id.syusyoku8Btn).performClick();
        input.findViewById(R.id.fukusyoku5Btn).performClick();
        input.findViewById(R.id.water1_200Btn).performClick();
        input.findViewById(R.id.water2_50Btn).performClick();
        // the hydration types are the login data's: the third one is 牛乳
        assertEquals("牛乳", ((TextView) input.findViewById(R.id.typeButtonText3)).getText().toString());
        // After this button the stored water1Type is 牛乳, as asserted below.
        input.findViewById(R.id.type1Btn1).performClick();
        ((TextView) input.findViewById(R.id.commentInputText1)).setText("完食");
        attachPhoto(input);
        save(input);
        comeBack(c);
        View row = lv.getAdapter().getView(0, null, lv);
        // The row icon appears once the record has a comment with a photo.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rowIcon1).getVisibility());
        assertEquals("8", cell(lv, 0, R.id.rowSyusyoku));
        assertEquals("5", cell(lv, 0, R.id.rowFukusyoku));
        assertEquals("250", cell(lv, 0, R.id.rowWater));
        // The only meal record is the one just saved: breakfast is type "1" for user 1101.
        JSONObject stored = server.store().records("meal").get(0);
        assertEquals("1", stored.optString("type"));
        assertEquals("1101", stored.optString("userId"));
        assertEquals("牛乳", stored.optString("water1Type"));
        JSONObject comment = server.store().records("comment").get(0);
        assertEquals("完食", comment.optString("text"));
        // The comment is stored as a separate record with type "4" and the photo's server path.
        assertEquals("4", comment.optString("type"));
        assertTrue(server.store().image(comment.optString("imagePath")).length > 0);
    }

    @Test
    public void lunchListShowsItsKindAndTheDateButtonChangesTheDay() throws Exception {
        // For user 1102 (row 1): a breakfast today, a lunch today and a lunch tomorrow; only the
        // lunches show on the 昼食 list.
        record("1102", day(0), "073000", "1", "3", "100");
        record("1102", day(0), "120000", "2", "7", "150");
        record("1102", day(1), "121500", "2", "9", "0");
        ActivityController<MealListActivity> c = openList(5, MealListActivity.class);
        ListView lv = list(c.get());
        assertEquals("昼食", ((TextView) c.get().findViewById(R.id.toolbar_title)).getText().toString());
        // Row 1 shows today's lunch (7 at 12:00), not the 07:30 breakfast.
        assertEquals("7", cell(lv, 1, R.id.rowSyusyoku));
        assertEquals("12:00", cell(lv, 1, R.id.rowTime));

        c.get().findViewById(R.id.dayButtonLower).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After picking tomorrow, row 1 shows tomorrow's lunch (9), while row 0 stays empty.
        waitFor(() -> cell(lv, 1, R.id.rowSyusyoku).equals("9"));
        assertEquals("", cell(lv, 0, R.id.rowSyusyoku));
    }

    @Test
    public void dinnerBulkInputRecordsEveryCheckedResident() {
        ActivityController<MealListActivity> c = openList(6, MealListActivity.class);
        ListView lv = list(c.get());
        check(c.get(), lv, 0, 2);
        c.get().findViewById(R.id.ikkatsuButton).performClick();
        MealInputActivity input = start(c.get(), MealInputActivity.class).get();
        // The tab shows the number of checked residents.
        assertEquals("2人", ((TextView) input.findViewById(R.id.tabNum)).getText().toString());
        input.findViewById(R.id.syusyoku10Btn).performClick();
        input.findViewById(R.id.fukusyoku3Btn).performClick();
        save(input);
        comeBack(c);
        assertEquals("10", cell(lv, 0, R.id.rowSyusyoku));
        assertEquals("", cell(lv, 1, R.id.rowSyusyoku));
        assertEquals("10", cell(lv, 2, R.id.rowSyusyoku));
        // Dinner records are type "3", one for each checked resident.
        assertEquals(2, server.store().select("meal", r -> r.optString("type").equals("3")).size());
    }

    @Test
    public void breakfastContinuousInputGoesFromResidentToResident() {
        ActivityController<MealListActivity> c = openList(4, MealListActivity.class);
        ListView lv = list(c.get());
        check(c.get(), lv, 1, 3);
        c.get().findViewById(R.id.renzokuButton).performClick();
        ContinuousInputActivity input = start(c.get(), ContinuousInputActivity.class).get();
        page(input, 0).findViewById(R.id.syusyoku3Btn).performClick();
        input.findViewById(R.id.save_button).performClick(); // 次へ
        idle();
        page(input, 1).findViewById(R.id.syusyoku5Btn).performClick();
        save(input); // 登録
        comeBack(c);
        assertEquals("3", cell(lv, 1, R.id.rowSyusyoku));
        assertEquals("5", cell(lv, 3, R.id.rowSyusyoku));
        // The second page belongs to row 3, user 1104, so the intake of 5 is stored for that user.
        assertEquals("1104", server.store().select("meal", r -> r.optString("stapleFoodIntake").equals("5"))
                .get(0).optString("userId"));
    }

    @Test
    public void mealHistoryModifiesAndDeletes() throws Exception {
        // A breakfast with 100 of water and a water record of 200 make the history's water total
        // of 300.
        record("1101", day(0), "080000", "1", "5", "100");
        JSONObject water = record("1101", day(0), "100000", "4", "", "200");
        ActivityController<MealListActivity> c = openList(4, MealListActivity.class);
        longPress(list(c.get()), 0);
        ActivityController<MealHistoryActivity> h = start(c.get(), MealHistoryActivity.class);
        ListView lv = list(h.get());
        assertEquals(2, lv.getCount());
        assertEquals("300", ((TextView) h.get().findViewById(R.id.waterTotalText)).getText().toString());

        longPress(lv, 0);
        press(DialogInterface.BUTTON_NEGATIVE); // 編集
        MealInputActivity edit = start(h.get(), MealInputActivity.class).get();
        // Editing a breakfast record opens the meal input with the title 朝食編集.
        assertEquals("朝食編集", ((TextView) edit.findViewById(R.id.toolbar_title)).getText().toString());
        edit.findViewById(R.id.syusyoku10Btn).performClick();
        save(edit);
        comeBack(h);
        assertEquals("10", cell(lv, 0, R.id.row1));
        assertEquals("10", server.store().records("meal").get(0).optString("stapleFoodIntake"));
        // Reads the 朝食 list now, while its adapter still has rows, to check it after the history
        // closes.
        ListView mealList = list(c.get());

        longPress(lv, 1);
        press(DialogInterface.BUTTON_NEUTRAL); // 削除
        press(DialogInterface.BUTTON_POSITIVE); // OK
        waitFor(() -> lv.getCount() == 1);
        // The deleted water record is gone from the server.
        assertNull(server.store().find("meal", "recordId", water.getString("recordId")));
        h.get().finish(); // back to the 朝食 list, which shows the edited amount
        comeBack(c);
        assertEquals("10", cell(mealList, 0, R.id.rowSyusyoku));
    }

    // ---------------------------------------------------------------- water

    @Test
    public void waterIndividualInputShowsIntakeAndDayTotal() throws Exception {
        // The breakfast's 150 of water counts toward the day total in rowAllWater.
        record("1101", day(0), "073000", "1", "5", "150");
        ActivityController<WaterListActivity> c = openList(7, WaterListActivity.class);
        ListView lv = list(c.get());
        assertEquals("150", cell(lv, 0, R.id.rowAllWater));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        WaterInputActivity input = start(c.get(), WaterInputActivity.class).get();
        input.findViewById(R.id.water1_200Btn).performClick();
        save(input);
        comeBack(c);
        assertEquals("200", cell(lv, 0, R.id.rowWater));
        // The new 200 is added to the breakfast's 150, making 350.
        assertEquals("350", cell(lv, 0, R.id.rowAllWater));
        // The new water record is the second in the collection and has type "4".
        assertEquals("4", server.store().records("meal").get(1).optString("type"));
    }

    @Test
    public void waterBulkInputRecordsEveryCheckedResident() {
        ActivityController<WaterListActivity> c = openList(7, WaterListActivity.class);
        ListView lv = list(c.get());
        check(c.get(), lv, 1, 2);
        c.get().findViewById(R.id.ikkatsuButton).performClick();
        WaterInputActivity input = start(c.get(), WaterInputActivity.class).get();
        input.findViewById(R.id.water1_100Btn).performClick();
        save(input);
        comeBack(c);
        assertEquals("100", cell(lv, 1, R.id.rowWater));
        // Row 2 had no records, so its day total equals the 100 just entered.
        assertEquals("100", cell(lv, 2, R.id.rowAllWater));
        assertEquals("", cell(lv, 3, R.id.rowWater));
    }

    @Test
    public void waterContinuousInputGoesFromResidentToResident() {
        ActivityController<WaterListActivity> c = openList(7, WaterListActivity.class);
        ListView lv = list(c.get());
        check(c.get(), lv, 0, 3);
        c.get().findViewById(R.id.renzokuButton).performClick();
        ContinuousInputActivity input = start(c.get(), ContinuousInputActivity.class).get();
        page(input, 0).findViewById(R.id.water1_50Btn).performClick();
        input.findViewById(R.id.save_button).performClick(); // 次へ
        idle();
        page(input, 1).findViewById(R.id.water1_400Btn).performClick();
        save(input);
        comeBack(c);
        assertEquals("50", cell(lv, 0, R.id.rowWater));
        assertEquals("400", cell(lv, 3, R.id.rowAllWater));
    }

    /** The water input left while an arrow's long press still repeats: the repeat ends with the screen. */
    @Test
    public void waterInputLeftDuringALongPressStopsTheRepeat() throws Exception {
        ActivityController<WaterListActivity> c = openList(7, WaterListActivity.class);
        ListView lv = list(c.get());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ActivityController<WaterInputActivity> input = start(c.get(), WaterInputActivity.class);
        // Holding the right arrow changes the amount repeatedly; the wait ensures the repeat is
        // running before the screen goes.
        TextView amount = input.get().findViewById(R.id.water1InputText);
        input.get().findViewById(R.id.water1BtnR).performLongClick();
        waitFor(() -> !amount.getText().toString().equals("0"));
        // Destroys the screen during the repeat, then lets 500 ms of real time and the looper
        // pass; the test has no assertion and fails only if something is thrown.
        input.pause().stop().destroy();
        Thread.sleep(500);
        idle();
    }

    @Test
    public void waterHistoryModifiesAndDeletes() throws Exception {
        // Two water records of user 1102, 100 and 200; the first gets a comment that holds only a
        // photo.
        JSONObject withPhoto = record("1102", day(0), "090000", "4", "", "100");
        record("1102", day(0), "150000", "4", "", "200");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String photo = server.store().putImage("cup.jpg", jpeg.toByteArray());
        server.store().add("comment", new JSONObject().put("recordId", withPhoto.getString("recordId")).put("userId", "1102")
                .put("text", "").put("imagePath", photo), "commentId");
        ActivityController<WaterListActivity> c = openList(7, WaterListActivity.class);
        ListView list = list(c.get());
        // Row 1 is user 1102; the long press opens the shared meal/water history.
        longPress(list, 1);
        ActivityController<MealHistoryActivity> h = start(c.get(), MealHistoryActivity.class);
        ListView lv = list(h.get());
        longPress(lv, 0);
        press(DialogInterface.BUTTON_NEGATIVE); // 編集
        WaterInputActivity edit = start(h.get(), WaterInputActivity.class).get();
        edit.findViewById(R.id.water1_400Btn).performClick();
        save(edit);
        comeBack(h);
        // Raising the first record from 100 to 400 keeps its photo and makes the total 400 + 200 =
        // 600.
        assertEquals("400", cell(lv, 0, R.id.row3));
        assertEquals(photo, server.store().find("comment", "recordId", withPhoto.getString("recordId")).getString("imagePath"));
        assertEquals("600", ((TextView) h.get().findViewById(R.id.waterTotalText)).getText().toString());

        longPress(lv, 1);
        press(DialogInterface.BUTTON_NEUTRAL);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> lv.getCount() == 1);
        // Deleting the 200 record leaves the total at 400 and one stored record.
        assertEquals("400", ((TextView) h.get().findViewById(R.id.waterTotalText)).getText().toString());
        assertEquals(1, server.store().records("meal").size());
    }

    // ---------------------------------------------------------------- rules and errors

    @Test
    public void bulkInputWithNobodyCheckedIsRefused() {
        ActivityController<MealListActivity> c = openList(4, MealListActivity.class);
        list(c.get());
        // Taps 一括 without entering check mode, so no resident is checked.
        c.get().findViewById(R.id.ikkatsuButton).performClick();
        assertEquals("利用者が選択されていません", dialogText(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void listAfterTheSessionEndedShowsTheSessionError() {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        // The sessions end before the list opens, so the list's own load meets the ended session.
        server.dropSessions();
        tapMenu(menu, 7);
        start(menu, WaterListActivity.class);
        waitFor(() -> latestAlert() != null && latestAlert().isShowing());
        assertEquals("接続が切れました。直前の操作が保持されているか確認してください。", dialogText(latestAlert()));
    }

    @Test
    public void deletingARecordAlreadyGoneShowsTheRecordError() throws Exception {
        // User 1103 (row 2) has a lunch and a dinner; the history shows both, and the lunch is row
        // 0.
        JSONObject gone = record("1103", day(0), "120000", "2", "6", "0");
        record("1103", day(0), "180000", "3", "4", "0");
        ActivityController<MealListActivity> c = openList(5, MealListActivity.class);
        longPress(list(c.get()), 2);
        ListView lv = list(start(c.get(), MealHistoryActivity.class).get());
        // The lunch is removed after the history has loaded it, so the delete targets a missing
        // record.
        server.store().remove("meal", "recordId", gone.getString("recordId"));
        longPress(lv, 0);
        press(DialogInterface.BUTTON_NEUTRAL);
        press(DialogInterface.BUTTON_POSITIVE);
        // The delete confirmation is a framework AlertDialog, so waiting for an androidx one picks
        // out the error dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("該当する情報がありません。DBから最新の情報を取得してください。", dialogText(latestAlert()));
        // The history keeps both rows after the failed delete.
        assertEquals(2, lv.getCount());
    }
}
