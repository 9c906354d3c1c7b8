/*
 * Checks the Picture activity, opened with a Picture URL extra. It tests that Glide is asked for
 * that URL and that a pinch on the TouchImageView scales the image. It also tests that the
 * download item queues a DownloadManager request only when write permission is granted. touch
 * builds synthetic multi-touch events, and scale reads the image matrix's horizontal scale.
 */
package com.zalmelix.american_lycetuff_dnk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    private static final String PICTURE = "http://127.0.0.1/img/12-photo.jpg";
    private Picture activity;

    @Before
    public void showPicture() {
        Intent objIntent = new Intent(RuntimeEnvironment.getApplication(), Picture.class).putExtra("Picture", PICTURE);
        activity = Robolectric.buildActivity(Picture.class, objIntent).setup().get();
    }

    /**
     * fPoints holds one x,y pair per pointer, and pointer i gets id i. The trailing arguments give
     * no meta or button state, precision 1, device 0, no edge flags, source 0 and no flags.
     */
    private static MotionEvent touch(int iAction, float... fPoints) {
        int iCount = fPoints.length / 2;
        MotionEvent.PointerProperties[] objProperties = new MotionEvent.PointerProperties[iCount];
        MotionEvent.PointerCoords[] objCoords = new MotionEvent.PointerCoords[iCount];
        for (int i = 0; i < iCount; i++) {
            objProperties[i] = new MotionEvent.PointerProperties();
            objProperties[i].id = i;
            objCoords[i] = new MotionEvent.PointerCoords();
            objCoords[i].x = fPoints[2 * i];
            objCoords[i].y = fPoints[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, iAction, iCount, objProperties, objCoords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(TouchImageView ivPicture) {
        float[] fValues = new float[9];
        ivPicture.getImageMatrix().getValues(fValues);
        // Index 0 is the matrix's x scale, which is the zoom when there is no rotation.
        return fValues[0];
    }

    @Test
    public void thePictureLoadsItsUrlAndAPinchZoomsIt() {
        TouchImageView ivPicture = activity.findViewById(R.id.ivPicture);
        // The request Glide stored on the view names the picture URL as its model.
        assertTrue(ivPicture.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString().contains("[model=" + PICTURE));

        float fFitted = scale(ivPicture);
        ivPicture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // Putting index 1 into the action bits makes this the second finger coming down, 100
        // pixels to the right of the first.
        ivPicture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        // The span grows to 300 here, which starts the pinch and scales by 1. The next move to a
        // 400-pixel span scales by 400/300. With two fingers down, neither move pans.
        ivPicture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 350, 200));
        ivPicture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 200, 400, 200));
        // The 0.01 tolerance absorbs float rounding in the matrix.
        assertEquals(fFitted * 400 / 300, scale(ivPicture), 0.01);
    }

    @Test
    public void downloadQueuesThePictureAndRecordsItsId() throws Exception {
        // With the permission granted, the click is expected to queue exactly one request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.iDownload);

        ShadowDownloadManager objDownloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Download ids are kept as a JSON array under Downloads in the AppInfo preferences, and
        // the first id finds the queued request.
        JSONArray jaIds = new JSONArray(activity.getSharedPreferences("AppInfo", Context.MODE_PRIVATE).getString("Downloads", ""));
        assertEquals(1, objDownloads.getRequestCount());
        // The file 12-photo.jpg is expected to be titled photo.jpg.
        assertEquals("photo.jpg", shadowOf(objDownloads.getRequest(jaIds.getLong(0))).getTitle().toString());
    }

    @Test
    public void withoutPermissionDownloadAsksForItAndQueuesNothing() {
        shadowOf(activity).clickMenuItem(R.id.iDownload);

        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // Without the grant, the click only records a request for the write permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
