/*
 * Starts the application as the host does, feeds raw key presses into the current Canvas, and
 * polls for results. System.out is teed into a buffer so tests can search the host's log lines.
 * Key and form helpers first wait for AppManager.getEventEnable. Every polling wait goes through
 * waitUntil, which fails the test after 20 seconds.
 */
package sog;

import static org.junit.jupiter.api.Assertions.fail;

import com.docomostar.StarApplication;
import com.docomostar.ui.Canvas;
import com.docomostar.ui.Display;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import sog.component.KButton;
import sog.component.KForm;
import sog.fw.AppManager;
import sog.fw.Event;

/**
 * テスト用: ホストと同じようにアプリを起動し、キーを送り、結果を待つ。
 */
public class Host {

	/** 標準出力の写し (ホストの代役のログもここに出る) */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** ホストと同じく started(0) で起動し、最初のフォームが出るまで待つ */
	public static void start(StarApplication app) {
		captureOutput();
		app.started(0);
		waitUntil(() -> AppManager.getActiveForm() != null);
	}

	/** ホストの起動部 (StarApplication.main) から、クラス名と引数で起動する */
	public static void launch(String... args) throws Exception {
		captureOutput();
		StarApplication.main(args);
		waitUntil(() -> AppManager.getActiveForm() != null);
	}

	private static void captureOutput() {
		final PrintStream orig = System.out;
		// Each byte goes into the shared buffer under its lock, which log also takes, and then on
		// to the original stream, with autoflush on.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				synchronized (out) {
					out.write(b);
				}
				orig.write(b);
			}
		}, true));
	}

	public static Canvas canvas() {
		return (Canvas)Display.getCurrent();
	}

	/** 時計アプリを起動し、その上にテストの呼び出し用フォームを出す */
	public static CallerForm startWithCaller() {
		start(new clock.Main());
		CallerForm caller = new CallerForm();
		AppManager.pushForm(caller);
		return waitForm(CallerForm.class);
	}

	/**
	 * キーを押して離す。ソフトキーと決定キーの連続入力制限 (200ms) を空けて送り、
	 * キーリピート (200ms 押し続け) にならないうちに離す。
	 */
	public static void key(int code) {
		// hostKeyEvent action 0 presses and 1 releases. The 250 ms before the press clears the 200
		// ms input limit, and the 100 ms hold stays under the 200 ms repeat threshold.
		waitUntil(AppManager::getEventEnable);
		sleep(250);
		canvas().hostKeyEvent(0, code);
		sleep(100);
		canvas().hostKeyEvent(1, code);
	}

	/** キーを順に押す */
	public static void keys(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			key(codes[i]);
		}
	}

	/** フォームがアクティブになり、イベントが受け付けられるまで待つ */
	public static <T extends KForm> T waitForm(Class<T> type) {
		waitUntil(() -> type.isInstance(AppManager.getActiveForm()) && AppManager.getEventEnable());
		return type.cast(AppManager.getActiveForm());
	}

	/**
	 * 5 本のイベントスレッドをすべてふさいでいる間に r を実行する (キューを直接見るため)。
	 * r の前にイベントキューを空にする。
	 */
	public static void holdEventThreads(Runnable r) {
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger entered = new AtomicInteger();
		KButton blocker = new KButton(0, 0, 1, 1, "") {
			public void events(Event e, Object[] option) {
				entered.incrementAndGet();
				try {
					release.await();
				} catch (InterruptedException x) {
					Thread.currentThread().interrupt();
				}
			}
		};
		new KForm().addComponents(blocker);
		// Each pushed event is taken by a free event thread whose handler then parks on the latch.
		// Pushing one every 20 ms until five have entered leaves no thread able to take later
		// events.
		for (int key = 0; entered.get() < 5; key++) {
			AppManager.pushEvent(new Event(3, key, 0, blocker));
			sleep(20);
		}
		try {
			// The queue is cleared only after every thread is held, so nothing drains it while r
			// looks. Releasing in finally unblocks the threads even if r throws.
			AppManager.clearEvent();
			r.run();
		} finally {
			release.countDown();
		}
	}

	/** 画面のピクセル (ARGB) */
	public static int pixel(int x, int y) {
		return canvas().getGraphics().getRGBPixels(x, y, 1, 1, null, 0)[0];
	}

	public static String log() {
		synchronized (out) {
			return out.toString();
		}
	}

	/** 条件が満たされるまで待つ (共有の遅いマシンのため長めに) */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			sleep(20);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
