package com.calrerex.deracareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.activity.CommentInputActivity;
import com.calrerex.deracareapp.activity.CommentListActivity;
import com.calrerex.deracareapp.activity.MenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Comments with photos: the list, the inputs (個別, 一括, 連続), the history, the photo paths. */
public class CommentJobsTest extends AppTestBase {

    @Test
    public void individualCommentIsSavedAndShownInTheList() throws Exception {
        ActivityController<CommentListActivity> list = openList(startAndLogin("sato", "sato1234"));
        ListView rows = rows(list.get());
        assertEquals("青木 正男", text(rows, 0, R.id.rowName));

        rows.performItemClick(row(rows, 0), 0, 0);
        CommentInputActivity input = next(list.get(), CommentInputActivity.class);
        ((EditText) input.findViewById(R.id.commentInputText)).setText("食後に散歩した");
        input.findViewById(R.id.save_button).performClick();
        waitFor(input::isFinishing);

        list.pause().resume();
        assertEquals("食後に散歩した", text(rows(list.get()), 0, R.id.rowComment));
        List<JSONObject> saved = server.store().select("comment", c -> c.optString("userId").equals("1101"));
        assertEquals("食後に散歩した", saved.get(0).getString("text"));
        assertEquals("13", saved.get(0).getString("type"));
    }

    // ---------------------------------------------------------------- helpers

    /** Menu → コメント, the list built with its controller (to resume it later), rows loaded. */
    private ActivityController<CommentListActivity> openList(MenuActivity menu) {
        GridView grid = menu.findViewById(R.id.dynamic_grid_menu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuItem) grid.getAdapter().getItem(i)).GetTransId() == 12) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<CommentListActivity> list = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
        waitFor(() -> rows(list.get()).getAdapter() != null && rows(list.get()).getAdapter().getCount() > 0);
        return list;
    }

    private static ListView rows(android.app.Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(ListView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }
}
