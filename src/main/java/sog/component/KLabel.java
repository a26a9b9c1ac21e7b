/*
 * Draws a text label that takes no input. Both constructors set the left-middle alignment and the
 * size, then apply the shared defaults and the text. draw paints the background from an image or a
 * colour, then the text, then the border, then a focus outline when focused.
 */
package sog.component;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.core.KImage;
import sog.fw.Distance;
import sog.fw.Event;
import sog.fw.FontType;

/**
 * %@%@CLI:KLabel%@%@
 * # 라벨을 구현한 클래스입니다.
 */
public class KLabel extends KComponent {
	private KImage bgImage;
	public KLabel() {
		super();
		setAlign(ALIGN_MIDDLE_LEFT);
		setWidth(100);
		setHeight(100);
		setDefault();
		setText("label");
	}
	/**
	 * %@%@CLI:KLabel(int,int,int,int)%@%@
	 * # 라벨을 생성합니다.
	 * %#ARG(x,좌표X)%
	 * %#ARG(y,좌표Y)%
	 * %#ARG(width,폭)%
	 * %#ARG(height,높이)%
	 * %#ARG(text,문자열)%
	 */
	public KLabel(int x, int y, int width, int height, String text) {
		super();
		setAlign(ALIGN_MIDDLE_LEFT);
		setXpos(x);
		setYpos(y);
		setWidth(width);
		setHeight(height);
		setDefault();
		setText(text);
	}
	/**
	 * Defaults shared by both constructors, including setFocusGet(false) and matching normal and
	 * active colours, so focus alone does not change the label's look.
	 */
	private void setDefault() {
		setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_TINY));
		setFocusGet(false);
		setBorderColor(KGraphics.getRGB(0, 0, 0));
		setFocusColor(KGraphics.getRGB(0xFF, 0, 0));
		setForeColor(KGraphics.getRGB(0, 0, 0));
		setForeColorActive(KGraphics.getRGB(0, 0, 0));
		setBgColor(KGraphics.getRGB(0xF8, 0xF8, 0xF8));
		setBgColorActive(KGraphics.getRGB(0xF8, 0xF8, 0xF8));
	}
	public void draw() {
		int xpos = 0, ypos = 0, w = 0, h = 0;
		String text = "";
		setMyFont();

		Distance tempDis = getDistance();

		xpos = tempDis.xPos;
		ypos = tempDis.yPos;
		w = getWidth();
		h = getHeight();

		text = getText();
		if (text == null) text = "";

		// A set background image is stretched over the whole label instead of the colour fill, so
		// the background colours are ignored while it is set.
		if (getBgImage() != null) {
			KGraphics.drawScaledImage(
						xpos, ypos, w, h, 0, 0,
						getBgImage().getWidth(), getBgImage().getHeight(), getBgImage()
					);
		} else {
			KGraphics.setColor(isFocused() ? getBgColorActive() : getBgColor());
			KGraphics.fillRect(xpos, ypos, w, h);
		}
		KGraphics.setColor(isFocused() ? getForeColorActive() : getForeColor());
		// Text is inset 5 px on each side; e.g. a 100x100 label lays its text out in a 90x90 box
		// at (x+5, y+5).
		KGraphics.drawBoxString(xpos + 5, ypos + 5, w - 10, h - 10, getAlign(), text);
		if (isValidColor(getBorderColor())) {
			KGraphics.setColor(getBorderColor());
			KGraphics.drawRect(xpos, ypos, w - 1, h - 1);
		}
		if (isFocused()) {
			int col = getFocusColor();
			// The focus outline falls back to the border colour when the focus colour is invalid,
			// and is skipped if neither colour is valid.
			if (!isValidColor(col)) col = getBorderColor();
			if (isValidColor(col)) {
				KGraphics.setColor(col);
				KGraphics.drawRect(xpos, ypos, w - 1, h - 1, BDR_FAT, true);
			}
		}
	}
	public void events(Event event, Object args[]) {
		return;
	}
	public void setBgImage(KImage bgImage) {
		this.bgImage = bgImage;
	}
	public KImage getBgImage() {
		return bgImage;
	}
}
