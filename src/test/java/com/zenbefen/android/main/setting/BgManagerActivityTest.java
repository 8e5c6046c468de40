/*
 * Robolectric tests of the background manager screen against the local API server. The grid lists
 * one cell per file in stubs/bg plus a default cell, and the back view closes the screen. A failed
 * list load shows a toast, tapping an undownloaded cell stores its file, and tapping a downloaded
 * cell chooses it persistently. The helpers open the screen and wait for the grid, and tap clicks
 * a cell and returns its view.
 */
package com.zenbefen.android.main.setting;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.GridView;

import com.zenbefen.android.app1296.R;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.views.BgItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

public class BgManagerActivityTest extends ServerTest {
    private BgManagerActivity activity;
    private GridView grid;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(BgManagerActivity.class).setup().get();
        grid = activity.findViewById(R.id.gridView);
        // The list loads asynchronously, so await pumps the main looper until cells exist.
        await(() -> grid.getChildCount() > 0);
    }

    private BgItemView cell(int position) {
        return (BgItemView) grid.getChildAt(position);
    }

    private BgItemView tap(int position) {
        grid.performItemClick(cell(position), position, 0);
        // Fetched again after the click, so assertions see the cell at that position as it stands
        // now.
        return cell(position);
    }

    private BgItemView download() throws Exception {
        BgItemView cell = tap(1);
        // findViewsWithText skips children that are not VISIBLE, so this waits until the
        // not-downloaded mark is hidden.
        await(() -> find(cell, "未下载") == null);
        return cell;
    }

    @Test
    public void backButtonClosesScreen() throws Exception {
        open();
        ViewGroup root = (ViewGroup) grid.getParent();
        // Child 0 of the root is the action bar that BaseSimpleActivity adds above the layout.
        assertSame(grid, root.getChildAt(1));
        assertSame(root.getChildAt(0), find(root, "背景管理").getParent());
        find(root, "返回").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWithServerBackgroundsAndDefaultHighlighted() throws Exception {
        open();
        assertEquals(new File("stubs/bg").list().length + 1, grid.getAdapter().getCount());
        // With no stored choice, the default cell 0 is the one marked in use.
        assertTrue(cell(0).isSelect());
        assertFalse(cell(1).isSelect());
    }

    @Test
    public void failedLoadShowsToast() throws Exception {
        stopServer();
        activity = Robolectric.buildActivity(BgManagerActivity.class).setup().get();
        // With the server stopped but the network still connected, the load fails with the generic
        // error text.
        assertEquals(activity.getString(R.string.error_connection), toast());
    }

    @Test
    public void tapDownloadsLargeVariant() throws Exception {
        open();
        // Downloading alone does not select the cell.
        assertFalse(download().isSelect());
        File[] files = new File(Variable.FILE_PATH).listFiles();
        assertEquals(1, files.length);
        // The saved file must be exactly the size of the stub image.
        assertEquals(new File("stubs/bg/blue.png").length(), files[0].length());
        // The first MLog line shows the URL that the download requested.
        assertEquals("teUrl:http://localhost:8090/bg/blue.png!default568x2", ShadowLog.getLogsForTag("MLog").get(0).msg);
    }

    @Test
    public void tapOnDownloadedCellChoosesItAndTheChoiceStays() throws Exception {
        open();
        download();
        assertTrue(tap(1).isSelect());
        assertTrue(tap(1).isSelect());
        assertFalse(cell(0).isSelect());
        // A freshly built view for position 0 must also be unselected, so the selection is checked
        // beyond the visible child.
        assertFalse(((BgItemView) grid.getAdapter().getView(0, null, grid)).isSelect());
        assertEquals(new File(Variable.FILE_PATH).listFiles()[0].getPath(), ConfigureUtils.getHomeBackground());
        // Reopening the screen checks that the choice survives in preferences.
        open();
        assertTrue(cell(1).isSelect());
        assertTrue(tap(0).isSelect());
        assertFalse(cell(1).isSelect());
        // Choosing the default cell stores an empty path.
        assertEquals("", ConfigureUtils.getHomeBackground());
    }
}
