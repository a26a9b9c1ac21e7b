package sog.fw;

import sog.component.KComponent;

/**
 * システムのイベント制御情報を保持するデータ構造クラスです。
 */
public class Event {

	/** イベント種類 */
	public int evt = -1;
	/** キーイベント */
	public int key = -1;
	/** キー操作情報 */
	public int keyState = 0;
	/** キューイングデータ */
	public Object data[] = null;
	/** イベントの起点となるContainer */
	public KComponent targetComponent = null;
	/** タイマーによる制御のための時間数 */
	public long timer;
	/**
	 * Only the timer constructor sets this, from System.currentTimeMillis(). Other constructors
	 * leave it and timer at 0.
	 */
	public long timeStump;

	/**
	 * コンストラクタです。
	 * @param _evt イベントコンスタント
	 * @param _key キーイベント
	 * @param _keyState キー操作情報
	 */
	public Event(int _evt, int _key, int _keyState) {
		// data and targetComponent stay null. With a null target, EventManager hands the event to
		// the active form.
		evt = _evt;
		key = _key;
		keyState = _keyState;
	}

	/**
	 * コンストラクタです。
	 * @param _evt イベントコンスタント
	 * @param _key キーイベント
	 * @param _keyState キー操作情報
	 * @param _targetComponent イベントの起点となるContainer
	 */
	public Event(int _evt, int _key, int _keyState, KComponent _targetComponent) {
		evt = _evt;
		key = _key;
		keyState = _keyState;
		targetComponent = _targetComponent;
	}

	/**
	 * タイマーイベントのコンストラクタです。
	 * @param _targetComponent イベントの起点となるKComponent
	 * @param _timer タイマーによる制御のための時間数
	 */
	public Event(KComponent _targetComponent, long _timer) {
		// タイマーイベント
		evt = KComponent.EVT_ON_TIME;
		// data stays null, and the timer event is passed to its target with null data.
		targetComponent = _targetComponent;
		timer = _timer;
		timeStump = System.currentTimeMillis();
	}

}
