/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.ui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * フォント。java.awt のフォントとその寸法を使う。
 * 種別 0x70100000 が通常、ビット 0x10000 がボールド、ビット 0x20000 がイタリック。
 * 端末と同じく英数字が半角幅の IPA ゴシックを使い、なければ java.awt の Dialog になる。
 */
public class Font {

	private static final String FAMILY = "IPAGothic";
	private static final java.awt.Graphics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
	private static Font defaultFont = getFont(0x70100000, 12);

	final java.awt.Font awtFont;
	private final FontMetrics metrics;

	private Font(java.awt.Font awtFont) {
		this.awtFont = awtFont;
		synchronized (METRICS) {
			this.metrics = METRICS.getFontMetrics(awtFont);
		}
	}

	public static Font getFont(int type, int size) {
		int style = java.awt.Font.PLAIN;
		if ((type & 0x10000) != 0) {
			style |= java.awt.Font.BOLD;
		}
		if ((type & 0x20000) != 0) {
			style |= java.awt.Font.ITALIC;
		}
		return new Font(new java.awt.Font(FAMILY, style, size));
	}

	public static Font getDefaultFont() {
		return defaultFont;
	}

	public static void setDefaultFont(Font font) {
		defaultFont = font;
	}

	/** java.awt のフォントはどの大きさでも描けるので、端末の 4 段階 (極小、小、中、大) を返す */
	public static int[] getSupportedFontSizes() {
		return new int[] {12, 16, 24, 30};
	}

	public int getHeight() {
		return metrics.getHeight();
	}

	public int getAscent() {
		return metrics.getAscent();
	}

	public int getDescent() {
		return metrics.getDescent();
	}

	public int stringWidth(String str) {
		return metrics.stringWidth(str);
	}

	public int getBBoxWidth(String str) {
		return metrics.stringWidth(str);
	}

	/**
	 * str の off から len 文字のうち、幅 width に収まる部分の終わりの位置を返す。
	 * 文字が残っていれば少なくとも 1 文字進み、改行はその次で行を終える。
	 */
	public int getLineBreak(String str, int off, int len, int width) {
		int end = off + len;
		for (int i = off; i < end; i++) {
			if (str.charAt(i) == '\n') {
				return i + 1;
			}
			if (i > off && metrics.stringWidth(str.substring(off, i + 1)) > width) {
				return i;
			}
		}
		return end;
	}
}
