package com.garsato.travel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garsato.travel.utils.ACache;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.Server;

/** Starts the in-process stand-in server (and the proxy setting) and waits for network callbacks. */
public final class TestSupport {
	private TestSupport() {
	}

	/** The stand-in, started once, back at its seed state. */
	public static Server server() {
		try {
			Server server = Server.startOnce();
			server.reset();
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Caches the seeded user with this id as the logged-in one, as login does ("myself.json"). */
	public static void loginAs(Server server, int id) {
		ACache.get(RuntimeEnvironment.getApplication()).put("myself.json",
				Server.GSON.toJson(Server.ok(Server.user(server.find("users", "id", String.valueOf(id))))));
	}

	/** Runs the paused main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lays the pull view out tall enough for all its rows and drags up from its bottom: the pull-up load. */
	public static void pullUp(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		pull(view, 3000, -400);
	}

	/** A drag from y to y+dy and release: a pull-down for dy > 0, a pull-up for dy < 0. */
	public static void pull(View view, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y + dy }, { MotionEvent.ACTION_UP, y + dy } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 20, e[1], 0));
		}
	}
}
