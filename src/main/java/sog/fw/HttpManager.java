/*
 * Single worker that takes one HttpOp from AppManager every 200 ms. While the request runs, it
 * disables input, shows op.kfp, runs op in its own thread and redraws op.kfp every 200 ms until
 * the thread ends or abort() is called. Afterwards it re-enables events and removes the popup if
 * that popup is still active. It then queues a finished or error event for op.kc based on op.ret.
 */
package sog.fw;

import sog.component.KComponent;
import sog.util.Logger;

/**
 * HTTP通信管理クラスです。
 * Queueに通信要求が登録された場合、通信を行います。
 * (終了までは入力操作を制御します。)
 */
public class HttpManager implements Runnable {

	/** インターバルタイマー */
	private static final int INTERVAL_TIMER = 200;

	/** 中止フラグ */
	private volatile boolean flagAbort = false;

	public void abort() {
		setAbort(true);
	}

	private synchronized void setAbort(boolean flag) {
		flagAbort = flag;
	}

	/**
	 * 通信要求を取り出し、通信スレッドの終了または中止まで待機します。
	 */
	public void run() {

		while (true) {

			HttpOp op = null;
			try {

				Thread.sleep(INTERVAL_TIMER);

				op = AppManager.popHttpReq();

				if (op == null)
					continue;

				Thread th = null;

				// アクティブFormの描画を早急に行うため、時限描画です。
				AppManager.setEventEnabled(false);
				AppManager.pushForm(op.kfp, false, AppManager.TRANS_NONE, null);

                // Clearing the flag before each request keeps an earlier abort() from cancelling
                // this one.
                setAbort(false);
                th = new Thread(op);
				th.start();

				while (true) {
					if (th.isAlive()) {
						Thread.sleep(INTERVAL_TIMER);
						if (!flagAbort) {
							DrawManager.fireAtOnce(op.kfp);
							continue;
						}
						// The loop stops waiting here, but the request thread may still be
						// running; only its result is marked as aborted.
						Logger.out(Logger.WARN, "HTTP aborted!! " + th.getName());
						op.ret = HttpOp.RET_ABORT;
					}
					Logger.out(Logger.INFO, "HTTP finished, " +  Thread.currentThread().getName());
					break;
				}
			} catch (Exception e) {
				Logger.out(Logger.ERROR, this.getClass().getName() + ", " + e.getMessage());
				e.printStackTrace();
			} finally {
				// finally also runs after the continue for an empty queue, so events are
				// re-enabled on every poll.
				AppManager.setEventEnabled(true);
				if (op != null) {
					// Popup表示用Formが現在も表示されている場合に削除
					if (op.kfp != null && AppManager.getActiveForm() == op.kfp) {
						AppManager.delForm(op.kfp);
					}
					// RET_ABORT and any other value queue no event.
					switch (op.ret) {
						case HttpOp.RET_FAILED:
							AppManager.pushEvent(new Event(KComponent.EVT_ON_ERROR_HTTP, -1, -1, op.kc));
							break;
						case HttpOp.RET_SUCCESS:
							AppManager.pushEvent(new Event(KComponent.EVT_ON_FINISHED_HTTP, -1, -1, op.kc));
							break;
						default:
							// do nothing
					}
				}
			}
		}

	}

}
