/*
 * Each test has CallerForm run an AppManager call that blocks inside the form's key handler until
 * the modal form closes. The test then drives that form with Host keys and reads the code through
 * caller.answer. One CallerForm stays pushed for the whole class, so each test closes what it
 * opens and callerIsActive waits for it to be active again.
 */
package sog.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sog.CallerForm;
import sog.Host;
import sog.fw.AppManager;
import sog.fw.DataItem;

/**
 * ダイアログ、ポップアップメニュー、バルーン、ランチャーを、フォームのイベントハンドラから
 * AppManager で呼ぶ。
 */
class ModalFormsTest {

	private static CallerForm caller;

	@BeforeAll
	static void start() {
		caller = Host.startWithCaller();
	}

	@BeforeEach
	void callerIsActive() {
		Host.waitForm(CallerForm.class);
	}

	@Test
	void dialogReturnsSelectedButton() {
		// The dialog opens with the given default, MB_CANCEL, focused, and key 17 moves focus to
		// OK.
		caller.call(() -> AppManager.showDialog(1, KDialog.MB_OK_CANCEL, KDialog.MB_CANCEL, "確認", "よろしいですか", null));
		KDialog d = Host.waitForm(KDialog.class);
		assertSame(d.btnCANCEL, d.getActiveComponent());
		Host.key(17);
		Host.waitUntil(() -> d.getActiveComponent() == d.btnOK);
		Host.key(20);
		assertEquals(KDialog.MB_OK, caller.answer());
		// ダイアログは消え、呼び出し元がアクティブに戻る
		assertSame(caller, AppManager.getActiveForm());
		assertTrue(!AppManager.existsForm(d));
	}

	@Test
	void dialogButtonCodesAndSoftKey() {
		// ユーザーボタンの文字列がなければ「未定義」
		caller.call(() -> AppManager.showDialog(2, KDialog.MB_USER1 | KDialog.MB_USER2 | KDialog.MB_YES_NO, KDialog.MB_USER2, "選択", "どれ", new String[] {"一"}));
		KDialog d = Host.waitForm(KDialog.class);
		assertEquals("一", d.btnUSER1.getText());
		assertEquals("未定義", d.btnUSER2.getText());
		Host.key(20);
		assertEquals(KDialog.MB_USER2, caller.answer());

		caller.call(() -> AppManager.showDialog(2, KDialog.MB_USER1 | KDialog.MB_YES_NO, KDialog.MB_YES, "選択", "どれ", null));
		Host.waitForm(KDialog.class);
		// The default is YES, so key 19 moves to NO before select.
		Host.keys(19, 20);
		assertEquals(KDialog.MB_NO, caller.answer());

		caller.call(() -> AppManager.showDialog("情報", "閉じるだけ"));
		Host.waitForm(KDialog.class);
		// The two-argument dialog closed with key 21 yields 0.
		Host.key(21);
		assertEquals(0, caller.answer());
	}

	@Test
	void dialogTitleColourFollowsType() {
		// Each pair is a dialog type and the ARGB expected 5 px inside the dialog's top-left
		// corner.
		int[][] typeColour = {{1, 0xff87cefa}, {2, 0xffffd700}, {3, 0xffffb6c1}, {0, 0xffa9a9a9}};
		for (int i = 0; i < typeColour.length; i++) {
			final int type = typeColour[i][0];
			final int colour = typeColour[i][1];
			caller.call(() -> AppManager.showDialog(type, KDialog.MB_OK, KDialog.MB_OK, "題", "本文", null));
			KDialog d = Host.waitForm(KDialog.class);
			Host.waitUntil(() -> Host.pixel(d.getXpos() + 5, d.getYpos() + 5) == colour);
			Host.key(20);
			assertEquals(KDialog.MB_OK, caller.answer());
		}
	}

	/** ルート: A(1), B(2: B1(21), B2(22)), C(3, 無効) */
	private static DataItem menu() {
		DataItem root = new DataItem(-1, "menu", null);
		// C's fourth argument, false, makes it an item that can be moved onto but not chosen, as
		// menuRules shows.
		root.addItems(new DataItem[] {
				new DataItem(1, "A", null), new DataItem(2, "B", null), new DataItem(3, "C", null, false)});
		root.findItem(2).addItems(new DataItem[] {new DataItem(21, "B1", null), new DataItem(22, "B2", null)});
		return root;
	}

	private int showMenu(int dock, int type, int... keys) {
		caller.call(() -> AppManager.showMenu(100, 100, dock, type, menu()));
		Host.waitForm(KPopupMenu.class);
		Host.keys(keys);
		return caller.answer();
	}

	@Test
	void menuReturnsCodeFromSubmenu() {
		// Trace: 19 moves from A to B, select opens B's children, 19 moves to B2, and select
		// returns its code 22.
		assertEquals(22, showMenu(KPopupMenu.DOCK_FREEDOM, KPopupMenu.TYPE_TILE, 19, 20, 19, 20));
	}

	@Test
	void menuRules() {
		// 上で末尾 (無効な C) へ回り、決定しても何もしない。下で先頭へ回る
		caller.call(() -> AppManager.showMenu(100, 100, 0, 0, menu()));
		KPopupMenu m = Host.waitForm(KPopupMenu.class);
		// From A, key 17 wraps to index 2, the disabled C. The 300 ms pause lets the select be
		// handled before checking the result is still -1.
		Host.key(17);
		Host.waitUntil(() -> m.getSelectedIndex() == 2);
		Host.key(20);
		Host.sleep(300);
		assertEquals(-1, m.getResult());
		Host.keys(19, 20);
		assertEquals(1, caller.answer());
		// 右で子メニューを開き、左で戻る。ルートでの左と、ソフトキー 2 は 0
		assertEquals(21, showMenu(0, 0, 19, 18, 16, 20, 20));
		assertEquals(0, showMenu(0, 0, 19, 18, 16, 16));
		assertEquals(0, showMenu(0, 0, 22));
	}

	/** 左上に寄せたメニューで子メニューを開き、その位置を確かめる */
	private void submenuAt(int type, int x, int y) {
		caller.call(() -> AppManager.showMenu(100, 100, KPopupMenu.DOCK_TOP_LEFT, type, menu()));
		KPopupMenu m = Host.waitForm(KPopupMenu.class);
		// Docking overrides the 100, 100 passed in, putting the root at (5, 10). After 19 and 18,
		// the same menu form reports index 0 and the child's position.
		Host.waitUntil(() -> m.getXpos() == 5 && m.getYpos() == 10);
		Host.keys(19, 18);
		Host.waitUntil(() -> m.getSelectedIndex() == 0 && m.getXpos() == x && m.getYpos() == y);
		Host.key(22);
		assertEquals(0, caller.answer());
	}

	@Test
	void menuDockAndCascadePositions() {
		// カスケードでは子メニューが一段ずれて重なり、タイルでは同じ位置に出る
		submenuAt(KPopupMenu.TYPE_CASCADE, 13, 20);
		submenuAt(KPopupMenu.TYPE_TILE, 5, 10);
		// 右下に寄せて出る
		caller.call(() -> AppManager.showMenu(100, 100, KPopupMenu.DOCK_BOTTOM_RIGHT, KPopupMenu.TYPE_TILE, menu()));
		KPopupMenu t = Host.waitForm(KPopupMenu.class);
		Host.waitUntil(() -> t.getXpos() > 240 && t.getYpos() > 600);
		Host.key(22);
		assertEquals(0, caller.answer());
	}

	private static final String TEXT = "お問い合わせは http://example.com/info まで。"
			+ "長い文章は吹き出しの幅で折り返して表示され、上下キーで一行ずつスクロールします。"
			+ "何行にもなるように、同じような文をもう少し続けて書いておきます。ここまでが本文です。";

	@Test
	void balloonShowsWrappedTextAndCloses() {
		caller.call(() -> AppManager.showBalloon(TEXT));
		KBalloon b = Host.waitForm(KBalloon.class);
		Host.waitUntil(() -> b.getItems() != null);
		String[] lines = (String[]) b.getItems();
		assertTrue(lines.length > 1);
		// Joining the wrapped lines must give back TEXT exactly, so wrapping loses no characters,
		// the URL included.
		assertEquals(TEXT, String.join("", lines));
		Host.key(20);
		assertEquals(1, caller.answer());
	}

	@Test
	void balloonScrollsWhileKeyHeld() {
		// Twelve copies make the text taller than the balloon. Each raw press is held without
		// release so the key repeats: 19 scrolls the top row past 0 and 17 brings it back.
		caller.call(() -> AppManager.showBalloon(TEXT.repeat(12)));
		KBalloon b = Host.waitForm(KBalloon.class);
		Host.canvas().hostKeyEvent(0, 19);
		Host.waitUntil(() -> b.getToprowIndex() > 0);
		Host.canvas().hostKeyEvent(1, 19);
		Host.canvas().hostKeyEvent(0, 17);
		Host.waitUntil(() -> b.getToprowIndex() == 0);
		Host.canvas().hostKeyEvent(1, 17);
		Host.key(21);
		assertEquals(1, caller.answer());
	}

	@Test
	void balloonMenuExtractsUrlIntoLauncher() {
		caller.call(() -> AppManager.showBalloon(TEXT));
		Host.waitForm(KBalloon.class);
		// メニュー → 抽出 → URL
		Host.key(22);
		Host.waitForm(KPopupMenu.class);
		// The first select opens the extract submenu and the second picks its first entry. The
		// launcher's first item must then be the URL found in TEXT.
		Host.keys(20, 20);
		KTermLauncher l = Host.waitForm(KTermLauncher.class);
		assertEquals("http://example.com/info", ((DataItem) ((java.util.Vector) l.lbox.getItems()).elementAt(0)).key);
		Host.key(21);
		Host.waitForm(KBalloon.class);
		Host.key(21);
		assertEquals(1, caller.answer());
	}

	@Test
	void balloonMenuSaysWhenNothingFound() {
		caller.call(() -> AppManager.showBalloon("連絡先のない文章です。"));
		Host.waitForm(KBalloon.class);
		// メニュー → 抽出 → メールアドレス: 見つからないので「情報」ダイアログ
		Host.key(22);
		Host.waitForm(KPopupMenu.class);
		Host.keys(20, 19, 20);
		KDialog d = Host.waitForm(KDialog.class);
		assertEquals("情報", d.title);
		assertEquals("メールアドレスは含まれてませんでした", d.msg);
		Host.key(20);
		Host.waitForm(KBalloon.class);
		// メニュー → テキストモード移行: IME を呼ぶ
		Host.key(22);
		Host.waitForm(KPopupMenu.class);
		Host.keys(19, 20);
		Host.waitUntil(() -> Host.log().contains("[host] imeOn(\"連絡先のない文章です。\")"));
		Host.waitForm(KBalloon.class);
		Host.key(20);
		assertEquals(1, caller.answer());
	}

	@Test
	void launcherSelectsItem() {
		String[] items = {"一", "二", "三"};
		caller.call(() -> AppManager.showFormWaitCode(new KTermLauncher(KTermLauncher.LAUNCH_SINGLE_SELECT, 20, 100, 400, 400, items)));
		KTermLauncher l = Host.waitForm(KTermLauncher.class);
		// Single-select closes on select with code 1, and the chosen item stays readable
		// afterwards.
		Host.keys(19, 20);
		assertEquals(1, caller.answer());
		assertEquals("二", l.getSelectedItem());

		// 単一選択以外の種類では選んでも閉じず、ソフトキー 1 で 1
		caller.call(() -> AppManager.showFormWaitCode(new KTermLauncher(KTermLauncher.LAUNCH_URL, 20, 100, 400, 400, items)));
		KTermLauncher u = Host.waitForm(KTermLauncher.class);
		Host.key(20);
		Host.waitUntil(() -> "一".equals(u.getSelectedItem()));
		assertEquals(-1, u.getResult());
		Host.key(21);
		assertEquals(1, caller.answer());
	}
}
