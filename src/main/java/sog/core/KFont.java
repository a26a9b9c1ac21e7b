/*
 * Measures and wraps text for a default font or a given style/size pair, and installs that
 * default. Calls that take a FontType go through getCurrentFontNative. It returns the cached
 * default font when the pair matches defaultFontType. Otherwise it asks the platform for a font
 * built from the style mapped by getFontStyleToNative. initDefault swaps the shared default under
 * the KFont.class lock, the same lock the synchronized metric methods take, and switches drawing
 * off while it does so.
 */
package sog.core;

import com.docomostar.ui.Font;

import java.util.Vector;

import sog.fw.DrawManager;
import sog.fw.FontType;

/**
 * 文字を表示する為、文字の大きさの計算などをする
 */
public final class KFont {

	/** スタイル：プレーン */
	public static final int STYLE_PLAIN        = 0;
	/** スタイル：ボールド */
	public static final int STYLE_BOLD         = 1;
	/** スタイル：イタリック */
	public static final int STYLE_ITALIC       = 2;
	/** スタイル：ボールド＋イタリック */
	public static final int STYLE_BOLD_ITALIC = STYLE_BOLD | STYLE_ITALIC;
	
	/** サイズ：ラージ */
	public static final int SIZE_LARGE         = 30;
	/** サイズ：ミディアム */
	public static final int SIZE_MEDIUM        = 24;
	/** サイズ：スモール */
	public static final int SIZE_SMALL         = 16;
	/** サイズ：タイニー */
	public static final int SIZE_TINY          = 12;
	/** サイズ：デフォルト */
	public static final int SIZE_DEFAULT       = SIZE_TINY;		
	/** フォント：システム */
	public static final int FACE_SYSTEM       = 0x71000000;
	
	/**
	 * 外部フォントのスタイルを内蔵の物に合わせる
	 * @param style
	 * @return
	 */
	protected static int getFontStyleToNative(int style) {
		// 0x70100000:通常 0x70110000:ボールド 0x70120000:イタリック
		int ret = 0x70100000;
		// Each bit ORs its own code into the plain base: bold alone gives 0x70110000, italic alone
		// 0x70120000, and both together 0x70130000.
		ret |= (style & STYLE_BOLD) != 0 ? 0x70110000 : 0x70100000;
		ret |= (style & STYLE_ITALIC) != 0 ? 0x70120000 : 0x70100000;
		return ret;
	}
	/**
	 * 内蔵サポートされていないフォントを、外部ファイルで表現している場合
	 * 現在のフォントへ変換する
	 * @param fontType
	 * @return
	 */
	protected static Font getCurrentFontNative(FontType fontType) {
		Font f = defaultFont;
		if (fontType != null) {
			// A new platform font is fetched on every call whose size or style differs from
			// defaultFontType; a null type or a matching pair reuses defaultFont.
			if ((defaultFontType.getSize() != fontType.getSize()) || 
					(defaultFontType.getStyle() != fontType.getStyle())) {
				f = Font.getFont(getFontStyleToNative(fontType.getStyle()), fontType.getSize());
			}
		}
		return f;
	}
	
	/**
	 * 表示したい文字列が，指定した幅に収まるように改行して表示する
	 * @param width　幅
	 * @param str　文字列
	 * @return　改行した文字列
	 */
	public static String[] getFitStrings(int width, String str, FontType fontType) {
		return getFitStrings(width, str, getCurrentFontNative(fontType));
	}

	protected static String[] getFitStrings(int width, String str, Font font) {
		Vector vec = new Vector();
		for(int from=0; ; )	{
			// getLineBreak gives the index where the line starting at from breaks for this width.
			// The loop ends only once that index reaches the string's length, and each line starts
			// where the previous one ended.
			int next = font.getLineBreak(str, from, str.length() - from, width);
			vec.addElement(str.substring(from, next));
			if (next == str.length()) {
				break;
			}
			from = next;
		}
		String[] rtn = new String[vec.size()];
		vec.copyInto(rtn);
		return rtn;
	}

	
	/**
	 * Fontセット
	 * 
	 * @param font
	 *            フォントのスタイルと大きさ
	 */
	public static void setFont(FontType font) {
		// The font only takes effect once KGraphics holds a graphics context; before
		// KGraphics.init the call does nothing.
		KGraphics.setFont(font.getStyle(), font.getSize());
	}

	/**
	 * サポートされているフォントサイズのリストを取得します。
	 * 
	 * @return サポートされているフォントサイズのリスト。
	 */
	public static int[] getSupportedSize(){
		return Font.getSupportedFontSizes();
	}
	
	private static Font defaultFont = Font.getFont(0x70100000, SIZE_DEFAULT);
	private static FontType defaultFontType = new FontType(STYLE_PLAIN, SIZE_DEFAULT);
	
	/**
	 * デフォルトフォントを取得する<br>
	 * 内部で持っているフォントで、サイズなどがサポートされない場合は、<br>
	 * getCurrentFontNative()で内蔵のフォントに合わせる
	 * @return
	 */
	public static FontType getDefaultFontType() {
		// Takes the lock initDefault holds while swapping the default, so this read waits for any
		// swap in progress.
		synchronized(KFont.class) {
			return defaultFontType;
		}
	}

	/**
	 * Fontの高さを求めます。
	 * 
	 * @return
	 */
	public static synchronized int getHeight(FontType font) {
		return getCurrentFontNative(font).getHeight();
	}

	/**
	 * 文字列幅を求めます。
	 * 
	 * @param str
	 *            表示文字列
	 * @return 文字列幅
	 */
	public static synchronized int getWidth(String str, FontType font) {
		return getCurrentFontNative(font).getBBoxWidth(str);
	}

	/**
	 * フォントのアセントを取得します。 アセントとは、文字を描画する際のベースラインからフォントのアセント
	 * （明確に上昇する部分）の上限までの距離を指します。
	 * 
	 * @return アセント
	 */
	public static synchronized int getAscent(FontType font) {
		return getCurrentFontNative(font).getAscent();
	}

	/**
	 * フォントのディセントを得ます。 ディセントとは、文字を描画する際のベースラインからフォントのディセント
	 * （明確に下降する部分）の下限までの距離を指します。
	 * 
	 * @return ディセント
	 */
	public static synchronized int getDescent(FontType font) {
		return getCurrentFontNative(font).getDescent();
	}

	/**
	 * デフォルトフォント初期化
	 * アプリ開始時に呼び出すこと
	 */
	public static void initDefault() {
		initDefault(STYLE_PLAIN, SIZE_DEFAULT);
	}

	public static void initDefault(int style, int size) {
		// KGraphics drawing calls return early while this is off, so nothing is drawn while the
		// font changes. setFont runs first so that Font.getDefaultFont returns the font just
		// installed.
		DrawManager.setEnabled(false);
		synchronized(KFont.class) {
			KGraphics.setFont(style, size);
			defaultFont = Font.getDefaultFont();
			defaultFontType = new FontType(style, size);
		}
		DrawManager.setEnabled(true);
	}
}
