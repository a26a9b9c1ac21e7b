/*
 * Shows the current time in a label and lets a checkbox choose 12-hour or 24-hour form. initialize
 * queues a timer request; each EVT_ON_TIME event writes getTimeString into the label, redraws and
 * queues another request, and key code 21 removes the form from the stack.
 */
package clock;

import java.util.Calendar;
import java.util.Date;

import sog.component.KCheckBox;
import sog.component.KComponent;
import sog.component.KForm;
import sog.component.KLabel;
import sog.core.KFont;
import sog.fw.AppManager;
import sog.fw.Event;

public class Form1 extends KForm{

	KLabel klabel1;
	KCheckBox kcheckbox1;
	/**
	 * Delay given to AppManager.pushTimer at start and again after every tick.
	 */
	private final static int TIMER_INTERVAL = 1000;

	public Form1(){
		setWidth(300);
		setXpos(90);
		setHeight(180);
		setYpos(240);
	}

	public void initializeComponents() {
		klabel1 = new KLabel();
		klabel1.setAfterDraw(true);
		klabel1.setLayer(0);
		// Shown until the first timer event replaces it.
		klabel1.setText("AM 10:10:10");
		klabel1.setWidth(180);
		klabel1.setFontSize(KFont.SIZE_LARGE);
		klabel1.setXpos(60);
		klabel1.setHeight(60);
		klabel1.setAlign(ALIGN_MIDDLE_CENTER);
		klabel1.setYpos(60);

		// Starts unchecked, so the clock shows 24-hour time until the box is checked.
		kcheckbox1 = new KCheckBox();
		kcheckbox1.setAfterDraw(true);
		kcheckbox1.setLayer(0);
		kcheckbox1.setBorderColor(-1);
		kcheckbox1.setBgColor(-1);
		kcheckbox1.setXpos(60);
		kcheckbox1.setHeight(40);
		kcheckbox1.setFocusColor(-1);
		kcheckbox1.setYpos(130);
		kcheckbox1.setBgColorActive(-1);

		addComponents(new KComponent[] { klabel1,  kcheckbox1 });
	}

	public void initialize() {
		setKeySoft1("閉じる");
		AppManager.pushTimer(TIMER_INTERVAL, this);
	}

	public void eventsEx(Event e, KComponent comp, Object[] option) {
		if(checkKeyPressed(e, 21)){
			AppManager.delForm(this);
		}
		if(checkEvent(e, EVT_ON_TIME)){
			klabel1.setText(getTimeString());
			refresh();
			AppManager.pushTimer(TIMER_INTERVAL, this);
		}
	}
	public void drawEx() {
	}

	/**
	 * Reads a fresh Calendar on each call and pads each field to two digits. Example: 00:05:09
	 * gives AM 12:05:09 when checked and 00:05:09 otherwise; 14:07:03 gives PM 02:07:03 or
	 * 14:07:03.
	 */
	private String getTimeString(){
		//時計文字列を作成
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		StringBuffer buf = new StringBuffer();
		if(kcheckbox1.isChecked()){
			if(cal.get(Calendar.AM_PM) == Calendar.AM){
				buf.append("AM ");
			}else{
				buf.append("PM ");
			}
			// 12 時間表示では 0 時を 12 時と表示する
			int hour = (cal.get(Calendar.HOUR) == 0) ? 12 : cal.get(Calendar.HOUR);
			if(hour < 10){
				buf.append("0");
			}
			buf.append(hour);
		}else{
			if(cal.get(Calendar.HOUR_OF_DAY) < 10){
				buf.append("0");
			}
			buf.append(cal.get(Calendar.HOUR_OF_DAY));
		}
		buf.append(":");
		if(cal.get(Calendar.MINUTE) < 10){
			buf.append("0");
		}
		buf.append(cal.get(Calendar.MINUTE));
		buf.append(":");
		if(cal.get(Calendar.SECOND) < 10){
			buf.append("0");
		}
		buf.append(cal.get(Calendar.SECOND));
		return buf.toString();
	}
}
