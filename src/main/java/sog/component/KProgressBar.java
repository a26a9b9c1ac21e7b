/*
 * Draws a progress bar: background, then a fill proportional to the clamped value's position
 * between min and max, then a border; it ignores events.
 */
package sog.component;

import sog.core.KGraphics;
import sog.fw.Distance;
import sog.fw.Event;

/**
 * プログレスバーコンポーネントです。
 * 最小値から最大値までの間の現在値を、バーの長さで表示します。
 */
public class KProgressBar extends KComponent{

	/**
	 * コンストラクタ
	 */
	public KProgressBar(){
		setWidth(100);
		setHeight(20);
		setMin(0);
		setMax(100);
		setValue(0);
		setFocusGet(false);
		//バーの色を設定
		setForeColor(KGraphics.getRGB(0x00, 0x00, 0x8b));
	}

	/**
	 * プログレスバー描画
	 */
	public void draw(){
		Distance d = this.getDistance();
		int w = getWidth();
		int h = getHeight();

		//背景を塗りつぶす
		KGraphics.setColor(getBgColor());
		KGraphics.fillRect(d.xPos, d.yPos, w, h);

		//最小値から最大値の範囲で、現在値の分だけバーを描画
		int range = getMax() - getMin();
		int value = Math.max(getMin(), Math.min(getMax(), getValue()));
		// Skipped when max does not exceed min, which would divide by zero.
		if(range > 0){
			KGraphics.setColor(getForeColor());
			// Width scales by integer division: w 100, min 0, max 200, value 50 gives 100*50/200 =
			// 25 pixels.
			KGraphics.fillRect(d.xPos, d.yPos, (w * (value - getMin())) / range, h);
		}

		//枠を描画
		KGraphics.setColor(getBorderColor());
		KGraphics.drawRect(d.xPos, d.yPos, w - 1, h - 1);
	}

	/**
	 * 特に何もしない
	 */
	public void events(Event e, Object[] option){
	}
}
