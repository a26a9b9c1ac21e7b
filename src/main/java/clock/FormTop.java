/*
 * Opening form of the clock program, with a title label and a start button on a colored
 * background. Key code 20 with the button as the event's component pushes Form1 with a
 * top-to-bottom effect and a sound file; key code 21 exits the application.
 */
package clock;

import sog.component.KButton;
import sog.component.KComponent;
import sog.component.KForm;
import sog.component.KLabel;
import sog.effect.TopToBottom;
import sog.fw.AppManager;
import sog.fw.Event;

public class FormTop extends KForm{

	KLabel klabel1;
	KButton kbutton1;

	public FormTop(){
		setBgColor(0xff0080c0);
	}

	public void initializeComponents() {
		klabel1 = new KLabel();
		klabel1.setAfterDraw(true);
		klabel1.setLayer(0);
		klabel1.setText("時計表示アプリケーション");
		klabel1.setWidth(299);
		klabel1.setXpos(91);
		klabel1.setHeight(56);
		klabel1.setAlign(ALIGN_MIDDLE_CENTER);
		klabel1.setYpos(33);

		kbutton1 = new KButton();
		kbutton1.setAfterDraw(true);
		kbutton1.setLayer(0);
		kbutton1.setText("スタート");
		kbutton1.setWidth(189);
		kbutton1.setXpos(149);
		kbutton1.setHeight(57);
		kbutton1.setPressAction(true);
		kbutton1.setYpos(302);

		addComponents(new KComponent[] { klabel1,  kbutton1 });
	}

	public void initialize() {
		setKeySoft1("終了");
	}

	public void eventsEx(Event e, KComponent comp, Object[] option) {
		// Both the key and the component are tested, so key code 20 on the label does nothing.
		if(checkKeyPressed(e, 20) && comp == kbutton1){
			TopToBottom effect = new TopToBottom();
			effect.setSoundFileName("sample4.mld");
			AppManager.pushForm(new Form1(), false, AppManager.TRANS_NONE, effect);
		}
		if(checkKeyPressed(e, 21)){
			AppManager.appExit();
		}
	}

	public void drawEx() {
	}
}
