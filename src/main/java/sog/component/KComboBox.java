package sog.component;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.fw.DataItem;
import sog.fw.Distance;
import sog.fw.Event;
import sog.fw.FontType;

/**
 * 콤보박스 클래스<p>
 * DV. 위에 항목이 리턴되는 것을 정상으로 표시해 주기 위해 Blank가 첫번째 항목으로 지정된다.  
 * Blank가 있는 상태의 항목의 값들이 리턴된다.
 */
public class KComboBox extends KComponent {
	/** 항목들이 표시되는 중인지 여부 */
	private boolean flagOpened = false;

	/** 항목리스트 텍스트색상 */
	private int foreColorList;
	/** 항목리스트 배경색상 */
	private int bgColorList;

	/**
	 * 디폴트 생성자
	 */
	public KComboBox() {
		setWidth(100);
		// The height is 1.5 times the font height, truncated, so a 12 px font gives 18. It uses
		// the font in effect before setDefault assigns the tiny font.
		setHeight((int)(KFont.getHeight(getFont())*1.5));
		setDefault();

		setText(null);
		setItems(null);
		setSelectedItem(null);
	}

	/**
	 * 생성자 - 주어진 좌표, 크기, 항목들로 콤보박스를 생성한다
	 * @param xpos 시작 X좌표
	 * @param ypos 시작 Y좌표
	 * @param width 콤보박스 넓이 (px)
	 * @param height 콤보박스 높이 (px)
	 * @param items 항목들
	 */
	public KComboBox(int xpos, int ypos, int width, int height, DataItem[] items) {
		setXpos(xpos);
		setYpos(ypos);
		setWidth(width);
		setHeight(height);

		setDefault();

		setText(null);
		if(items == null || items.length == 0) {
			setItems(items);
		} else {
			// When items are given, a blank entry is put at index 0, so every caller index shifts
			// up by one. Three items give an array of four, with the caller's first item at index
			// 1. Null or empty input is stored as is, without the blank.
			DataItem[] items2 = new DataItem[items.length+1];
			items2[0] = new DataItem(-1, "   ", null);
			for(int i=1; i<=items.length; i++)
				items2[i] = items[i - 1];
			setItems(items2);
		}

		setSelectedItem(null);
	}

	private void setDefault() {
		setAlign(ALIGN_MIDDLE_LEFT);
		setBorderColor(getSysColor(C_CTL_FNT));
		setFocusColor(getSysColor(C_CTL_BDR_ACTIVE));
		setForeColor(getSysColor(C_CTL_FNT));
		setForeColorList(getSysColor(C_CTL_FNT));
		setForeColorActive(getSysColor(C_FRM_BACK));
		setBgColor(KGraphics.getRGB(248, 248, 248));
		setBgColorList(KGraphics.getRGB(248, 248, 248));
		setBgColorActive(KGraphics.getRGB(148, 170, 198));
		setFont( new FontType(KFont.STYLE_PLAIN, KFont.SIZE_TINY) );

		// This goes through the override, so -1 stores the index and leaves text and item
		// untouched.
		setSelectedIndex(-1);
		setShowSize(4);
		setAutoClipping(false);
		setAfterDraw(true);
		setToprowIndex(0);
	}

	/**
	 * 입력값에 해당하는 항목을 선택하도록 한다
	 * @param i 항목 리스트에서의 순서값.
	 */
	public void selectTo(int i) {		
		DataItem[] items = (DataItem[])getItems();
		// A null item list or an index outside the array is ignored, and the selection stays as it
		// was.
		if(items == null || i >= items.length || i < 0) {
			return;
		}
		setSelectedIndex(i);
		// The chosen row becomes the top visible row of the list.
		setToprowIndex(i);
		setSelectedItem(items[i]);
		setText(items[i].key);
	}

	public void draw() {
		setMyFont();

		Distance d = getDistance();
		int xPos = d.xPos;
		int yPos = d.yPos;
		int width = getWidth();
		int height = getHeight();

		int hFont = KFont.getHeight(getFont());
		int dispHeight = KGraphics.getDispHeight();

		int showSize = getShowSize();

		// Draw Rect
		KGraphics.setColor(getBorderColor());
		KGraphics.drawRect(xPos+1, yPos+1, width-2, height-2);
		KGraphics.drawRect(xPos+2, yPos+2, width-4, height-4);

		KGraphics.setColor(getBgColor());
		// The inset rectangles are drawn first. This fill stops 3 px short on the right and
		// bottom, so their right and bottom strips stay visible; changing the order changes the
		// outline.
		KGraphics.fillRect(xPos, yPos, width-3, height-3);

		KGraphics.setColor(getBorderColor());
		KGraphics.drawRect(xPos, yPos, width-3, height-3);

		// Draw Text
		int gap = 5;

		// Select 항목을 Draw 한다
		KGraphics.setColor(getForeColor());
		DataItem selectedItem = (DataItem)getSelectedItem();
		KGraphics.drawBoxString(xPos+gap, yPos+gap-3, width - gap*2, height+4, getAlign(), selectedItem != null ? selectedItem.key : "");
		int xarrow = xPos+width-16; 
		int yarrow = yPos+height/2-5; 
		KGraphics.setColor(KGraphics.getRGB(105, 105, 105));
		// This is a 10 px downward triangle, 16 px from the right edge, its top 5 px above the
		// vertical centre.
		KGraphics.fillPolygon(new int[] {xarrow, xarrow+10, xarrow+5}, new int[] {yarrow, yarrow, yarrow+10});
		
		if(isFocused()) {
			KGraphics.setColor( getFocusColor() );
			KGraphics.drawRect(xPos, yPos, width-1, height-1, BDR_FAT, true);

			if(flagOpened) {
				int count = 0;
				int i = getSelectedIndex();
				int innerXPos = xPos;
				int innerYPosItem = yPos + height;
				
				Object[] items = (Object[])getItems();
				if(items != null && items.length > 0) {
					// 화면 아래로 넘치면 리스트를 콤보박스 위쪽에 표시한다
					int _h = (hFont + gap) * showSize;
					if( (innerYPosItem + _h) > dispHeight) {
						// Moving up by the box height plus the list height puts the list's bottom
						// at the box's top. With hFont 12, gap 5 and showSize 4 the list is 68 px
						// tall.
						innerYPosItem -= (height + _h);
					}
				}
				
				//콤보박스의 항목리스트 을 Draw 한다
				KGraphics.setColor(getBgColorList() );
				// The list area is always showSize rows high, however many items exist.
				KGraphics.fillRect(xPos, innerYPosItem, width, (hFont+gap) * showSize);
				KGraphics.setColor( getBorderColor() );
				KGraphics.drawRect(xPos, innerYPosItem, width, (hFont+gap) * showSize);

				innerXPos = xPos + gap;
				innerYPosItem += 2;

				if(items != null) {
					for(int j=getToprowIndex(); j<items.length; j++) {
						// Rows before index 0 are skipped, so a negative top row starts drawing at
						// the first item.
						if(j < 0) continue;
						
						if(j == i) {
							KGraphics.setColor( getBgColorActive() );
							KGraphics.fillRect(xPos+2, innerYPosItem, width - 3, hFont);
						} 

						KGraphics.setColor( (j == i ? getForeColorActive() : getForeColorList() ) );
						KGraphics.drawString(innerXPos, innerYPosItem, ((DataItem)items[j]).key);
						innerYPosItem += hFont + gap;

						if(++count >= showSize) 
							break;
					}
				}
			} 
		}
	}

	public void events(Event event, Object[] objs) {
		int selectedIndex = getSelectedIndex();
		int toprowIndex = getToprowIndex();
		int showSize = getShowSize();
		Object[] items = (Object[])getItems();

		if(checkEvent(event, EVT_ON_UNFOCUSED)) {
			flagOpened = false;
			return;
		} else if(checkKeyPressed(event, 20)) {
			// 항목 리스트 열기/닫기
			if(items == null || items.length == 0) return;

			// Closing the list with a valid selection commits that item and its text before focus
			// toggles.
			if(flagOpened && selectedIndex >= 0) {
				setSelectedItem(items[selectedIndex]);
				setText(((DataItem)items[selectedIndex]).key);
			}

			setInnerFocus(!isInnerFocus());
			// flagOpened mirrors inner focus, so the list is open exactly while the component
			// holds inner focus.
			flagOpened = isInnerFocus();
			return;
		}

		// The remaining keys act only while there are items and the component has inner focus.
		if(items == null || items.length <= 0 || !isInnerFocus()) return;

		if(checkKeyPressed(event, 16) || checkKeyPressed(event, 18)) {
			// 리스트 닫기
			setInnerFocus(false);
			flagOpened = false;
			return;
		} else if(checkKeyPressed(event, 17) ) {
			// 이전 항목
			if(selectedIndex > 0 && (toprowIndex > --selectedIndex))
				-- toprowIndex;	
		} else if(checkKeyPressed(event, 19)) {
			// 다음 항목
			if(selectedIndex+1 < items.length) {
				selectedIndex++;

				// Scrolls one row once the selection passes the last visible row. With top 0,
				// showSize 4 and selected 4, the top becomes 1.
				if(selectedIndex - toprowIndex >= showSize)	toprowIndex ++;				
			}
		}

		// While the list is open each move commits the item and text at once; setSelectedIndex
		// below also does this whenever the index is in range.
		if(flagOpened && selectedIndex >= 0) {
			setSelectedItem(items[selectedIndex]);
			setText(((DataItem)items[selectedIndex]).key);	
		}	
		setSelectedIndex(selectedIndex);
		setToprowIndex(toprowIndex);
	}

	/**
	 * 콤보박스 항목 글자 색상 설정
	 * @param i 색상 (RGB)
	 */
	public void setForeColorList(int i)	{
		foreColorList = i;
	}

	/**
	 * 콤보박스 항목 글자 색상 获取
	 * @return 콤보박스 항목 글자 색상 (RGB)
	 */
	public int getForeColorList() {
		return foreColorList;
	}

	/**
	 * 콤보항목 배경 색상 설정
	 * @param i 색상 (RGB)
	 */
	public void setBgColorList(int i) {
		bgColorList = i;
	}

	/**
	 * 콤보항목 배경 색상 获取
	 * @return 콤보항목 배경 색상 (RGB)
	 */
	public int getBgColorList() {
		return bgColorList;
	}

	public void setSelectedIndex(int i) {
		super.setSelectedIndex(i);

		Object[] items = (Object[])getItems();
		if(items == null || i < 0 || i >= items.length) return;

		// The index is stored even when out of range. Text and item follow only for an index
		// inside the array, so -1 leaves them unchanged.
		DataItem item = (DataItem)items[getSelectedIndex()];
		setText( item.key );
		setSelectedItem(item);
	}
}
