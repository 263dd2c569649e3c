package com.garsato.travel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
}
