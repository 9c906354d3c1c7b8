/*
 * Shows an online payment page for one voucher inside a WebView, and only for a signed-in user;
 * otherwise it hands off to App and closes. The voucher number arrives as the VoucherNo intent
 * extra and is put into the page's query string. A shared ProgressBox is shown before the first
 * load and again at each page start. It is dismissed when a page finishes or fails, and a load
 * error also shows a toast and closes the screen. The toolbar's up arrow acts as back.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PayOnline extends AppCompatActivity {

	protected ProgressBox pbWorking;
	protected String sVoucherNo;

	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_online);

		// Without an account id or username this sends the user to App and closes the screen.
		if (App.sAccountId.equalsIgnoreCase("") || App.sUsername.equalsIgnoreCase("")) {
    	    Intent intent = new Intent(getApplicationContext(), App.class);
            startActivity(intent);
            finish();
            return;
		}

		// Crashlytics
		final FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
		// Tags crash reports with the account id as user id, plus username and type keys, so
		// reports can be tied to the signed-in account.
		firebaseCrashlytics.setUserId(App.sAccountId);
		firebaseCrashlytics.setCustomKey("Username", App.sUsername);
		firebaseCrashlytics.setCustomKey("Type", App.sType);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Pay Online");

		// May be null if the caller sets no extra; string concatenation below then puts the text
		// null into the query.
		sVoucherNo = getIntent().getStringExtra("VoucherNo");

		pbWorking = ProgressBox.setup(PayOnline.this);
		pbWorking.show();

		this.webView = this.findViewById(R.id.wvPayments);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Derives the payments base address from the parents one by swapping that path segment;
		// the voucher number is then added as a query parameter.
		String sWebservice = "https://portal.school.example/api/parents/".replace("parents/", "payments/");
		webView.loadUrl(sWebservice + "kuickpay/index.php" + "?" + "VoucherNo=" + sVoucherNo);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				if ((pbWorking != null) && pbWorking.isShowing()) {
					pbWorking.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Not null-checked here because pbWorking is assigned above, before this client is
				// attached.
				pbWorking.show();
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				if ((pbWorking != null) && pbWorking.isShowing()) {
					pbWorking.dismiss();
				}

				Toast.makeText(getBaseContext(), "Failed to connect with the Payment Gateway.", Toast.LENGTH_LONG).show();
				// Closes the screen after a load error instead of leaving an empty WebView.
				finish();
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			// The up arrow behaves like the back button.
			super.onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
