/*
 * Robolectric tests of the report features: a PDF generated from the editor into
 * StorageDirs.reportsDir and opened from its snackbar, a report picked through a picker activity
 * whose result hands back a path, MainActivity's reports entry when no folder exists, the editor
 * given a file it cannot read as a thermal image, and no report when no picture was opened. Before
 * each test the shared reports folder is emptied and removed and read permission is granted, so
 * each test starts with no reports. assertViewerOf checks the intent that should open a PDF.
 * findText walks the view tree to find a snackbar's text.
 */
package com.drarivan.pipetracker.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.storage.StorageDirs;

import com.drarivan.pipetracker.MainActivity;
import com.drarivan.pipetracker.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * reportsDir is a static folder shared by every test in the process, so it is cleared here to
     * keep the file counts below exact.
     */
    @Before
    public void emptyReportsFolder() {
        File[] old = StorageDirs.reportsDir.listFiles();
        // listFiles returns null when the folder is absent, which the loop condition covers. Each
        // entry is deleted first because File.delete removes a folder only once it is empty.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        StorageDirs.reportsDir.delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void reportIsAOnePagePdfInTheReportsFolderThatTheSnackbarOpens() throws Exception {
        // With no intent extra the editor opens its demo image. The loop waits up to 40 rounds for
        // its circles before asking for a report.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        for (int i = 0; i < 40 && activity.overlayLayout.rootViews.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The report file is listed right after the click, so the report has to be written before
        // the click returns.
        shadowOf(activity).clickMenuItem(R.id.menu_item_generate_report);

        File[] reports = StorageDirs.reportsDir.listFiles();
        // The folder was emptied in the @Before method, so the only file is the new report.
        assertEquals(1, reports.length);
        // PDFBox parses the file, which also shows that it is a valid PDF.
        try (PDDocument pdf = Loader.loadPDF(reports[0])) {
            assertEquals(1, pdf.getNumberOfPages());
        }
        // The demo image's snackbar, once the wait above has shown it, slides out before the report's shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // findText returns null when the text is missing, so a missing snackbar fails here with an
        // exception.
        findText(activity.getWindow().getDecorView(), "Click here to open the report file").performClick();
        assertViewerOf(reports[0], shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePickedReportOpensInAViewer() throws Exception {
        // The file only begins like a PDF. It is never parsed, and only its path travels through
        // the picker.
        StorageDirs.reportsDir.mkdirs();
        File report = new File(StorageDirs.reportsDir, "pipeTracker_1.pdf");
        Files.write(report.toPath(), new byte[] {'%', 'P', 'D', 'F'});
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.menu_item_open_reports_folder);
        // The picker is started with the reports folder as "location" and with "pickFiles" set.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StorageDirs.reportsDir.getAbsolutePath(), picker.getStringExtra("location"));
        assertTrue(picker.getBooleanExtra("pickFiles", false));
        // The picker's answer is delivered by hand: RESULT_OK with the chosen path in "data".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", report.getPath()));
        assertViewerOf(report, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aMissingReportsFolderIsReported() {
        // The @Before method removed the reports folder, so MainActivity finds none and shows a
        // toast.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_item_reports);
        assertEquals("No report files yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEditorOnAFileWithoutThermalImageGoesBack() throws Exception {
        // The temporary file holds four bytes that the editor cannot open as a thermal image.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // ACTION_VIEW with the data URI is a second way in, besides the "uri_string" extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo), RuntimeEnvironment.getApplication(), EditorActivity.class);
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // The editor reports the failure and then finishes instead of staying open empty.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failed to open IR file"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoPictureOpenedTheEditorStaysAndWritesNoReport() {
        // the demo sample can be neither copied nor opened
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "flir_ir_image.jpg").mkdirs();
        // The existing comment above explains the blocked demo sample, so visualBitmap stays null
        // and the report click must not write anything.
        EditorActivity demo = Robolectric.buildActivity(EditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(demo.visualBitmap);
        shadowOf(demo).clickMenuItem(R.id.menu_item_generate_report);

        // no read permission: the file is not opened, the permission is asked for
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permission denied, this file URI is never read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("uri_string", "file:///sdcard/ir.jpg");
        EditorActivity denied = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Snackbars queue process-wide: one still shown, even by an earlier test, slides out first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The rationale snackbar is the sign that the permission was asked for instead of the file
        // being opened.
        assertNotNull(findText(denied.getWindow().getDecorView(), denied.getString(R.string.permission_rationale_read_storage)));
        shadowOf(denied).clickMenuItem(R.id.menu_item_generate_report);

        // The @Before method removed the folder, so its absence shows that neither click wrote a
        // report.
        assertFalse(StorageDirs.reportsDir.exists());
    }

    /**
     * Only the file name at the end of the data path is compared, so the viewer's URI may use any
     * scheme or authority.
     */
    private static void assertViewerOf(File file, Intent viewer) {
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getData().getPath().endsWith("/" + file.getName()));
    }

    /**
     * The search is depth-first and pre-order, returning the first TextView whose text equals the
     * string in content, or null when there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
