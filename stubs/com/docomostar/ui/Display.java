/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.ui;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

/**
 * 画面 (480 x 854)。ディスプレイがあればカレントの Canvas をウィンドウに表示する。
 */
public class Display {

	private static final int WIDTH = 480;
	private static final int HEIGHT = 854;

	private static Canvas current;
	private static HostWindow window;

	public static Canvas getCurrent() {
		return current;
	}

	public static void setCurrent(Canvas canvas) {
		current = canvas;
		if (!GraphicsEnvironment.isHeadless()) {
			EventQueue.invokeLater(() -> {
				if (window == null) {
					window = new HostWindow();
				}
				window.setCanvas(canvas);
			});
		}
		canvas.paint(canvas.getGraphics());
	}

	/**
	 * Width and height are fixed at 480 and 854 in this stub, whereas a handset reports the size
	 * of its own screen.
	 */
	public static int getWidth() {
		return WIDTH;
	}

	public static int getHeight() {
		return HEIGHT;
	}

	/** 画面 (とソフトキーラベル) を描き直す */
	static void repaint() {
		HostWindow w = window;
		if (w != null) {
			w.repaint();
		}
	}

	/** IME の入力ダイアログ (ディスプレイがある場合) */
	static void askText(Canvas canvas, String text) {
		HostWindow w = window;
		if (w == null) {
			System.out.println("[host] imeOn(\"" + text + "\"): no display to ask on");
			return;
		}
		EventQueue.invokeLater(() -> w.askText(canvas, text));
	}
}
