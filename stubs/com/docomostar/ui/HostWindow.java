/*
 * DoCoMo Star ランタイムの代役 (stand-in)。端末の画面とキーにあたるウィンドウ。
 */
package com.docomostar.ui;

import com.docomostar.StarApplication;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Canvas の画面を表示し、その下にソフトキーラベルを並べる。
 * キー: 矢印 16-19, Enter 20, F1 21, F2 22, F3 12, F4 13, BackSpace 32, 0-9。
 */
class HostWindow extends JFrame {

	private static final int LABEL_HEIGHT = 28;
	private static final String[] SOFT_KEYS = {"F1", "F2", "F3", "F4"};

	private Canvas canvas;

	HostWindow() {
		super("sog");
		JComponent view = new JComponent() {
			protected void paintComponent(java.awt.Graphics g) {
				Canvas c = canvas;
				if (c == null) {
					return;
				}
				c.paintScreen(g);
				g.setColor(Color.DARK_GRAY);
				g.fillRect(0, Display.getHeight(), Display.getWidth(), LABEL_HEIGHT);
				g.setColor(Color.WHITE);
				g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 14));
				int slot = Display.getWidth() / SOFT_KEYS.length;
				for (int i = 0; i < SOFT_KEYS.length; i++) {
					String label = c.softLabels[i];
					g.drawString(SOFT_KEYS[i] + " " + (label == null ? "" : label),
							i * slot + 6, Display.getHeight() + 19);
				}
			}
		};
		view.setPreferredSize(new Dimension(Display.getWidth(), Display.getHeight() + LABEL_HEIGHT));
		add(view);
		setResizable(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// ウィンドウを閉じるとアプリケーションが終わる
				StarApplication.getThisStarApplication().terminate();
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				key(0, e);
			}

			public void keyReleased(KeyEvent e) {
				key(1, e);
			}
		});
		setFocusTraversalKeysEnabled(false);
		pack();
		setVisible(true);
	}

	void setCanvas(Canvas c) {
		canvas = c;
		repaint();
	}

	private void key(int type, KeyEvent e) {
		int code = keyCode(e.getKeyCode());
		Canvas c = canvas;
		if (code >= 0 && c != null) {
			c.hostKeyEvent(type, code);
		}
	}

	/** キーボードのキーを端末のキーコードに変換する (対応しないキーは -1) */
	private static int keyCode(int vk) {
		if (vk >= KeyEvent.VK_0 && vk <= KeyEvent.VK_9) {
			return vk - KeyEvent.VK_0;
		}
		switch (vk) {
			case KeyEvent.VK_LEFT: return 16;
			case KeyEvent.VK_UP: return 17;
			case KeyEvent.VK_RIGHT: return 18;
			case KeyEvent.VK_DOWN: return 19;
			case KeyEvent.VK_ENTER: return 20;
			case KeyEvent.VK_F1: return 21;
			case KeyEvent.VK_F2: return 22;
			case KeyEvent.VK_F3: return 12;
			case KeyEvent.VK_F4: return 13;
			case KeyEvent.VK_BACK_SPACE: return 32;
			default: return -1;
		}
	}

	/** IME: 入力ダイアログで文字列を尋ね、確定したら processIMEEvent で渡す */
	void askText(Canvas c, String text) {
		String s = JOptionPane.showInputDialog(this, "文字入力", text);
		if (s != null) {
			c.processIMEEvent(0, s);
		}
	}
}
