/*
 * A container that paints its background and children and routes input to its active child. Focus,
 * or any event while focused, gives it inner focus and a starting child. In tab-index mode,
 * navigation keys move between children and go up to the parent when setPrevComponent or
 * setNextComponent returns -1. In four-way mode they go to the enclosing form. Other events are
 * re-queued to the active child, and directional neighbour lookups defer to it as well.
 */
package sog.component;

import sog.core.KGraphics;
import sog.fw.AppManager;
import sog.fw.Distance;
import sog.fw.Event;

/**
 * %@%@CLI:KPanel%@%@
 * # 컨트롤들을 담고 있는 컨테이너 클래스 입니다.
 */
public class KPanel extends KContainer {
	private boolean autoStretch = false;
	public KPanel() {
		super();
		setWidth(100);
		setHeight(100);
		setBgColor(KGraphics.getRGB(220, 220, 220));
		setBorderColor(KGraphics.getRGB(169, 169, 169));
	}
	/**
	 * %@%@CLI:KPanel(int,int,int,int)%@%@ # 패널을 생성합니다.
	 * %#ARG(x,좌표X)%
	 * %#ARG(y,좌표Y)%
	 * %#ARG(width,폭)%
	 * %#ARG(height,높이)%
	 */
	public KPanel(int x, int y, int width, int height) {
		super();
		setXpos(x);
		setYpos(y);
		setWidth(width);
		setHeight(height);
		setBgColor(KGraphics.getRGB(220, 220, 220));
		setBorderColor(KGraphics.getRGB(169, 169, 169));
	}
	public final void events(Event event, Object[] args) {
		// The isFocused test lets every event while focused pass this way too, not only
		// EVT_ON_FOCUSED.
		if (checkEvent(event, EVT_ON_FOCUSED) || (isFocused())) {
			setInnerFocus(true);
			if (getActiveComponent() == null) setNextComponent();
		} else if (checkEvent(event, EVT_ON_UNFOCUSED)) {
			setInnerFocus(false);
			return;
		}
		KComponent active = getActiveComponent();
		if (active == null) {
			setInnerFocus(false);
			return;
		}
		if ((!active.isInnerFocus()) && checkEvent(event, EVT_ON_KEY_PRESSED)) {
			KForm parentForm = getParentForm();
			if (parentForm == null) return;
			if (parentForm.getCursorMode() == CURSORMODE_TABINDEX) {
				switch (event.key) {
					case 16:
					case 17:
						// A return of -1 re-queues the key to the parent, which handles the move
						// out of this panel.
						if (setPrevComponent() == -1) {
							AppManager.pushEvent(new Event(EVT_ON_KEY_PRESSED, event.key, event.keyState, getParent()));
						}
						return;
					case 18:
					case 19:
						if (setNextComponent() == -1) {
							AppManager.pushEvent(new Event(EVT_ON_KEY_PRESSED, event.key, event.keyState, getParent()));
						}
						return;
				}
			} else if (parentForm.getCursorMode() == CURSORMODE_FOURWAY) {
				// In four-way mode the panel gives up inner focus and lets the enclosing form move
				// focus by direction.
				this.setInnerFocus(false);
				AppManager.pushEvent(new Event(EVT_ON_KEY_PRESSED, event.key, event.keyState, parentForm));
				return;
			}
		}
		active = getActiveComponent();
		if (active != null) {
			AppManager.pushEvent(new Event(event.evt, event.key, event.keyState, active));
		}
	}
	public void draw() {
		int xpos = 0, ypos = 0, w = 0, h = 0;

		Distance tempDis = getDistance();

		xpos = tempDis.xPos;
		ypos = tempDis.yPos;
		w = getWidth();
		h = getHeight();

		KGraphics.setColor(getBgColor());
		KGraphics.fillRect(xpos, ypos, w, h);

		super.drawComponentOnly();
	}
	/**
	 * The panel keeps no text of its own; the text goes to the active child, and only while the
	 * panel has inner focus.
	 */
	public void setText(String text) {
		if (isInnerFocus()) {
			KComponent activeControl = getActiveComponent();
			if (activeControl != null) activeControl.setText(text);
		}
	}
	public void setAutoStretch(boolean autoStretch) {
		this.autoStretch = autoStretch;
	}
	public boolean getAutoStretch() {
		return this.autoStretch;
	}
	/**
	 * Neighbours come from the active child when there is one, so four-way moves start from the
	 * focused control.
	 */
	public KComponent getNextDown() {
		KComponent activeControl = getActiveComponent();
		if (activeControl != null) return activeControl.getNextDown();
		return super.getNextDown();
	}
	public KComponent getNextLeft() {
		KComponent activeControl = getActiveComponent();
		if (activeControl != null) return activeControl.getNextLeft();
		return super.getNextLeft();
	}
	public KComponent getNextRight() {
		KComponent activeControl = getActiveComponent();
		if (activeControl != null) return activeControl.getNextRight();
		return super.getNextRight();
	}
	public KComponent getNextUp() {
		KComponent activeControl = getActiveComponent();
		if (activeControl != null) return activeControl.getNextUp();
		return super.getNextUp();
	}
	/**
	 * Skips nested panels and treats the first ancestor that is not a panel as the KForm.
	 */
	private KForm getParentForm() {
		KComponent p;
		for (p = getParent(); p != null; p = p.getParent()) {
			if (!(p instanceof KPanel)) break;
		}
		if (p == null) return null;
		return (KForm)p;
	}
}
