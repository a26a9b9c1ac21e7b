package sog.fw;

/**矩形オブジェクト
 *
 */
public class RectSize {

	public int X = 0;
	public int Y = 0;
	public int Width = 0;
	public int Height = 0;

    /***
     * コンストラクタ
     * @param x - 矩形の左上の座標(X)
     * @param y - 矩形の左上の座標(Y)
     * @param w - 矩形の幅
     * @param h - 矩形の高さ
     */
	public RectSize(int x, int y, int w, int h) {
		// Values are stored as given; nothing checks for negative width or height.
		X = x;
		Y = y;
		Width = w;
		Height = h;
	}
}
