/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.media;

import com.docomostar.io.ConnectionException;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * 音メディア。use() でリソースを読み込み、javax.sound で読める形式なら長さを求める。
 */
public class MediaSound {

	private final String url;
	private byte[] data;
	/** 再生時間 (ミリ秒)。長さの分からない形式 (MLD など) は 0。AudioPresenter が読む */
	public int totalTime = 0;

	MediaSound(String url) {
		this.url = url;
	}

	public void use() throws ConnectionException {
		data = MediaManager.load(url);
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data))) {
			totalTime = (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
		} catch (Exception e) {
			totalTime = 0;
		}
	}

	public void dispose() {
		data = null;
	}

	public String toString() {
		return url;
	}
}
