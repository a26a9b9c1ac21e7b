/*
 * Check box component: draw paints a background, a shadowed box with a check image, the text and a
 * focus frame, and events flips the checked state on each key code 20 press. The check image is
 * loaded once into a static field shared by every instance, and draw resizes the component to fit
 * its text before painting.
 */
package sog.component;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.core.KImage;
import sog.fw.Distance;
import sog.fw.Event;
import sog.fw.FontType;

/**
 * チェックボックスコンポーネントです。
 */
public class KCheckBox extends KComponent{

	//チェック画像
	private static sog.core.KImage imgChecked = null;

	/**
	 * コンストラクタ
	 */
	public KCheckBox(){
		setWidth(100);
		setDefault();
		// Height follows the font set by setDefault, at twice its row height.
		setHeight(sog.core.KFont.getHeight(getFont()) * 2);
		setChecked(false);
		setText("checkBox");

		//チェックボックスのマークを予め読込んでおく
		if(imgChecked == null){
			// Loaded only by the first instance that finds the static field null; later instances
			// reuse it, and draw takes the box size from this image.
			imgChecked = KGraphics.getImage("component/chkbox_checked.gif");
		}
	}

	/**
	 * コンストラクタ
	 * @param x										左上座標
	 * @param y										左上座標
	 * @param width									幅
	 * @param height								高さ
	 * @param checked                               チェック状態
	 * @param text                                  コンポーネントに表示するテキスト
	 */
	public KCheckBox(int x, int y, int width, int height, boolean checked, String text){

		//コンポーネントの座標や幅、高さをセット
		setXpos(x);
		setYpos(y);
		setWidth(width);
		setHeight(height);
		setDefault();
		setChecked(checked);

		//表示文字列をセット
		setText(text);
		
		//チェックボックスのマークを予め読込んでおく
		if(imgChecked == null){
			imgChecked = KGraphics.getImage("component/chkbox_checked.gif");
		}
	}

	/**
	 * フィールド値を初期化
	 */
	private void setDefault(){
		//枠線の色を設定
		this.setBorderColor(KGraphics.getRGB(0x0, 0x0, 0x0));
		
		//フォーカス枠の色を設定
		this.setFocusColor(KGraphics.getRGB(0xff, 0x0, 0x0));

		//選択されていないときの文字色を設定
		this.setForeColor(KGraphics.getRGB(0x0, 0x0, 0x0));

		//選択されているときの文字色を設定
		this.setForeColorActive(KGraphics.getRGB(0x0, 0x0, 0x0));

		//選択されていないときの背景色を設定
		this.setBgColor(KGraphics.getRGB(0xf8, 0xf8, 0xf8));

		//選択されているときの背景色を設定
		this.setBgColorActive(KGraphics.getRGB(0xf8, 0xf8, 0xf8));

		//フォントを設定
		setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_TINY));
	}

	/**
	 * チェックボックス描画
	 */
	public void draw(){
		setMyFont();
		//テキストが設定されている場合、幅を最適化
		if(getText() != null && getText().length() > 0){
			// Non-empty text resets the width on every draw to the text width plus 40, overriding
			// widths from the constructor or setWidth; text 60 pixels wide gives a width of 100.
			setWidth((KFont.getWidth(getText(), getFont()) + 40));
		}

		//座標を取得
		Distance d = this.getDistance();
		int x = d.xPos;
		int y = d.yPos;

		int w = getWidth();
		int h = getHeight();
		
		//文字高さ
		int fh = KFont.getHeight(getFont());

		//画像サイズ
		int iw = imgChecked.getWidth();
		int ih = imgChecked.getHeight();

		String s = getText();

		//背景を塗りつぶす
		KGraphics.setColor(isFocused() ?
				getBgColorActive() : getBgColor());
		KGraphics.fillRect(x, y, w, h);

		//画像サイズの半分(上下に余らせる)平行位置で矩形枠描画
		//Y座標
		int iy = y + h / 2 - ih / 2;

		//ボックスを塗りつぶす
		KGraphics.setColor(KGraphics.getRGB(0xff, 0xff, 0xff));
		// The box is drawn 5 pixels in and centered vertically by the image height, and the text
		// starts at x+30.
		KGraphics.fillRect(x + 5, iy, iw, ih);

		//影描画
		KGraphics.setColor(KGraphics.getRGB(0xa9, 0xa9, 0xa9));
		KGraphics.drawRect(x + 5, iy, iw, ih, BDR_MEDIUM, true);
		//枠を描画
		KGraphics.setColor(KGraphics.getRGB(0x0, 0x0, 0x0));
		KGraphics.drawRect(x + 5, iy, iw, ih);

		//チェック状態であれば、マークを表示
		if(isChecked()){
			KGraphics.setColor(KGraphics.getRGB(0x0, 0x0, 0x0));
			KGraphics.drawImage(x + 5, iy, imgChecked);
		}

		//文字列描画
		KGraphics.setColor(isFocused() ?
				getForeColorActive() : getForeColor());
		KGraphics.drawString(x + 30, y + h / 2 - fh / 2, s);

		//フォーカスセルを描画
		if(isFocused()){
			// The focus color falls back to the border color as in KButton; the frame covers the
			// full width and height less 1.
			int fcolor = getFocusColor();
			if(!isValidColor(fcolor)){
				//無効な色の場合は、境界線の色とする
				fcolor = getBorderColor();
			}
			if(isValidColor(fcolor)){
				//境界線を描画
				KGraphics.setColor(fcolor);
				KGraphics.drawRect(x, y, w-1, h-1, BDR_FAT, true);
			}
		}
	}

	/**
	 * チェックボックス イベント処理
	 * @param e		Eventクラス
	 * @param option optionデータを利用する際に指定
	 */
	public void events(Event e, Object[] option){
		//selectキーのタイミングで、チェックが入るようにする
		if(checkKeyPressed(e, 20)){
			//選択状態を反転
			setChecked(!isChecked());
		}
	}
}
