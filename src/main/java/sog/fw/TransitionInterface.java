package sog.fw;

import sog.component.KForm;

/**Transitionアクションで使用されるInterface
 *
 */
public interface TransitionInterface {

    /**プロパティを入力する。
     * @param key - プロパティのキー
     * @param value - プロパティのvalue
     */
    public void addProperties(String key, String value);

    /**遷移効果時に鳴らす効果音を設定
     * @param sndFName - 音声ファイル名のフルパス
     */
    public void setSoundFileName(String sndFName);

    /**プロパティを参照して、遷移を実行するメソッド
     * @param before - 遷移前のKForm
     * @param after - 遷移後のKForm
     */
    public void execute(KForm before, KForm after);
}
