/*
 * Logs the display size, then pushes FormTop as the first form on the stack.
 */
package clock;

import sog.core.KGraphics;
import sog.fw.AppManager;
import sog.fw.BaseMain;
import sog.util.Logger;

public class Main extends BaseMain{
	public void execApp(){
		Logger.out(Logger.INFO, "execApp() width="+KGraphics.getDispWidth()+", height="+KGraphics.getDispHeight());	//デバッグ用

		FormTop frm = new FormTop();					//フォームのインスタンス作成
		AppManager.pushForm(frm);						//フォームスタックに追加
	}
}
