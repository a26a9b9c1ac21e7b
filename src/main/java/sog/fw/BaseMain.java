/*
 * Starts the application. On start it creates the canvas, registers it with KGraphics, initialises
 * graphics and the default font, builds an HttpManager and five EventManager threads, and sets the
 * draw interval. It then calls the subclass's execApp and only after that starts the event threads
 * and the HTTP thread. Because of this order, application setup finishes before any queued event
 * or HTTP request is consumed.
 */
package sog.fw;

import com.docomostar.StarApplication;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.util.Logger;

/**
 * アプリケーションのスレッド初期化のためのクラスです。
 * 本クラスをサブクラスとしてアプリケーションを構築します。
 */
public abstract class BaseMain extends StarApplication {

	/** Event処理Threadの最大数 */
	private static final int MAX_EVENT_THREADS = 5;

	/** Canvas */
	private BaseCanvas cvs = null;
	/** HTTP処理Thread */
	private Thread thHttp = null;
	/** HttpManager */
	private HttpManager hmgr = null;

	/**
	 * Each entry runs its own EventManager loop against the same AppManager queues, so several
	 * events may be processed at the same time.
	 */
	private Thread thEvents[] = null;

	/**
	 * DrawManagerがタイマー起動されている場合の更新時間間隔(ミリ秒)です。
	 */
	private static final int CHK_INTERVAL_DRAW = 200;

	/**
	 * アプリケーションが起動された時、最初に呼び出される内部処理メソッド。
	 */
	public void started(int state) {
		Logger.out(Logger.INFO, this.getClass().getName() + ", start()");

		Logger.out(Logger.INFO, "BaseMain# new BaseCanvas()");
		cvs = new BaseCanvas();

		Logger.out(Logger.INFO, "BaseMain# KGrahics.setCanvas()");
		KGraphics.setCanvas(cvs);

		Logger.out(Logger.INFO, "BaseMain# KGrahics.init()");
		KGraphics.init();

		Logger.out(Logger.INFO, "BaseMain# KFont.initDefault()");
		KFont.initDefault();

		Logger.out(Logger.INFO, "BaseMain# new HttpManager()");
		hmgr = new HttpManager();

		thEvents = new Thread[MAX_EVENT_THREADS];
		for (int i=0; i < thEvents.length; i++) {
			thEvents[i] = new Thread(new EventManager());
		}

		DrawManager.setDrawInterval(CHK_INTERVAL_DRAW);

		thHttp = new Thread(hmgr);

		// No thread has been started yet, so the subclass can build forms and queue work before
		// anything consumes it.
		execApp();

		for (int i=0; i < thEvents.length; i++) {
			thEvents[i].start();
		}

		Logger.out(Logger.INFO, "HttpThread  start : " + thHttp);
		thHttp.start();
	}

	/**
	 * サブクラスにて、アプリケーションの初期化処理を描くメソッドです。
	 * 本メソッドを実装したサブクラスにて、アプリケーションのロジックを新規に記述します。
	 */
	public abstract void execApp();

    /**
     * インスタンスの取得
     * @return BaseMain
     */
    protected static BaseMain getApplication() {
        // The cast succeeds only when the running application is a BaseMain subclass.
        return (BaseMain) getThisStarApplication();
    }

    /**
     * アプリケーションのアップグレードを行う
     */
    protected void upgradeApp() {
        getStarApplicationManager().upgrade();
    }

	/**
	 * HTTP通信スレッドに中止を要求します。
	 */
	protected void cancelHttpRequest() {
		// hmgr is assigned only in started(), so calling this earlier throws a
		// NullPointerException.
		hmgr.abort();
	}
}
