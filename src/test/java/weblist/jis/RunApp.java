/*
 * Drives the app screen by screen from the command line. It builds the launch activity, then for
 * each comma-separated entry of the taps property performs one tap and prints the resulting
 * screen. A stack holds the open activities, and the top one receives each tap. tap pushes
 * activities that get started and pops those that finish, and show prints and draws whatever is on
 * top.
 */
package weblist.jis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import weblist.jis.feeds.FeedServer;

/**
 * The start: runs the app under Robolectric with the feed stand-in serving -Dfeeds (stubs/web), taps
 * what -Dtaps names and prints each screen, also written to target/screens/. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	/**
	 * Open activities, most recent first; the stack is empty once the last one finishes.
	 */
	private final Deque<Activity> screens = new ArrayDeque<>();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The last toast text printed, so the same toast is not printed again on later screens.
	 */
	private String toast;

	@Test
	public void run() throws Exception {
		FeedServer server = Host.serve(new File(System.getProperty("feeds", "stubs/web")));
		try {
			screens.push(Host.build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
			show("start");
			// An empty taps property splits into one empty string, which is skipped, so only the
			// start screen is shown.
			for (String tap : System.getProperty("taps", "").split(",")) {
				if (!tap.isEmpty()) {
					tap(tap.trim());
					show(tap.trim());
				}
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Performs one tap on the top screen, and the form of the text picks the kind. The forms are:
	 * back; a row number; id:row; id=text, which sets a text field (the text may itself contain =,
	 * since only the first one splits); menu:item; anything else is a view id or a visible text
	 * matched ignoring case. It then waits up to three seconds for an activity to start or the
	 * screen to finish.
	 */
	private void tap(String tap) throws Exception {
		Activity screen = screens.peek();
		// The first ListView of the screen, or null; only the row taps use it.
		ListView list = (ListView) find(screen.getWindow().getDecorView(), v -> v instanceof ListView);
		if (tap.equals("back")) {
			screen.onBackPressed();
		} else if (tap.matches("\\d+")) {
			int pos = Integer.parseInt(tap);
			list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
		} else if (tap.matches("\\w+:\\d+") && !tap.startsWith("menu:")) {
			row(list, Integer.parseInt(tap.split(":")[1])).findViewById(id(tap.split(":")[0])).performClick();
		} else if (tap.contains("=")) {
			((TextView) screen.findViewById(id(tap.split("=")[0]))).setText(tap.split("=", 2)[1]);
		} else if (tap.startsWith("menu:")) {
			// menu:home clicks the home item; any other menu:name clicks the item with that id.
			shadowOf(screen).clickMenuItem(tap.equals("menu:home") ? android.R.id.home : id(tap.substring(5)));
		} else {
			// A name that is not an id is matched against the text of TextViews, so a button can
			// be tapped by its label.
			View view = id(tap) != 0 ? screen.findViewById(id(tap)) : find(screen.getWindow().getDecorView(),
					v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(tap));
			view.performClick();
		}
		// The screen captured before the tap is the one watched, and the wait ends early once a
		// start or a finish is seen.
		Host.idleUntil(3000, () -> shadowOf(screen).peekNextStartedActivity() != null || screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		// An intent with no component, such as a share, leaves the app; it is printed and no
		// screen is pushed.
		if (next != null && next.getComponent() == null) {
			System.out.println("intent for outside the app: " + next + " " + next.getExtras());
		} else if (next != null) {
			screens.push(Host.build(next));
		}
		// Finishing screens are dropped from the top, so back on the last screen empties the
		// stack.
		while (!screens.isEmpty() && screens.peek().isFinishing()) {
			screens.pop();
		}
		// Runs the looper for another second so that late posts, such as toasts or loaded images,
		// arrive before printing.
		Host.idleUntil(1000, () -> false);
	}

	private static View row(ListView list, int pos) {
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		// A row that is off screen or not laid out yet is built fresh by the adapter, so the click
		// still reaches a view for that position.
		return row != null ? row : list.getAdapter().getView(pos, null, list);
	}

	private int id(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		// App ids are tried first, then the platform's ids such as text1; 0 means neither has the
		// name.
		return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
	}

	private void show(String tap) throws Exception {
		System.out.println("\n== after " + tap + ": " + (screens.isEmpty() ? "the app is closed" : screens.peek().getClass().getName()));
		if (screens.isEmpty()) {
			return;
		}
		Activity screen = screens.peek();
		// The action bar title is printed only when the screen has a support action bar.
		if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
			System.out.println("action bar: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
		}
		print(screen.getWindow().getDecorView(), "");
		String latest = ShadowToast.getTextOfLatestToast();
		if (latest != null && !latest.equals(toast)) {
			System.out.println("toast: " + latest);
		}
		toast = latest;
		View root = screen.getWindow().getDecorView();
		// createBitmap rejects a zero size, so a screen that is not laid out still yields a 1 by 1
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		// Non-word characters become underscores, so menu:home is saved as menu_home.png.
		try (FileOutputStream out = new FileOutputStream("target/screens/" + tap.replaceAll("\\W", "_") + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void print(View view, String indent) {
		// Hidden and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + ": " : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + name + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println(indent + name + "loads " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (name.equals("fav: ")) {
			System.out.println(indent + name + app.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId()));
		}
		// Lists print every adapter item, built fresh by the adapter, not only the rows on screen.
		// The list's own children are not walked a second time.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				System.out.println(indent + "row " + i + ":");
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	private static View find(View view, Predicate<View> test) {
		// Depth-first search with each parent tested before its children; it returns the first
		// match, or null.
		if (test.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
