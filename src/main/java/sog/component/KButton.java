/*
 * Push button component drawn from its state alone: draw paints either a scaled background image
 * or a shaded rounded face, then the aligned text and a focus frame. Its events method ignores
 * input, so a containing form reacts to presses, and pressAction only decides whether the drawing
 * shifts while key code 20 is held.
 */
package sog.component;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.core.KImage;
import sog.fw.Distance;
import sog.fw.Event;
import sog.fw.FontType;

/**
 * ボタンコンポーネント
 */
public class KButton extends KComponent{

	//押し下げ際にアクションを起こすかどうか
	private boolean pressAction = false;

	//背景画像
	private sog.core.KImage bgImage;

	/**
	 * コンストラクタ
	 */
	public KButton(){
		// setDefault runs before the height is set because the height is twice the height of the
		// tiny font it installs.
		setDefault();
		setWidth(100);
		setHeight(sog.core.KFont.getHeight(getFont()) * 2);
		setText("button");
	}

	/**
	 * コンストラクタ
	 * @param x										左上座標
	 * @param y										左上座標
	 * @param width									幅
	 * @param height								高さ
	 * @param s										ボタンテキスト内容
	 */
	public KButton(int x, int y,int width, int height, String s){
		//コンポーネントの座標や幅、高さをセット
		setXpos(x);
		setYpos(y);
		setWidth(width);
		setHeight(height);
		// Here setDefault follows the geometry calls, and a null label becomes an empty string.
		setDefault();

		//表示文字列をセット
		setText(s == null ? "" : s);
	}

	/**
	 * フィールド値を初期化
	 */
	private void setDefault(){
		//フォントを設定
		setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_TINY));

		//テキストの配置を設定
		this.setAlign(ALIGN_MIDDLE_CENTER);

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
	}

	/**
	 * ボタン描画
	 */
	public void draw(){
		setMyFont();
		
		//座標を取得
		Distance d = this.getDistance();
		int x = d.xPos;
		int y = d.yPos;

		int w = getWidth();
		int h = getHeight();

		String s = getText();

		// Shift applied while the button is focused, key code 20 is held and pressAction is on, so
		// the image or face, text and frame all move 2 pixels right and down.
		int ix = 2;
		int iy = 2;

		//ボタンが押下されている場合、押し下げられた印象を与えるshiftをセット
		if(isFocused() && isPressed(20) && isPressAction()){
			
			//押されたときのような感じを与えるためにシフトする
			x += ix;
			y += iy;
		}

		//ボタン画像が有効な場合は、画像を描画
		if(getBgImage() != null){

			//背景得画像を伸長して、領域に合わせる
			KGraphics.drawScaledImage(x, y, w-3, h-3, 0, 0,
				getBgImage().getWidth(), getBgImage().getHeight(), getBgImage());
		}else{
			//ボタン影描画
			KGraphics.setColor(KGraphics.getRGB(0xa9, 0xa9, 0xa9));
			// A gray rounded rectangle sits under a smaller face drawn 1 pixel in, leaving a 1
			// pixel rim on the left and top and 2 pixels on the right and bottom; for w 100 the
			// rim spans 97 pixels and the face 94.
			sog.core.KGraphics.fillRoundRect(x, y, w-3, h-3, 2);
			KGraphics.setColor(isFocused() ?
					getBgColorActive() : getBgColor());
			KGraphics.fillRoundRect(x+1, y+1, w-6, h-6, 2);
			
			//枠色が有効な場合のみ描画
			int borderColor = isFocused() ?
												getBorderColorActive() : getBorderColor();
			if(isValidColor(borderColor)){
				//枠線を描画
				KGraphics.setColor(borderColor);
				KGraphics.drawRoundRect(x+1, y+1, w-6, h-6, 2);
			}
		}

		//ボタン文字色を設定
		if(isFocused()){
			//ボタン押下されている場合
			if(isPressed(20)){
				//色を設定
				KGraphics.setColor(KGraphics.getRGB(0xdc, 0xdc, 0xdc));
			}else{
				//色を設定
				KGraphics.setColor(getForeColorActive());
			}
		}else{
			//色を設定
			KGraphics.setColor(getForeColor());
		}

		//文字列描画
		KGraphics.drawBoxString(x, y, w-2, h-2, getAlign(), s);
		
		//フォーカスセルを描画
		if(isFocused()){
			int fcolor = getFocusColor();
			// A focus color that isValidColor rejects falls back to the border color; if that is
			// rejected too, no frame is drawn.
			if(!isValidColor(fcolor)){
				//無効な色の場合は、境界線の色とする
				fcolor = getBorderColor();
			}
			if(isValidColor(fcolor)){
				//境界線を描画
				KGraphics.setColor(fcolor);
				KGraphics.drawRect(x, y, w-3, h-3, BDR_FAT, true);
			}
		}
	}

	/**
	 * 特に何もしない
	 */
	public void events(Event e, Object[] option){
		
	}

	/**
	 * @return returns the pressAction.
	 */
	public boolean isPressAction() {
		return pressAction;
	}
	/**
	 * @param pressAction The pressAction to set.
	 */
	public void setPressAction(boolean pressAction) {
		this.pressAction = pressAction;
	}

	/**
	 * @param bgImage 背景のImageをセット
	 */
	public void setBgImage(KImage bgImage) {
		this.bgImage = bgImage;
	}

	/**
	 * @return 背景のImage
	 */
	public KImage getBgImage() {
		return bgImage;
	}
}
