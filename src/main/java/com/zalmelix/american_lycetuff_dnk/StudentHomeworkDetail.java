/*
 * Shows one homework entry passed in the launching Intent under "Homework": subject, HTML details
 * and date, up to three pictures and up to three attached files. onCreate fills the views and
 * stores each picture or file URL as the content description of its views. The two click listeners
 * later read that URL back: openPictureListener opens the Picture screen with it, and
 * downloadFileListener hands it to the system DownloadManager. Each download id is appended to a
 * JSON array kept in shared preferences. dManager is assigned at the end of onCreate, before any
 * click can reach the download listener.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import org.json.JSONArray;

public class StudentHomeworkDetail  extends AppCompatActivity{

    /**
     * System download service, fetched once in onCreate and used by every click on a file row.
     */
    protected DownloadManager dManager;

    @Override
    public void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);

        setContentView(R.layout.student_homework_detail);

        setSupportActionBar(findViewById(R.id.toolbar));

        // The up arrow enabled here is handled in onOptionsItemSelected, where it acts as Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every field read below is used with equalsIgnoreCase or setText, so the passed Homework
        // must carry non-null strings, with "" meaning "no picture" or "no file".
        Homework objHomework = (Homework) getIntent().getSerializableExtra("Homework");

        TextView tvSubject = findViewById(R.id.tvSubject);
        TextView tvDate = findViewById(R.id.tvDate);
        TextView tvDetails = findViewById(R.id.tvDetails);

        LinearLayout llOnePicture = findViewById(R.id.llOnePicture);
        LinearLayout llTwoPicture = findViewById(R.id.llTwoPicture);
        LinearLayout llThreePicture = findViewById(R.id.llThreePicture);
        ImageView ivOnePicture = findViewById(R.id.ivOnePicture);
        ImageView ivTwoPicture = findViewById(R.id.ivTwoPicture);
        ImageView ivThreePicture = findViewById(R.id.ivThreePicture);

        LinearLayout llFiles = findViewById(R.id.llFiles);
        LinearLayout llFile1 = findViewById(R.id.llFile1);
        LinearLayout llFile2 = findViewById(R.id.llFile2);
        LinearLayout llFile3 = findViewById(R.id.llFile3);
        final ImageView ivFile1 = findViewById(R.id.ivFile1);
        final ImageView ivFile2 = findViewById(R.id.ivFile2);
        final ImageView ivFile3 = findViewById(R.id.ivFile3);
        final TextView tvFile1 = findViewById(R.id.tvFile1);
        final TextView tvFile2 = findViewById(R.id.tvFile2);
        final TextView tvFile3 = findViewById(R.id.tvFile3);

        tvSubject.setText(objHomework.sSubject);
        // The details are stored as HTML, so tags such as bold or line breaks are rendered rather
        // than shown as text.
        tvDetails.setText(Html.fromHtml(objHomework.sDetails));
        tvDate.setText(objHomework.sDate);

        // Picture rows stay as the layout defines them unless at least one of the three URLs is
        // non-empty; each non-empty URL then reveals only its own row.
        if(!objHomework.sPicture1.equalsIgnoreCase("") || !objHomework.sPicture2.equalsIgnoreCase("") || !objHomework.sPicture3.equalsIgnoreCase(""))
        {
            if(!objHomework.sPicture1.equalsIgnoreCase(""))
            {
                llOnePicture.setVisibility(View.VISIBLE);
                // The content description carries the full image URL, which openPictureListener
                // reads on click.
                ivOnePicture.setContentDescription(objHomework.sPicture1);
                // Glide first shows a thumbnail at 40% of full size, with the placeholder until
                // any image arrives, and then cross-fades to the full picture.
                GlideApp.with(this).load(objHomework.sPicture1).thumbnail(0.4f)
                        .placeholder(R.mipmap.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(ivOnePicture);
                ivOnePicture.setOnClickListener(openPictureListener);
            }
            if(!objHomework.sPicture2.equalsIgnoreCase(""))
            {
                llTwoPicture.setVisibility(View.VISIBLE);
                ivTwoPicture.setContentDescription(objHomework.sPicture2);
                GlideApp.with(this).load(objHomework.sPicture2).thumbnail(0.4f)
                        .placeholder(R.mipmap.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(ivTwoPicture);
                ivTwoPicture.setOnClickListener(openPictureListener);
            }
            if(!objHomework.sPicture3.equalsIgnoreCase(""))
            {
                llThreePicture.setVisibility(View.VISIBLE);
                ivThreePicture.setContentDescription(objHomework.sPicture3);
                GlideApp.with(this).load(objHomework.sPicture3).thumbnail(0.4f)
                        .placeholder(R.mipmap.placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(ivThreePicture);
                ivThreePicture.setOnClickListener(openPictureListener);
            }
        }

        // The file section is shown when any of the three file URLs is set; rows for empty URLs
        // stay hidden and get no click listener.
        if(!objHomework.sFile1.equalsIgnoreCase("") || !objHomework.sFile2.equalsIgnoreCase("") || !objHomework.sFile3.equalsIgnoreCase(""))
        {
            String sFileName, sFileExt;

            llFiles.setVisibility(View.VISIBLE);
            // All six content descriptions are set, even for empty URLs, but only views in visible
            // rows can be clicked, so downloadFileListener only ever reads non-empty URLs.
            ivFile1.setContentDescription(objHomework.sFile1);
            ivFile2.setContentDescription(objHomework.sFile2);
            ivFile3.setContentDescription(objHomework.sFile3);
            tvFile1.setContentDescription(objHomework.sFile1);
            tvFile2.setContentDescription(objHomework.sFile2);
            tvFile3.setContentDescription(objHomework.sFile3);

            if(!objHomework.sFile1.equalsIgnoreCase(""))
            {
                llFile1.setVisibility(View.VISIBLE);

                // The name is the text after the last "/" up to its last ".", and the extension is
                // what follows that ".". For example, ".../files/notes.v2.pdf" gives "notes.v2"
                // and "pdf". Without a "." after the last "/", the name is that whole part and the
                // extension is empty.
                sFileName = objHomework.sFile1.substring(objHomework.sFile1.lastIndexOf("/") + 1);
                // The extension decides the icon below; a file named only "notes" gets extension
                // "".
                sFileExt = sFileName.contains(".") ? sFileName.substring(sFileName.lastIndexOf(".") + 1) : "";
                if(sFileName.contains(".")) sFileName = sFileName.substring(0, sFileName.lastIndexOf("."));

                tvFile1.setText(sFileName);

                // The comparison ignores case, so "PDF" and "pdf" both match. An extension that
                // matches no branch, including an empty one, leaves the image the layout defines.
                if(sFileExt.equalsIgnoreCase("pdf"))
                    ivFile1.setImageResource(R.mipmap.pdf);
                else if(sFileExt.equalsIgnoreCase("doc") || sFileExt.equalsIgnoreCase("docx"))
                    ivFile1.setImageResource(R.mipmap.doc);
                else if(sFileExt.equalsIgnoreCase("xls") || sFileExt.equalsIgnoreCase("xlsx"))
                    ivFile1.setImageResource(R.mipmap.xls);
                else if(sFileExt.equalsIgnoreCase("zip") || sFileExt.equalsIgnoreCase("rar"))
                    ivFile1.setImageResource(R.mipmap.zip);
                else if(sFileExt.equalsIgnoreCase("ppt") || sFileExt.equalsIgnoreCase("pptx"))
                    ivFile1.setImageResource(R.mipmap.pdf);
                else if(sFileExt.equalsIgnoreCase("flv") || sFileExt.equalsIgnoreCase("swf") || sFileExt.equalsIgnoreCase("mpg") || sFileExt.equalsIgnoreCase("mp4") || sFileExt.equalsIgnoreCase("wmv") || sFileExt.equalsIgnoreCase("3gp"))
                    ivFile1.setImageResource(R.mipmap.video);
                else if(sFileExt.equalsIgnoreCase("wav") || sFileExt.equalsIgnoreCase("mp3"))
                    ivFile1.setImageResource(R.mipmap.audio);

                // Both the icon and the name text start the download, and both carry the same URL.
                ivFile1.setOnClickListener(downloadFileListener);
                tvFile1.setOnClickListener(downloadFileListener);
            }
            if(!objHomework.sFile2.equalsIgnoreCase(""))
            {
                llFile2.setVisibility(View.VISIBLE);

                // Same name and extension split as for the first file.
                sFileName = objHomework.sFile2.substring(objHomework.sFile2.lastIndexOf("/") + 1);
                sFileExt = sFileName.contains(".") ? sFileName.substring(sFileName.lastIndexOf(".") + 1) : "";
                if(sFileName.contains(".")) sFileName = sFileName.substring(0, sFileName.lastIndexOf("."));

                tvFile2.setText(sFileName);

                if(sFileExt.equalsIgnoreCase("pdf"))
                    ivFile2.setImageResource(R.mipmap.pdf);
                else if(sFileExt.equalsIgnoreCase("doc") || sFileExt.equalsIgnoreCase("docx"))
                    ivFile2.setImageResource(R.mipmap.doc);
                else if(sFileExt.equalsIgnoreCase("xls") || sFileExt.equalsIgnoreCase("xlsx"))
                    ivFile2.setImageResource(R.mipmap.xls);
                else if(sFileExt.equalsIgnoreCase("zip") || sFileExt.equalsIgnoreCase("rar"))
                    ivFile2.setImageResource(R.mipmap.zip);
                else if(sFileExt.equalsIgnoreCase("ppt") || sFileExt.equalsIgnoreCase("pptx"))
                    ivFile2.setImageResource(R.mipmap.pdf);
                else if(sFileExt.equalsIgnoreCase("flv") || sFileExt.equalsIgnoreCase("swf") || sFileExt.equalsIgnoreCase("mpg") || sFileExt.equalsIgnoreCase("mp4") || sFileExt.equalsIgnoreCase("wmv") || sFileExt.equalsIgnoreCase("3gp"))
                    ivFile2.setImageResource(R.mipmap.video);
                else if(sFileExt.equalsIgnoreCase("wav") || sFileExt.equalsIgnoreCase("mp3"))
                    ivFile2.setImageResource(R.mipmap.audio);

                ivFile2.setOnClickListener(downloadFileListener);
                tvFile2.setOnClickListener(downloadFileListener);
            }
            if(!objHomework.sFile3.equalsIgnoreCase(""))
            {
                llFile3.setVisibility(View.VISIBLE);

                // Same name and extension split as for the first file.
                sFileName = objHomework.sFile3.substring(objHomework.sFile3.lastIndexOf("/") + 1);
                sFileExt = sFileName.contains(".") ? sFileName.substring(sFileName.lastIndexOf(".") + 1) : "";
                if(sFileName.contains(".")) sFileName = sFileName.substring(0, sFileName.lastIndexOf("."));

                tvFile3.setText(sFileName);

                if(sFileExt.equalsIgnoreCase("pdf"))
                    ivFile3.setImageResource(R.mipmap.pdf);
                else if(sFileExt.equalsIgnoreCase("doc") || sFileExt.equalsIgnoreCase("docx"))
                    ivFile3.setImageResource(R.mipmap.doc);
                else if(sFileExt.equalsIgnoreCase("xls") || sFileExt.equalsIgnoreCase("xlsx"))
                    ivFile3.setImageResource(R.mipmap.xls);
                else if(sFileExt.equalsIgnoreCase("zip") || sFileExt.equalsIgnoreCase("rar"))
                    ivFile3.setImageResource(R.mipmap.zip);
                else if(sFileExt.equalsIgnoreCase("ppt") || sFileExt.equalsIgnoreCase("pptx"))
                    ivFile3.setImageResource(R.mipmap.pdf);
                else if(sFileExt.equalsIgnoreCase("flv") || sFileExt.equalsIgnoreCase("swf") || sFileExt.equalsIgnoreCase("mpg") || sFileExt.equalsIgnoreCase("mp4") || sFileExt.equalsIgnoreCase("wmv") || sFileExt.equalsIgnoreCase("3gp"))
                    ivFile3.setImageResource(R.mipmap.video);
                else if(sFileExt.equalsIgnoreCase("wav") || sFileExt.equalsIgnoreCase("mp3"))
                    ivFile3.setImageResource(R.mipmap.audio);

                ivFile3.setOnClickListener(downloadFileListener);
                tvFile3.setOnClickListener(downloadFileListener);
            }
        }

        // Assigned last, yet still before any click, because clicks are only delivered after
        // onCreate returns.
        dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu is inflated; returning true still lets the options menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // android.R.id.home is the toolbar's up arrow; it leaves this screen the way the Back key
        // does.
        if (id == android.R.id.home)
        {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by all three picture views; the clicked view's content description is the image URL
     * passed as the "Picture" extra.
     */
    public View.OnClickListener openPictureListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent objIntent = new Intent(getBaseContext(), Picture.class);
            objIntent.putExtra("Picture", v.getContentDescription().toString());
            startActivity(objIntent);
        }
    };

    /**
     * Shared by the icons and name texts of all three file rows. The URL comes from the clicked
     * view's content description, and the title and saved file name come from its last path
     * segment.
     */
    public View.OnClickListener downloadFileListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            String sFile = "";
            String sFileName, sFileExt;

            // ImageView is tested first; both branches read the same content description, so the
            // result does not depend on which view was tapped.
            if(v instanceof ImageView)
                sFile = ((ImageView) v).getContentDescription().toString();
            else if(v instanceof TextView)
                sFile = ((TextView) v).getContentDescription().toString();

            // Same split as in onCreate. For ".../files/notes.v2.pdf" the title is "notes.v2" and
            // the saved file is "notes.v2.pdf"; for ".../files/readme" the name is rebuilt as
            // "readme.".
            sFileName = sFile.substring(sFile.lastIndexOf("/") + 1);
            sFileExt = sFileName.contains(".") ? sFileName.substring(sFileName.lastIndexOf(".") + 1) : "";
            if(sFileName.contains(".")) sFileName = sFileName.substring(0, sFileName.lastIndexOf("."));

            Uri objURI = Uri.parse(sFile);
            DownloadManager.Request objRequest = new DownloadManager.Request(objURI);

            objRequest.setTitle(sFileName);
            objRequest.setDescription("Downloading File " + sFileName + "." + sFileExt);
            // The finished file can be indexed by the media scanner, and the download is listed in
            // the system Downloads app.
            objRequest.allowScanningByMediaScanner();
            objRequest.setVisibleInDownloadsUi(true);
            // Both Wi-Fi and mobile data are allowed, but not while roaming.
            objRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            objRequest.setAllowedOverRoaming(false);

            try
            {
                objRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, sFileName + "." + sFileExt);
            }
            catch(Exception e)
            {
                // Fall back to the app's own external downloads folder
                objRequest.setDestinationInExternalFilesDir(getBaseContext(), Environment.DIRECTORY_DOWNLOADS, sFileName + "." + sFileExt);
            }

            // enqueue returns at once with an id; the transfer itself runs in the system download
            // service.
            long lDownloadID = dManager.enqueue(objRequest);

            try
            {
                // Remember the download id so it can be tracked later
                SharedPreferences objPref = getSharedPreferences("AppInfo", MODE_PRIVATE);
                // The list defaults to "[]" the first time. Each click appends one id, so "[12]"
                // becomes "[12,13]" and repeated taps on one file add several ids.
                JSONArray arrDownloads = new JSONArray(objPref.getString("Downloads", "[]"));

                arrDownloads.put(lDownloadID);

                SharedPreferences.Editor objEditor = objPref.edit();
                objEditor.putString("Downloads", arrDownloads.toString());
                // commit writes synchronously, so the new list is saved before the click handler
                // returns.
                objEditor.commit();
            }
            catch(Exception e)
            {

            }
        }
    };

}
