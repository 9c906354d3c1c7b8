/*
 * Shows one picture full-screen from the URL passed in the Picture extra, loading it with Glide
 * into a zoomable image view with a placeholder and a cross-fade. The download menu item checks
 * write permission, then queues the same URL with the system DownloadManager and names the file
 * from the URL. Each queued download id is appended to a JSON array stored under Downloads in the
 * AppInfo preferences. Up acts as back.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import org.json.JSONArray;

public class Picture extends AppCompatActivity {

	protected String sPicture;
	protected DownloadManager dManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar ().setDisplayHomeAsUpEnabled(true);

		sPicture = getIntent().getStringExtra("Picture");

		GlideApp.with(this)
				.load(sPicture)
				.placeholder(R.mipmap.placeholder)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into((TouchImageView) findViewById(R.id.ivPicture));

		// Kept for the download action in onOptionsItemSelected.
		dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.picture, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.iDownload) {
			if (!Common.checkWritePermission(this, this)) {
				// Returns without downloading when write permission is not granted.
				return false;
			}

			Toast.makeText(this, "Starting download ...", Toast.LENGTH_LONG).show();

			// Takes the text after the last "/" up to its last "."; ".../img/12-photo.jpg" gives
			// "12-photo" and "jpg". Without a "." after the last "/", the extension is empty.
			String sFileName = sPicture.substring(sPicture.lastIndexOf("/") + 1);
			String sExtension = sFileName.contains(".") ? sFileName.substring(sFileName.lastIndexOf(".") + 1) : "";
			if (sFileName.contains(".")) sFileName = sFileName.substring(0, sFileName.lastIndexOf("."));

			Uri uriDownload = Uri.parse(sPicture);
			// Drops the text up to the first hyphen, so 12-photo becomes photo; with no hyphen,
			// indexOf gives -1 and the whole name is kept.
			sFileName = sFileName.substring(sFileName.indexOf("-") + 1);
			DownloadManager.Request request = new DownloadManager.Request(uriDownload);
			request.setTitle(sFileName + "." + sExtension);
			request.setDescription("Downloading File " + sFileName + "." + sExtension);
			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true);
			request.setAllowedNetworkTypes(
					DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			try {
				// Saves to the public Downloads folder; if that setup throws, it falls back to the
				// app's own external Downloads folder with the same name.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, sFileName + "." + sExtension);
			} catch (Exception e) {
				request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, sFileName + "." + sExtension);
			}

			long lDownload = dManager.enqueue(request);

			try {
				// Reads the stored array, or an empty one when none is stored, adds the new id and
				// writes it back synchronously with commit. Any failure here is ignored, so the
				// download still proceeds.
				SharedPreferences sharedPreferences = getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
				JSONArray jaDownloads = new JSONArray(sharedPreferences.getString("Downloads", "[]"));
				jaDownloads.put(lDownload);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("Downloads", jaDownloads.toString());
				editor.commit();
			} catch (Exception ignored) {}
		} else if (id == android.R.id.home) {
			super.onBackPressed();
			return true;
		}

		// The download branch also ends here, so its result comes from the superclass.
		return super.onOptionsItemSelected(item);
	}

}
