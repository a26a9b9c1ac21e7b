/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Canvas のイメージに java.awt で描く。色は ARGB (アルファ付き)。
 */
public class Graphics {

	private final Canvas canvas;
	private final BufferedImage image;
	private final Graphics2D g2;
	private int lockCount = 0;
	private int originX = 0;
	private int originY = 0;

	Graphics(Canvas canvas, BufferedImage image) {
		this.canvas = canvas;
		this.image = image;
		this.g2 = image.createGraphics();
	}

	public static int getColorOfRGB(int r, int g, int b, int a) {
		return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
	}

	public synchronized void lock() {
		lockCount++;
	}

	/** ロックは入れ子になり、最後の unlock で画面に表示する */
	public synchronized void unlock(boolean needRepaint) {
		if (lockCount > 0) {
			lockCount--;
		}
		if (lockCount == 0 && needRepaint) {
			canvas.show();
		}
	}

	public synchronized void setFont(Font font) {
		g2.setFont(font.awtFont);
	}

	public synchronized void setColor(int argb) {
		g2.setColor(new Color(argb, true));
	}

	public synchronized void drawRect(int x, int y, int w, int h) {
		g2.drawRect(x, y, w, h);
	}

	public synchronized void drawLine(int x1, int y1, int x2, int y2) {
		g2.drawLine(x1, y1, x2, y2);
	}

	public synchronized void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		g2.drawArc(x, y, w, h, startAngle, arcAngle);
	}

	public synchronized void fillRect(int x, int y, int w, int h) {
		g2.fillRect(x, y, w, h);
	}

	public synchronized void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		g2.fillArc(x, y, w, h, startAngle, arcAngle);
	}

	public synchronized void drawPolyline(int[] xs, int[] ys, int count) {
		g2.drawPolyline(xs, ys, count);
	}

	public synchronized void fillPolygon(int[] xs, int[] ys, int count) {
		g2.fillPolygon(xs, ys, count);
	}

	public synchronized void setClip(int x, int y, int w, int h) {
		g2.setClip(x, y, w, h);
	}

	public synchronized void clearClip() {
		g2.setClip(null);
	}

	public synchronized void drawImage(Image img, int x, int y) {
		Composite old = applyAlpha(img);
		g2.drawImage(img.image, x, y, null);
		g2.setComposite(old);
	}

	public synchronized void drawScaledImage(Image img, int dx, int dy, int w, int h, int sx, int sy, int sw, int sh) {
		Composite old = applyAlpha(img);
		g2.drawImage(img.image, dx, dy, dx + w, dy + h, sx, sy, sx + sw, sy + sh, null);
		g2.setComposite(old);
	}

	/** イメージのアルファ値を描画に使う。元の合成方法を返す */
	private Composite applyAlpha(Image img) {
		Composite old = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, img.getAlpha() / 255f));
		return old;
	}

	/** 画面のピクセル (ARGB) を読む */
	public synchronized int[] getRGBPixels(int x, int y, int w, int h, int[] pixels, int off) {
		if (pixels == null) {
			pixels = new int[off + w * h];
		}
		return image.getRGB(x + originX, y + originY, w, h, pixels, off, w);
	}

	/** y はベースライン */
	public synchronized void drawString(String str, int x, int y) {
		g2.drawString(str, x, y);
	}

	public synchronized void setOrigin(int x, int y) {
		g2.translate(x - originX, y - originY);
		originX = x;
		originY = y;
	}
}
