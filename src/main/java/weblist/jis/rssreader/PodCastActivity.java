/*
 * Shows the episodes of the static podcast as a list with banner and interstitial ads. From the
 * list the user can open an episode, search, share, view favourites or refetch the feed. onCreate
 * wires the views, binds CustomListAdapter to the podcast's episodes and sends every button click
 * to onClick. Both refreshList variants fetch PODCAST_URL on a worker thread, then on the UI
 * thread swap in the new podcast only when it has episodes. Each row's star button reads and
 * writes favourites through dbManager, keyed by the title text shown in that row.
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
import com.icosillion.podengine.models.Episode;
import com.icosillion.podengine.models.Podcast;
import com.secondlisting.housing.R;

import java.net.URL;
import java.util.List;

import weblist.jis.db.DBManager;
import weblist.jis.db.ViewFavouritesPodCast;
import weblist.jis.rssreader.image.ImageLoader;

public class PodCastActivity extends AppCompatActivity implements View.OnClickListener {
    private AdView adView;
    /**
     * Used by onCreate, the list's item clicks and the search button; the listener set in onCreate
     * loads a new ad each time one is closed.
     */
    InterstitialAd mInterstitialAd;
    /**
     * fav is reassigned on every getView call, so it ends up holding the star button of the last
     * row bound.
     */
    Button buttonBack, buttonSearch, buttonRefresh, fav;
    ListView lv;
    ImageView imageLogo;
    Button buttonFavourite,buttonShare;
    CustomListAdapter adapter;
    TextView textTitle;
    String siteName;
    private DBManager dbManager;
    /**
     * Sent to Search under the "search" extra.
     */
    String baseUrl = "http://listings.example/";
    String feedLink;
    /**
     * The star listener in getView writes the row's texts here on each click, so they reflect only
     * the last clicked row.
     */
    String title = null;
    String date = null;
    String link = null;
    private ShareActionProvider mShareActionProvider;
    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Must be set before this activity starts, because onCreate builds the adapter from its
     * episodes. refreshList replaces it when a fetch brings episodes.
     */
    public static Podcast podcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_list);

        // The site name is shown as the title and forwarded to the detail and search screens.
        siteName = getIntent().getStringExtra("sitename");
        dbManager = new DBManager(this);

        // The banner is built in code and added to the R.id.ad container, then requested at once.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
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
        lv = (ListView) findViewById(R.id.listView);
        lv.setVerticalFadingEdgeEnabled(true);
        // The adapter keeps this list reference; refreshList later assigns a new list to
        // adapter.episodes instead of changing this one.
        adapter = new CustomListAdapter(this,podcast.getEpisodes());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos,
                                    long id) {
                // The podcast is handed over through a static field, so the detail screen indexes
                // the same episode list with pos; after a refresh it sees the new list.
                PodCastDetailActivity.podcast = podcast;
                Intent i = new Intent(PodCastActivity.this,
                        PodCastDetailActivity.class);
                i.putExtra("pos", pos);
                i.putExtra("sitename", siteName);
                startActivity(i);
                // The ad is shown only once loaded; closing it fires onAdClosed below, which
                // requests the next one.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Each close reloads the interstitial, so the next item click or search can show an ad
        // again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // All seven views share this activity as listener; onClick tells them apart by view id.
        buttonBack.setOnClickListener(this);
        buttonRefresh.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        buttonShare.setOnClickListener(this);
        buttonFavourite.setOnClickListener(this);
        imageLogo.setOnClickListener(this);
        textTitle.setOnClickListener(this);
    }

    /**
     * Called once from onCreate and again after every interstitial close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        // Back, logo and title only finish the activity. Refresh refetches with a spinning button,
        // search and favourite open other screens, and share hands a plain-text intent to the
        // system.
        switch (v.getId()) {
            case R.id.buttonRefresh:
                refreshList();
                break;
            case R.id.buttonBack:
                finish();
                break;
            case R.id.buttonSearch:
                Intent i1 = new Intent(this, Search.class);
                i1.putExtra("search", baseUrl);
                i1.putExtra("sitename", siteName);
                startActivity(i1);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.buttonShare:
                // ACTION_SEND with a text/plain type lets the system offer the apps that accept
                // shared text.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSub = "Check our Top free Apps";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                String shareBody = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
                break;
            case R.id.favourite:
                Intent i2 = new Intent(this, ViewFavouritesPodCast.class);
                startActivity(i2);
                break;
            case R.id.logo:
                finish();
                break;
            case R.id.textTitle:
                finish();
                break;
        }
    }
    
    /**
     * Button variant: the spin runs on buttonRefresh itself, and the list only changes when the
     * fetch returns episodes.
     */
    public void refreshList() {

        Animation a = AnimationUtils.loadAnimation(getApplication(),
                R.anim.refresh_rotate);
        // Spins until the fetch ends, whether it brings episodes, none, or an exception.
        a.setRepeatCount(Animation.INFINITE);
        buttonRefresh.startAnimation(a);

        // The Podcast is built from PODCAST_URL on this worker thread. Any exception, including a
        // malformed URL, lands in the catch below.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    final Podcast newPodcast = new Podcast(new URL(SplashActivity.PODCAST_URL));
                    // The adapter's list and notifyDataSetChanged are touched only on the UI
                    // thread, which the ListView also reads from.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A null or empty result leaves the current list and podcast on screen.
                            if (newPodcast.getEpisodes() != null
                                    && newPodcast.getEpisodes().size() > 0) {
                                podcast = newPodcast;
                                // Assigning the new list and then notifying makes getCount and
                                // getView read the fresh episodes on the next layout.
                                adapter.episodes = podcast.getEpisodes();
                                adapter.notifyDataSetChanged();
                            }
                            buttonRefresh.clearAnimation();
                        }
                    });

                } catch (Exception e) {
                    // On failure only the spinner stops; the podcast and list stay as they were.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            buttonRefresh.clearAnimation();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Menu variant: the item shows a rotating action view until the fetch ends.
     */
    public void refreshList(final MenuItem item) {
        // Inflated with no parent, because the image becomes the menu item's action view rather
        // than part of a layout.
        LayoutInflater inflater = (LayoutInflater) getApplication()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageView iv = (ImageView) inflater.inflate(R.layout.action_refresh,
                null);

        Animation rotation = AnimationUtils.loadAnimation(getApplication(),
                R.anim.refresh_rotate);
        rotation.setRepeatCount(Animation.INFINITE);
        iv.startAnimation(rotation);
        // The spinning image replaces the item's icon until the fetch ends; setActionView(null)
        // below restores the normal item.
        item.setActionView(iv);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    final Podcast newPodcast = new Podcast(new URL(SplashActivity.PODCAST_URL));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Same rule as the button variant: a null or empty episode list leaves
                            // the current podcast and list unchanged.
                            if (newPodcast.getEpisodes() != null
                                    && newPodcast.getEpisodes().size() > 0) {
                                podcast = newPodcast;
                                adapter.episodes = podcast.getEpisodes();
                                adapter.notifyDataSetChanged();
                            }
                            // The animation is cleared before the view is detached, in both the
                            // success and the failure path.
                            item.getActionView().clearAnimation();
                            item.setActionView(null);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            item.getActionView().clearAnimation();
                            item.setActionView(null);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    public void share(MenuItem item) {

    }

    @Override
    protected void onDestroy() {
        // The banner is released before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner resumes and pauses in step with the activity.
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
     * As an inner class it reaches the activity's dbManager, fav and the title, date and link
     * fields.
     */
    class CustomListAdapter extends BaseAdapter {
        /**
         * Package-visible so refreshList can assign a new episode list before calling
         * notifyDataSetChanged.
         */
        List<Episode> episodes;
        private LayoutInflater layoutInflater;
        public ImageLoader imageLoader;

        public CustomListAdapter(PodCastActivity podCastActivity,
                                 List<Episode> episodes) {
            layoutInflater = (LayoutInflater) podCastActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(podCastActivity.getApplicationContext());
            this.episodes = episodes;
        }

        @Override
        public int getCount() {
            // One row per episode; an empty list shows no rows.
            return episodes.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself, not the Episode; the item click handler works from pos
            // instead.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }


        @Override
        public View getView(final int pos, View vi, ViewGroup parent) {

            View view = vi;
            // A recycled view is reused as is, and list_item is inflated only when the ListView
            // passes no view.
            if (vi == null) {
                view = layoutInflater.inflate(R.layout.list_item, null);
            }
            ImageView iv = (ImageView) view.findViewById(R.id.thumb);
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            TextView tvDate = (TextView) view.findViewById(R.id.date);
            TextView tvlink = (TextView) view.findViewById(R.id.link);

            fav = (Button) view.findViewById(R.id.fav);
            // Non-focusable, so a tap elsewhere on the row still reaches the list's onItemClick.
            fav.setFocusable(false);

            // The thumbnail source given to ImageLoader is the episode's getAuthor() value.
            imageLoader.DisplayImage(episodes.get(pos).getAuthor(), iv );

            // Any exception while binding is printed, and the view is still returned, possibly
            // only partly filled.
            try {

                tvTitle.setText(episodes.get(pos).getTitle());

                // The "" + prefix turns a null date or URL into the text "null" instead of
                // throwing.
                tvDate.setText("" + episodes.get(pos).getPubDate());
                tvlink.setText("" + episodes.get(pos).getSourceURL());

                // The database is opened for a single lookup and closed again below. The star
                // shows "on" when compare_pod finds this title.
                dbManager.open();

                boolean stored = dbManager.compare_pod(episodes.get(pos).getTitle());

                if (stored) {

                    fav.setBackgroundResource(R.drawable.btn_star_big_on_pressed);
                } else {
                    fav.setBackgroundResource(R.drawable.btn_star_big_off);
                }

                dbManager.close();

                // A new listener is set on every bind, so its buttonColorAnim starts null again
                // whenever the row is rebound.
                fav.setOnClickListener(new View.OnClickListener() {

                    // set while the star shows the animation of a fresh add; the next click reverses it
                    ValueAnimator buttonColorAnim = null;

                    @Override
                    public void onClick(View v) {

                        // This is a click that follows an add made through this same listener: the
                        // animation is reversed to the off star, and the title is deleted if it is
                        // stored.
                        if (buttonColorAnim != null) {
                            buttonColorAnim.reverse();
                            buttonColorAnim = null;
                            // The title is read from a sibling view, so the star's parent must be
                            // the row's RelativeLayout.
                            RelativeLayout rl = (RelativeLayout) v.getParent();
                            TextView tv = (TextView) rl.findViewById(R.id.title);
                            title = tv.getText().toString();
                            dbManager.open();

                            boolean isFavourite = dbManager.compare_pod(title);

                            if (isFavourite) {

                                dbManager.delete_pod(title);
                                Toast.makeText(PodCastActivity.this,
                                        "Removed From Favourite",
                                        Toast.LENGTH_LONG).show();
                            }

                            dbManager.close();
                        } else {

                            // No add is pending here, so the action depends on the database: a
                            // stored title is removed, and a new one is added.
                            dbManager.open();
                            RelativeLayout rl = (RelativeLayout) v.getParent();
                            TextView tv = (TextView) rl.findViewById(R.id.title);
                            TextView dat = (TextView) rl.findViewById(R.id.date);
                            TextView lin = (TextView) rl.findViewById(R.id.link);
                            title = tv.getText().toString();
                            date = dat.getText().toString();
                            link = lin.getText().toString();
                            boolean isFavourite = dbManager.compare_pod(title);

                            if (isFavourite) {
                                final Button button = (Button) v;

                                dbManager.delete_pod(title);
                                Toast.makeText(PodCastActivity.this,
                                        "Removed From Favourite",
                                        Toast.LENGTH_LONG).show();
                                // Removal switches the star off directly, without animating.
                                button.setBackgroundResource(R.drawable.btn_star_big_off);

                            } else {
                                final Button button = (Button) v;
                                // The animated int is ignored; the listener looks only at the
                                // fraction. For example, at fraction 0.5 the star shows off, and
                                // at 1.0 it shows on, so it turns on when the animation finishes.
                                buttonColorAnim = ValueAnimator.ofInt(
                                        R.drawable.btn_star_big_off,
                                        R.drawable.btn_star_big_on_pressed);
                                buttonColorAnim
                                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animator) {
                                                button.setBackgroundResource(animator
                                                        .getAnimatedFraction() < 1
                                                        ? R.drawable.btn_star_big_off
                                                        : R.drawable.btn_star_big_on_pressed);
                                            }

                                        });
                                buttonColorAnim.start();
                                // Stores the row's displayed title, date and link texts, which may
                                // be the string "null" for a missing date or URL.
                                dbManager.insert_pod(title, date, link);
                                Toast.makeText(PodCastActivity.this,

                                        " Added To Your Favourite",
                                        Toast.LENGTH_LONG).show();

                            }
                            // One close covers both the removal and the add branch.
                            dbManager.close();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

}
