/*
 * Calls the static helpers of Str, VecUtil, DataItem and Logger directly, without starting the
 * app, and pins their results on small inputs, including null, empty and boundary cases. Logger's
 * level and kept lines belong to the class, not to an instance, so the logger test checks the
 * newest entry at the end of getLogs.
 */
package sog.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import sog.fw.DataItem;

/**
 * Str、VecUtil、DataItem、Logger。
 */
class UtilitiesTest {

	@Test
	void extractsUrlsMailsAndPhones() {
		String text = "詳細は http://a.example/x?q=1 と https://b.example/y、資料 ftp://c.example/f。"
				+ "連絡 taro.y@example.com / x@y.z (a@b は短い)。電話 03-1234-5678 か 090-1234-5678 (123-4567 は短い)";
		// The expected order is not the order in the text: https first, then http, then ftp.
		assertArrayEquals(new String[] {"https://b.example/y", "http://a.example/x?q=1", "ftp://c.example/f"}, Str.extractURL(text));
		assertArrayEquals(new String[] {"taro.y@example.com", "x@y.z"}, Str.extractMail(text));
		// 03-1234-5678 has 10 digits and 090-1234-5678 has 11. 123-4567 has 7 and is not matched.
		assertArrayEquals(new String[] {"03-1234-5678", "090-1234-5678"}, Str.extractPhone(text));
	}

	@Test
	void extractionOfNothing() {
		// No match gives null, not an empty array, for null, empty and unmatched input alike.
		assertNull(Str.extractURL(null));
		assertNull(Str.extractMail(""));
		assertNull(Str.extractPhone(""));
		assertNull(Str.extractURL("www.example.com"));
		assertNull(Str.extractMail("@ と a@b"));
		// 10 桁未満、12 桁以上は電話番号とみなさない
		assertNull(Str.extractPhone("123456789 と 123456789012"));
		// Ten digits with no hyphens still count.
		assertArrayEquals(new String[] {"0312345678"}, Str.extractPhone("0312345678"));
	}

	@Test
	void encodesAndDecodes() throws Exception {
		// A space becomes %20, not '+', and '-' is escaped too, with lowercase hex.
		assertEquals("a%20b%26c%2d1", Str.urlEncode("a b&c-1"));
		assertEquals("a b&c-1", Str.urlDecode(Str.urlEncode("a b&c-1")));
		// デコードは Shift_JIS
		assertEquals("あ い", Str.urlDecode("%82%a0%20%82%a2"));
		assertEquals("", Str.urlEncode(""));
		Calendar cal = Calendar.getInstance();
		// Calendar months start at 0, so MARCH is written as 03, and both month and day are
		// zero-padded.
		cal.set(2026, Calendar.MARCH, 5);
		assertEquals("2026/03/05", Str.calendarToString("/", cal));
	}

	@Test
	void splitCountPadAndFormat() {
		// An empty field between two commas is kept. A string without the separator comes back as
		// one element, and the separator may be longer than one character.
		assertArrayEquals(new String[] {"a", "b", "", "c"}, Str.split(",", "a,b,,c"));
		assertArrayEquals(new String[] {"abc"}, Str.split(",", "abc"));
		assertArrayEquals(new String[] {"a", "c"}, Str.split("::", "a::c"));
		// Traced: "ab" occurs at index 0, 3 and 5 of "abcabab", so the count is 3.
		assertEquals(3, Str.strCount("ab", "abcabab"));
		assertEquals(0, Str.strCount("x", ""));
		// Pads on the left up to width 3. 1234 is already longer than 2, so it comes back
		// unchanged; an int is accepted too.
		assertEquals("007", Str.leftPadding("7", 3, "0"));
		assertEquals("1234", Str.leftPadding(1234, 2, "0"));
		// Formats combine with '+'. An empty string passes any format, since it has no character
		// that could fail.
		assertTrue(Str.checkFormat("abc123", Str.FORMAT_ALPHA + Str.FORMAT_DIGIT));
		assertFalse(Str.checkFormat("ab-", Str.FORMAT_ALPHA));
		assertTrue(Str.checkFormat("", Str.FORMAT_DIGIT));
	}

	@Test
	void vectorUtilities() {
		Vector from = VecUtil.arrayToVec(new Object[] {"a", "b"});
		Vector to = VecUtil.arrayToVec(new Object[] {"b"});
		// false skips items already in to. b is there, so only a is added, giving [b, a].
		VecUtil.copyTo(false, from, to);
		assertEquals(VecUtil.arrayToVec(new Object[] {"b", "a"}), to);
		// true appends everything, duplicates included, giving [b, a, a, b].
		VecUtil.copyTo(true, from, to);
		assertEquals(4, to.size());
		// a is already present, so nothing is added. The next line's true then adds c, giving [b,
		// a, a, b, c].
		VecUtil.copyTo(false, (Object) "a", to);
		assertEquals(4, to.size());
		VecUtil.copyTo(true, (Object) "c", to);
		// One a and one b are removed, the first of each, so [b, a, a, b, c] becomes [a, b, c].
		VecUtil.removeFrom(to, from);
		// 重なっていた分は一つずつ消える
		assertArrayEquals(new Object[] {"a", "b", "c"}, VecUtil.vecToArray(to));
		// null は何もしない
		VecUtil.copyTo(true, null, to);
		VecUtil.removeFrom(to, null);
		assertEquals(3, to.size());
		assertNull(VecUtil.vecToArray(null));
		assertNull(VecUtil.arrayToVec(null));
	}

	@Test
	void dataItemTree() {
		DataItem root = new DataItem(0, "root", null);
		// addItems returns the item it was given, and that return value serves as the handle to
		// the child.
		DataItem a = root.addItems(new DataItem(1, "a", null));
		// deep is named "same" like b but sits one level lower, so a name search must choose
		// between two matches.
		DataItem deep = a.addItems(new DataItem(11, "same", null));
		DataItem b = root.addItems(new DataItem(2, "same", null));
		assertTrue(root.hasItems());
		assertFalse(b.hasItems());
		// 深さ優先で探す
		assertSame(deep, root.findItem("same"));
		assertSame(b, root.findItem(2));
		// A search by id also goes below the first level.
		assertSame(deep, root.findItem(11));
		assertNull(root.findItem("none"));
		assertNull(root.findItem(99));
		DataItem[] items = DataItem.vecToArray(root.getItems());
		// Children come back in the order they were added, a then b, and deep is not among them.
		assertArrayEquals(new DataItem[] {a, b}, items);
		assertEquals(0, DataItem.vecToArray(new Vector()).length);
		// An empty Vector gives an empty array, but null gives null.
		assertNull(DataItem.vecToArray(null));
	}

	@Test
	void loggerFiltersAndKeepsRecent() {
		// The level belongs to the class, so it stays set after this test.
		Logger.setLevel(Logger.WARN);
		Logger.out(Logger.DEBUG, "hidden");
		Logger.out(Logger.ERROR, "shown");
		String[] logs = Logger.getLogs();
		// Only the end of each line is checked, because something comes before the level tag.
		assertTrue(logs[logs.length - 1].endsWith(" [ERR] shown"));
		for (int i = 0; i < logs.length; i++) {
			assertFalse(logs[i].contains("hidden"));
		}
		// 範囲外のレベルは DEBUG
		Logger.setLevel(9);
		Logger.out(Logger.DEBUG, "debug");
		logs = Logger.getLogs();
		assertTrue(logs[logs.length - 1].endsWith(" [DBG] debug"));
		// 150 more lines leave exactly 100, so the log keeps only the newest 100, with the newest
		// last.
		for (int i = 0; i < 150; i++) {
			Logger.out(Logger.INFO, "line " + i);
		}
		logs = Logger.getLogs();
		assertEquals(100, logs.length);
		assertTrue(logs[logs.length - 1].endsWith("line 149"));
	}
}
