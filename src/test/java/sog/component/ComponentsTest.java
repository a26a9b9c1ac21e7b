/*
 * Puts one of each stock component on a custom form pushed over the clock app, and keeps that form
 * on top for the whole class. Focus is moved with keys through the focus helper. Selection events
 * are recorded by the form's handler. Results are checked through component getters and single
 * pixels against the blue form background.
 */
package sog.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sog.Host;
import sog.core.KGraphics;
import sog.fw.AppManager;
import sog.fw.DataItem;
import sog.fw.DrawManager;
import sog.fw.Event;

/**
 * 各コンポーネントを一つのフォームに並べ、キーで操作して、状態と画面のピクセルを確かめる。
 */
class ComponentsTest {

	private static final int BLUE = 0xff0000ff;
	private static final int RED = 0xffff0000;

	/** ラベル、ボタン、リストボックス、プログレスバー、コンボボックスの順に並んだフォーム */
	static class Parts extends KForm {
		final Vector selected = new Vector();
		KLabel label;
		KButton button;
		KListBox list;
		KProgressBar bar;
		KComboBox combo;

		Parts() {
			setBgColor(KGraphics.getRGB(0, 0, 255));
		}

		public void initializeComponents() {
			label = new KLabel(10, 10, 200, 40, "ラベル");
			label.setFocusGet(true);
			button = new KButton(10, 60, 150, 50, "ボタン");
			button.setPressAction(true);
			list = new KListBox(10, 130, 120, 60);
			Vector items = new Vector();
			for (int i = 0; i < 10; i++) {
				items.addElement(new DataItem(i, "i" + i, null));
			}
			list.setItems(items);
			bar = new KProgressBar();
			bar.setXpos(10);
			bar.setYpos(220);
			bar.setWidth(200);
			bar.setValue(30);
			combo = new KComboBox(10, 780, 200, 30, new DataItem[] {
					new DataItem(1, "x", null), new DataItem(2, "y", null), new DataItem(3, "z", null)});
			addComponents(new KComponent[] {label, button, list, bar, combo});
		}

		public void eventsEx(Event e, KComponent comp, Object[] option) {
			if (selected != null && checkEvent(e, EVT_ON_SELECTED)) {
				// Each event's option vector is cloned as recorded, so every entry stays a
				// snapshot even if the component reuses that vector.
				selected.addElement(((Vector) option[0]).clone());
			}
		}
	}

	private static Parts parts;

	@BeforeAll
	static void start() {
		Host.start(new clock.Main());
		parts = new Parts();
		AppManager.pushForm(parts);
		Host.waitForm(Parts.class);
	}

	/** 方向キーでフォーカスを c まで動かす */
	private static void focus(KComponent c) {
		Vector all = parts.allComponents();
		// Compares indexes in allComponents: key 19 moves toward later components and 17 toward
		// earlier ones, with at most 40 presses.
		for (int i = 0; i < 40 && parts.getActiveComponent() != c; i++) {
			Host.key(all.indexOf(parts.getActiveComponent()) < all.indexOf(c) ? 19 : 17);
		}
		Host.waitUntil(() -> c.isFocused());
	}

	@Test
	void labelDrawsFocusFrame() {
		focus(parts.label);
		Host.waitUntil(() -> Host.pixel(11, 30) == RED);
		Host.key(19);
		Host.waitUntil(() -> Host.pixel(11, 30) == 0xfff8f8f8);
	}

	@Test
	void buttonLooksPressedWhileSelectHeld() {
		focus(parts.button);
		Host.waitUntil(() -> Host.pixel(10, 85) == RED);
		Host.sleep(250);
		Host.canvas().hostKeyEvent(0, 20);
		// While select is held, the frame is found 2 px further in at (12, 87), and its former
		// spot (10, 85) shows the background.
		Host.waitUntil(() -> Host.pixel(12, 87) == RED && Host.pixel(10, 85) == BLUE);
		Host.sleep(250);
		Host.canvas().hostKeyEvent(1, 20);
		Host.waitUntil(() -> Host.pixel(10, 85) == RED);
	}

	@Test
	void listBoxSelectsAndScrolls() {
		focus(parts.list);
		// 項目が入りきらないのでスクロールバーが出る
		Host.waitUntil(() -> Host.pixel(123, 136) == 0xff87cefa && Host.pixel(123, 180) == 0xffdcdcdc);
		Host.waitUntil(() -> parts.list.isInnerFocus());
		parts.selected.removeAllElements();
		// Trace: 19 moves the cursor from i0 to i1, and select reports [i1]. Next, 19 and select
		// report only i2 in single-select mode. In multi mode, 17 back to i1 and select gives two
		// items, and selecting i1 again leaves one.
		Host.keys(19, 20);
		Host.waitUntil(() -> parts.selected.size() == 1);
		assertEquals("i1", ((DataItem) ((Vector) parts.selected.elementAt(0)).elementAt(0)).key);
		Host.keys(19, 20);
		Host.waitUntil(() -> parts.selected.size() == 2);
		assertEquals(1, ((Vector) parts.selected.elementAt(1)).size());
		// 複数選択では選ぶたびに加わり、もう一度選ぶと外れる
		parts.list.setMultiSelect(true);
		Host.keys(17, 20);
		Host.waitUntil(() -> parts.selected.size() == 3);
		assertEquals(2, ((Vector) parts.selected.elementAt(2)).size());
		Host.key(20);
		Host.waitUntil(() -> parts.selected.size() == 4);
		assertEquals(1, ((Vector) parts.selected.elementAt(3)).size());
		parts.list.setMultiSelect(false);
		// 先頭で上を押すと前のコンポーネントへ出る
		Host.keys(17, 17);
		Host.waitUntil(() -> parts.getActiveComponent() == parts.button);
	}

	@Test
	void comboBoxOpensAboveMovesAndChooses() {
		focus(parts.combo);
		Host.key(20);
		// The combo spans y 780 to 810 near the bottom of the screen. y 770 lies just above it,
		// where an upward list is drawn.
		Host.waitUntil(() -> parts.combo.isInnerFocus());
		// 下に余地がないので、リストはコンボボックスの上に出る
		Host.waitUntil(() -> Host.pixel(100, 770) == 0xfff8f8f8);
		// 先頭は空白の項目
		Host.keys(19, 19, 19);
		// Three presses from the blank entry at index 0 reach index 2, which holds y.
		Host.waitUntil(() -> parts.combo.getSelectedIndex() == 2);
		Host.key(20);
		Host.waitUntil(() -> !parts.combo.isInnerFocus());
		assertEquals("y", ((DataItem) parts.combo.getSelectedItem()).key);
		Host.waitUntil(() -> Host.pixel(100, 770) == BLUE);
		// 左右キーで閉じる
		Host.keys(20, 18);
		Host.waitUntil(() -> !parts.combo.isInnerFocus());
		assertEquals("y", ((DataItem) parts.combo.getSelectedItem()).key);
	}

	@Test
	void progressBarAndDialogDraw() {
		// The bar starts at x 10 and is 200 wide, so value 30 fills up to about x 70 (10 + 200 ×
		// 30 / 100). That puts x 30 inside the fill and x 110 beyond it.
		DrawManager.fire();
		// 0 から 100 のうち 30 までがバーの色
		Host.waitUntil(() -> Host.pixel(30, 230) == 0xff00008b && Host.pixel(110, 230) == 0xfff8f8f8);
		KProgressDialog d = new KProgressDialog(KProgressDialog.DIALOG_PROGRESS_BAR, "通信中");
		AppManager.pushForm(d);
		// The probe is placed relative to the dialog's own position and size.
		Host.waitUntil(() -> Host.pixel(d.getXpos() + d.getWidth() - 15, d.getYpos() + 60) == 0xffededed);
		AppManager.delForm(d);
		Host.waitForm(Parts.class);
	}

	@Test
	void guideGridAndAreaBorder() {
		// Grid lines fall every 20 px, so (300, 600) is on a line and (310, 610) lies between
		// lines. The border changes x 2. Both settings are static, so they are reset before the
		// test ends.
		KContainer.setGuideGrid(true, 20, KGraphics.getRGB(255, 0, 0));
		KContainer.setDrawAreaBorder(true);
		DrawManager.fire();
		assertEquals(RED, Host.pixel(300, 600));
		assertFalse(Host.pixel(2, 600) == BLUE);
		assertTrue(Host.pixel(310, 610) == BLUE);
		KContainer.setGuideGrid(false, 0, 0);
		KContainer.setDrawAreaBorder(false);
		DrawManager.fire();
		assertEquals(BLUE, Host.pixel(300, 600));
		assertEquals(BLUE, Host.pixel(2, 600));
	}
}
