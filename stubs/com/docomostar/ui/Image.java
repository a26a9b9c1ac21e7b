/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.ui;

import java.awt.image.BufferedImage;

/**
 * イメージ。アルファ値は描画するときに使われる。
 */
public class Image {

	BufferedImage image;
	private int alpha = 255;

	Image(BufferedImage image) {
		this.image = image;
	}

	public static Image createImage(int w, int h, int[] argb, int off) {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		bi.setRGB(0, 0, w, h, argb, off, w);
		return new Image(bi);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void dispose() {
		image = null;
	}
}
