package sog.core;

import com.docomostar.media.MediaImage;
import com.docomostar.media.MediaManager;
import com.docomostar.ui.Canvas;
import com.docomostar.ui.Display;
import com.docomostar.ui.Font;
import com.docomostar.ui.Graphics;
import com.docomostar.ui.Image;

import sog.fw.DrawManager;
import sog.fw.RectSize;

/**
 * 画面表示やイメージの関するクラス
 */
public final class KGraphics {

	// コンテキスト管理
	private static Graphics g = null;
	private static int nowRGBA = 0xffffffff;

	/**
	 * グラデーション方向 左→右
	 */
	public static final int GRADATION_LEFT_TO_RIGHT = 0;
	/**
	 * グラデーション方向 上→下
	 */
	public static final int GRADATION_TOP_TO_BOTTOM = 1;

	private static RectSize clipRectSize = new RectSize(0, 0, 0, 0);
	private static RectSize originRectSize = new RectSize(0, 0, 0, 0);

	// ----------------------------------------<Canvas>----------------------------------------
	/**
	 * 描画コンテクスト初期化
	 */
	public static void init() {
		// The current displayable must be a Canvas. Every drawing method uses g, so this must run
		// before any of them.
		g = ((Canvas)Display.getCurrent()).getGraphics();
	}

	/**
	 * 描画関数の呼び出しをロックし、ダブルバッファリングを行なう
	 */
	public static void lock() {
		g.lock();
	}

	/**
	 * スタイルとサイズでフォントを設定
	 * @param style フォントスタイル
	 * @param size デフォルトフォント生成に使う
	 */
	protected static void setFont(int style, int size) {
		if (g != null) {
			// This changes the platform-wide default font, which drawString and drawBoxString
			// measure with. Until init has set g, nothing happens here.
			Font.setDefaultFont(Font.getFont(KFont.getFontStyleToNative(style), size));
			g.setFont(Font.getDefaultFont());
		}
	}

	/**
	 * 幅を取得する
	 * @return 幅
	 */
	public static int getDispWidth() {
		return Display.getWidth();
	}

	/**
	 * 高さを取得する
	 * @return 高さ
	 */
	public static int getDispHeight() {
		return Display.getHeight();
	}

	/**
	 * 描画をアンロック
	 * @param needRepaint
	 */
	public static void unlock(boolean needRepaint) {
		g.unlock(needRepaint);
	}

	/**
	 * RGBを指定して　各色の合成 RGBA を取得します。<br>
	 * この RGBA の 0xff000000 の部分は透明度です。
	 * 
	 * @param r
	 *            Red値。0〜255
	 * @param gr
	 *            Green値。0〜255
	 * @param b
	 *            Blue値。0〜255
	 * @param a
	 *            透明度。0〜255 0xff:不透明(255)
	 * @return RGBA
	 */
	public static int getRGB(int r, int gr, int b, int a) {
		int rgba = 0x00000000;
		// Each channel is masked after shifting, so only its low 8 bits count. getRGB(0x12, 0x34,
		// 0x56, 0xff) is 0xff123456, and a red of 0x112 keeps only 0x12.
		rgba |= b & 0x000000ff;
		rgba |= gr << 8 & 0x0000ff00;
		rgba |= r << 16 & 0x00ff0000;
		rgba |= a << 24 & 0xff000000;
		return rgba;
	}

	/**
	 * RGBを指定して　各色の合成 RGBA を取得します。<br>
	 * 透明度は不透明(255)になります。
	 * 
	 * @param r
	 *            Red値。0〜255
	 * @param gr
	 *            Green値。0〜255
	 * @param b
	 *            Blue値。0〜255
	 * @return RGBA
	 */
	public static int getRGB(int r, int gr, int b) {
		return getRGB(r, gr, b, 255);
	}

	/**
	 * 現在の色の取得
	 * 
	 * @return int RGBA
	 */
	public static int getCurrentRGB() {
		return nowRGBA;
	}

	/**
	 * 色の設定<br>
	 * この RGBA の 0xff000000 の部分はAlphaチャンネル値として扱われます
	 * 
	 * @param rgba
	 *            RGBA
	 */

	public static void setColor(int rgba) {
		// The platform color value is stored, not the argument, so getCurrentRGB returns what
		// Graphics.getColorOfRGB produced.
		nowRGBA = Graphics.getColorOfRGB((rgba >> 16) & 0xff, (rgba >> 8) & 0xff, rgba & 0xff,
				(rgba >> 24) & 0xff);
		
		g.setColor(nowRGBA);
	}
	
	/**
	 * 四角の描画
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param w
	 *            width
	 * @param h
	 *            height
	 */
	public static void drawRect(int x, int y, int w, int h) {
		if (!DrawManager.getEnabled()) return;

		g.drawRect(x, y, w, h);
	}

	/**
	 * 角を丸めない四角の描画
	 * @param x X座標
	 * @param y Y座標
	 * @param w width
	 * @param h height
	 * @param thickness 線の太さ
	 * @param inward 内側向きの場合は、True
	 */
	public static void drawRect(int x, int y, int w, int h, int thickness, boolean inward) {
		if (!DrawManager.getEnabled()) return;

		// 1ピクセルずつずらした四角を重ねて太さを表現する
		int _x = x;
		int _y = y;
		int _w = w;
		int _h = h;

		// A thickness below 1 still draws one outline. Inward, each pass moves in one pixel per
		// side and stops once width or height reaches zero: w=10 with thickness 3 draws widths 10,
		// 8, 6. Outward, each pass grows by 2.
		if (thickness < 1) {
			thickness = 1;
		}

		// 内側
		if (inward) {
			for (int i = 0; i < thickness; i++) {
				g.drawRect(_x, _y, _w, _h);
				_x ++;
				_y ++;
				_w -= 2;
				_h -= 2;
				if (_w <= 0) {
					break;
				}
				if (_h <= 0) {
					break;
				}
			}
		} else { 
			for (int i = 0; i < thickness; i++) {
				g.drawRect(_x, _y, _w, _h);
				_x --;
				_y --;
				_w += 2;
				_h += 2;
			}
		}
	}

	/**
	 * 角を丸めた四角の描画
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param w
	 *            width
	 * @param h
	 *            height
	 * @param arc
	 *            角の丸み
	 */
	public static void drawRoundRect(int x, int y, int w, int h, int arc) {
		if (!DrawManager.getEnabled()) return;

		// The straight edges stop r short of each corner, and the four quarter arcs of diameter
		// arc close the gaps.
		int r = arc / 2;
		g.drawLine(x + r, y, x + w - r, y);               // 上
		g.drawLine(x, y + r, x, y + h - r);                  // 左
		g.drawLine(x + r, y + h, x + w - r, y + h);          // 下
		g.drawLine(x + w, y + r, x + w, y + h - r);            // 右
		g.drawArc(x, y, arc, arc, 90, 90);                // 左上角
		g.drawArc(x + w - arc, y, arc, arc, 90, -90);     // 右上角
		g.drawArc(x + w - arc, y + h - arc, arc, arc, 0, -90); // 右下角
		g.drawArc(x, y + h - arc, arc, arc, -90, -90); // 左下角
	}

	/**
	 * 角を丸めた四角を塗りつぶし
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 * @param arc
	 *            角の丸み
	 */
	public static void fillRoundRect(int x, int y, int w, int h, int arc) {
		if (!DrawManager.getEnabled()) return;

		int r = arc / 2;                                  // 矩形の縦幅に自体を半径とした場合の
		// 1/2以上の四角(半円のみになる)が指定された時に弧の角度が破綻するため
		// 内部に四角を再描画する事により回避
		g.fillRect(x + r, y + r, w - r*2, h - r*2);       // 中央
		// With arc=10, w=40, h=20: r=5, the center is 30x5 at one step, the top and bottom strips
		// are 30x5, the side strips 5x10, and each corner is a 10x10 quarter circle.
		g.fillRect(x + r, y, w - r*2, r);                 // 上
		g.fillRect(x + r, y + h - r, w - r*2, r);         // 下
		g.fillRect(x, y + r, r, h - r*2);                 // 左
		g.fillRect(x + w - r, y + r, r, h - r*2);         // 右
		g.fillArc(x, y, arc, arc, 90, 90);                // 左上角
		g.fillArc(x + w - arc, y, arc, arc, 90, -90);     // 右上角
		g.fillArc(x + w - arc, y + h - arc, arc, arc, 0, -90); // 右下角
		g.fillArc(x, y + h - arc, arc, arc, -90, -90); // 左下角
	}

	/**
	 * 四角を塗りつぶし
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 */
	public static void fillRect(int x, int y, int w, int h) {
		if (!DrawManager.getEnabled()) return;

		g.fillRect(x, y, w, h);
	}
	
	/**
	 * 四角グラデーション
	 * 指定開始色終了色グラデーション描画
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param width
	 *            幅
	 * @param height
	 *            高さ
	 * @param direction
	 *            グラデーション方向
	 * @param startColor
	 *            開始色 ARGB
	 * @param endColor
	 *            終了色 ARGB
	 */
	public static void fillRectG(int x, int y, int width, int height, int direction,
			int startColor, int endColor) {
		if (!DrawManager.getEnabled()) return;

		// 左のAlpha値を取得
		float fA1 = (startColor >> 24) & 0xff;
		float fR1 = (startColor >> 16) & 0xff; // 前半 RED
		float fG1 = (startColor >> 8) & 0xff; // 前半 GREEN
		float fB1 = startColor & 0xff; // 前半 BLUE

		float fA2 = (endColor >> 24) & 0xff;
		float fR2 = (endColor >> 16) & 0xff; // 後半 RED
		float fG2 = (endColor >> 8) & 0xff; // 後半 GREEN
		float fB2 = endColor & 0xff; // 後半 BLUE
		
		// アルファが０の場合で
		if ((fA1 == 0) && (fA2 == 0)) {
			fA1 = 255;	// 指定なし（０）は不透明（255）とする
			fA2 = 255;
		}

		// 各A,R,G,Bの差を取得
		float fAbsA = Math.abs(fA2 - fA1);
		float fAbsR = Math.abs(fR2 - fR1);
		float fAbsG = Math.abs(fG2 - fG1);
		float fAbsB = Math.abs(fB2 - fB1);

		float fIncrement;
		// 塗りつぶす方向の横幅 or 縦幅 の値を取得
		if (direction == KGraphics.GRADATION_TOP_TO_BOTTOM) {
			// Any direction other than GRADATION_TOP_TO_BOTTOM is filled left to right.
			fIncrement = (float) height;
		} else {
			fIncrement = (float) width;
		}

		// The per-pixel step is the channel difference divided by the fill length. Width 100 with
		// red going from 0 to 200 gives +2 per column; it is negated below when the end value is
		// smaller.
		float fA =  (fAbsA > 0) ? fAbsA / fIncrement : 0; 
		float fR =  (fAbsR > 0) ? fAbsR / fIncrement : 0; 
		float fG =  (fAbsG > 0) ? fAbsG / fIncrement : 0;
		float fB =  (fAbsB > 0) ? fAbsB / fIncrement : 0;

		// 開始色より終了色の値が小さい場合、
		// 1ピクセル辺りの各A,R,G,Bの増加量を逆の値にする
		if (fA2 < fA1) {
			fA *= -1;
		}
		if (fR2 < fR1) {
			fR *= -1;
		}
		if (fG2 < fG1) {
			fG *= -1;
		}
		if (fB2 < fB1) {
			fB *= -1;
		}

		try {
			// One 1-pixel strip is drawn per step, so a zero length draws nothing. Each strip
			// calls setColor, so afterwards the current color is the last strip's. Channels are
			// masked to 8 bits before packing.
			for (int i = 0; i < fIncrement; i++) {
				setColor(getRGB((int) fR1 & 0xff, (int) fG1 & 0xff, (int) fB1 & 0xff, (int) fA1 & 0xff));

				switch (direction) {
				case GRADATION_TOP_TO_BOTTOM:
					fillRect(x, y + i, width, 1);
					break;
				case GRADATION_LEFT_TO_RIGHT:
				default:
					fillRect(x + i, y, 1, height);
					break;
				}
				fA1 += fA;
				fR1 += fR;
				fG1 += fG;
				fB1 += fB;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 打線
	 * 
	 * @param x1
	 *            始点 X
	 * @param y1
	 *            始点 Y
	 * @param x2
	 *            終点 X
	 * @param y2
	 *            終点 Y
	 */
	public static void drawLine(int x1, int y1, int x2, int y2) {
		if (!DrawManager.getEnabled()) return;

		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * 線の楕円アートを描きます。 ある長方形の四辺内部に収まる楕円形の一部分を描きます。指定する開始角度から、同じく指定する描画角度
	 * の範囲に楕円形を描きます。その際、開始角度 0º にあたるのは、楕円で言えば右側端点の位置になります。
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 * @param startAngle
	 *            開始角度
	 * @param arcAngle
	 *            描画角度
	 */
	public static void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		if (!DrawManager.getEnabled()) return;

		g.drawArc(x, y, w, h, startAngle, arcAngle);
	}

	/**
	 * 
	 * 線の楕円アートを描きます。 ある長方形の四辺内部に収まる楕円形の一部分を描きます。指定する開始角度から、同じく指定する描画角度
	 * の範囲に楕円形を描きます。その際、開始角度 0º にあたるのは、楕円で言えば右側端点の位置になります。

	 * @param x X座標
	 * @param y Y座標
	 * @param w 幅
	 * @param h 高さ
	 * @param startAngle 開始角度
	 * @param arcAngle 描画角度
	 * @param thickness 線幅 初期値は１とする
	 * @param inward 内側の場合True
	 */
	public static void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle, int thickness, boolean inward) {
		if (!DrawManager.getEnabled()) return;

		// 1ピクセルずつずらした弧を重ねて太さを表現する
		int _x = x, _y = y, _w = w, _h = h;

		if (thickness < 1) {
			thickness = 1;
		}
		// 内側
		if (inward) {
			for (int i = 0; i < thickness; i++) {
				g.drawArc(_x, _y, _w, _h, startAngle, arcAngle);
				_x ++;
				_y ++;
				_w -= 2;
				_h -= 2;
				if (_w <= 0) {
					break;
				}
				if (_h <= 0) {
					break;
				}
			}
		} else { 
			for (int i = 0; i < thickness; i++) {
				g.drawArc(_x, _y, _w, _h, startAngle, arcAngle);
				_x --;
				_y --;
				_w += 2;
				_h += 2;
			}
		}
	}


	/**
	 * 指定した長方形の四辺の内部にある部分を塗りつぶし、楕円の一部分を描きます。
	 * パラメータは {@link #drawArc drawArc()} と同じです。
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 * @param startAngle
	 *            開始角度
	 * @param arcAngle
	 *            描画角度
	 */
	public static void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		if (!DrawManager.getEnabled()) return;

		g.fillArc(x, y, w, h, startAngle, arcAngle);
	}

	/**
	 * 楕円を各色をグラデーション化して塗りつぶします。
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 * @param startColor
	 *            外側の色を指定します。
	 * @param endColor
	 *            中心に向かって変化する先の色を指定します。
	 */
	public static void fillOvalG(int x, int y, int w, int h, int startColor, int endColor) {
		if (!DrawManager.getEnabled()) return;

		// Alpha値は描画色に反映しない
		int ca1 = ((startColor >> 24) & 0xff);
		int cr1 = (startColor >> 16) & 0xff; // 前半 RED
		int cg1 = (startColor >> 8) & 0xff; // 前半 GREEN
		int cb1 = startColor & 0xff; // 前半 BLUE

		int ca2 = ((endColor >> 24) & 0xff);
		int cr2 = (endColor >> 16) & 0xff; // 後半 RED
		int cg2 = (endColor >> 8) & 0xff; // 後半 GREEN
		int cb2 = endColor & 0xff; // 後半 BLUE

		// 終了色 - 開始色（符号付き）
		int diffA = ca1 >= ca2 ? (ca1 - ca2) * (-1) : ca2 - ca1;
		int diffR = cr1 >= cr2 ? (cr1 - cr2) * (-1) : cr2 - cr1;
		int diffG = cg1 >= cg2 ? (cg1 - cg2) * (-1) : cg2 - cg1;
		int diffB = cb1 >= cb2 ? (cb1 - cb2) * (-1) : cb2 - cb1;

		int ar = Math.abs(diffA);

		// The ring count is half the shorter side: w=40, h=30 gives 15 rings, each inset one more
		// pixel per side. If either side is under 2 pixels, no ring is drawn.
		int d = h / 2 > w / 2 ? w / 2 : h / 2;
		ar = ar > d && d > 0 ? ar / d : ar == 0 ? 0 : d / ar;
		// 1リング辺りの各R,G,Bの増加量: 差をリング数に割り振る (1 未満にもなる)
		float ra = (float) diffR / d;
		float ga = (float) diffG / d;
		float ba = (float) diffB / d;

		for (int i = 0; i < d; i++) {
			// Ring i gets start + diff·i/d. Red going from 0 to 150 over 15 rings gives 10 per
			// ring and 140 on the innermost ring. Only RGB reaches the color, which is always
			// opaque.
			setColor(getRGB(cr1 + (int) (ra * i), cg1 + (int) (ga * i), cb1 + (int) (ba * i)));
			g.fillArc(x + i, y + i, w - i * 2, h - i * 2, 0, 360);

			ca1 += diffA > 0 ? ar : ar * (-1);

			if (ca1 < 0)   { ca1 = 0; }
			if (ca1 > 255) { ca1 = 255; }
		}
	}

	public static void drawPolyline(int[] x, int[] y) {
		if (!DrawManager.getEnabled()) return;

		// The point count is taken from x alone.
		g.drawPolyline(x, y, x.length);
	}

	public static void fillPolygon (int[] xPoints, int[] yPoints) {
		if (!DrawManager.getEnabled()) return;

		g.fillPolygon(xPoints, yPoints, xPoints.length);
	}

	/**
	 * クリッピング範囲セット
	 * 
	 * @param x
	 *            始点 X
	 * @param y
	 *            始点 Y
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 */
	public static synchronized void setClip(int x, int y, int w, int h) {
		// Recording the rectangle lets getClip and setClipForComponent work against the last
		// setClip. clearClip does not reset it.
		g.setClip(x, y, w, h);
		clipRectSize.X = x;
		clipRectSize.Y = y;
		clipRectSize.Width = w;
		clipRectSize.Height = h;
	}

	/**
	 * クリッピング範囲の取得
	 * 
	 * @return
	 */
	public static final RectSize getClip() {
		// A copy is returned, so callers cannot alter the recorded clip.
		return new RectSize(clipRectSize.X, clipRectSize.Y, clipRectSize.Width, clipRectSize.Height);
	}

	/**
	 * コンポーネントのクリッピング範囲セット。現在のクリップ範囲からはみだす場合は、範囲内に収める
	 * 
	 * @param x
	 *            始点 X
	 * @param y
	 *            始点 Y
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 * @return クリップを設定した場合 true
	 */
	public static synchronized boolean setClipForComponent(int x, int y, int w, int h) {
		// This clamps against the last setClip rectangle and never updates it. x is pulled into
		// the clip's horizontal span and the width is trimmed at its right edge: clip X=0, W=100
		// with x=80, w=50 gives w=20.
		int _x = x;
		int _y = y;
		int _w = w;
		int _h = h;

		// 上と左については、つねに位置を調整し、動いているので
		// クリップの高さ位置は、つねに固定とみなせない。
		// よって、常時アップデートする必要があるが、左の位置は移動しないと判断して、
		// 位置は補正しないようにする

		// x
		if (_x < clipRectSize.X) {
			_x = clipRectSize.X;
		}
		if (_x > (clipRectSize.X + clipRectSize.Width)) {
			_x =  clipRectSize.X + clipRectSize.Width;
		}
		// w
		if ((_x + _w) > (clipRectSize.X + clipRectSize.Width)) {
			_w -= (_x + _w) - clipRectSize.X - clipRectSize.Width;
		}
		
		// h
		if (((_y + _h) > (clipRectSize.Y + clipRectSize.Height)) &&
				((_y + _h) < getDispHeight()))	{

			// Height is trimmed at the clip bottom only when the component's bottom also lies
			// above the display height. y is never moved.
			_h -= ((_y + _h ) - (clipRectSize.Y + clipRectSize.Height));
		}

		// When nothing is left to show, this returns false without touching the graphics clip.
		if ((_w <= 0) || (_h <= 0)) {
			return false;
		}
		g.setClip(_x, _y, _w, _h);
		return true;
	}

	/**
	 * クリッピング範囲をクリア <br>
	 */
	public static void clearClip() {
		g.clearClip();
	}

	/**
	 * イメージ取得
	 * 
	 * @param name
	 *            イメージ名
	 * @return KImage (読み込めない時は空の KImage。描画しても何も描かない)
	 */
	public static KImage getImage(String name) {
		Image image = null;
		try{
			// Names are resolved under the resource: scheme. On any failure the result wraps null,
			// isEmpty is true, and every drawImage variant then draws nothing.
			MediaImage media = MediaManager.getImage("resource:///" + name);
			media.use();
			image = media.getImage();	
		} catch (Exception e) {
			e.printStackTrace();
			if (image != null ) {
				image.dispose();
			}
			image = null;
		}
		return new KImage(image);
	}

	/**
	 * イメージ描く
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param kimg
	 *            KImage
	 */
	public static void drawImage(int x, int y, KImage kimg) {
		if (!DrawManager.getEnabled() || kimg.isEmpty()) return;

		g.drawImage(kimg.getImage(), x, y);
	}

	/**
	 * 透明度が指定されている場合の処理。描画後に元の透明度へ戻す
	 * 
	 * @param x
	 * @param y
	 * @param kimg
	 * @param alpha
	 */
	public static void drawImage(int x, int y, KImage kimg, int alpha) {
		if (!DrawManager.getEnabled() || kimg.isEmpty()) return;

		Image img = kimg.getImage();
		// The image's own alpha is changed for this one draw and then put back, since the same
		// Image may be drawn elsewhere at its normal alpha.
		int oldAlpha = img.getAlpha();
		img.setAlpha(alpha & 0xff);
		g.drawImage(img, x, y);
		img.setAlpha(oldAlpha);
	}

	/**
	 * 描画イメージのスケール変換 (指定したサイズに合わせて 表示サイズ変更)
	 * 
	 * @param dstX
	 *            表示位置 X
	 * @param dstY
	 *            表示位置 Y
	 * @param outWidth
	 *            指定表示サイズ 幅
	 * @param outHeight
	 *            指定表示サイズ 高さ
	 * @param inX
	 *            入力イメージ切り取り位置 X
	 * @param inY
	 *            入力イメージ切り取り位置 Y
	 * @param inWidth
	 *            入力イメージ切り取りサイズ 幅
	 * @param inHeight　入力イメージ切り取りサイズ 高さ
	 * @see KGraphics
	 */
	public static void drawScaledImage(int dstX, int dstY, int outWidth, int outHeight, int inX,
			int inY, int inWidth, int inHeight, KImage kimg) {
		if (!DrawManager.getEnabled() || kimg.isEmpty()) return;

		g.drawScaledImage(kimg.getImage(), dstX, dstY, outWidth, outHeight, inX, inY, inWidth,
				inHeight);
	}

	/**
	 * 描画イメージのスケール変換 (指定したサイズに合わせて 表示サイズ変更)<br>
	 * 描画時のみ指定の透明度を使い、描画後に元の透明度へ戻す<br>
	 * 
	 * @param dstX
	 *            表示位置 X
	 * @param dstY
	 *            表示位置 Y
	 * @param outWidth
	 *            指定表示サイズ 幅
	 * @param outHeight
	 *            指定表示サイズ 高さ
	 * @param inX
	 *            入力イメージ切り取り位置 X
	 * @param inY
	 *            入力イメージ切り取り位置 Y
	 * @param inWidth
	 *            入力イメージ切り取りサイズ 幅
	 * @param inHeight　入力イメージ切り取りサイズ 高さ
	 * @param alpha
	 *            透明度
	 * @see KGraphics
	 */
	public static void drawScaledImage(int dstX, int dstY, int outWidth, int outHeight, int inX,
			int inY, int inWidth, int inHeight, KImage kimg, int alpha) {
		if (!DrawManager.getEnabled() || kimg.isEmpty()) return;

		int oldAlpha = kimg.getImage().getAlpha();
		kimg.getImage().setAlpha(alpha & 0xff);

		g.drawScaledImage(kimg.getImage(), dstX, dstY, outWidth, outHeight, inX, inY, inWidth,
				inHeight);

		kimg.getImage().setAlpha(oldAlpha);
	}

	/**
	 * 指定範囲の画像取得
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 * @return KImage
	 */
	public static KImage getRectImage(int x, int y, int w, int h) {
		// This copies w×h pixels from the current drawing surface at x, y into a new image.
		Image image = Image.createImage(w, h, g
				.getRGBPixels(x, y, w, h, null, 0), 0);

		return new KImage(image);
	}

	/**
	 * 文字列表示(座標が左上位置)
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param str
	 *            文字列
	 */
	public static void drawString(int x, int y, String str) {
		if (!DrawManager.getEnabled()) return;

		// y is the top of the text. Adding the default font's ascent turns it into the baseline
		// that drawString expects. The height comes from Font.getDefaultFont, not from a FontType.
		int _y = Font.getDefaultFont().getAscent();

		g.drawString(str, x, y + _y);
	}

	/**
	 * 文字列表示
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @param w
	 *            表示枠幅
	 * @param h
	 *            表示枠高さ
	 * @param anchor
	 *            位置 (1〜3:上 4〜6:中 7〜9:下 / 1,4,7:左 2,5,8:中央 3,6,9:右)
	 * @param str
	 *            文字列
	 */
	public static void drawBoxString(int x, int y, int w, int h, int anchor, String str) {
		if (!DrawManager.getEnabled()) return;

		String[] scheduleTextStr = KFont.getFitStrings(w, str, Font.getDefaultFont());
		if (scheduleTextStr != null) {
			int _h = Font.getDefaultFont().getHeight();
			int px = 0;
			// Margins are 20% of the line height vertically and 5 pixels horizontally. With a line
			// height of 20, three lines and h=100, top anchors start at 4, middle at 20 and bottom
			// at 36. Anchors outside 1–9 keep this centered start (24) and a left offset of 0.
			int py = h / 2 - (_h * scheduleTextStr.length) / 2 + (int) (_h * 0.2);

			switch (anchor) {
			case 1:
			case 2:
			case 3:
				py = (int) (_h * 0.2);
				break;
			case 4:
			case 5:
			case 6:
				py = (int) (_h * 0.2) + (h - (int) (_h * 0.2) * 2) / 2 - (_h * scheduleTextStr.length) / 2;
				break;
			case 7:
			case 8:
			case 9:
				py = h - (_h * scheduleTextStr.length + (int) (_h * 0.2));
				break;
			}

			for (int i = 0; i < scheduleTextStr.length; i++) {
				switch (anchor) {
				case 1:
				case 4:
				case 7:
					px = 5;
					break;
				case 2:
				case 5:
				case 8:
					px = w / 2 - Font.getDefaultFont().stringWidth(scheduleTextStr[i]) / 2;
					break;
				case 3:
				case 6:
				case 9:
					px = w - (Font.getDefaultFont().stringWidth(scheduleTextStr[i]) + 5);
					break;
				}
				KGraphics.drawString(x + px, y + py, 
						scheduleTextStr[i]);
				py += _h;

			}
		}
	}

	/**
	 * コンテキストの原点を変更する
	 * 
	 * @param newX
	 *            X座標
	 * @param newY
	 *            Y座標
	 */
	public static void setOrigin(int newX, int newY) {
		g.setOrigin(newX, newY);
		originRectSize.X = newX;
		originRectSize.Y = newY;
	}

	/**
	 * Get Origin position
	 * @return
	 */
	public static final RectSize getOrigin() {
		// This returns the stored object itself. Changing it alters what later getOrigin calls
		// report, but not the graphics origin.
		return originRectSize;
	}

	// ----------------------------------------<Canvas>----------------------------------------
	/**
	 *  Set canvas to active
	 *  @param canvas
	 * */
	public static void setCanvas(Canvas canvas) {
		Display.setCurrent(canvas);
	}


	// ----------------------------------------<IME>----------------------------------------

	/** 入力モード数字　（全角） */
	public static final int IME_INPUT_NUMBER   = 0;
	/** 入力モードアルファベット（全角） */
	public static final int IME_INPUT_ALPHA  = 1;
	/** 入力モードひらがな（全角） */
	public static final int IME_INPUT_KANA   = 2;
	// ---------------------------------------------------------------------------------------------

	/**
	 * IMEを使用します。入力受付状態となります。
	 * 
	 * @param str  編集対象文字列
	 * @param number_alpha_kana 初期状態の入力モードを指定
	 * @param size 最大文字数
	 * @return　引数で渡された文字列
	 */
	public static String imeOn(String str, int number_alpha_kana, int size) {
		Canvas canvas = (Canvas)Display.getCurrent();
		try {
			// Only UnsupportedOperationException leads to the retry without a length. Other
			// exceptions from the first call propagate.
			canvas.imeOn(str, 0, number_alpha_kana, size);
		} catch (com.docomostar.lang.UnsupportedOperationException e) {
			e.printStackTrace();
			// 文字数指定に未対応の場合は指定なしで再試行
			try {
				canvas.imeOn(str, 0, number_alpha_kana);
			} catch (java.lang.Exception e1) {
				e1.printStackTrace();
			}
		}
		// The argument is returned as passed, not the edited text.
		return str;
	}
}
