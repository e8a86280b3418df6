/*
 * JUnit rule plus static helpers for Robolectric tests. before() copies stubs/web into a fresh
 * temporary folder and serves it, so tests may change or delete files there. after() stops the
 * server. The static methods drive the main looper while real threads finish their work, and turn
 * a started intent into a running activity.
 */
package weblist.jis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import weblist.jis.feeds.FeedServer;

/**
 * What the host does for the app under Robolectric: serves a copy of the stubs/web feeds through the
 * proxy setting, runs the main looper while background work ends, and follows started activities.
 */
public class Host extends ExternalResource {

	public Path feeds;
	private FeedServer server;

	@Override
	protected void before() throws Exception {
		feeds = Files.createTempDirectory("feeds");
		// Files.walk visits a folder before its contents, and Files.copy creates a copied
		// directory empty. So each directory exists before its files are copied. The root maps to
		// feeds itself and is skipped as already present.
		for (Path p : (Iterable<Path>) Files.walk(Path.of("stubs/web"))::iterator) {
			Path to = feeds.resolve(Path.of("stubs/web").relativize(p).toString());
			if (!Files.exists(to)) {
				Files.copy(p, to);
			}
		}
		server = serve(feeds.toFile());
	}

	@Override
	protected void after() {
		server.stop();
	}

	public static FeedServer serve(File folder) throws Exception {
		FeedServer server = new FeedServer(folder);
		server.proxy();
		return server;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		return idleUntil(10000, condition);
	}

	public static boolean idleUntil(int millis, BooleanSupplier condition) throws InterruptedException {
		// millis is split into 50 ms steps, so 10000 gives 200 steps. Each step advances the main
		// looper by 50 ms, tests the condition, then sleeps 50 ms of real time so background
		// threads can progress. The condition is first tested after one step.
		for (int i = 0; i < millis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Waits for the activity that this one starts and builds it from the intent, as Android would. */
	public static Activity follow(Activity from) throws Exception {
		// The result of the wait is ignored; if nothing was started, build receives null and
		// returns null.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return build(shadowOf(from).getNextStartedActivity());
	}

	/** Builds the activity of the app that the intent names; null for any other intent. */
	public static Activity build(Intent next) throws Exception {
		if (next == null || next.getComponent() == null) {
			return null;
		}
		// asSubclass throws when the named class is not an Activity. setup() takes the activity
		// through create, start and resume.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
