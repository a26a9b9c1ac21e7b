/*
 * Drives the clock application end to end through Host. The app is started once for the whole
 * class, so forms opened by one test outlive it. backToTop leaves any Form1 before each test so
 * every test begins on the top screen. openClock presses key 20 there and returns the Form1 that
 * becomes active. Results are read by polling labels, soft-key text, screen pixels and the
 * captured host log.
 */
package clock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sog.Host;
import sog.fw.AppManager;

/**
 * 時計アプリを、ホストと同じく started(0) で起動してキーで操作する。
 */
class ClockAppTest {

	/**
	 * Both patterns are used with String.matches, which must fit the whole text. So "PM 09:05:07"
	 * fits H12 but not H24, and the two display modes can be told apart.
	 */
	private static final String H24 = "\\d\\d:\\d\\d:\\d\\d";
	private static final String H12 = "(AM|PM) " + H24;

	@BeforeAll
	static void start() {
		Host.start(new Main());
	}

	/** 各テストはトップ画面から始める */
	@BeforeEach
	void backToTop() {
		// Key 21 is pressed only on Form1, because on the top screen the same key ends the
		// application, as endKeyTerminatesApplication shows.
		if (AppManager.getActiveForm() instanceof Form1) {
			Host.key(21);
		}
		Host.waitForm(FormTop.class);
	}

	private static Form1 openClock() {
		Host.key(20);
		return Host.waitForm(Form1.class);
	}

	@Test
	void startShowsTopScreen() {
		assertEquals("終了", AppManager.getSoftKey(21));
		// 青い背景と、フォーカスされた「スタート」の赤い枠が描かれる
		Host.waitUntil(() -> Host.pixel(5, 500) == 0xff0080c0);
		Host.waitUntil(() -> Host.pixel(150, 330) == 0xffff0000);
	}

	@Test
	void startButtonOpensClockWithTime() {
		Form1 form = openClock();
		assertEquals(240, form.getYpos());
		assertEquals("閉じる", AppManager.getSoftKey(21));
		assertTrue(Host.log().contains("[host] sound play -> playing: resource:///component/sample4.mld"));
		// 時刻はタイマーで毎秒更新される
		Host.waitUntil(() -> form.klabel1.getText().matches(H24));
		String first = form.klabel1.getText();
		Host.waitUntil(() -> !form.klabel1.getText().equals(first));
		assertTrue(form.klabel1.getText().matches(H24));
	}

	@Test
	void checkBoxSwitches12And24Hours() {
		Form1 form = openClock();
		Host.key(20);
		Host.waitUntil(() -> form.kcheckbox1.isChecked());
		Host.waitUntil(() -> form.klabel1.getText().matches(H12));
		// 方向キーでは他にフォーカスが移らない
		Host.key(19);
		assertSame(form.kcheckbox1, form.getActiveComponent());
		Host.key(20);
		Host.waitUntil(() -> form.klabel1.getText().matches(H24));
	}

	@Test
	void noonReads12In12HourMode() {
		TimeZone zone = TimeZone.getDefault();
		// 地方時が 12:30 になるタイムゾーンにする
		TimeZone.setDefault(new SimpleTimeZone((int) (45000000L - System.currentTimeMillis() % 86400000L), "noon"));
		try {
			Form1 form = openClock();
			Host.key(20);
			Host.waitUntil(() -> form.klabel1.getText().startsWith("PM 12:"));
		} finally {
			// The default zone is JVM-wide, so it is restored even if the wait fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void closeReturnsToTopAndStopsTimer() {
		Form1 form = openClock();
		// 毎秒の更新の直後に閉じる (更新中に閉じるとタイマーが積み直されうる)
		Host.waitUntil(() -> form.klabel1.getText().matches(H24));
		String shown = form.klabel1.getText();
		Host.waitUntil(() -> !form.klabel1.getText().equals(shown));
		Host.key(21);
		Host.waitForm(FormTop.class);
		assertFalse(AppManager.existsForm(form));
		assertEquals("終了", AppManager.getSoftKey(21));
		String last = form.klabel1.getText();
		// 2.5 s spans at least two one-second updates, so unchanged text shows the timer no longer
		// fires.
		Host.sleep(2500);
		assertEquals(last, form.klabel1.getText());
		// もう一度開ける
		assertTrue(openClock() != form);
	}

	@Test
	void endKeyTerminatesApplication() {
		Host.key(21);
		Host.waitUntil(() -> Host.log().contains("[host] terminate()"));
	}
}
