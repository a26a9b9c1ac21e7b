/*
 * Launches the app through StarApplication.main with a class name and two extra arguments. Checks
 * arguments, upgrade, session, soft-key labels, memory and sound through AppManager state and the
 * host lines in the captured log.
 */
package sog.fw;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sog.Host;
import sog.core.KSound;
import sog.util.Logger;

/**
 * 起動引数、アップグレード、セッション、ソフトキー、メモリ、音。
 * アプリはホストの起動部 (StarApplication.main) から、引数つきで起動する。
 */
class ApplicationTest {

	@BeforeAll
	static void start() throws Exception {
		// The first argument names the application class, and only the rest reach getArgs.
		Host.launch("clock.Main", "alpha", "beta");
	}

	@Test
	void launchArguments() {
		assertArrayEquals(new String[] {"alpha", "beta"}, AppManager.getArgs());
	}

	@Test
	void upgradeReachesRuntime() {
		AppManager.doUpgrade();
		assertTrue(Host.log().contains("[host] upgrade()"));
	}

	@Test
	void sessionAndSoftKeys() {
		AppManager.putSession("user", "山田");
		assertEquals("山田", AppManager.getSession("user"));
		// null はキーを消す
		AppManager.putSession("user", null);
		assertNull(AppManager.getSession("user"));
		assertNull(AppManager.getSession(null));
		int[] keys = {21, 22, 12, 13};
		for (int i = 0; i < keys.length; i++) {
			AppManager.setSoftKey(keys[i], "key" + i);
		}
		for (int i = 0; i < keys.length; i++) {
			assertEquals("key" + i, AppManager.getSoftKey(keys[i]));
		}
		// 20 is not among the four soft-key codes set above; setting it has no effect and its
		// label reads null.
		AppManager.setSoftKey(20, "x");
		assertNull(AppManager.getSoftKey(20));
	}

	@Test
	void memoryFromRuntime() {
		Logger.printMemory();
		// Reads the free and total figures printed for sector 0 and bounds them by the JVM's
		// maximum memory.
		Matcher m = Pattern.compile("sector=0, free=(\\d+), maxfree=(\\d+), total=(\\d+)").matcher(Host.log());
		assertTrue(m.find());
		long free = Long.parseLong(m.group(1));
		long total = Long.parseLong(m.group(3));
		assertTrue(free > 0 && free <= total && total <= Runtime.getRuntime().maxMemory());
	}

	@Test
	void soundPlayPauseResumeStop() {
		KSound sound = new KSound("component/tone.wav");
		assertEquals(500, sound.getTotalTime());
		sound.play();
		sound.pause();
		sound.play();
		// 再開の後の再生は、頭から再生する
		sound.play();
		sound.stop();
		String url = ": resource:///component/tone.wav";
		String log = Host.log();
		int play = log.indexOf("[host] sound play -> playing" + url);
		int pause = log.indexOf("[host] sound pause -> paused" + url);
		int resume = log.indexOf("[host] sound restart -> playing" + url);
		// Searching from resume skips the first play entry and finds the replay after the restart.
		int again = log.indexOf("[host] sound play -> playing" + url, resume);
		int stop = log.indexOf("[host] sound stop -> stopped" + url);
		assertTrue(0 <= play && play < pause && pause < resume && resume < again && again < stop, log);
		sound.dispose();
		// After dispose the total time reads -1.
		assertEquals(-1, sound.getTotalTime());
		// 長さの分からない形式 (MLD) は 0
		assertEquals(0, new KSound("component/sample4.mld").getTotalTime());
	}
}
