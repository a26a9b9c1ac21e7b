/*
 * Shows a scrolling list of DataItem keys with a cursor row and a separate set of chosen items.
 * events moves the cursor with keys 17 and 19 and toggles or replaces the chosen set with key 20,
 * then announces the choice as an EVT_ON_SELECTED event. Other navigation keys, and movement past
 * either end, go back to the parent container. While a key stays held, events re-queues it for
 * auto-repeat. draw reads the cursor index and top row that events stores.
 */
package sog.component;

import java.util.Vector;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.core.KImage;
import sog.fw.AppManager;
import sog.fw.DataItem;
import sog.fw.Distance;
import sog.fw.DrawManager;
import sog.fw.Event;
import sog.fw.FontType;
import sog.util.VecUtil;

/**
 * %@%@CLI:KListBox%@%@
 * # 리스트박스를 구현한 클래스입니다.
 */
public class KListBox extends KComponent {
	/**
	 * Gap below each row; a row is the font height plus this.
	 */
	protected static final int LineSpace = 4;
	
	/**
	 * Inset of the item area and scroll bar from the box edges.
	 */
	protected static final int DrawMargin = 3;

	protected static final int ScrollBarWidth = 8;

	protected static final int COLUMN_MARGIN = 24;
	private KImage bgImage;
	
	private int sbColor;
	private int sbBgColor;
	private int selectedColor;
	/**
	 * Items chosen with key 20, kept apart from the cursor index; draw tests membership here to
	 * colour rows.
	 */
	private Vector vSelectedItem;
	private boolean IntegralHeight; //아이템 출력시 높이에 맞추어 출력한다.
	/**
	 * Used only to place the scroll bar thumb; draw clamps it around the selected index on every
	 * paint.
	 */
	private int ScrollRowIndex = 0;
	public KListBox() {
		super();
		setWidth(100);
		setHeight(100);
		setDefault();
	}
	public KListBox(int x, int y, int width, int height) {
		super();
		setXpos(x);
		setYpos(y);
		setWidth(width);
		setHeight(height);
		setDefault();
	}
	/**
	 * A fresh vSelectedItem is created here, so calling this again would drop any chosen items.
	 */
	private void setDefault() {
		setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_TINY));
		setBorderColor(KGraphics.getRGB(0, 0, 0));
		setFocusColor(KGraphics.getRGB(0xFF, 0, 0));
		setForeColor(KGraphics.getRGB(0, 0, 0));
		setForeColorActive(KGraphics.getRGB(0xFF, 0xFF, 0xFF));
		setBgColor(KGraphics.getRGB(0xF8, 0xF8, 0xF8));
		setBgColorActive(KGraphics.getRGB(148, 170, 198));
		setSbColor(KGraphics.getRGB(135, 206, 250));
		setSbBgColor(KGraphics.getRGB(220, 220, 220));
		setSelectedColor(KGraphics.getRGB(0xFF, 0, 0));
		setAlign(ALIGN_MIDDLE_LEFT);
		setSelectedIndex(0);
		setToprowIndex(0);
		setMultiSelect(false);
		vSelectedItem = new Vector();
		setSelectedItem(vSelectedItem);
		setItems(new Vector());
		ScrollRowIndex = 0;
		IntegralHeight = false;
	}
	public void draw() {
		int xpos = 0, ypos = 0, w = 0, h = 0, fontHeight = 16;
		setMyFont();

		Distance tempDis = getDistance();

		xpos = tempDis.xPos;
		ypos = tempDis.yPos;
		w = getWidth();
		h = getHeight();

		fontHeight = KFont.getHeight(getFont());
		// Rounds the height down to whole rows plus margins; e.g. h=100, font 16: (100-6)/20 = 4
		// rows, so h becomes 4*20+6 = 86.
		if (IntegralHeight)
			h = (h - (DrawMargin * 2)) / (fontHeight + LineSpace) * (fontHeight + LineSpace) + (DrawMargin * 2);
		KGraphics.setColor(getBgColor());
		KGraphics.fillRect(xpos, ypos, w, h);

		if (getBgImage() != null) {
			KGraphics.drawScaledImage(
						xpos, ypos, w, h, 0, 0,
						getBgImage().getWidth(), getBgImage().getHeight(), getBgImage()
					);
		}

		Vector vecItem = (Vector) getItems();

		if (vecItem != null) {
			int selectedIndex = getSelectedIndex();
			// An index past the end is drawn as 0; the stored index is left unchanged.
			if (selectedIndex > (vecItem.size() - 1)) {
				selectedIndex = 0;
			}
			
			if (vecItem.size() > 0) {
				KGraphics.setClipForComponent(xpos, ypos + DrawMargin, w, h - (DrawMargin * 2));
				
				int sbX = xpos + w - DrawMargin - ScrollBarWidth + 1;
				int sbY = ypos + DrawMargin;
				int sbHeight = h - (DrawMargin * 2);
				int boxHeight = h - (DrawMargin * 2) + fontHeight + LineSpace;
				// Counts rows that fit, including a partial last row; e.g. h=100, font 16:
				// boxHeight = 94+20 = 114, so (114-1)/20 = 5.
				int preItemCnt = (boxHeight - 1) / (fontHeight + LineSpace);
				
				// The scroll bar shows only when items outnumber visible rows, which also keeps
				// size minus preItemCnt above zero for the thumbY division.
				if (preItemCnt < vecItem.size()) {
					KGraphics.setColor(getSbBgColor());
					KGraphics.fillRect(sbX, sbY, ScrollBarWidth - 1, sbHeight - 1);
					
					// Thumb length is proportional to the share of items visible; e.g. 94 px
					// track, 5 of 10 visible gives 47.
					int thumbHeight = sbHeight * preItemCnt / vecItem.size();   //scrollbar height
					
					//인덱스 재조정
					if (ScrollRowIndex > selectedIndex) {
						ScrollRowIndex = selectedIndex;
					}
					// Keeps the selected row within the visible window; e.g. selected 7 with 5
					// rows visible gives at least 3.
					if (ScrollRowIndex < (selectedIndex - (preItemCnt - 1))) {
						ScrollRowIndex = selectedIndex - (preItemCnt - 1);
						if (ScrollRowIndex < 0)
							ScrollRowIndex = 0;
					}
					// Thumb offset for the same example: (94-47)*3/(10-5) = 28 px.
					int thumbY = (h - (DrawMargin * 2) - thumbHeight) * ScrollRowIndex / (vecItem.size() - preItemCnt);
					
					KGraphics.setColor(getSbColor());
					KGraphics.fillRect(sbX + 1, sbY + thumbY + 1, ScrollBarWidth - 2, thumbHeight - 2);
				}

				int itemY = ypos + DrawMargin;
				int itemWidth = w - (DrawMargin * 2) - ScrollBarWidth;
				int itemHeight = fontHeight + LineSpace;
				
				for (int i = getToprowIndex(); i < vecItem.size(); i++) {
					DataItem item = (DataItem)vecItem.elementAt(i);
					
					if (i == selectedIndex) {
						KGraphics.setColor(getBgColorActive());
						
						// The cursor row is filled when focused and only outlined otherwise.
						if (isFocused()) {
							KGraphics.fillRect(xpos + DrawMargin, itemY, itemWidth, itemHeight);
						} else {
							KGraphics.drawRect(xpos + DrawMargin, itemY, itemWidth - 1, itemHeight - 1);
						}
					}
					
					// Rows stop once one would start at the bottom margin; the clip set above
					// hides the overflow of the last drawn row.
					if(itemY >= (ypos + h -DrawMargin)) {
						break;
					}
					
					String strAdd = "\u2026";
					// The width leaves room for the ellipsis. If the key does not fit on one line,
					// only its first fitting piece is drawn, followed by the ellipsis.
					int nWidth = itemWidth - KFont.getWidth(strAdd, getFont());
					String[] arOutStr = KFont.getFitStrings(nWidth, item.key, getFont());
					boolean bSel = vSelectedItem.contains(item);
					int foreColor;
					// Colour priority: the focused cursor row, then chosen items, then plain rows.
					if (this.isFocused() && i == getSelectedIndex()) {
						foreColor = getForeColorActive();
					} else if(bSel){
						foreColor = getSelectedColor();
					} else {
						foreColor = getForeColor();
					}
					KGraphics.setColor(foreColor);
					if (arOutStr.length > 1) {
						KGraphics.drawBoxString(xpos + DrawMargin, itemY, itemWidth, itemHeight, ALIGN_MIDDLE_LEFT, arOutStr[0] + strAdd);
					} else {
						KGraphics.drawBoxString(xpos + DrawMargin, itemY, itemWidth, itemHeight, ALIGN_MIDDLE_LEFT, item.key);
					}
					
					itemY += fontHeight + LineSpace;
				}
				// Resets the clip with getHeight rather than the rounded h.
				KGraphics.setClip(xpos, ypos, w, getHeight());
			}
		}

		if (isValidColor(getBorderColor())) {
			KGraphics.setColor(getBorderColor());
			KGraphics.drawRect(xpos, ypos, w - 1, h - 1);
		}

		if (isFocused()) {
			int col = getFocusColor();
			if (!isValidColor(col)) col = getBorderColor();
			if (isValidColor(col)) {
				KGraphics.setColor(col);
				KGraphics.drawRect(xpos, ypos, w - 1, h - 1, BDR_FAT, true);
			}
		}
	}
	public void events(Event event, Object args[]) {
		int selectedIndex = getSelectedIndex();
		int toprowIdx = getToprowIndex();
		int height = getHeight();
		int fontHeight = KFont.getHeight(getFont());

		Vector items = (Vector) getItems();

		// Without focus or items the list gives up inner focus, so the parent handles the keys.
		if (!isFocused() || items == null || items.size() == 0) {
			setInnerFocus(false);
			return; //Focus 없으면 Return
		}
		// 포커스를 디폴트로 가지게 한다.
		if (event.evt == EVT_ON_FOCUSED) { //Focus 획득시
			setInnerFocus(true);
			return;
		} else if (event.evt == EVT_ON_UNFOCUSED) { //Focus 해제시

			setInnerFocus(false);
			return;
		}
		if (isFocused() && !isInnerFocus()) {
			setInnerFocus(true);
		}
		boolean bFormDown = false;
		// Key 20 toggles the cursor item in multi-select, or else replaces the chosen set with it,
		// then queues EVT_ON_SELECTED with the vector as data.
		if (checkKeyPressed(event, 20)) {
			if (selectedIndex < items.size()) {
				if(isMultiSelect()){
					DataItem item = (DataItem)items.elementAt(selectedIndex);
					if (!vSelectedItem.contains(item)) {
						vSelectedItem.addElement(item);
					} else {
						vSelectedItem.removeElement(item);
					}
				} else {
					vSelectedItem.removeAllElements();
					vSelectedItem.addElement(items.elementAt(selectedIndex));
				}
				Event changeEvent = new Event(EVT_ON_SELECTED, -1, -1, this);
				changeEvent.data = new Object[] { vSelectedItem };
				AppManager.pushEvent(changeEvent);
				this.setSelectedItem(vSelectedItem);
			}
			return;
		} else if (checkKeyPressed(event, 17)) {
			if (selectedIndex > 0) {
				selectedIndex--;
				// Scrolls up one row when the cursor moves above the top row. At index 0 the key
				// passes to the parent.
				if (toprowIdx > selectedIndex) {
					if (toprowIdx > 0) {
						toprowIdx--;
					}
				}
			} else {
				bFormDown = true;
			}
		} else if (checkKeyPressed(event, 19)) {
			if ((items.size() > 0) && (selectedIndex + 1) < items.size()) {
				selectedIndex++;
				// Scrolls when the new row's bottom reaches the height; e.g. height 100, 20 px
				// rows, top 0, cursor 4: 5*20 = 100 >= 100, so the top row becomes 1.
				if (((selectedIndex - toprowIdx + 1) * (fontHeight + LineSpace)) >= height) {
					toprowIdx++;
				}
			} else {
				bFormDown = true;
			}
		} else if (checkKeyPressed(event, 16)) {
			bFormDown = true;
		} else if (checkKeyPressed(event, 18)) {
			bFormDown = true;
		}
		// Drops inner focus and re-queues the same key to the parent container.
		if (bFormDown) {
			if (getParent() instanceof KContainer) {
				this.setInnerFocus(false);
				AppManager
				.pushEvent(new Event(EVT_ON_KEY_PRESSED, event.key, event.keyState, getParent()));
			}
			return;
		}
		setSelectedIndex(selectedIndex);
		setToprowIndex(toprowIdx);
		try {
			// After one draw interval, if isPressed still reports the key, it is re-queued to this
			// list, so movement repeats while the key is held.
			Thread.sleep(DrawManager.getDrawInterval());
			if (isFocused() && isPressed(event.key)) {
				if (event.key == 16 || event.key == 18 ||
							event.key == 17 || event.key == 19) {
					AppManager.pushEvent(new Event(EVT_ON_KEY_PRESSED, event.key, -1, this));
				}
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
	public void setBgImage(KImage bgImage) {
		this.bgImage = bgImage;
	}

	public KImage getBgImage() {
		return bgImage;
	}

	public void setSbColor(int secondaryColor) {
		this.sbColor = secondaryColor;
	}

	public int getSbColor() {
		return this.sbColor;
	}

	public void setSbBgColor(int secondaryBgColor) {
		this.sbBgColor = secondaryBgColor;
	}

	public int getSbBgColor() {
		return this.sbBgColor;
	}
	/**
	 * Within range, also copies the item's key into the text, records it as the selected item,
	 * scrolls it to the top row and takes inner focus; an index at or past the end is only stored.
	 */
	public void setSelectedIndex(int si) {
		super.setSelectedIndex(si);
		if (getItems() != null) {
			Object[] oItems = VecUtil.vecToArray((Vector) getItems());		    
			if(oItems != null){
				if(si < oItems.length)
				{
					DataItem item = (DataItem)oItems[getSelectedIndex()];
					setText(item.key);
					setSelectedItem(item);
					setToprowIndex(getSelectedIndex());
					setInnerFocus(true);
				}
			}
		}
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public int getSelectedColor() {
		return this.selectedColor;
	}
}
