/*
 * End-to-end tests that drive the app through Robolectric against the stub API server started by
 * AppTestBase. Each test starts at the login screen, sets the connection URL, logs in, and then
 * checks the screens and the data that reach the server. They cover the connection-URL check, a
 * failed login, which menu items each account gets, editing the menu grid, logging out, sending
 * the settings, and the push dialog. menuIds and openMenuItem read and tap the menu grid by item
 * id, not by position, because editing the menu and hiding items move positions around.
 */
package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.calrerex.deracareapp.activity.LoginActivity;
import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.activity.OdayakaListActivity;
import com.calrerex.deracareapp.activity.PrivacyActivity;
import com.calrerex.deracareapp.activity.SettingActivity;
import com.calrerex.deracareapp.data.LocalInfoData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Connection setting, login, menu, logout, settings and the push dialog, from the start. */
public class AppJobsTest extends AppTestBase {

    /**
     * Reads the id of each grid item in display order, so the list shows both which items are
     * present and their order.
     */
    static List<Integer> menuIds(MenuActivity menu) {
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            ids.add(((MenuItem) grid.getAdapter().getItem(i)).GetTransId());
        }
        return ids;
    }

    /**
     * Finds the item's current position from its id, clicks a freshly built view for that
     * position, and returns the intent the menu started.
     */
    static Intent openMenuItem(MenuActivity menu, int transId) {
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        int position = menuIds(menu).indexOf(transId);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void anEmptyConnectionUrlIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.settingButton).performClick();
        SettingActivity setting = next(login, SettingActivity.class);
        // Row 7 of the settings list opens the connection-URL dialog.
        tapSettingRow(setting, 7);
        AlertDialog dialog = latestAlert();
        ((EditText) findEditText(dialog.getWindow().getDecorView())).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty URL brings a toast and leaves the dialog open; the server URL then closes the
        // dialog and is saved in the CONNECTION_URL preferences.
        assertEquals("接続先のURLが\n入力されていません。", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) findEditText(dialog.getWindow().getDecorView())).setText(server.url());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(server.url(), setting.getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE)
                .getString("ConnectionUrl", ""));
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() {
        LoginActivity login = startAndConnect();
        ((EditText) login.findViewById(R.id.loginName)).setText("sato");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.loginButton).performClick();
        // Waits until the login request has answered with an alert; the test passes only if no
        // activity was started.
        waitFor(() -> latestAlert() != null && latestAlert().isShowing());
        assertEquals("ログインエラー", alertTitle());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theMenuShowsWhatRoleAndGroupAllow() {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        // This account sees all 16 items, and ids 0 to 15 match the screens array index by index.
        assertEquals(16, menuIds(menu).size());
        String[] screens = {"CheckListActivity", "VitalListActivity", "BathingListActivity", "HaisetsuListActivity",
                "MealListActivity", "MealListActivity", "MealListActivity", "WaterListActivity", "WeightListActivity",
                "RecreationListActivity", "GroomingListActivity", "CleaningListActivity", "CommentListActivity",
                "SummaryListActivity", "SettingActivity", "OdayakaListActivity"};
        for (int id = 0; id < 16; id++) {
            Intent opened = openMenuItem(menu, id);
            assertEquals("com.calrerex.deracareapp.activity." + screens[id], opened.getComponent().getClassName());
        }
        // Ids 4, 5 and 6 all open MealListActivity and differ only in the name extra; id 5 carries
        // 昼食.
        assertEquals("昼食", openMenuItem(menu, 5).getStringExtra("name"));

        // The other two accounts get fewer items: one loses id 0 but keeps 15, the other loses
        // both.
        List<Integer> ids = menuIds(startAndLogin("suzuki", "suzuki1234"));
        assertFalse(ids.contains(0));
        assertTrue(ids.contains(15));
        ids = menuIds(startAndLogin("tanaka", "tanaka1234"));
        assertFalse(ids.contains(0));
        assertFalse(ids.contains(15));
    }

    /**
     * Sends a touch at the centre of a visible child; getChildAt counts visible children, so it
     * matches the adapter position only while the grid is scrolled to the top.
     */
    private static void touch(GridView grid, int action, int position) {
        View cell = grid.getChildAt(position);
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
    }

    /**
     * Returns the first direct ImageButton child of a cell, or null if the cell has none.
     */
    private static ImageButton deleteButton(View cell) {
        for (int i = 0; i < ((ViewGroup) cell).getChildCount(); i++) {
            View child = ((ViewGroup) cell).getChildAt(i);
            if (child instanceof ImageButton) {
                return (ImageButton) child;
            }
        }
        return null;
    }

    /**
     * A long click on drawer row 1 logs out, and the menu finishing marks the end.
     */
    private void logout(MenuActivity menu) {
        ListView drawer = menu.findViewById(R.id.left_drawer);
        drawer.getOnItemLongClickListener().onItemLongClick(drawer, null, 1, 1);
        waitFor(menu::isFinishing);
    }

    @Test
    public void editModeMovesAndRemovesItemsAndKeepsThemAfterLogoutAndLogin() {
        LoginActivity login = startAndConnect();
        MenuActivity menu = login(login, "sato", "sato1234");
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        // A long click enters edit mode, then a drag from cell 0 to cell 1 swaps the first two
        // items.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        touch(grid, MotionEvent.ACTION_DOWN, 0);
        touch(grid, MotionEvent.ACTION_MOVE, 1);
        touch(grid, MotionEvent.ACTION_UP, 1);
        idle();
        // After the swap, position 2 still holds id 2, so its delete button removes that item.
        ImageButton delete = deleteButton(grid.getChildAt(2));
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Tapping the menu root leaves edit mode, and the grid should then read 1, 0, ... without
        // 2.
        menu.findViewById(R.id.rootMenu).performClick();
        assertFalse(((org.askerov.dynamicgrid.DynamicGridView) grid).isEditMode());
        List<Integer> edited = menuIds(menu);
        assertEquals(Integer.valueOf(1), edited.get(0));
        assertEquals(Integer.valueOf(0), edited.get(1));
        assertFalse(edited.contains(2));

        // Logging out and back in must bring back the same edited list.
        logout(menu);
        assertEquals(edited, menuIds(login(login, "sato", "sato1234")));
    }

    @Test
    public void afterSettingsHideAnItemTheDeleteButtonRemovesItsOwnItem() {
        LoginActivity login = startAndConnect();
        MenuActivity menu = login(login, "sato", "sato1234");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, openMenuItem(menu, 14)).setup().get();
        ListView list = setting.findViewById(android.R.id.list);
        // Row 29 of the settings list turns off the summary item (id 13), which moves the
        // positions of the items after it.
        list.getAdapter().getView(29, null, list).findViewById(R.id.checkBox).performClick();   // サマリー off
        setting.onBackPressed();
        waitFor(setting::isFinishing);
        // Restarts the menu by hand so it rebuilds the grid from the changed settings.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(menu);
        idle();
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // The cell is found by id 15's new position; its delete must remove 15 and leave its
        // neighbour 14.
        deleteButton(grid.getChildAt(menuIds(menu).indexOf(15))).performClick();
        menu.findViewById(R.id.rootMenu).performClick();
        List<Integer> edited = menuIds(menu);
        assertFalse(edited.contains(15));
        assertTrue(edited.contains(14));

        logout(menu);
        assertEquals(edited, menuIds(login(login, "sato", "sato1234")));
    }

    @Test
    public void logoutFromTheDrawerEndsTheSession() throws Exception {
        MenuActivity menu = startAndLogin("suzuki", "suzuki1234");
        logout(menu);
        JSONObject sent = server.store().account("suzuki").getJSONObject("appSettingList");
        // Logout sends the full default order 0 to 15, even for an account whose menu lacks id 0.
        assertEquals("0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15", sent.getString("orderMenuIcon"));
        // The stored cookie is emptied on logout.
        assertEquals("", menu.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("cookie", ""));
    }

    /**
     * Clicks one entry of the list in the latest alert.
     */
    private static void chooseItem(int position) {
        ListView choices = latestAlert().getListView();
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
    }

    @Test
    public void settingsFromTheMenuAreSentOnLeaving() throws Exception {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        // This opens the settings item from the menu but ignores the result; the activity under
        // test is built from its own intent with isMenu set.
        openMenuItem(menu, 14);
        Intent intent = new Intent(menu, SettingActivity.class).putExtra("isMenu", true).putExtra("name", "設定");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        // Choosing entry 1 in the group and sort-order dialogs is sent as "2" for each, as the
        // asserts below expect.
        tapSettingRow(setting, 0);                                    // group choice
        chooseItem(1);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tapSettingRow(setting, 8);                                    // sort order: 利用者名
        chooseItem(1);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = setting.findViewById(android.R.id.list);
        // Toggles three checkboxes, which are sent as alertPopUp "0", outputLog "1" and
        // displayBodyWeight "0".
        for (int row : new int[] {1, 13, 24}) {                       // alert pop-up, log output, weight off
            View rowView = list.getAdapter().getView(row, null, list);
            rowView.findViewById(R.id.checkBox).performClick();
        }
        tapSettingRow(setting, 14);                                   // log file name
        ((EditText) findEditText(latestAlert().getWindow().getDecorView())).setText("care.log");
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Row 31 shows the licence alert and row 32 starts PrivacyActivity.
        tapSettingRow(setting, 31);
        assertEquals("ライセンス表記", alertTitle());
        tapSettingRow(setting, 32);
        assertEquals(PrivacyActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // Leaving the settings screen sends the settings to the server, and the asserts read what
        // the server stored.
        setting.onBackPressed();
        waitFor(setting::isFinishing);
        JSONObject sent = server.store().account("sato").getJSONObject("appSettingList");
        assertEquals("2", sent.getString("selectedSubGroupId"));
        assertEquals("2", sent.getString("alignmentPolicy"));
        assertEquals("care.log", sent.getString("logName"));
        assertEquals("1", sent.getString("outputLog"));
        assertEquals("0", sent.getString("displayBodyWeight"));
        assertEquals("0", sent.getString("alertPopUp"));
        assertEquals("ひまわりユニット", LocalInfoData.getInstance().getSelectGroupName());

        // A new menu follows the changed settings: the weight item (id 8) is hidden, and the
        // chosen group has no item 15.
        MenuActivity again = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertFalse(menuIds(again).contains(8));                      // weight hidden
        assertFalse(menuIds(again).contains(15));                     // group 2 has no odayaka service
    }

    @Test
    public void aPushDialogOpensItsScreenThroughTheMenu() {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        Intent push = new Intent(menu, PushDialogActivity.class).putExtra("種類", "バイタル確認")
                .putExtra("ActivityName", "VitalListActivity");
        PushDialogActivity dialogScreen = Robolectric.buildActivity(PushDialogActivity.class, push).setup().get();
        assertEquals("バイタル確認依頼", alertTitle());

        // The receiver that the screen registered gets the push, with the screen as its context.
        Intent broadcast = new Intent("CustomMessagingService Action").putExtra("type", "アラート対応");
        // Delivers the broadcast by calling each receiver whose filter has the action, so the
        // dialog screen itself handles it.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(broadcast.getAction())) {
                wrapper.getBroadcastReceiver().onReceive(dialogScreen, broadcast);
            }
        }
        // The push replaces the dialog title; OK then starts the menu with a name extra.
        assertEquals("アラート対応依頼", alertTitle());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent toMenu = shadowOf(dialogScreen).getNextStartedActivity();
        assertEquals("おだやかタイム", toMenu.getStringExtra("name"));
        // A menu built from that intent at once starts OdayakaListActivity.
        MenuActivity target = Robolectric.buildActivity(MenuActivity.class, toMenu).setup().get();
        Intent odayaka = shadowOf(target).getNextStartedActivity();
        assertEquals(OdayakaListActivity.class.getName(), odayaka.getComponent().getClassName());
    }
}
