package sog.fw;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sog.Host;
import sog.component.KComponent;
import sog.component.KDialog;
import sog.component.KForm;
import sog.component.KProgressDialog;

/**
 * AppManager.pushHttpReq を、テストが 127.0.0.1 に立てたサーバーに対して使う。
 */
class HttpTest {

	/** 通信結果を受け取るフォーム */
	static class Listener extends KForm {
		final Vector events = new Vector();
		/**
		 * volatile, because finishedHttp writes these and the test thread reads them.
		 */
		volatile byte[] body;
		volatile Hashtable headers;

		public synchronized void finishedHttp(String url, DataInputStream dis, byte[] buff, Hashtable h) throws Exception {
			// Either a stream or a byte array is handed over. Both end as one byte array, so the
			// tests compare body the same way.
			body = (dis != null) ? dis.readAllBytes() : buff;
			headers = h;
		}

		public void eventsEx(Event e, KComponent comp, Object[] option) {
			// Only the two HTTP outcomes are logged, so other events cannot break exact checks
			// such as events.isEmpty() in abortWhileRunning.
			if (checkEvent(e, EVT_ON_FINISHED_HTTP) || checkEvent(e, EVT_ON_ERROR_HTTP)) {
				events.addElement(Integer.valueOf(e.evt));
			}
		}
	}

	private static HttpServer server;
	private static String base;
	/** サーバーが受け取ったもの: メソッド、クエリ、Content-Type、本文 */
	private static volatile String[] received;
	/**
	 * Milliseconds the handler sleeps before answering. It is volatile because the server thread
	 * reads what the test thread sets.
	 */
	private static volatile long delay = 0;
	private Listener listener;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the real port once the
		// server is bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The body is read first, so POST data is captured even for /broken.
			byte[] in = ex.getRequestBody().readAllBytes();
			// ISO_8859_1 maps every byte to one char, so postBinary can turn the body back into
			// the exact bytes sent.
			received = new String[] {ex.getRequestMethod(), ex.getRequestURI().getRawQuery(),
					ex.getRequestHeaders().getFirst("Content-Type"), new String(in, StandardCharsets.ISO_8859_1)};
			// The sleep comes after received is set, so abortWhileRunning can see the request
			// arrive while the response is still pending.
			Host.sleep(delay);
			int status = ex.getRequestURI().getPath().equals("/broken") ? 500 : 200;
			// 5 bytes, which is why getWithParameters expects Content-Length "5".
			byte[] out = "hello".getBytes();
			ex.getResponseHeaders().add("Content-Type", "text/plain");
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		Host.start(new clock.Main());
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@BeforeEach
	void showListener() {
		received = null;
		delay = 0;
		listener = new Listener();
		AppManager.pushForm(listener);
		Host.waitForm(Listener.class);
	}

	private static Hashtable params() {
		Hashtable p = new Hashtable();
		// A space, kanji and an '&' inside a value check that values are encoded, so the '&'
		// cannot split a pair.
		p.put("name", "山田 太郎");
		p.put("n", "1&2");
		return p;
	}

	/** application/x-www-form-urlencoded を読む */
	private static Hashtable decode(String s) {
		Hashtable h = new Hashtable();
		// Each pair needs '=' and a non-empty value, because split drops trailing empty strings
		// and "k=" gives a one-element array. Values are decoded as UTF-8 (and '+' as a space), so
		// the checks expect pushHttpReq to send UTF-8.
		String[] pairs = s.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String[] kv = pairs[i].split("=");
			h.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return h;
	}

	private void waitEvent(int evt) {
		// After the event, the test also waits for Listener to be the shown form again, so the
		// next step starts from it.
		Host.waitUntil(() -> listener.events.contains(Integer.valueOf(evt)));
		Host.waitForm(Listener.class);
	}

	@Test
	void getWithParameters() {
		// GET sends params in the query string. The test decodes the raw query and compares it
		// with a fresh params().
		AppManager.pushHttpReq(base + "get", HttpOp.GET, params(), HttpOp.BY_BYTEARRAY, listener);
		waitEvent(KComponent.EVT_ON_FINISHED_HTTP);
		assertEquals("GET", received[0]);
		assertEquals(params(), decode(received[1]));
		assertArrayEquals("hello".getBytes(), listener.body);
		assertEquals("text/plain", listener.headers.get("Content-Type"));
		assertEquals("5", listener.headers.get("Content-Length"));
	}

	@Test
	void postFormReceivedAsStream() {
		// With POST the params move to the body as a form, and the query is null.
		AppManager.pushHttpReq(base + "post", HttpOp.POST, params(), HttpOp.BY_STREAM, listener);
		waitEvent(KComponent.EVT_ON_FINISHED_HTTP);
		assertEquals("POST", received[0]);
		assertNull(received[1]);
		assertEquals("application/x-www-form-urlencoded", received[2]);
		assertEquals(params(), decode(received[3]));
		assertArrayEquals("hello".getBytes(), listener.body);
	}

	@Test
	void postBinary() {
		// 0, 0xff, LF and CR check that the bytes pass through with no text conversion.
		byte[] data = {0, 1, 2, (byte) 0xff, 10, 13};
		// This overload posts raw bytes, so the server must see POST and application/octet-stream.
		AppManager.pushHttpReq(base + "bin", data, HttpOp.BY_BYTEARRAY, listener, null);
		waitEvent(KComponent.EVT_ON_FINISHED_HTTP);
		assertEquals("POST", received[0]);
		assertEquals("application/octet-stream", received[2]);
		assertArrayEquals(data, received[3].getBytes(StandardCharsets.ISO_8859_1));
	}

	/** エラーダイアログが出て、OK で閉じると EVT_ON_ERROR_HTTP が届く */
	private void failsWithDialog(String url) {
		AppManager.pushHttpReq(url, HttpOp.GET, null, HttpOp.BY_BYTEARRAY, listener);
		KDialog d = Host.waitForm(KDialog.class);
		Host.key(20);
		waitEvent(KComponent.EVT_ON_ERROR_HTTP);
		assertTrue(!AppManager.existsForm(d));
		// finishedHttp never ran, so body keeps the null of the fresh Listener.
		assertNull(listener.body);
	}

	@Test
	void failuresShowErrorDialog() throws Exception {
		// 何も待ち受けていないポート
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		failsWithDialog("http://127.0.0.1:" + port + "/");
		// エラーステータス
		listener.events.removeAllElements();
		failsWithDialog(base + "broken");
		// Unlike the closed port, this failure comes from a status, so the request did reach the
		// server.
		assertEquals("GET", received[0]);
	}

	@Test
	void abortWhileRunning() {
		// 3000 ms keeps the response pending long enough to abort while it runs.
		delay = 3000;
		AppManager.pushHttpReq(base + "slow", HttpOp.GET, null, HttpOp.BY_BYTEARRAY, listener);
		// 通信中はキー入力が止まり、進行ダイアログが出る
		Host.waitUntil(() -> AppManager.getActiveForm() instanceof KProgressDialog);
		AppManager.doAbort();
		Host.waitForm(Listener.class);
		// received is set before the handler sleeps, so this confirms the request was in flight
		// when it was aborted.
		Host.waitUntil(() -> received != null);
		// 3500 ms outlasts the 3000 ms delay, so any response still due would have reached the
		// listener by now.
		Host.sleep(3500);
		assertNull(listener.body);
		assertTrue(listener.events.isEmpty());
	}
}
