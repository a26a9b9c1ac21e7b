/*
 * Runs a blocking call inside this form's handler for key 1 and keeps its int result for the test
 * thread, which polls answer.
 */
package sog;

import java.util.function.IntSupplier;

import sog.component.KComponent;
import sog.component.KForm;
import sog.fw.Event;

/**
 * テスト用の呼び出し元フォーム。数字キー 1 のイベントハンドラの中で、与えられた処理
 * (AppManager.showDialog など結果が出るまでブロックするもの) を実行し、その結果を保つ。
 */
public class CallerForm extends KForm {

	/**
	 * Sentinel for "no result yet". A call that really returns Integer.MIN_VALUE would never end
	 * answer's wait.
	 */
	private static final int NONE = Integer.MIN_VALUE;
	private volatile IntSupplier action;
	private volatile int answer = NONE;

	public void eventsEx(Event e, KComponent comp, Object[] option) {
		IntSupplier a = action;
		if (checkKeyPressed(e, 1) && a != null) {
			action = null;
			answer = a.getAsInt();
		}
	}

	/** キー 1 を送り、イベントハンドラで action を実行させる */
	public void call(IntSupplier a) {
		answer = NONE;
		action = a;
		Host.key(1);
	}

	/** 処理の結果が出るまで待つ */
	public int answer() {
		Host.waitUntil(() -> answer != NONE);
		return answer;
	}
}
