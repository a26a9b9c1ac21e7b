/*
 * Runs a polling loop for each event thread. Every 10 ms, if events are enabled and an active form
 * exists, it runs all timer events from AppManager.popTimer and then at most one queued event from
 * popEvent. execEvent routes timer events to their target component. Events with no target, or
 * aimed at the active form, go to that form and are followed by a full repaint. Other events go to
 * the target's parent form or its outermost container. Exceptions are logged and the loop
 * continues.
 */
package sog.fw;

import java.util.Vector;

import sog.component.KComponent;
import sog.component.KContainer;
import sog.component.KForm;
import sog.util.Logger;

/**
 * キーイベントの制御を行うクラスです。
 */
public class EventManager implements Runnable {

	/**
	 * イベント監視の待ち時間間隔(ミリ秒)です。
	 */
	private static int intervalTimer = 10;

	/**
	 * イベント処理スレッドの本体です。
	 * 登録されたタイマーイベントとキューイングされたイベントを順次実行します。
	 */
	public void run() {

		while (true) {
			try {
				// While events are disabled, for example while HttpManager runs a request, queued
				// events simply wait.
				if (!AppManager.getEventEnable()) {
					// イベント処理が無効な状態の場合
					Thread.sleep(intervalTimer);
					continue;
				}
				KForm curr = AppManager.getActiveForm();
				if (curr == null) {
					Thread.sleep(intervalTimer);
					continue;
				}

				Vector dTimerEvents = AppManager.popTimer();
				if (dTimerEvents != null && dTimerEvents.size() > 0) {
					for (int i=0; i<dTimerEvents.size(); i++) {
						Event tevt = (Event)dTimerEvents.elementAt(i);
						execEvent(tevt);
					}
				}

				Event evt = AppManager.popEvent();
				if (evt != null) {
					// 入力変更イベントの場合はテキストを反映する
					if (evt.data != null && evt.evt == KComponent.EVT_ON_FINISHED_IME) {
						((KComponent)evt.data[0]).setText((String)evt.data[1]);
					}
					execEvent(evt);
				}
				Thread.sleep(intervalTimer);
			} catch (Exception e) {
				Logger.out(Logger.ERROR, this.getClass().getName() + ", " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Eventを実行します。
	 */
	private void execEvent(Event evt) {

		try {

			KForm curr = AppManager.getActiveForm();
			if (curr == null)
				return;

			if (evt != null && evt.evt == KComponent.EVT_ON_TIME) {
				// タイマーイベントの処理
				if (evt.targetComponent != null) {
					evt.targetComponent.events(evt, evt.data);
				}
				return;
			}

			if (evt.targetComponent == null || evt.targetComponent == curr) {
				// 現在アクティブなポップアップFormにフォーカスが存在し、
				// イベントがそのポップアップForm宛の場合処理
				curr.events(evt, evt.data);
				// イベント実行後、一斉再描画処理を行う
				DrawManager.fire();
				return;
			} else {
				KComponent itor = evt.targetComponent.getParent();
				// Unlike the active-form path, no DrawManager.fire follows this dispatch.
				if (itor instanceof KForm) {
					((KForm) itor).events(evt, evt.data);
					return;
				} else if (itor instanceof KContainer) {
					// Climbs to the topmost ancestor. If it is not a KContainer, the cast throws
					// and the exception is printed below.
					while (itor.getParent() != null) {
						itor = itor.getParent();
					}
					((KContainer)itor).events(evt, evt.data);
					return;
				} else {
					// targetComponentに指定されたコンポーネントが見つかりませんでした。
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
