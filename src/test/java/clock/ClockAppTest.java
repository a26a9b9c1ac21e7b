package clock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sog.Host;
import sog.fw.AppManager;

/**
 * 時計アプリを、ホストと同じく started(0) で起動してキーで操作する。
 */
class ClockAppTest {

	@BeforeAll
	static void start() {
		Host.start(new Main());
	}

	@Test
	void startShowsTopScreen() {
		Host.waitForm(FormTop.class);
		assertEquals("終了", AppManager.getSoftKey(21));
		// 青い背景と、フォーカスされた「スタート」の赤い枠が描かれる
		Host.waitUntil(() -> Host.pixel(5, 500) == 0xff0080c0);
		Host.waitUntil(() -> Host.pixel(150, 330) == 0xffff0000);
	}
}
