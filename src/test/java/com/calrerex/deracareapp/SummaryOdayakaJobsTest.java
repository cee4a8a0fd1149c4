/*
 * Robolectric tests drive the app from login through the menu grid into the summary list and its
 * paged history, and into the odayaka list with its deal and setting screens. Each test checks
 * what is drawn against records seeded into, and read back from, the test server's store. A test
 * logs in with startAndLogin, opens a screen by transId through openMenu, and waits with waitFor
 * until an adapter is filled before it asserts anything. The odayaka list runs under its own
 * controller, kept in the odayaka field so that helpers can pause and resume it around the deal
 * screen. Screens are read back as joined text (texts), as drawable resource ids (res) and as the
 * visible history page (page).
 */
package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.activity.OdayakaDealActivity;
import com.calrerex.deracareapp.activity.OdayakaListActivity;
import com.calrerex.deracareapp.activity.OdayakaSettingActivity;
import com.calrerex.deracareapp.activity.SummaryHistoryActivity;
import com.calrerex.deracareapp.activity.SummaryListActivity;
import com.calrerex.deracareapp.fragment.SummaryHistoryFragment;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Summary list and history, odayaka time list (periodic refresh), alert handling and notification setting. */
public class SummaryOdayakaJobsTest extends AppTestBase {
    /**
     * Computed once when the class loads, as an eight-digit year-month-day string in the default
     * time zone. record stamps it on every record that has no date of its own, so that record
     * counts as today's.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /**
     * Set only by odayakaList and null in the tests that never open that list, hence the null
     * check in closeOdayaka. openDeal and backToList use it without a check, so they must run
     * after odayakaList.
     */
    private ActivityController<OdayakaListActivity> odayaka;

    @After
    public void closeOdayaka() {
        if (odayaka != null) {
            odayaka.pause().stop().destroy(); // stops the list's refresh timer
        }
    }

    // ------------------------------------------------------------ summary

    @Test
    public void summaryListShowsWhichRecordsEachResidentHasToday() throws Exception {
        // Resident 1101 gets only a vital record and 1102 gets a meal with water plus a comment.
        // Those differences are what the icon asserts below tell apart.
        record("vital", "1101", "{'recordTime':'090000','bodyTemperature':{'value':'36.5'}}");
        record("meal", "1102", "{'recordTime':'080000','type':'1','stapleFoodIntake':'8','water1Intake':'150'}");
        record("comment", "1102", "{'recordTime':'100000','text':'元気'}");
        // The explicit recordDate survives because record falls back to TODAY only when the key is
        // absent. This old vital therefore leaves the third row's vital icon in its "no" state.
        record("vital", "1103", "{'recordTime':'090000','recordDate':'20000101','bodyTemperature':{'value':'36.1'}}");
        ListView list = summaryList(startAndLogin("sato", "sato1234"));

        screenshot((Activity) list.getContext(), "summary-list");
        // Rows are built fresh with a null convertView, so each assert reads the adapter's current
        // binding rather than a recycled on-screen view.
        View aoki = list.getAdapter().getView(0, null, list);
        View ishikawa = list.getAdapter().getView(1, null, list);
        assertTrue(texts(aoki).contains("青木 正男"));
        assertEquals(R.drawable.summary_icon_vital, res(aoki, R.id.vitalIcon));
        assertEquals(R.drawable.summary_icon_meal_no, res(aoki, R.id.mealIcon));
        assertEquals(View.INVISIBLE, aoki.findViewById(R.id.rowIcon3).getVisibility());
        assertEquals(R.drawable.summary_icon_meal, res(ishikawa, R.id.mealIcon));
        assertEquals(R.drawable.summary_icon_water, res(ishikawa, R.id.waterIcon));
        assertEquals(R.drawable.summary_icon_vital_no, res(ishikawa, R.id.vitalIcon));
        assertEquals(View.VISIBLE, ishikawa.findViewById(R.id.rowIcon3).getVisibility());
        assertEquals(R.drawable.summary_icon_vital_no, res(list.getAdapter().getView(2, null, list), R.id.vitalIcon));
    }

    @Test
    public void summaryHistoryShowsTheDayPerResidentPageByPage() throws Exception {
        // The returned recordId is passed into the comment record below, which ties that comment
        // to this vital.
        String vital = record("vital", "1101", "{'recordTime':'093000','bodyTemperature':{'value':'36.8'},"
                + "'bloodPressure':{'valueMax':'128','valueMin':'76'},'pulseRate':{'value':'70'},'spo2':{'value':'97'}}");
        record("comment", "1101", "{'recordId':'" + vital + "','recordTime':'093000','text':'顔色良好'}");
        record("bathing", "1101", "{'recordTime':'140000','result':'1'}");
        record("excretion", "1101", "{'recordTime':'070000','type':'1','urinationResult':{'urinationQuantity':'4',"
                + "'adhesion':'0','urineCollectionQuantity':'0','adhesionQuantity':'0'},'defecationResult':"
                + "{'defecationQuantity':'3','adhesion':'0','defecationHardness':'3'},'defecationControlMeans':''}");
        record("meal", "1101", "{'recordTime':'120000','type':'2','stapleFoodIntake':'7','sideDishIntake':'6',"
                + "'water1Intake':'200','water2Intake':'','water1Type':'2','water2Type':''}");
        record("weight", "1101", "{'recordTime':'100000','bodyWeight':{'value':'52.4'}}");
        record("recreation", "1101", "{'recordTime':'103000','recordType':'0','recreation':{'result':'1','content':'体操'}}");
        record("grooming", "1101", "{'recordTime':'080000','grooming':{'nailClipping':'1','oralCare':'0'}}");
        record("cleaning", "1101", "{'recordTime':'110000','cleaning':{'sheetChanging':'1','cleaning':'0'}}");
        // This weight is 1102's only record, so page two must show 47.0 and must not show 1101's
        // 52.4.
        record("weight", "1102", "{'recordTime':'100000','bodyWeight':{'value':'47.0'}}");
        ListView list = summaryList(startAndLogin("sato", "sato1234"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // next picks up the activity that the row click started.
        SummaryHistoryActivity history = next((Activity) list.getContext(), SummaryHistoryActivity.class);
        // History pages fill asynchronously, so the test waits for the current page's adapter
        // before reading or screenshotting it.
        waitFor(() -> page(history).getAdapter() != null);
        screenshot(history, "summary-history");
        String page1 = texts(page(history));
        // Each string must come from a record seeded above; for example, "128/76" is built from
        // valueMax and valueMin, and "200" comes from water1Intake.
        for (String shown : new String[] {"36.8", "128/76", "97", "顔色良好", "52.4", "200", "入浴", "普通", "体操", "○"}) {
            assertTrue(shown + " in " + page1, page1.contains(shown));
        }
        // tabNum reads current/total, and the total of 4 matches the four residents on the summary
        // list.
        assertEquals("1/4", ((TextView) history.findViewById(R.id.tabNum)).getText().toString());

        history.findViewById(R.id.next_button).performClick(); // 次へ
        // Runs the main looper so that the pager has moved before tabNum is read.
        idle();
        assertEquals("2/4", ((TextView) history.findViewById(R.id.tabNum)).getText().toString());
        String page2 = texts(page(history));
        assertTrue(page2.contains("47.0"));
        assertFalse(page2.contains("52.4"));

        ((TabLayout) history.findViewById(R.id.tablayout)).getTabAt(0).select(); // back to the first resident
        idle();
        assertEquals("1/4", ((TextView) history.findViewById(R.id.tabNum)).getText().toString());
        assertTrue(texts(page(history)).contains("52.4"));
    }

    @Test
    public void anEndedSessionShowsTheConnectionErrorOnTheSummary() throws Exception {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        // Sessions are dropped after login succeeds, so the summary's own request is the one that
        // fails. The test then expects an appcompat AlertDialog, not a framework dialog.
        server.dropSessions();
        openMenu(menu, 13);
        next(menu, SummaryListActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(texts(latestAlert().getWindow().getDecorView()).contains("接続エラー"));
    }

    // ------------------------------------------------------------ odayaka time

    @Test
    public void odayakaTimeIsOnTheMenuOnlyForAGroupWithTheService() throws Exception {
        // The two accounts belong to groups that differ in the service, so only the first one's
        // menu has transId 15.
        assertTrue(hasMenu(startAndLogin("sato", "sato1234"), 15));
        assertFalse(hasMenu(startAndLogin("tanaka", "tanaka1234"), 15));
    }

    @Test
    public void odayakaListShowsAlertsAndRefreshesAtTheLoginInterval() throws Exception {
        // Seeded before login, so the value arrives in the login response; a small interval lets
        // the refresh land within waitFor.
        server.store().seed().put("odayakaTimeInterval", "1");
        ListView list = odayakaList(startAndLogin("sato", "sato1234"));
        assertEquals(4, list.getAdapter().getCount());
        screenshot((Activity) list.getContext(), "odayaka-list");
        View ishikawa = list.getAdapter().getView(1, null, list);
        // Row 1 is resident 1102, whose seeded sensor raises a heart-beat alert reading 112.
        assertEquals(R.drawable.odayaka_icon_alart, res(ishikawa, R.id.odayakaType)); // heart beat alert, not handled
        assertTrue(texts(ishikawa).contains("112"));
        View ueda = list.getAdapter().getView(2, null, list);
        assertTrue(texts(ueda).contains("1時間15分経過")); // out of bed

        // Holds row 0's item, then changes only the seed, so the new value can reach the screen
        // only through the periodic request.
        Object aoki = list.getAdapter().getItem(0);
        server.store().seed().getJSONArray("odayakaSensors").getJSONObject(0).put("heartBeat", "81");
        waitFor(() -> texts(list.getAdapter().getView(0, null, list)).contains("81"));
        // assertSame shows that the refresh updated the existing item object instead of swapping
        // in a new one.
        assertSame("updated in place by the periodic request", aoki, list.getAdapter().getItem(0));
    }

    @Test
    public void dealingWithAnAlertRecordsTheStartWithCommentAndPhoto() throws Exception {
        ListView list = odayakaList(startAndLogin("sato", "sato1234"));
        // Row 1 opens alert 9001, whose seeded supportStatus is "1" (see endBeforeStartIsIgnored).
        OdayakaDealActivity deal = openDeal(list, 1);
        assertEquals("未対応", ((TextView) deal.findViewById(R.id.rowDeal)).getText().toString());
        assertTrue(texts(deal.findViewById(android.R.id.list)).contains("心拍数異常"));

        ((TextView) deal.findViewById(R.id.commentInputText1)).setText("声かけしました");
        attachPhoto(deal);
        screenshot(deal, "odayaka-deal");
        // Start reacts to a long click. The activity finishes only after the server accepts the
        // update, which is why the test waits for isFinishing.
        deal.findViewById(R.id.buttonStart).performLongClick();
        waitFor(deal::isFinishing);

        JSONObject alert = server.store().find("odayakaAlert", "recordId", "9001");
        assertEquals("2", alert.getString("supportStatus"));
        assertEquals("声かけしました", alert.getJSONObject("comment").getString("text"));
        // A non-empty imagePath shows that the photo from attachPhoto was uploaded along with the
        // comment.
        assertFalse(alert.getJSONObject("comment").getString("imagePath").isEmpty());
        View row = backToList(1);
        assertEquals(R.drawable.odayaka_icon_taiou, res(row, R.id.odayakaType));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rowIcon1).getVisibility());
    }

    @Test
    public void endingTheResponseClosesTheAlert() throws Exception {
        // The image is stored first so its path can go in the comment, and the deal screen then
        // downloads it. The alert is preset to status "2" with a responder and comment before
        // login, so the first fetch already shows a response in progress.
        String photo = server.store().putImage("seen.png", png());
        JSONObject alert = server.store().find("odayakaAlert", "recordId", "9001");
        alert.put("supportStatus", "2").put("responderName", "鈴木 一郎").put("comment", new JSONObject()
                .put("userId", "5002").put("text", "様子見").put("imagePath", photo).put("commentType", "12"));
        ListView list = odayakaList(startAndLogin("sato", "sato1234"));
        assertEquals(R.drawable.odayaka_icon_taiou, res(list.getAdapter().getView(1, null, list), R.id.odayakaType));
        OdayakaDealActivity deal = openDeal(list, 1);
        assertTrue(((TextView) deal.findViewById(R.id.rowDeal)).getText().toString().startsWith("対応中"));
        assertEquals("様子見", ((TextView) deal.findViewById(R.id.commentInputText1)).getText().toString());
        waitFor(() -> deal.findViewById(R.id.picZone).getVisibility() == View.VISIBLE); // the photo, downloaded

        // End moves the status from "2" to "3"; the row then falls back to the sensor state.
        deal.findViewById(R.id.buttonEnd).performLongClick();
        waitFor(deal::isFinishing);
        assertEquals("3", alert.getString("supportStatus"));
        assertEquals(R.drawable.odayaka_icon_type1, res(backToList(1), R.id.odayakaType)); // asleep, no alert
    }

    @Test
    public void endBeforeStartIsIgnored() throws Exception {
        OdayakaDealActivity deal = openDeal(odayakaList(startAndLogin("sato", "sato1234")), 1);
        // While the alert is still at status "1", End neither finishes the screen nor changes the
        // store.
        deal.findViewById(R.id.buttonEnd).performLongClick();
        idle();
        assertFalse(deal.isFinishing());
        assertEquals("1", server.store().find("odayakaAlert", "recordId", "9001").getString("supportStatus"));
    }

    @Test
    public void turningOffAResidentsHeartBeatNotificationChangesTheList() throws Exception {
        ListView list = odayakaList(startAndLogin("sato", "sato1234"));
        View row = list.getAdapter().getView(1, null, list);
        // row2PicMark stays hidden while every notification for the resident is on.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.row2PicMark).getVisibility());
        // Calls the list's long-press listener directly with row 1, so the setting screen opens
        // for resident 1102.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1); // long press
        OdayakaSettingActivity setting = next((Activity) list.getContext(), OdayakaSettingActivity.class);

        setting.findViewById(R.id.checkBox2).performClick(); // 心拍数異常の通知: off
        setting.findViewById(R.id.buttonStart).performClick(); // OK
        waitFor(setting::isFinishing);
        // Only the heart-beat flag changes; the breath flag must stay "1".
        assertEquals("0", server.store().resident("1102").getString("mustNotifyHeartBeatAlert"));
        assertEquals("1", server.store().resident("1102").getString("mustNotifyBreathAlert"));
        row = backToList(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.row2PicMark).getVisibility());
        assertEquals(R.drawable.odayaka_icon_type1, res(row, R.id.odayakaType)); // its heart beat alert no longer shows
    }

    // ------------------------------------------------------------ helpers

    /** Puts a record into the store as the family's endpoint keeps it; returns its recordId. */
    private String record(String kind, String userId, String json) throws Exception {
        // Adds the owner's userId to the parsed JSON. recordDate defaults to TODAY only when the
        // JSON lacks it.
        JSONObject r = new JSONObject(json).put("userId", userId);
        r.put("recordDate", r.optString("recordDate", TODAY));
        // The store is told that recordId is the id field, and the stored object's id is returned
        // to the caller.
        return server.store().add(kind, r, "recordId").getString("recordId");
    }

    /**
     * Scans the grid for the first item with a matching GetTransId and clicks it. If none matches,
     * an AssertionError stops the test at the menu rather than at a later wait.
     */
    private static void openMenu(MenuActivity menu, int transId) {
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getAdapter().getItem(i)).GetTransId() == transId) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no menu " + transId);
    }

    /**
     * Same scan as openMenu, but it only reports whether a match exists.
     */
    private static boolean hasMenu(MenuActivity menu, int transId) {
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getAdapter().getItem(i)).GetTransId() == transId) {
                return true;
            }
        }
        return false;
    }

    private static ListView summaryList(MenuActivity menu) {
        openMenu(menu, 13);
        SummaryListActivity summary = next(menu, SummaryListActivity.class);
        // Waits until the activity has its list, the adapter is set and four rows (one per
        // resident in the seed) are present.
        waitFor(() -> list(summary) != null && list(summary).getAdapter() != null && list(summary).getAdapter().getCount() == 4);
        return list(summary);
    }

    private ListView odayakaList(MenuActivity menu) {
        openMenu(menu, 15);
        // Builds the list from the intent the menu started instead of using next, so the
        // controller can be kept for pause, resume and destroy. setup runs the activity through
        // create, start and resume.
        odayaka = Robolectric.buildActivity(OdayakaListActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        OdayakaListActivity activity = odayaka.get();
        waitFor(() -> list(activity) != null && list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 4);
        return list(activity);
    }

    private OdayakaDealActivity openDeal(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Pauses the list as the platform would when the deal screen covers it.
        odayaka.pause();
        OdayakaDealActivity deal = next(odayaka.get(), OdayakaDealActivity.class);
        // The deal screen's alert list fills asynchronously.
        waitFor(() -> ((ListView) deal.findViewById(android.R.id.list)).getAdapter() != null);
        return deal;
    }

    /** Back on the list (it fetches again on resume); the row as it is drawn then. */
    private View backToList(int position) {
        // A pause and then a resume make the list fetch again.
        odayaka.pause().resume();
        ListView list = list(odayaka.get());
        // Holds the adapter shown from the kept rows. Waiting for a different adapter with four
        // rows guarantees the row comes from the new fetch.
        Object cached = list.getAdapter(); // resume shows the kept rows at once, then fetches
        waitFor(() -> list.getAdapter() != cached && list.getAdapter().getCount() == 4);
        return list.getAdapter().getView(position, null, list);
    }

    /** 写真 → ギャラリー → a picture picked from the device's storage. */
    private static void attachPhoto(OdayakaDealActivity deal) throws Exception {
        // Writes a real 40×30 JPEG into external DCIM, so the picker result points at a file that
        // can be read.
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File picture = new File(dcim, "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        findByText(deal.getWindow().getDecorView(), "写真").performClick();
        // Item 1 of the chooser dialog is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Feeds RESULT_OK with the file's Uri back to the deal screen. A visible picZone confirms
        // that the picture was taken in.
        Intent picker = shadowOf(deal).getNextStartedActivityForResult().intent;
        shadowOf(deal).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, deal.findViewById(R.id.picZone).getVisibility());
    }

    /**
     * In-memory 40×30 PNG bytes for putImage.
     */
    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /** The list of the summary history page being shown. */
    private static ListView page(SummaryHistoryActivity history) {
        // ViewPager keeps neighbouring fragments alive, so the page is found by matching the
        // fragment's "position" argument to the current item. It throws if no fragment matches.
        int current = ((ViewPager) history.findViewById(R.id.viewPager)).getCurrentItem();
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof SummaryHistoryFragment && f.getArguments().getInt("position") == current) {
                return ((SummaryHistoryFragment) f).getListView();
            }
        }
        throw new AssertionError("no page " + current);
    }

    /** The drawable resource an ImageView of the row shows. */
    private static int res(View row, int id) {
        // Reads, through Robolectric's shadow, the resource id that the row's ImageView drawable
        // was created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Every text the view shows; for a list, the texts of all its rows. */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // ListView is tested first because it is also a ViewGroup. A list with an adapter renders
        // every row fresh and ends each row with '|'; a list without an adapter falls through to
        // the ViewGroup branch.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                sb.append(texts(list.getAdapter().getView(i, null, list))).append('|');
            }
        } else if (view instanceof TextView) {
            // This branch also covers Buttons, which are TextViews, so button labels appear in the
            // joined text.
            sb.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static View findByText(View view, String text) {
        // Depth-first search that returns the first Button whose label equals text exactly, or
        // null when none does.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
