/*
 * Shows one web page in a WebView: the "readmore" extra when present, otherwise "comments". A
 * progress dialog stays up until a page finishes, and the screen also has a banner ad and an
 * action bar with up navigation, share and search. onCreate does all setup and warns with a toast
 * when no network is active, though loading goes ahead anyway. The menu methods attach a fixed
 * share intent and route selections, and the lifecycle overrides keep the banner in step with the
 * activity.
 */
package weblist.jis.rssreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.secondlisting.housing.R;

public class Read extends AppCompatActivity {

	WebView wb = null;
	private AdView adView;
	private static final String AD_UNIT_ID = "YOUR_READ_BANNER_AD_UNIT_ID";
	/**
	 * All three come from the launching intent's extras.
	 */
	String readMoreUrl,commentsUrl,siteName;
	private ShareActionProvider mShareActionProvider;
	/**
	 * Sent to Search under the "search" extra.
	 */
	String baseUrl = "http://listings.example/";








	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readmore);
		Intent i = getIntent();
		readMoreUrl = i.getStringExtra("readmore");
		commentsUrl=i.getStringExtra("comments");
		siteName = i.getStringExtra("sitename");
		wb = (WebView) findViewById(R.id.webView1);
		WebSettings ws = wb.getSettings();
		// JavaScript is enabled for whatever page is loaded.
		ws.setJavaScriptEnabled(true);

		// An indeterminate dialog the user may cancel; onPageFinished dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"Process ", "Loading Data...", true, true);

		// onCreate already runs on the UI thread, so this runnable executes at once rather than
		// being queued.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// When both URLs are given, readmore is loaded.
				if(readMoreUrl!=null)
					wb.loadUrl(readMoreUrl);
				else
					wb.loadUrl(commentsUrl);

			}

		});

		new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};

		// The client is set in the same UI-thread pass, before any page can finish, so the dismiss
		// is not missed.
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}
		});

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        ActionBar actionBar = getSupportActionBar();
        // Black action bar, with the site name as title and an up arrow that onOptionsItemSelected
        // handles.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(siteName);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);


        // Checked once at creation; with no active network the toast appears, but the page load
        // has already been started.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() == null) {
            Toast toast = Toast.makeText(Read.this, "No connectivity! Internet is Required..!", Toast.LENGTH_LONG);
            toast.show();

        }
        }
        @Override
        public boolean onCreateOptionsMenu(Menu menu){
            getMenuInflater().inflate(R.menu.activity_desc, menu);
            MenuItem item = menu.findItem(R.id.share_option);
            // The share intent is attached once when the menu is built, so choosing share_option
            // needs no work in onOptionsItemSelected.
            mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareSub = "Check our Top free Apps";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            String shareBody = "https://play.google.com/store/apps/developer?id=SampleStudio";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            mShareActionProvider.setShareIntent(sharingIntent);
            return true;
        }

        /**
         * Home finishes and search opens Search with the site name; any item not handled here goes
         * to super.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean result = true;
            switch (item.getItemId()) {

                case android.R.id.home:
                    finish();
                    break;
                case R.id.share_option:

                    break;

                case R.id.abs__search_bar:
                    Intent i = new Intent(this,Search.class);
                    i.putExtra("search", baseUrl);
                    i.putExtra("sitename", siteName);
                    startActivity(i);
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
            }

            return result;
        }

    @Override
    public void onResume() {

        super.onResume();
        // The banner resumes, pauses and is destroyed along with the activity.
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
