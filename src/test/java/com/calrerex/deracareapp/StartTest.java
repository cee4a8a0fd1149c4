package com.calrerex.deracareapp;

import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.calrerex.deracareapp.activity.LoginActivity;
import com.calrerex.deracareapp.activity.MenuActivity;

import org.junit.Test;

/**
 * The start: stub server, LoginActivity, the connection URL set through the settings screen,
 * login, the menu. Prints what the screens show and saves screenshots under target/screens/.
 */
public class StartTest extends AppTestBase {

    @Test
    public void startsAndReachesTheMenu() throws Exception {
        System.out.println("stub web API at " + server.url());
        LoginActivity login = startAndConnect();
        System.out.println("login screen: " + screenshot(login, "01-login"));
        MenuActivity menu = login(login, "sato", "sato1234");
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        System.out.println("menu: " + grid.getCount() + " items, " + screenshot(menu, "02-menu"));
        assertTrue(grid.getCount() > 0);
    }
}
