package sog.fw;

/**
 * コンポーネントのx,y座標を比較するときに使用するユーティリティクラスです。
 */
public class Distance {

	/**
	 * DrawManager.fireAtOnce uses these coordinates as the clip origin.
	 */
	public int xPos = 0;
	public int yPos = 0;

	/**
	 * x,y座標を保持します。
	 * @param _xPos x座標
	 * @param _yPos y座標
	 */
	public Distance(int _xPos, int _yPos) {
		xPos = _xPos;
		yPos = _yPos;
	}
}
