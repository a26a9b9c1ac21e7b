/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.media;

import com.docomostar.io.ConnectionException;
import com.docomostar.ui.Image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 画像メディア。use() で javax.imageio により復号する。
 */
public class MediaImage {

	private final String url;
	private byte[] data;
	private Image image;

	MediaImage(String url, byte[] data) {
		this.url = url;
		this.data = data;
	}

	public void use() throws ConnectionException {
		if (data == null) {
			data = MediaManager.load(url);
		}
		BufferedImage bi;
		try {
			bi = ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException e) {
			bi = null;
		}
		if (bi == null) {
			throw new ConnectionException(0, "not an image: " + url);
		}
		int w = bi.getWidth();
		int h = bi.getHeight();
		image = Image.createImage(w, h, bi.getRGB(0, 0, w, h, null, 0, w), 0);
	}

	public Image getImage() {
		return image;
	}
}
