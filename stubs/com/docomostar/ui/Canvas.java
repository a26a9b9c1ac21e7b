/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.ui;

import java.awt.image.BufferedImage;

/**
 * 描画先の画面。getGraphics() は一枚のオフスクリーンイメージに描き、
 * 最後の unlock でその内容を表示する。
 */
public abstract class Canvas {

	/** 描画中のイメージ */
	private final BufferedImage image = new BufferedImage(Display.getWidth(), Display.getHeight(), BufferedImage.TYPE_INT_RGB);
	/** 表示中のイメージ (unlock で写す) */
	private final BufferedImage screen = new BufferedImage(Display.getWidth(), Display.getHeight(), BufferedImage.TYPE_INT_RGB);
	private Graphics graphics;
	private volatile int keypadState = 0;
	final String[] softLabels = new String[4];

	public abstract void paint(Graphics g);

	public void processEvent(int type, int param) {
	}

	public void processIMEEvent(int type, String text) {
	}

	public synchronized Graphics getGraphics() {
		if (graphics == null) {
			graphics = new Graphics(this, image);
		}
		return graphics;
	}

	/** 押下中のキーのビット (1 << キーコード) */
	public int getKeypadState() {
		return keypadState;
	}

	public void setSoftLabel(int key, String label) {
		softLabels[key] = label;
		Display.repaint();
	}

	/**
	 * displayMode, inputMode and maxLength are ignored in this stub. On the handset they pick the
	 * IME display and input mode and cap the text length.
	 */
	public void imeOn(String text, int displayMode, int inputMode, int maxLength) {
		Display.askText(this, text);
	}

	public void imeOn(String text, int displayMode, int inputMode) {
		Display.askText(this, text);
	}

	/**
	 * ホスト (ウィンドウ、テスト) からのキー入力。キー状態を更新して processEvent に渡す。
	 * @param type 0: 押下, 1: 解放
	 * @param code キーコード
	 */
	public void hostKeyEvent(int type, int code) {
		if (type == 0) {
			keypadState |= 1 << code;
		} else {
			keypadState &= ~(1 << code);
		}
		processEvent(type, code);
	}

	/** 描画中のイメージを表示する */
	void show() {
		synchronized (screen) {
			java.awt.Graphics g = screen.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		Display.repaint();
	}

	void paintScreen(java.awt.Graphics g) {
		synchronized (screen) {
			g.drawImage(screen, 0, 0, null);
		}
	}
}
