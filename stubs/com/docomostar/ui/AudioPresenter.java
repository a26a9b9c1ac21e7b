/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.ui;

import com.docomostar.media.MediaSound;

/**
 * 音の再生。ここにはスピーカーがないので、設定された音と再生状態を保ち、その変化をログに出す。
 */
public class AudioPresenter {

	private MediaSound sound;
	private String state = "stopped";

	public static AudioPresenter getAudioPresenter() {
		return new AudioPresenter();
	}

	public void setSound(MediaSound sound) {
		this.sound = sound;
		setState("stopped");
	}

	public void play() {
		setState("playing");
	}

	public void pause() {
		if (state.equals("playing")) {
			setState("paused");
		}
	}

	/** 一時停止した所から再開する */
	public void restart() {
		if (state.equals("paused")) {
			setState("playing");
		}
	}

	public void stop() {
		setState("stopped");
	}

	/** 再生時間 (ミリ秒)。音が設定されていなければ -1 */
	public int getTotalTime() {
		return (sound != null) ? sound.totalTime : -1;
	}

	private void setState(String newState) {
		state = newState;
		System.out.println("[host] sound " + state + ": " + sound);
	}
}
