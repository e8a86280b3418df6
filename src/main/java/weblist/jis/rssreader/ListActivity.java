/*
 * Shows a parsed RSS feed, received as the "feed" intent extra, as a scrolling list with a banner
 * ad, an interstitial ad and a row of header buttons. The adapter reads the shared feed field each
 * time it binds a row, and either refreshList overload swaps that field for a newly parsed feed on
 * the UI thread and then notifies the adapter. Each row's star button toggles a favourite through
 * DBManager, keyed by the item's title, opening the database before each use and closing it after.
 * Tapping a row passes the whole feed and the row's position to DetailActivity.
 */
package weblist.jis.rssreader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.secondlisting.housing.R;

import weblist.jis.db.DBManager;
import weblist.jis.db.ViewFavourites;
import weblist.jis.rssreader.image.ImageLoader;
import weblist.jis.rssreader.parser.DOMParser;
import weblist.jis.rssreader.parser.RSSFeed;

public class ListActivity extends AppCompatActivity implements View.OnClickListener{
		/**
		 * The banner follows the activity lifecycle: it is paused before super.onPause, resumed
		 * after super.onResume and destroyed before super.onDestroy.
		 */
		@Override
		protected void onDestroy() {
			if (adView != null) {
				adView.destroy();
			}
			super.onDestroy();
		}
		@Override
		public void onResume() {
			super.onResume();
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

	/**
	 * Reassigned on every getView call, so it holds the star button of the row bound most
	 * recently, not of any particular row.
	 */
	Button fav;
	String siteName;

	CustomListAdapter adapter;

	/**
	 * Passed to Search under the "search" key when the search button is tapped.
	 */
	String baseUrl="http://feeds.example/";

	private ShareActionProvider mShareActionProvider;
/**
 * Scratch fields shared by every row's star listener; each click overwrites them from its own
 * row's views before using them with DBManager.
 */
String title = null;
	String date=null;
	String link=null;
	private DBManager dbManager;
	InterstitialAd mInterstitialAd;
	private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	private AdView adView;
	private FirebaseAnalytics mFirebaseAnalytics;
    TextView textTitle;
    /**
     * The URL both refreshList overloads parse; it is copied from SplashActivity.RSSFEEDURL in
     * onCreate, not read from this activity's intent.
     */
    String feedLink;
	/**
	 * The list's data source: getCount and getView read it on every call, so replacing it and
	 * calling notifyDataSetChanged is enough to redraw the list.
	 */
	RSSFeed feed;
    ListView lv;
	ImageView imageLogo;
	Button buttonBack;
	Button buttonRefresh;
	Button buttonFavourite;
	Button buttonShare;
	Button buttonSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load layout
		setContentView(R.layout.feed_list);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Intent intent = getIntent();
		siteName=intent.getStringExtra("sitename");

		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ListActivity");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		dbManager=new DBManager(this);

		/// adview
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// end adview

		mInterstitialAd = new InterstitialAd(this);

		// set the ad unit Id
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		requestNewInterstitial();
		mInterstitialAd.show();




		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonShare = (Button) findViewById(R.id.buttonShare);
		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonRefresh = (Button) findViewById(R.id.buttonRefresh);
		buttonFavourite = (Button) findViewById(R.id.favourite);
		imageLogo = (ImageView) findViewById(R.id.logo);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(siteName);
		buttonBack.setVisibility(View.VISIBLE);
		feedLink=SplashActivity.RSSFEEDURL;
		// The intent must carry extras holding an RSSFeed under "feed"; getCount dereferences this
		// field, so a missing extra would fail once the list first asks for its count.
		feed = (RSSFeed) getIntent().getExtras().get("feed");

		// find the listview item
		lv = (ListView) findViewById(R.id.listView);
       lv.setVerticalFadingEdgeEnabled(true);
		// set the custom list adapter
		adapter = new CustomListAdapter(this);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// DetailActivity gets the whole feed plus the tapped index, so it can show item
				// pos from the same list; the interstitial is shown only if a load has already
				// finished.
				Bundle bundle = new Bundle();
				bundle.putSerializable("feed", feed);

				Intent i = new Intent(ListActivity.this, DetailActivity.class);
				i.putExtras(bundle);
				i.putExtra("pos", pos);
				i.putExtra("sitename",siteName);
				startActivity(i);
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}

			}
		});

		// load a new interstitial once the current one is closed
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});


		// All seven views share the activity's onClick, which dispatches on the view id.
		buttonBack.setOnClickListener(this);
		buttonRefresh.setOnClickListener(this);
		buttonSearch.setOnClickListener(this);
		buttonShare.setOnClickListener(this);
		buttonFavourite.setOnClickListener(this);
		imageLogo.setOnClickListener(this);
		textTitle.setOnClickListener(this);



	}

	/**
	 * Builds a fresh default request for every load; loading is asynchronous, so isLoaded stays
	 * false until it completes.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

	}

	/**
	 * Custom adapter for displaying the items of the feed.
	 */
	class CustomListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public ImageLoader imageLoader;

		/**
		 * Takes the inflater from the activity but gives ImageLoader the application context.
		 */
		public CustomListAdapter(ListActivity activity) {
			layoutInflater = (LayoutInflater) activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// image loader
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		@Override
		public int getCount() {
			return feed.getItemCount();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the feed item, and getItemId does the same,
			// so row 3 has item 3 and id 3.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			// Reuses a recycled row when the list offers one and inflates list_item only when
			// convertView is null.
			View listItem = convertView;
			if (listItem == null) {
				listItem = layoutInflater.inflate(R.layout.list_item, null);
			}

			ImageView iv = (ImageView) listItem.findViewById(R.id.thumb);
			TextView tvTitle = (TextView) listItem.findViewById(R.id.title);
			TextView tvDate = (TextView) listItem.findViewById(R.id.date);
			TextView tvlink = (TextView) listItem.findViewById(R.id.link);
			fav = (Button) listItem.findViewById(R.id.fav);
			// A focusable button inside a row would take the touch focus and keep the list's
			// item-click listener from firing for that row.
			fav.setFocusable(false);
			imageLoader.DisplayImage(feed.getItem(pos).getImage(), iv);

			tvTitle.setText(feed.getItem(pos).getTitle());
			tvDate.setText(feed.getItem(pos).getDate());
			tvlink.setText(feed.getItem(pos).get_link());

			// Each bind opens the database, checks whether this item's title is stored to pick the
			// filled or empty star, then closes it again.
			dbManager.open();
			final boolean stored = dbManager.compare(feed.getItem(pos).getTitle());

			if (stored) {
				fav.setBackgroundResource(R.drawable.btn_star_big_on_pressed);
			} else {
				fav.setBackgroundResource(R.drawable.btn_star_big_off);
			}
			dbManager.close();

			// A new listener is attached on each bind, so buttonColorAnim lives per binding; null
			// means this listener has not yet run the add animation.
			fav.setOnClickListener(new View.OnClickListener() {


				ValueAnimator buttonColorAnim = null;
				@Override
				public void onClick(View v) {

					// Second tap after an add in the same binding: the star animation is reversed
					// back to the empty star, and the title is deleted if it is still stored.
					if (buttonColorAnim != null) {
						buttonColorAnim.reverse();
						buttonColorAnim = null;

						// Relies on the button's direct parent being the row's RelativeLayout that
						// also holds the title, date and link views.
						RelativeLayout rl = (RelativeLayout) v.getParent();

						// get the title
						TextView tv = (TextView) rl.findViewById(R.id.title);
						title = tv.getText().toString();
						dbManager.open();
						boolean isFavourite = dbManager.compare(title);
						if (isFavourite) {

							dbManager.delete(title);
							Toast.makeText(ListActivity.this, "Removed From Favourite",Toast.LENGTH_LONG).show();

						}
						dbManager.close();

					}
					else {
						// First tap in this binding: if the row's title is already stored it is
						// deleted and the star cleared; otherwise the star animates and the title,
						// date and link are inserted.
						dbManager.open();

						RelativeLayout rl = (RelativeLayout) v.getParent();

						// get the title
						TextView tv = (TextView) rl.findViewById(R.id.title);
						final TextView dat = (TextView) rl.findViewById(R.id.date);
						TextView lin = (TextView) rl.findViewById(R.id.link);
						title = tv.getText().toString();
						date = dat.getText().toString();
						link = lin.getText().toString();
						boolean isFavourite = dbManager.compare(title);

						if (isFavourite) {
							final Button button = (Button) v;

							dbManager.delete(title);
							Toast.makeText(ListActivity.this, "Removed From Favourite", Toast.LENGTH_LONG).show();
							button.setBackgroundResource(R.drawable.btn_star_big_off);

						} else {
							final Button button = (Button) v;

							// The animator's steps show the empty star until it ends on the
							// gold one, and reversed it ends on the empty star again.
							buttonColorAnim = ValueAnimator.
									ofInt(R.drawable.btn_star_big_off, R.drawable.btn_star_big_on_pressed);

							buttonColorAnim.addUpdateListener(new ValueAnimator
									.AnimatorUpdateListener() {

								@Override
								public void onAnimationUpdate(ValueAnimator animator) {
									button.setBackgroundResource(animator.getAnimatedFraction() < 1
											? R.drawable.btn_star_big_off : R.drawable.btn_star_big_on_pressed);
								}
							});
							buttonColorAnim.start();

							// The insert runs right after start, without waiting for the animation
							// to finish.
							dbManager.insert(title, date, link);
							Toast.makeText(ListActivity.this, " Added To Your Favourite", Toast.LENGTH_LONG).show();

						}
						dbManager.close();
					}

				}
			});

			return listItem;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the logo, the back button or the title all close the activity.
			case R.id.logo:
				finish();
				break;
			case R.id.buttonBack:
				finish();
				break;
			case R.id.textTitle:
				finish();
				break;
			case R.id.buttonRefresh: {
				refreshList();
				break;
			}
			case R.id.buttonSearch: {
				// Opens Search with the base URL and site name, then shows the interstitial only
				// if one is loaded.
				final Intent i = new Intent(ListActivity.this,Search.class);
				i.putExtra("search",baseUrl);
				i.putExtra("sitename",siteName);
				startActivity(i);

				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				break;
			}
			case R.id.favourite: {
				final Intent j = new Intent(ListActivity.this,ViewFavourites.class);
				startActivity(j);
				break;
			}
			case R.id.buttonShare: {
				// Shares a fixed plain-text subject and link through ACTION_SEND; nothing from the
				// feed is included.
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check our Top free Apps");
				final String shareBody = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(shareIntent);


				break;
			}
		}

	}

	/* this method reFresh the stories */

	public void refreshList() {

		// Spins the refresh button without end; only the UI-thread callback below stops it, once
		// the fetch is over.
		Animation animation = AnimationUtils.loadAnimation(getApplication(),
				R.anim.refresh_rotate);
		animation.setRepeatCount(Animation.INFINITE);
		buttonRefresh.startAnimation(animation);

		// creating new thread to handle Http operations
		Thread thread = new Thread(new Runnable() {
			public void run() {

				// Fetching and parsing run on a separate thread because network access on the main
				// thread is rejected by Android.
				DOMParser tmpDOMParser = new DOMParser();
				final RSSFeed newFeed = tmpDOMParser.parseXml(feedLink);

				// update the UI in the UI thread
				runOnUiThread(new Runnable() {
					public void run() {

						// update the list adapter if stories exist
						if (newFeed != null && newFeed.getItemCount() > 0) {
							// A null or empty result leaves the current list untouched; for
							// example, a feed that parses to 0 items keeps the old rows.
							feed = newFeed;
							adapter.notifyDataSetChanged();
						}
						// Runs whether or not the feed was replaced, so the spinner stops even
						// when the fetch yields nothing.
						buttonRefresh.clearAnimation();
					}
				});
			}

		});
		thread.start();

	}


	/**
	 * Menu-item variant of the refresh: same fetch and update rule, but the spinner is an inflated
	 * action_refresh image shown as the item's action view.
	 */
	public void refreshList(final MenuItem item) {

		ImageView iv = (ImageView) ((LayoutInflater)getApplication().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.
				action_refresh,null);

		Animation rotation = AnimationUtils.loadAnimation(getApplication(),
				R.anim.refresh_rotate);
		rotation.setRepeatCount(Animation.INFINITE);
		iv.startAnimation(rotation);

		// The menu item shows the spinning image in place of its icon until the fetch ends, and
		// then the action view is set back to null.
		item.setActionView(iv);

		// creating new thread to handle Http operations
		Thread thread = new Thread(new Runnable() {
			public void run() {

				DOMParser tmpDOMParser = new DOMParser();
				final RSSFeed newFeed = tmpDOMParser.parseXml(feedLink);

				// update the UI in the UI thread
				runOnUiThread(new Runnable() {
					public void run() {

						// update the list adapter if stories exist
						if (newFeed != null && newFeed.getItemCount() > 0) {
							feed = newFeed;
							adapter.notifyDataSetChanged();
						}
						// The animation is cleared on the action view before that view is
						// detached; setting it to null brings back the item's normal icon.
						item.getActionView().clearAnimation();
						item.setActionView(null);
					}
				});
			}

		});
		thread.start();

	}
	/* this method handles the share menu click event */

	public void share(MenuItem item) {

	}


}
