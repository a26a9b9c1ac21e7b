/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.media;

import com.docomostar.io.ConnectionException;

import java.io.IOException;
import java.io.InputStream;

/**
 * メディア (画像、音) の取得。URL は resource:///パス で、クラスパス上のリソースを指す。
 */
public class MediaManager {

	private static final String RESOURCE = "resource:///";

	public static MediaImage getImage(String url) {
		return new MediaImage(url, null);
	}

	public static MediaImage getImage(byte[] data) {
		return new MediaImage(null, data);
	}

	public static MediaSound getSound(String url) {
		return new MediaSound(url);
	}

	/** リソースを読み込む */
	static byte[] load(String url) throws ConnectionException {
		InputStream in = null;
		if (url.startsWith(RESOURCE)) {
			in = MediaManager.class.getClassLoader().getResourceAsStream(url.substring(RESOURCE.length()));
		}
		if (in == null) {
			throw new ConnectionException(0, "no resource: " + url);
		}
		try (InputStream r = in) {
			return r.readAllBytes();
		} catch (IOException e) {
			throw new ConnectionException(0, e.getMessage());
		}
	}
}
