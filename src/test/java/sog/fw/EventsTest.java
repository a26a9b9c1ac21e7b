/*
 * Drives a running clock.Main app through Host to check how keys, focus moves, IME text and timers
 * reach forms and components, and what the event and timer queues keep. Each test gets a fresh
 * Grid, pushed in showGrid and deleted in closeGrid. RecButton and Grid log every event they get
 * as strings such as "evt:key" and "evt:key:text". Most tests poll those logs with Host.waitUntil,
 * because delivery is not immediate. The two queue tests instead push and pop directly inside
 * Host.holdEventThreads and count what comes back.
 */
package sog.fw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sog.Host;
import sog.component.KButton;
import sog.component.KComponent;
import sog.component.KContainer;
import sog.component.KForm;
import sog.component.KPanel;

/**
 * キャンバスからのキー、フォーカス移動、イベントキュー、タイマー、IME を、起動中のアプリで確かめる。
 */
class EventsTest {

	/** 受けたイベントを記録するボタン */
	static class RecButton extends KButton {
		/**
		 * A Vector, so adds made during event delivery and reads from the test's waitUntil polling
		 * are synchronized.
		 */
		final Vector events = new Vector();

		RecButton(int y, String s) {
			super(10, y, 100, 40, s);
		}

		/**
		 * Logs the event number and key. Focus changes arrive with key -1, as "1:-1" on the button
		 * gaining focus and "2:-1" on the one losing it, which is what tabIndexFocusThroughPanel
		 * waits for.
		 */
		public void events(Event e, Object[] option) {
			events.addElement(e.evt + ":" + e.key);
		}
	}

	/** b1, b2, パネル (p1, p2), b3 の順に並んだフォーム */
	static class Grid extends KForm {
		final Vector events = new Vector();
		RecButton b1, b2, b3, p1, p2;
		KPanel panel;

		public void initializeComponents() {
			b1 = new RecButton(10, "b1");
			b2 = new RecButton(60, "b2");
			panel = new KPanel(10, 110, 200, 120);
			p1 = new RecButton(5, "p1");
			p2 = new RecButton(60, "p2");
			panel.addComponents(new KComponent[] {p1, p2});
			b3 = new RecButton(300, "b3");
			addComponents(new KComponent[] {b1, b2, panel, b3});
		}

		/**
		 * events can still be null here: a call made while KForm's constructor runs comes before
		 * this subclass's field initializers have run, final or not.
		 */
		public void eventsEx(Event e, KComponent comp, Object[] option) {
			if (events != null) {
				events.addElement(e.evt + ":" + e.key + ":" + ((comp != null) ? comp.getText() : null));
			}
		}
	}

	private Grid grid;

	@BeforeAll
	static void start() {
		Host.start(new clock.Main());
	}

	@BeforeEach
	void showGrid() {
		grid = new Grid();
		AppManager.pushForm(grid);
		Host.waitForm(Grid.class);
	}

	@AfterEach
	void closeGrid() {
		AppManager.delForm(grid);
	}

	/**
	 * Sends one key and blocks until the form's active component is expected. Where a move must
	 * not happen, the tests use a fixed sleep instead, since there is no change to wait for.
	 */
	private void focusAfter(int key, KComponent expected) {
		Host.key(key);
		Host.waitUntil(() -> grid.getActiveComponent() == expected);
	}

	@Test
	void keysReachFormAndFocusedComponent() {
		// b1 holds focus at start, so key 5 must reach both the form, with b1 as comp, and b1
		// itself, while b2 gets nothing.
		Host.key(5);
		Host.waitUntil(() -> grid.events.contains("3:5:b1") && grid.b1.events.contains("3:5"));
		assertTrue(grid.b2.events.isEmpty());
	}

	@Test
	void tabIndexFocusThroughPanel() {
		// Traced: 19 moves b1 to b2, and 18 enters the panel at p1. 19 then moves p1 to p2 while
		// the form's active component stays the panel, and 19 at p2 leaves for b3. 17 returns to
		// the panel, 16 moves p2 to p1, 17 leaves for b2, and 16 reaches b1.
		focusAfter(19, grid.b2);
		Host.waitUntil(() -> grid.b1.events.contains("2:-1") && grid.b2.events.contains("1:-1"));
		// パネルに入ると、パネルの中でフォーカスが動く
		focusAfter(18, grid.panel);
		Host.waitUntil(() -> grid.panel.getActiveComponent() == grid.p1 && grid.p1.events.contains("1:-1"));
		Host.key(19);
		Host.waitUntil(() -> grid.panel.getActiveComponent() == grid.p2);
		assertSame(grid.panel, grid.getActiveComponent());
		// 端でパネルから出る
		focusAfter(19, grid.b3);
		focusAfter(17, grid.panel);
		Host.key(16);
		Host.waitUntil(() -> grid.panel.getActiveComponent() == grid.p1);
		focusAfter(17, grid.b2);
		focusAfter(16, grid.b1);
		// 先頭ではそれ以上動かない
		Host.key(17);
		// Nothing should change here, so the 300 ms sleep gives a stray move time to happen before
		// the check.
		Host.sleep(300);
		assertSame(grid.b1, grid.getActiveComponent());
	}

	@Test
	void fourWayFocus() {
		grid.setCursorMode(KContainer.CURSORMODE_FOURWAY);
		grid.b1.setNextRight(grid.b2);
		grid.b2.setNextDown(grid.b3);
		grid.b3.setNextLeft(grid.b1);
		grid.b1.setNextUp(grid.b3);
		// In four-way mode each key follows one link: 18 uses setNextRight, 19 setNextDown, 16
		// setNextLeft and 17 setNextUp, as these four steps trace.
		focusAfter(18, grid.b2);
		focusAfter(19, grid.b3);
		focusAfter(16, grid.b1);
		focusAfter(17, grid.b3);
		// 行き先のない方向では動かない
		Host.key(19);
		Host.sleep(300);
		assertSame(grid.b3, grid.getActiveComponent());
		// Earlier moves passed through b2, so b2 has logged losing focus and b3 gaining it.
		Host.waitUntil(() -> grid.b3.events.contains("1:-1") && grid.b2.events.contains("2:-1"));
	}

	@Test
	void imeTextSetOnFocusedComponent() {
		// The IME text goes to the focused b1. The form's event 6 must already see the new text
		// through comp.getText().
		Host.canvas().processIMEEvent(0, "入力した文字");
		Host.waitUntil(() -> "入力した文字".equals(grid.b1.getText()));
		Host.waitUntil(() -> grid.events.contains("6:-1:入力した文字"));
	}

	@Test
	void timerFiresOnTarget() {
		// The 200 ms timer shows up in b2's own log as event 9, even though b1 has focus.
		AppManager.pushTimer(200, grid.b2);
		Host.waitUntil(() -> grid.b2.events.contains("9:-1"));
	}

	/**
	 * Pops until the queue returns null, which also leaves the queue empty for the next check in
	 * the same test.
	 */
	private static int drainEvents() {
		int n = 0;
		while (AppManager.popEvent() != null) {
			n++;
		}
		return n;
	}

	@Test
	void eventQueueRules() {
		Host.holdEventThreads(() -> {
			// 4 件を超えて積まれたものは捨てられる
			for (int i = 0; i < 8; i++) {
				AppManager.pushEvent(new Event(3, i, 0));
			}
			// 8 are pushed and 5 drained, so three were not kept.
			assertEquals(5, drainEvents());
			// 同じイベント・キー・対象がまだ積まれていれば捨てられる
			AppManager.pushEvent(new Event(3, 1, 0, grid.b1));
			AppManager.pushEvent(new Event(3, 1, 0, grid.b1));
			AppManager.pushEvent(new Event(4, 1, 0, grid.b1));
			AppManager.pushEvent(new Event(3, 1, 0, grid.b2));
			assertEquals(3, drainEvents());
		});
	}

	/** 時間の過ぎたタイマーをすべて取り出す */
	private static Vector elapsedTimers() {
		// The 50 ms sleep lets the 10 ms timers come due. popTimer then hands back due timers in
		// batches, and the loop stops at null or an empty batch, gathering every batch into one
		// list.
		Host.sleep(50);
		Vector all = new Vector();
		for (Vector v = AppManager.popTimer(); v != null && v.size() > 0; v = AppManager.popTimer()) {
			all.addAll(v);
		}
		return all;
	}

	@Test
	void timerQueueRules() {
		Host.holdEventThreads(() -> {
			// 対象なし、0 ミリ秒以下は無視
			AppManager.pushTimer(0, grid.b1);
			AppManager.pushTimer(-1, grid.b1);
			AppManager.pushTimer(10, null);
			// Nothing comes due even after 50 ms, so none of the three was queued.
			assertEquals(0, elapsedTimers().size());
			// 20 件を超えたものは捨てられる
			for (int i = 0; i < 25; i++) {
				AppManager.pushTimer(10, grid.b1);
			}
			// 25 are pushed and 21 come back, so four were not kept.
			assertEquals(21, elapsedTimers().size());
			// コンテナのタイマーを消すと、コンテナ自身になくても子のタイマーは消える
			AppManager.pushTimer(10, grid.p1);
			AppManager.pushTimer(10, grid.b3);
			AppManager.delTimer(new KComponent[] {grid.panel});
			// The earlier 21 timers were already popped, so only b3's can be left.
			Vector left = elapsedTimers();
			assertEquals(1, left.size());
			assertSame(grid.b3, ((Event) left.elementAt(0)).targetComponent);
		});
	}
}
