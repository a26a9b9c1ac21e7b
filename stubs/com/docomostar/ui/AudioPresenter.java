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
		setState("setSound", "stopped");
	}

	public void play() {
		// Only records the state and logs in this stub, while the handset runtime plays the sound.
		setState("play", "playing");
	}

	public void pause() {
		if (state.equals("playing")) {
			setState("pause", "paused");
		}
	}

	/** 一時停止した所から再開する */
	public void restart() {
		if (state.equals("paused")) {
			setState("restart", "playing");
		}
	}

	public void stop() {
		setState("stop", "stopped");
	}

	/** 再生時間 (ミリ秒)。音が設定されていなければ -1 */
	public int getTotalTime() {
		return (sound != null) ? sound.totalTime : -1;
	}

	private void setState(String action, String newState) {
		state = newState;
		System.out.println("[host] sound " + action + " -> " + state + ": " + sound);
	}
}
