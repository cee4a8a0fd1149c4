/*
 * Drives the comment screens end to end under Robolectric against the stub server inherited from
 * AppTestBase. Each test logs in, walks from the menu grid to the comment list, acts on rows,
 * input screens and the history, then checks both what the screens draw and what the server's
 * store holds. Lists are built through an ActivityController so that pause().resume() can make
 * them show data saved after they were built. Photos are written as real PNG files under external
 * storage and handed back through receiveResult, the way a camera or gallery app would return
 * them. The helpers build row views fresh from each adapter, so assertions read what the adapter
 * produces for a position.
 */
package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.activity.BaseInputActivity;
import com.calrerex.deracareapp.activity.CleaningInputActivity;
import com.calrerex.deracareapp.activity.CleaningListActivity;
import com.calrerex.deracareapp.activity.CommentHistoryActivity;
import com.calrerex.deracareapp.activity.CommentInputActivity;
import com.calrerex.deracareapp.activity.CommentListActivity;
import com.calrerex.deracareapp.activity.ContinuousCommentInputActivity;
import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.fragment.CommentInputFragment;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import careapi.CareApiServer;

/** Comments with photos: the list, the inputs (個別, 一括, 連続), the history, the photo paths. */
public class CommentJobsTest extends AppTestBase {

    /**
     * A tap on a row opens input for that one resident; after saving, the list row and the stored
     * record for userId 1101 must both carry the text, and the record must have type "13".
     */
    @Test
    public void individualCommentIsSavedAndShownInTheList() throws Exception {
        ActivityController<CommentListActivity> list = openList(startAndLogin("sato", "sato1234"));
        ListView rows = rows(list.get());
        // Row 0 must be the resident whose userId is 1101, because the store query below looks the
        // saved comment up by that id.
        assertEquals("青木 正男", text(rows, 0, R.id.rowName));

        rows.performItemClick(row(rows, 0), 0, 0);
        CommentInputActivity input = next(list.get(), CommentInputActivity.class);
        ((EditText) input.findViewById(R.id.commentInputText)).setText("食後に散歩した");
        input.findViewById(R.id.save_button).performClick();
        // The input screen finishes only after its save completes, so this wait keeps the list and
        // store checks from running before the record exists.
        waitFor(input::isFinishing);

        // The controller's pause/resume cycle is how the test gets the list to show data saved
        // after it was built.
        list.pause().resume();
        assertEquals("食後に散歩した", text(rows(list.get()), 0, R.id.rowComment));
        List<JSONObject> saved = server.store().select("comment", c -> c.optString("userId").equals("1101"));
        assertEquals("食後に散歩した", saved.get(0).getString("text"));
        assertEquals("13", saved.get(0).getString("type"));
    }

    @Test
    public void bulkCommentWithAGalleryPhotoIsUploadedAndShown() throws Exception {
        ActivityController<CommentListActivity> list = openList(startAndLogin("sato", "sato1234"));
        // Rows 1 and 2 are checked, so the bulk screen's tab reads two residents and two stored
        // comments are expected.
        check(list.get(), 1, 2);
        list.get().findViewById(R.id.ikkatsuButton).performClick();
        CommentInputActivity input = next(list.get(), CommentInputActivity.class);
        assertEquals("2人", ((TextView) input.findViewById(R.id.tabNum)).getText().toString());

        File photo = photo(new File(Environment.getExternalStorageDirectory(), "Pictures/garden.png"));
        // Item 1 of the photo dialog is the gallery, and the screen is expected to ask for
        // ACTION_OPEN_DOCUMENT.
        Intent picker = choosePicture(input, 1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picked file's Uri comes back as a gallery would return it; picZone turning visible
        // shows the screen accepted the picture.
        shadowOf(input).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, input.findViewById(R.id.picZone).getVisibility());
        input.findViewById(R.id.save_button).performClick();
        waitFor(input::isFinishing);

        list.pause().resume();
        // With a photo and no text, each checked row's comment column shows the image-attached
        // label in place of text.
        assertEquals("(画像添付)", text(rows(list.get()), 1, R.id.rowComment));
        assertEquals("(画像添付)", text(rows(list.get()), 2, R.id.rowComment));
        // Only records with a non-empty imagePath are selected, and the two saved ones must both
        // have one; the path must also resolve to bytes in the store.
        List<JSONObject> saved = server.store().select("comment", c -> !c.optString("imagePath").isEmpty());
        assertEquals(2, saved.size());
        assertNotNull(server.store().image(saved.get(0).getString("imagePath")));
    }

    /**
     * Rows 0 and 3 get one tab each: the first save advances from tab 1 to tab 2, and the second
     * save registers both; the second resident's photo comes from the camera.
     */
    @Test
    public void continuousCommentsWithACameraPhotoAreSavedPerResident() throws Exception {
        ActivityController<CommentListActivity> list = openList(startAndLogin("sato", "sato1234"));
        check(list.get(), 0, 3);
        list.get().findViewById(R.id.renzokuButton).performClick();
        ContinuousCommentInputActivity input = next(list.get(), ContinuousCommentInputActivity.class);

        // commentField finds the tab by its fragment's position argument, since the pager may hold
        // several fragments at once.
        commentField(input, 0).setText("よく眠れた");
        input.findViewById(R.id.save_button).performClick(); // 次へ
        // idle lets the screen move to the next tab before the counter is read.
        idle();
        assertEquals("2/2", ((TextView) input.findViewById(R.id.tabNum)).getText().toString());
        // Item 0 is the camera; its intent carries the output Uri where the camera app is expected
        // to write the picture.
        Intent camera = choosePicture(input, 0);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the picture to that Uri itself and reports RESULT_OK with no data, so
        // the screen has to read the photo from the path it chose.
        photo(new File(output.getPath()));
        shadowOf(input).receiveResult(camera, Activity.RESULT_OK, null);
        commentField(input, 1).setText("散髪した");
        input.findViewById(R.id.save_button).performClick(); // 登録
        waitFor(input::isFinishing);

        list.pause().resume();
        assertEquals("よく眠れた", text(rows(list.get()), 0, R.id.rowComment));
        assertEquals("散髪した", text(rows(list.get()), 3, R.id.rowComment));
        // userId 1104 is the resident on row 3; its comment must point at an image present in the
        // store.
        JSONObject second = server.store().find("comment", "userId", "1104");
        assertNotNull(server.store().image(second.getString("imagePath")));
    }

    /**
     * Three comments of different types by two recorders are seeded for the resident on row 0, one
     * with a stored photo; the history must order them, pick icons, show the recorder and the
     * picture, then delete one.
     */
    @Test
    public void historyShowsEveryKindWithItsIconThePhotoAndDeletes() throws Exception {
        // putImage returns the path the store files the PNG under; only the second seeded comment
        // references it, so only its row has a thumbnail.
        String photo = server.store().putImage("room.png", png());
        seed("1101", "20240501", "083000", "1", "熱は平熱", "", "5001");
        seed("1101", "20240502", "120000", "4", "完食", photo, "5002");
        seed("1101", "20240503", "090000", "13", "家族が面会", "", "5001");
        CommentHistoryActivity history = openHistory(openList(startAndLogin("sato", "sato1234")), 0);
        ListView rows = rows(history);
        // Rows come newest first: the last seeded comment is row 0 and the first seeded is row 2.
        assertEquals("家族が面会", text(rows, 0, R.id.historyCommentText));
        // icon() compares the resource id the drawable was created from, so each comment type must
        // map to its own drawable.
        assertEquals(R.drawable.comment_summary, icon(rows, 0));
        assertEquals(R.drawable.comment_bf, icon(rows, 1));
        assertEquals(R.drawable.comment_vital, icon(rows, 2));
        // seed chooses the recorder name from recorderId, so the middle row, seeded with 5002,
        // shows the second recorder.
        assertEquals("記録者:鈴木 一郎", text(rows, 1, R.id.nameText));

        ImageView thumb = rows.getChildAt(1).findViewById(R.id.pictureArea);
        // The thumbnail is loaded asynchronously from the store, so the click waits until it is
        // present.
        waitFor(() -> thumb.getDrawable() != null); // the thumbnail, downloaded
        thumb.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ImageLayout) != null);
        ImageView full = ShadowDialog.getLatestDialog().findViewById(R.id.ImageLayout);
        // The enlarged picture must keep the 60-pixel width of the bitmap png() built.
        assertEquals(60, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();

        // The first positive button answers the long-press prompt and the second confirms
        // deletion; idle lets the second dialog appear in between.
        longPress(rows, 0); // 削除? → 削除 → OK
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three seeded comments minus one deleted leave two rows plus the end row, and two records
        // remain in the store.
        waitFor(() -> rows.getAdapter().getCount() == 3); // two comments and the end row
        assertEquals("完食", text(rows, 0, R.id.historyCommentText));
        assertEquals(2, server.store().records("comment").size());
    }

    /**
     * Twelve comments for the resident on row 1 fill more than one page; the first page shows ten,
     * and selecting position 10, the footer, must fetch the rest.
     */
    @Test
    public void historyLoadsTheNextPageOnScroll() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Each seed gets a later recordDate than the one before, so text 記録0 is the oldest and
            // belongs at the very end.
            seed("1102", "202405" + (10 + i), "100000", "13", "記録" + i, "", "5001");
        }
        CommentHistoryActivity history = openHistory(openList(startAndLogin("sato", "sato1234")), 1);
        ListView rows = rows(history);
        // Ten of the twelve comments plus the loading footer make 11 rows.
        assertEquals(11, rows.getCount()); // ten comments and the loading footer
        rows.setSelection(10);
        waitFor(() -> rows.getAdapter().getCount() > 11);
        // Newest first, the first page holds 記録11 down to 記録2; once the next page is appended, 記録1
        // is row 10 and 記録0 is row 11.
        assertEquals("記録0", text(rows, 11, R.id.historyCommentText));
    }

    /**
     * A cleaning record saved with a gallery photo: the picture is uploaded, the companion comment
     * stores its path, and the cleaning and comment records share a recordId.
     */
    @Test
    public void aRecordInputUploadsItsPhotoFirstAndSendsItsPath() throws Exception {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        // transId 11 opens the cleaning list.
        clickMenu(menu, 11);
        CleaningListActivity cleaning = next(menu, CleaningListActivity.class);
        waitFor(() -> rows(cleaning).getAdapter() != null && rows(cleaning).getCount() > 0);
        rows(cleaning).performItemClick(row(rows(cleaning), 0), 0, 0);
        CleaningInputActivity input = next(cleaning, CleaningInputActivity.class);

        File photo = photo(new File(Environment.getExternalStorageDirectory(), "Pictures/room.png"));
        shadowOf(input).receiveResult(choosePicture(input, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        input.findViewById(R.id.save_button).performClick();
        // This flow is awaited through the store rather than through the screen finishing; the
        // wait ends once a comment record exists.
        waitFor(() -> !server.store().records("comment").isEmpty());
        String path = server.store().records("comment").get(0).getString("imagePath");
        assertNotNull(server.store().image(path));
        // recordId ties the comment to the cleaning record saved alongside it.
        assertEquals(server.store().records("cleaning").get(0).getString("recordId"),
                server.store().records("comment").get(0).getString("recordId"));
    }

    /**
     * Whitespace-only text counts as empty, so with no photo the save is refused with an
     * input-error dialog, the screen stays open and nothing is stored.
     */
    @Test
    public void savingWithNoTextAndNoPhotoIsRefused() throws Exception {
        ActivityController<CommentListActivity> list = openList(startAndLogin("sato", "sato1234"));
        rows(list.get()).performItemClick(row(rows(list.get()), 0), 0, 0);
        CommentInputActivity input = next(list.get(), CommentInputActivity.class);
        ((EditText) input.findViewById(R.id.commentInputText)).setText("  ");
        input.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals("入力内容の誤り", shadowOf(dialog()).getTitle().toString());
        assertEquals("コメント未入力及び画像が添付されていません", shadowOf(dialog()).getMessage().toString());
        // Both conditions must hold: the screen is still open and the store received no comment.
        assertTrue(!input.isFinishing() && server.store().records("comment").isEmpty());
    }

    /**
     * The store is cleared after the history has loaded, so the row is still on screen while the
     * server has nothing to delete, and the error-message dialog must show its no-record text.
     */
    @Test
    public void deletingACommentAlreadyGoneShowsTheNoRecordDialog() throws Exception {
        seed("1101", "20240503", "090000", "13", "家族が面会", "", "5001");
        CommentHistoryActivity history = openHistory(openList(startAndLogin("sato", "sato1234")), 0);
        server.store().records("comment").clear(); // deleted from another tablet meanwhile
        longPress(rows(history), 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("該当する情報がありません。DBから最新の情報を取得してください。", errorMessage());
    }

    /**
     * The session is dropped after login, so the list's first request fails; the error dialog must
     * appear and the list must stay empty.
     */
    @Test
    public void anEndedSessionShowsTheConnectionErrorOnTheList() throws Exception {
        MenuActivity menu = startAndLogin("sato", "sato1234");
        server.dropSessions();
        clickMenu(menu, 12);
        CommentListActivity list = next(menu, CommentListActivity.class);
        assertEquals("接続が切れました。直前の操作が保持されているか確認してください。", errorMessage());
        assertEquals(0, rows(list).getCount());
    }

    // ---------------------------------------------------------------- helpers

    /** A comment as any screen leaves it in the stub's store. */
    private void seed(String userId, String date, String time, String type, String text, String image,
            String recorderId) throws Exception {
        // recordId is left empty, and recorderName is derived from recorderId: 5001 gets one name
        // and any other id gets the other.
        JSONObject c = new JSONObject().put("recordId", "").put("userId", userId).put("recordDate", date)
                .put("recordTime", time).put("type", type).put("text", text).put("imagePath", image)
                .put("recorderId", recorderId).put("recorderName", recorderId.equals("5001") ? "佐藤 花子" : "鈴木 一郎");
        server.store().add("comment", c, "commentId");
    }

    /** Long press on a list row opens the resident's history. */
    private static CommentHistoryActivity openHistory(ActivityController<CommentListActivity> list, int position) {
        longPress(rows(list.get()), position);
        CommentHistoryActivity history = next(list.get(), CommentHistoryActivity.class);
        // The history loads asynchronously, so this waits for at least one row before callers read
        // it.
        waitFor(() -> rows(history).getAdapter() != null && rows(history).getCount() > 0);
        return history;
    }

    private static void longPress(ListView rows, int position) {
        // The long-click listener is called directly with the laid-out child at that position, the
        // position doubling as the item id; idle then runs whatever the listener posted.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position), position, position);
        idle();
    }

    /** The latest dialog of the platform kind (the input and history screens use android.app). */
    private static android.app.AlertDialog dialog() {
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text of ErrorMessage's dialog (AlertDialogUtil), once it shows. */
    private static String errorMessage() {
        // ErrorMessage shows an AndroidX AlertDialog, so the wait tells its dialog apart from the
        // platform dialogs the screens open earlier.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        return ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString();
    }

    private static int icon(ListView rows, int position) {
        ImageView icon = row(rows, position).findViewById(R.id.typeIcon);
        // The Robolectric shadow reports which resource the drawable was created from, which the
        // tests compare with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * A 60 by 40 single-colour PNG; the history test checks that 60-pixel width after upload and
     * download.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Every grid item whose transId matches is clicked, using getChildAt(i), so the grid must
     * already have laid out its children.
     */
    private static void clickMenu(MenuActivity menu, int transId) {
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getAdapter().getItem(i)).GetTransId() == transId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
    }

    /** Menu → コメント, the list built with its controller (to resume it later), rows loaded. */
    private ActivityController<CommentListActivity> openList(MenuActivity menu) {
        clickMenu(menu, 12);
        // The list is built from the intent the menu recorded rather than launched by the menu, so
        // the test holds its controller and can resume it later.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<CommentListActivity> list = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
        // Waits for at least one row, so tests can index row 0 right away.
        waitFor(() -> rows(list.get()).getAdapter() != null && rows(list.get()).getAdapter().getCount() > 0);
        return list;
    }

    /** Selection mode (the check button), then the rows' check boxes. */
    private static void check(CommentListActivity list, int... positions) {
        // Selection mode has to be on before the rows' check boxes are clicked; the idle calls let
        // each step's UI changes run.
        list.findViewById(R.id.check_anime_button).performClick();
        idle();
        for (int position : positions) {
            row(rows(list), position).findViewById(R.id.rowCheckBox).performClick();
        }
        idle();
    }

    /** The photo button, then カメラ (0) or ギャラリー (1): the picker intent the screen started. */
    private static Intent choosePicture(BaseInputActivity input, int item) {
        input.selectPic(null); // the 写真 button's onClick
        // The chooser's entry is clicked by position; idle lets the screen start the picker before
        // its intent is read.
        dialog().getListView().performItemClick(null, item, item);
        idle();
        return shadowOf(input).getNextStartedActivityForResult().intent;
    }

    /** A small picture as a camera or gallery app leaves it (DCIM is there on a device). */
    private static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        // Writes png() bytes, so the file decodes as a 60 by 40 picture.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file;
    }

    private static EditText commentField(ContinuousCommentInputActivity input, int tab) {
        for (Fragment f : input.getSupportFragmentManager().getFragments()) {
            // Tabs are matched by the fragment's position argument, not by the manager's list
            // order.
            if (f instanceof CommentInputFragment && f.getArguments().getInt("position") == tab) {
                return f.getView().findViewById(R.id.commentInputText);
            }
        }
        // Reached when no fragment for that tab has been created yet.
        throw new AssertionError("no tab " + tab);
    }

    private static ListView rows(android.app.Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    private static View row(ListView rows, int position) {
        // A fresh view is built from the adapter instead of reading a list child, so any position
        // the adapter holds can be inspected.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(ListView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }
}
