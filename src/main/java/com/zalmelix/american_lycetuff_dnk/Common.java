/*
 * Shared helpers for the storage permission and for calling the portal's web services. post shows
 * a progress box and does a blocking form POST on a new thread. It then returns to the UI thread,
 * dismisses the box and either calls the Reply or shows a toast. Any exception on the network side
 * leaves the reply null, and a null reply fails to parse. So network errors, malformed JSON and a
 * missing Status all end in the same connection toast.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Common {

    /**
     * True when the app may write to external storage; otherwise asks the user for it and returns
     * false, so the caller stops and the user tries again once it is granted.
     */
    public static boolean checkWritePermission(Context context, Activity activity) {
        // When the permission is already granted, nothing is asked.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // The user's answer comes back later through the activity under request code 1, which is
        // why false is returned now.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /**
     * Receives a web service reply whose Status is OK.
     */
    public interface Reply {
        /**
         * Runs on the UI thread. A JSONException thrown here is caught by post and shown as the
         * connection toast.
         */
        void onReply(JSONObject objReply) throws JSONException;
    }

    /**
     * Posts the parameters as a form to the web service off the main thread, under the progress
     * box. Back on the main thread, a reply with Status OK goes to objReply; otherwise its Message,
     * or a connection failure, is toasted.
     */
    public static void post(final Activity activity, final String sUrl, final Uri.Builder objParams, final Reply objReply) {
        // The box is shown before the thread starts and is dismissed in the UI-thread runnable on
        // every path, so each call pairs one show with one dismiss.
        final ProgressBox pbWorking = ProgressBox.setup(activity);
        pbWorking.show();

        new Thread(new Runnable() {
            public void run() {
                String sReply = null;
                try {
                    // Any exception from here through the read leaves sReply null.
                    HttpURLConnection objConnection = (HttpURLConnection) new URL(sUrl).openConnection();
                    objConnection.setDoOutput(true);
                    objConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream objOutput = objConnection.getOutputStream();
                    // getEncodedQuery joins the builder's parameters as percent-encoded name=value
                    // pairs separated by &, which is the form body the content type declares.
                    objOutput.write(objParams.build().getEncodedQuery().getBytes("UTF-8"));
                    objOutput.close();

                    InputStream objInput = objConnection.getInputStream();
                    ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
                    byte[] bBuffer = new byte[4096];
                    // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the
                    // stream, so a reply of any length is gathered.
                    for (int iRead; (iRead = objInput.read(bBuffer)) != -1; ) {
                        objBytes.write(bBuffer, 0, iRead);
                    }
                    objConnection.disconnect();
                    sReply = objBytes.toString("UTF-8");
                } catch (Exception ignored) {}

                final String sResult = sReply;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        pbWorking.dismiss();
                        try {
                            JSONObject objResult = new JSONObject(sResult);
                            // Status is compared without regard to case, so "ok" also counts.
                            if (objResult.getString("Status").equalsIgnoreCase("OK")) {
                                objReply.onReply(objResult);
                            } else {
                                // A non-OK reply must carry a Message. The wrong-password test
                                // expects the portal's text to appear here.
                                Toast.makeText(activity, objResult.getString("Message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, "Failed to connect with the server.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }
}
