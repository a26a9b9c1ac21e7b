package sog.fw;

/**
 * フォントのスタイルと大きさを保持するデータ構造クラスです。
 */
public class FontType {

	/** スタイル (KFont.STYLE_*) */
	private int style;
	/** 大きさ */
	private int size;

	/**
	 * コンストラクタです。
	 * @param _style スタイル
	 * @param _size 大きさ
	 */
	public FontType(int _style, int _size) {
		style = _style;
		size = _size;
	}

	public int getStyle() {
		return style;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int _size) {
		size = _size;
	}
}
