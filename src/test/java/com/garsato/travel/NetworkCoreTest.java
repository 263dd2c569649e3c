/*
 * Drives the app's network layer under Robolectric against the test Server from TestSupport. It
 * covers a weather screen whose report is read from System.out and from toasts, GsonRequest errors
 * that VolleyErrorHelper turns into user messages, and a MultipartRequest upload checked against
 * the bytes the server kept. Each request goes on the VolleyManager instance under the tag "test",
 * and the test then waits through TestSupport.waitFor on state that a listener callback sets, so
 * assertions run only after the asynchronous answer is in. setUp fetches the server before each
 * test, and tests change its data or handlers before starting requests.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.MultipartRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import netroid.Listener;
import netroid.NetroidError;
import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {
	/**
	 * Backend whose db, handlers and stored uploads the tests change and inspect.
	 */
	private Server server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@Test
	public void weatherScreenPrintsTheCityReport() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is swapped for a buffer so the screen's printed report can be read; autoflush
		// makes each println reach the buffer at once, so the waiting condition can see it.
		System.setOut(new PrintStream(printed, true));
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			// Waiting on the time line means the request has been answered before the city and
			// temp lines are checked.
			TestSupport.waitFor(() -> printed.toString().contains("time is 10:25"));
		} finally {
			// Restored in finally so that a failed wait doesn't leave later tests writing into
			// this buffer.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("city is 北京"));
		assertTrue(printed.toString().contains("temp is 10"));

		// Removing the city's entry from the server data sends a second start of the screen down
		// the not-found path, which shows a toast naming the city code instead of printing.
		server.db.getAsJsonObject("weather").remove("101010100");
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有这个城市的天气：101010100", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Queues one GsonRequest and returns "success" or the message VolleyErrorHelper builds from
	 * the error; the AtomicReference carries the callback's result to the test thread, and null
	 * means no answer yet.
	 */
	private String errorText(String url) {
		AtomicReference<String> text = new AtomicReference<>();
		Application app = RuntimeEnvironment.getApplication();
		VolleyManager.getInstance().addToRequestQueue(new GsonRequest<>(url, JsonObject.class, new Listener<JsonObject>() {
			@Override
			public void onSuccess(JsonObject response, boolean iscache) {
				text.set("success");
			}

			@Override
			public void onError(NetroidError error, boolean iscache) {
				text.set(VolleyErrorHelper.getMessage(error, app));
			}
		}), "test");
		TestSupport.waitFor(() -> text.get() != null);
		return text.get();
	}

	@Test
	public void errorsMapToTheirMessages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server.on("test/bad.htm", p -> new Server.Reply(200, "application/json", "{oops".getBytes()));
		server.on("test/down.htm", p -> Server.json(500, Server.obj("error", "x")));
		// Malformed JSON sent with status 200 maps to the generic Gson message, and a 500 reply
		// maps to the server-down message.
		assertEquals(app.getString(R.string.generic_gson_error), errorText("http://203.0.113.10:8080/test/bad.htm"));
		// A weather URL for an unknown city code yields the city-specific text carrying that code,
		// here 1.
		assertEquals("没有这个城市的天气：1", errorText("http://www.weather.com.cn/data/sk/1.html"));
		assertEquals(app.getString(R.string.generic_server_down), errorText("http://203.0.113.10:8080/test/down.htm"));
		// Requests reach the test Server through the http.proxyPort property (ProfilesTest sets it
		// to server.port()), so port 1 leaves nothing to connect to and the error maps to the
		// no-internet message.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			assertEquals(app.getString(R.string.no_internet), errorText("http://203.0.113.10:8080/test/bad.htm"));
		} finally {
			// The old port is put back in finally so that later requests reach the server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void multipartRequestSendsFileAndText() throws Exception {
		// Known file content lets the stored upload be compared byte for byte.
		File file = File.createTempFile("part", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("file body".getBytes());
		out.close();
		AtomicReference<JsonObject> answer = new AtomicReference<>();
		MultipartRequest<JsonObject> request = new MultipartRequest<>("http://203.0.113.10:8080/lvyou/mobile/fileUpload.htm",
				JsonObject.class, new Listener<JsonObject>() {
					@Override
					public void onSuccess(JsonObject response, boolean iscache) {
						answer.set(response);
					}
				});
		// One text part and one file part go into the entity before the request is queued.
		request.getMultiPartEntity().addStringPart("userID", "7");
		request.getMultiPartEntity().addFilePart("file", file);
		VolleyManager.getInstance().addToRequestQueue(request, "test");
		TestSupport.waitFor(() -> answer.get() != null);
		// The server answers with data.picUrl, the key under which it keeps the upload in stored.
		String path = answer.get().getAsJsonObject("data").get("picUrl").getAsString();
		assertEquals("file body", new String(server.stored.get(path)));
	}
}
