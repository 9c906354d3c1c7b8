/*
 * Checks the homework detail screen built from a Homework extra. It tests the text, which picture
 * layout is visible, file names and icons chosen by extension, opening a picture, and queuing
 * files for download. The default homework has one picture and three files of different kinds.
 * show rebuilds the activity for other cases.
 */
package com.zalmelix.american_lycetuff_dnk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class StudentHomeworkDetailTest {

    private StudentHomeworkDetail activity;

    @Before
    public void showHomework() {
        // Only the first picture slot is filled, so the one-picture layout should show and the
        // two-picture layout stay hidden.
        Homework objHomework = new Homework("Science", "<b>Read</b> chapter 4", "15-12-2026", "http://127.0.0.1/img/leaf.jpg", "", "",
                "http://127.0.0.1/files/notes.pdf", "http://127.0.0.1/files/sheet.XLSX", "http://127.0.0.1/files/song.mp3");
        show(objHomework);
    }

    private void show(Homework objHomework) {
        Intent objIntent = new Intent(RuntimeEnvironment.getApplication(), StudentHomeworkDetail.class).putExtra("Homework", objHomework);
        activity = Robolectric.buildActivity(StudentHomeworkDetail.class, objIntent).setup().get();
    }

    private int icon(int iId) {
        // Compares icons by the resource id their drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(iId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theDetailShowsTheHomeworkWithItsPicturesAndFiles() {
        assertEquals("Science", ((TextView) activity.findViewById(R.id.tvSubject)).getText().toString());
        // Details are HTML, so the bold tags are dropped from the text shown.
        assertEquals("Read chapter 4", ((TextView) activity.findViewById(R.id.tvDetails)).getText().toString());
        assertEquals("15-12-2026", ((TextView) activity.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llOnePicture).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llTwoPicture).getVisibility());

        // The name is shown without its path or extension: notes.pdf becomes notes.
        assertEquals("notes", ((TextView) activity.findViewById(R.id.tvFile1)).getText().toString());
        assertEquals(R.mipmap.pdf, icon(R.id.ivFile1));
        // sheet.XLSX is expected to get the xls icon, so the extension must be matched in capitals
        // and in its longer form.
        assertEquals(R.mipmap.xls, icon(R.id.ivFile2));
        // song.mp3 is expected to get the audio icon.
        assertEquals(R.mipmap.audio, icon(R.id.ivFile3));
    }

    @Test
    public void tappingAPictureOpensIt() {
        activity.findViewById(R.id.ivOnePicture).performClick();

        Intent objStarted = shadowOf(activity).getNextStartedActivity();
        assertEquals(Picture.class.getName(), objStarted.getComponent().getClassName());
        assertEquals("http://127.0.0.1/img/leaf.jpg", objStarted.getStringExtra("Picture"));
    }

    @Test
    public void tappingAFileQueuesItAndRecordsItsId() throws Exception {
        activity.findViewById(R.id.ivFile1).performClick();
        // Both the icon and the name start a download, so these two clicks on different files
        // should queue two requests.
        activity.findViewById(R.id.tvFile2).performClick();

        ShadowDownloadManager objDownloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        JSONArray jaIds = new JSONArray(activity.getSharedPreferences("AppInfo", Context.MODE_PRIVATE).getString("Downloads", ""));
        assertEquals(2, objDownloads.getRequestCount());
        assertEquals(2, jaIds.length());
        // Ids are stored in click order: id 0 is the notes file, and id 1 the spreadsheet, queued
        // with its URL unchanged.
        assertEquals("notes", shadowOf(objDownloads.getRequest(jaIds.getLong(0))).getTitle().toString());
        assertEquals("http://127.0.0.1/files/sheet.XLSX", shadowOf(objDownloads.getRequest(jaIds.getLong(1))).getUri().toString());
    }

    @Test
    public void aFileWithoutAnExtensionIsNamedByItsLastPathPart() {
        // When the last path part has no dot, that whole part is shown as the name and the file
        // still downloads.
        show(new Homework("Art", "", "16-12-2026", "", "", "", "http://files.school.example/get/brief", "", ""));
        assertEquals("brief", ((TextView) activity.findViewById(R.id.tvFile1)).getText().toString());

        activity.findViewById(R.id.tvFile1).performClick();
        ShadowDownloadManager objDownloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, objDownloads.getRequestCount());
    }
}
