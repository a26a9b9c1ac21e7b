package sog.component;

import java.util.Hashtable;

import sog.core.KGraphics;
import sog.fw.AppManager;
import sog.fw.Distance;
import sog.fw.Event;

/**
 * %@%@CLI:KForm%@%@ # 폼을 구현한 클래스입니다.
 */
public class KForm extends KContainer {
	/**
	 * Set by both constructors to false; the flag is only stored and read here.
	 */
	private boolean multiEvent;
	Hashtable hValid;
	public KForm() {
		super();
		setBgColor(getSysColor(C_FRM_BACK));
		setBorderColor(getSysColor(C_CTL_BDR));
		setWidth(KGraphics.getDispWidth());
		setHeight(KGraphics.getDispHeight());
		setMultiEvent(false);
	}
	/**
	 * %@%@CLI:KForm(int,int,int,int)%@%@ # 폼을 생성합니다.
	 * %#ARG(x,좌표X)%
	 * %#ARG(y,좌표Y)%
	 * %#ARG(width,폭)%
	 * %#ARG(height,높이)%
	 */
	public KForm(int x, int y, int width, int height) {
		super();
		setBgColor(getSysColor(C_FRM_BACK));
		setBorderColor(getSysColor(C_CTL_BDR));
		setWidth(KGraphics.getDispWidth());
		setHeight(KGraphics.getDispHeight());
		setXpos(x);
		setYpos(y);
		setWidth(width);
		setHeight(height);
		setMultiEvent(false);
	}

	/**
	 * Dispatches to the event's own target, else to the active child. Focus keys are handled by
	 * the form only when that target does not hold inner focus.
	 */
	public final void events(Event event, Object args[]) {
		KComponent rs = null;
		Object retobj = null;
		long startTime = System.currentTimeMillis();

		if (event != null && event.targetComponent != null) {
			rs = event.targetComponent;
		} else {
			rs = getActiveComponent();
		}
		if (rs != null) {
			if ((!rs.isInnerFocus()) && checkEvent(event, EVT_ON_KEY_PRESSED)) {
				if (this.getCursorMode() == CURSORMODE_TABINDEX) {
					switch (event.key) {
						case 16:
						case 17:
							setPrevComponent();
							break;
						case 18:
						case 19:
							setNextComponent();
							break;
					}
				} else if (this.getCursorMode() == CURSORMODE_FOURWAY) {
					moveFocusByCursor(event.key);
				}
			}
			// Form의 하부객체에 대한 이벤트 처리
			eventsEx(event, rs, args);
			// Skipping the form itself keeps this method from calling itself again.
			if (this != rs) {
				if (rs.isEnabled()) {
					rs.events(event, args);
					// Stamps the time taken before dispatch, not the time the handler finished.
					rs.setLastEventTime(startTime);
				} else {
					// A disabled target gets no event and keeps its old timestamp, but eventsEx
					// has already seen the event.
					logwrn("Event, blocked by " + rs);
				}
			}
		}
		// Form에 대한 이벤트 처리.
		else {
			// With no target, eventsEx receives a null component.
			eventsEx(event, null, args);
		}
	}

	/**
	 * %@%@CLI:KForm - eventsEx(Event,KComponent,Object[])%@%@
	 * # 프레임 내 객체에 대한 커스텀 이벤트를 처리합니다.
	 * %#ARG(event,발생한 이벤트)%
	 * %#ARG(rs,객체)%
	 * %#ARG(args,저장된 arg들)%
	 */
	public void eventsEx(Event event, KComponent rs, Object args[]) {
	}

	/**
	 * %@%@CLI:KForm - show()%@%@ # 폼을 화면에 보여줍니다. (덮어쓰기)
	 */
	public void show() {
		// Pushes only if the form is not already present, so repeated calls do nothing. showOver
		// differs only in passing false.
		if (!AppManager.existsForm(this)) AppManager.pushForm(this, true);
	}

	/**
	 * %@%@CLI:KForm - showOver()%@%@ # 폼을 화면에 보여줍니다. (비활성 덮어쓰기)
	 */
	public void showOver() {
		if (!AppManager.existsForm(this)) AppManager.pushForm(this, false);
	}

	public void close() {
		if (AppManager.existsForm(this)) AppManager.delForm(this);
	}

	/**
	 * %@%@CLI:KForm - isMultiEvent()%@%@
	 * # 한번의 이벤트 처리 주기에 여러번의 이벤트 처리 여부를 판단합니다.
	 */
	public boolean isMultiEvent() {
		return multiEvent;
	}

	/**
	 * %@%@CLI:KForm - setMultiEvent(boolean)%@%@
	 * # 한번의 이벤트 처리 주기에 여러번의 이벤트 처리 여부를 설정합니다.
	 * %#ARG(multiEvent,여러번의 이벤트 처리)%
	 */
	public void setMultiEvent(boolean multiEvent) {
		this.multiEvent = multiEvent;
	}
	public void draw() {
		int xpos = 0, ypos = 0, w = 0, h = 0;

		Distance tempDis = getDistance();

		xpos = tempDis.xPos;
		ypos = tempDis.yPos;
		w = getWidth();
		h = getHeight();

		// Both sides of the non-short-circuit & are evaluated; a zero size skips the fill. The
		// fill is inset: w=240 fills 236 px from xpos+1.
		if ((w != 0) & (h != 0)) {
			KGraphics.setColor(getBgColor());
			KGraphics.fillRect(xpos + 1, ypos + 1, w - 4, h - 4);
		}

		// Runs after the fill so children paint over the background.
		super.draw();
	}
}
