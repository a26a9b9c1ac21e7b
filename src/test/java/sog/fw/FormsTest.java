/*
 * Uses AppManager's form stack the way application code does, on a running clock.Main whose first
 * form, FormTop, sits at the bottom. Tests push Named forms and check the stack, transitions and
 * queued work. Each Named form's soft key 1 label lets getSoftKey(21) show which form is active.
 * Each test removes what it pushed, so the next one starts from FormTop alone. Recorder is a
 * transition that only logs the before/after pairs it is given.
 */
package sog.fw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import clock.FormTop;
import sog.Host;
import sog.component.KButton;
import sog.component.KComponent;
import sog.component.KForm;
import sog.effect.TopToBottom;

/**
 * フォームのスタック操作を、起動中のアプリでプログラムが使うように使う。
 */
class FormsTest {

	/** ソフトキー 1 のラベルと、受けたイベントを持つフォーム */
	static class Named extends KForm {
		final Vector events = new Vector();
		KButton button;

		Named(String soft1) {
			// This label is what AppManager.getSoftKey(21) reports while the form is active, as
			// stackOfForms checks.
			setKeySoft1(soft1);
		}

		public void initializeComponents() {
			button = new KButton(10, 10, 100, 40, "b");
			addComponents(button);
		}

		public void eventsEx(Event e, KComponent comp, Object[] option) {
			// コンストラクタ中に積まれたフォーカスイベントは、フィールドの初期化前に届くことがある
			if (events != null) {
				events.addElement(e.evt + ":" + e.key);
			}
		}
	}

	/** 実行された遷移を記録する */
	static class Recorder implements TransitionInterface {
		final Vector calls = new Vector();

		public void addProperties(String key, String value) {
		}

		public void setSoundFileName(String sndFName) {
		}

		public void execute(KForm before, KForm after) {
			// Keeps before and after as one pair, so the test can check which argument came first.
			calls.addElement(new KForm[] {before, after});
		}
	}

	private static FormTop top;

	@BeforeAll
	static void start() {
		Host.start(new clock.Main());
		// FormTop is the first form clock.Main shows. Tests compare against it as the bottom of
		// the stack.
		top = Host.waitForm(FormTop.class);
	}

	/**
	 * Returns only once the new form is active, so callers can assert on the stack right away.
	 */
	private static Named push(String soft1) {
		Named f = new Named(soft1);
		AppManager.pushForm(f);
		Host.waitUntil(() -> AppManager.getActiveForm() == f);
		return f;
	}

	@Test
	void stackOfForms() {
		Named a = push("A");
		assertEquals("A", AppManager.getSoftKey(21));
		// スタックにあるフォームは無視される
		AppManager.pushForm(a);
		// a is already on the stack, so the second push leaves the count at 2 (FormTop and a).
		assertEquals(2, AppManager.allForm().size());
		Named b = push("B");
		// With FormTop, a and b pushed in that order, the test expects getPrevForm to give a and
		// getNextForm to give FormTop.
		assertSame(a, AppManager.getPrevForm());
		assertSame(top, AppManager.getNextForm());
		// setActiveForm brings a back on top without removing anything, so b becomes the previous
		// form.
		AppManager.setActiveForm(a);
		assertSame(a, AppManager.getActiveForm());
		assertSame(b, AppManager.getPrevForm());
		// Deleting the active form makes b active, and the soft key label follows it.
		AppManager.delForm(a);
		assertSame(b, AppManager.getActiveForm());
		assertEquals("B", AppManager.getSoftKey(21));
		// close() takes b off the stack, leaving FormTop and its own label.
		b.close();
		assertFalse(AppManager.existsForm(b));
		assertSame(top, AppManager.getActiveForm());
		assertEquals("終了", AppManager.getSoftKey(21));
	}

	@Test
	void showPurgesAndShowOverKeeps() {
		Named over = new Named("over");
		// showOver keeps the forms below it, while show clears the stack down to the one form
		// shown. Both are checked right after the call, with no wait.
		over.showOver();
		assertTrue(AppManager.existsForm(top));
		assertSame(over, AppManager.getActiveForm());
		Named only = new Named("only");
		only.show();
		assertEquals(1, AppManager.allForm().size());
		assertSame(only, AppManager.getActiveForm());
		// This purges the same way, so FormTop is again the only form for later tests.
		top.show();
		assertFalse(AppManager.existsForm(only));
		assertSame(top, Host.waitForm(FormTop.class));
	}

	@Test
	void transitionsRunBetweenForms() {
		Recorder r = new Recorder();
		// Cleared right after the push, so later pushes run without Recorder.
		AppManager.setDefaultTransition(r);
		Named a = push("A");
		AppManager.setDefaultTransition(null);
		// One call, with the old active form first and the new one second.
		assertEquals(1, r.calls.size());
		assertSame(top, ((KForm[]) r.calls.elementAt(0))[0]);
		assertSame(a, ((KForm[]) r.calls.elementAt(0))[1]);
		// 上から降りてきて、元の位置で止まる
		Named b = new Named("B");
		b.setYpos(100);
		// The check follows the call with no wait, so the transition has already run and put b
		// back at y = 100 when pushForm returns.
		AppManager.pushForm(b, false, AppManager.TRANS_ORIGINAL, new TopToBottom());
		assertEquals(100, b.getYpos());
		// スリープ時間が数でなく失敗しても、元の位置に戻る
		TopToBottom failing = new TopToBottom();
		failing.addProperties("option1", "遅く");
		Named c = new Named("C");
		c.setYpos(100);
		AppManager.pushForm(c, false, AppManager.TRANS_ORIGINAL, failing);
		assertEquals(100, c.getYpos());
		// Deleted from the top down, so each delForm removes the form that is active.
		AppManager.delForm(c);
		AppManager.delForm(b);
		AppManager.delForm(a);
		Host.waitForm(FormTop.class);
	}

	@Test
	void deletedFormGetsNoQueuedEventsOrTimers() {
		Named a = push("A");
		// コンポーネントのないフォームと、パネルの中にボタンのあるフォーム
		Named empty = new Named("E") {
			public void initializeComponents() {
			}
		};
		AppManager.pushForm(empty);
		// Grid keeps p1 inside a panel, so this also covers a timer on a nested component of a
		// deleted form.
		EventsTest.Grid grid = new EventsTest.Grid();
		AppManager.pushForm(grid);
		Named b = push("B");
		Host.holdEventThreads(() -> {
			// Pushing the forms already logged events, so the logs are cleared before anything is
			// queued.
			a.events.removeAllElements();
			empty.events.removeAllElements();
			// 同じ宛先が続いても、どれも残らない
			AppManager.pushEvent(new Event(3, 5, 0, a.button));
			AppManager.pushEvent(new Event(3, 6, 0, a.button));
			AppManager.pushTimer(300, a.button);
			AppManager.pushTimer(300, a);
			AppManager.pushTimer(300, a);
			AppManager.pushTimer(300, empty);
			AppManager.pushTimer(300, grid.p1);
			AppManager.delForm(a);
			AppManager.delForm(empty);
			AppManager.delForm(grid);
		});
		// 1000 ms is well past the 300 ms timers, so anything still queued would have fired by
		// now.
		Host.sleep(1000);
		// The second argument prints the log when the check fails.
		assertTrue(a.events.isEmpty(), a.events.toString());
		assertTrue(empty.events.isEmpty(), empty.events.toString());
		assertFalse(grid.p1.events.contains("9:-1"), grid.p1.events.toString());
		// b stayed above the deleted forms and goes last, leaving FormTop.
		AppManager.delForm(b);
		Host.waitForm(FormTop.class);
	}
}
