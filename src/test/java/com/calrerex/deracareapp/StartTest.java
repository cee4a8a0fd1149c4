/*
 * Drives the app from the first screen to the menu and records what each screen shows. An
 * activity's visible texts are gathered by a recursive walk of its view tree and printed together
 * with the path of a screenshot. The single test connects to the stub server, logs in as one user
 * and expects a menu of 16 items.
 */
package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calrerex.deracareapp.activity.LoginActivity;
import com.calrerex.deracareapp.activity.MenuActivity;

import org.junit.Test;

/**
 * The start: stub server, LoginActivity, the connection URL set through the settings screen,
 * login, the menu. Prints what the screens show and saves screenshots under target/screens/.
 */
public class StartTest extends AppTestBase {

    /**
     * Appends the visible texts under view in tree order. A view that is INVISIBLE or GONE is
     * skipped along with all its children. EditText is tested before TextView because it is a
     * subclass, so fields print as [hint: text] rather than in quotes. A TextView with empty text
     * adds nothing.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            out.append(" [").append(((EditText) view).getHint()).append(": ").append(((EditText) view).getText()).append(']');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void print(Activity screen, String name) throws Exception {
        StringBuilder out = new StringBuilder();
        texts(screen.getWindow().getDecorView(), out);
        System.out.println(screen.getLocalClassName() + ":" + out + "  (" + screenshot(screen, name) + ")");
    }

    @Test
    public void startsAndReachesTheMenu() throws Exception {
        System.out.println("stub web API at " + server.url());
        LoginActivity login = startAndConnect();
        ((EditText) login.findViewById(R.id.loginName)).setText("sato");
        print(login, "01-login");
        MenuActivity menu = login(login, "sato", "sato1234");
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            items.append(' ').append(((MenuItem) grid.getAdapter().getItem(i)).GetTransId());
        }
        print(menu, "02-menu");
        System.out.println("menu items (transId):" + items);
        // 16 is the menu size for user sato; the transIds printed above show which items make it
        // up.
        assertEquals(16, grid.getCount());
    }
}
