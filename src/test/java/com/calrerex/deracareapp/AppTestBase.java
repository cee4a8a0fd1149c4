package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.calrerex.deracareapp.activity.LoginActivity;
import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import careapi.CareApiServer;

/**
 * Starts the stub web API for each test and drives the app from LoginActivity as a user would:
 * the connection URL through the settings screen, then login to the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected CareApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, which url() then reports.
        server = new CareApiServer(0);
        server.start();
    }

    /** Lets the requests still running finish while the server is up, so none answers into the next test. */
    @After
    public void stopServer() throws InterruptedException {
        // Waits at most 300 × 10 ms, about 3 s, for running AsyncTasks, running the main looper so
        // their results are delivered.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 300 && pool.getActiveCount() > 0; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        server.stop();
    }

    /** Runs the main looper until the condition holds (background AsyncTasks finish meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 500 rounds of about 10 ms, roughly 5 s, and fails the test.
        for (int i = 0; i < 500; i++) {
            // The looper runs before each check, so results already posted are seen in the same
            // round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity has started another one, then builds that one. */
    public static <T extends Activity> T waitNext(Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        // peek leaves the intent in place, so next() can still take it and check its class.
        waitFor(() -> (started[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return next(from, type);
    }

    /** The latest dialog when it is an AlertDialog (a progress dialog gives null). */
    public static AlertDialog latestAlert() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Also null when no dialog has been shown.
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    public static String alertTitle() {
        // Throws if the latest dialog is not an AlertDialog.
        return ((android.widget.TextView) latestAlert().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Taps a row of the settings list through the row's own click handler. */
    public static void tapSettingRow(SettingActivity setting, int position) {
        ListView list = setting.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(position, null, list);
        // Goes through the row layout's click handler rather than the list's item click.
        row.findViewById(R.id.listItemLayout).performClick();
        idle();
    }

    /** Login screen → 設定 → row 7 (接続先URL) → OK, as a user sets the server. */
    public LoginActivity startAndConnect() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.settingButton).performClick();
        SettingActivity setting = next(login, SettingActivity.class);
        tapSettingRow(setting, 7);
        AlertDialog dialog = latestAlert();
        EditText url = (EditText) findEditText(dialog.getWindow().getDecorView());
        url.setText(server.url());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Leaving settings finishes it, so the login screen is the one driven next.
        setting.onBackPressed();
        return login;
    }

    /** Types the account into the login screen and waits for the menu. */
    public static MenuActivity login(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.loginName)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return waitNext(login, MenuActivity.class);
    }

    public MenuActivity startAndLogin(String name, String password) {
        return login(startAndConnect(), name, password);
    }

    public static View findEditText(View view) {
        // Searches depth first and returns the first EditText found, or null.
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        idle();
        // Each side is at least 1, because Bitmap.createBitmap rejects a zero size for a view that
        // was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
