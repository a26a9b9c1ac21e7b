package sog.core;

import com.docomostar.ui.Canvas;
import com.docomostar.ui.Display;

/**
 * 端末のキー状態を扱う、コンポーネントの基底クラスです。
 */
public abstract class KTerminal {

	/**
	 * 指定したキーが押下中かを判定します。
	 * @param keyCode キーコード
	 * @return 押下中の場合 true
	 */
	public boolean isPressed(int keyCode) {
		return 0 != ((1 << keyCode) & ((Canvas)Display.getCurrent()).getKeypadState());
	}
}
