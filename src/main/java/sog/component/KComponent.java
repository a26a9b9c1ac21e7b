package sog.component;

import java.io.DataInputStream;
import java.util.Hashtable;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.core.KTerminal;
import sog.fw.AppManager;
import sog.fw.Distance;
import sog.fw.DrawManager;
import sog.fw.Event;
import sog.fw.FontType;
import sog.util.Logger;

/**
 * GUI 컴포넌드의 기본 클래스
 */
public abstract class KComponent extends KTerminal {

	/** 컴포넌트의 활성화 플래그 */
	private boolean enabled;
	/** 컴포넌트의 가시화 플래그 */
	private boolean visible;
	/** 포커스를 얻을수 있는 것인지 판단하는 플래그 */
	private boolean focusGet;
	/** 내부에 포커스를 가지고 있는 것인지 판단하는 플래그 */
	private boolean innerFocus;
	/** 체크박스,라디오버튼 등의 체크상태를 나타내는 플래그 */
	private boolean checked;
	/** 컴포넌트의 Draw 방식 체크를 위한 플래그 */
	private boolean ownerDraw;
	/** 라인을 넘어설 경우 자동 개행을 지정하는 플래그 */
	private boolean autoClipping;
	/** 다른 컴포넌트 이후에 Draw 해야 하는지를 판단하는 플래그 */
	private boolean afterDraw;
	private boolean cryption;
	/** 다중 선택 여부 */
	private boolean multiSelect;
	
	/** x,y좌표 */
	private int xpos;
	private int ypos;

	/** 사이즈 */
	private int width;
	private int height;

	private int margin;
	/** 정렬방식 */
	private int align;
	/** 배경색 */
	private int bgColor;
	private int bgColorActive;
	/** 경계선 색 */
	private int borderColor;
	private int borderColorActive;
	/** 포그라운드 색상 */
	private int foreColor;
	private int foreColorActive;
	/** 포커스 색상 */
	private int focusColor;

	/** 컴포넌트의 결과값이 있을경우 지정 */
	private int result;
	/** 항목선택 상태에서 선택된 항목의 순서값을 기록 */
	private int selectedIndex;
	/** 항목중 표시할 최대 항목수 */
	private int showSize;
	/** 프로그레서 바등의 Progress value */
	private int value;
	/** 최대값 */
	private int max;
	/** 최소값 */
	private int min;
	/** 항목등  표시할 항목중 첫항목의 순서 */
	private int toprowIndex;
	/** 스크롤패널에서 사용되는 원점좌표(x) */
	private int originX;		
	/** 스크롤패널에서 사용되는 원점좌표(y) */
	private int originY;		
	/** 스크롤패널에서 전체 가상 좌표영역(x) */
	private int virtualWidth;	
	/** 스크롤패널에서 전체 가상 좌표영역(y) */
	private int virtualHeight;
	
	private int layer;
	/** 컴포넌트 분류값 */
	private int type;
	
	/** 부모 컴포넌트 : 포커스 컴포넌트 및 이벤트 전파를 위해 관리 되며 최상위 KForm외에는 필수 이다 */
	private KComponent parent; 
	/** 글꼴 지정 */
	private FontType font;
	
	/** 대표 문자열 지정 */
	private String text;
	/** 항목들 - 일반 컴포넌트는 Object, 항목리스트형 컴포넌트(라디오버튼, 셀렉트 등)은 DataItem 배열을 가진다 */
	private Object items;
	/** 현재 선택된 항목 */
	private Object selectedItem;
	/** Radio 버튼 grouping */
	private String groups;

	/** 인스턴스 이름 */
	private String instanceName;
	
	/** 소프트키 표시 문자열*/
	private String keySoft1;
	/** 소프트키 표시 문자열*/
	private String keySoft2;
	/** 소프트키 표시 문자열*/
	private String keySoft3;
	/** 소프트키 표시 문자열*/
	private String keySoft4;

	//포커스 컨트롤을 위해 앞(up), 오른쪽(right), 뒤(down), 왼쪽(left)에 있는 컴포넌트를 지정하기 위한 컴포넌트 필드
	private KComponent nextUp;
	private KComponent nextRight;
	private KComponent nextDown;
	private KComponent nextLeft;
	
	/**
	 * GUI 이벤트타입 정의
	 * <p>EVT_NOP : 동작없음<br>
	 * <p>EVT_ON_FOCUSED         : 포커스를 얻었을 때 발생하는 이벤트<br>
	 * <p>EVT_ON_UNFOCUSED       : 포커스를 잃었을 때 발생하는 이벤트<br>
	 * <p>EVT_ON_KEY_PRESSED     : 키를 눌렀을 때 발생하는 이벤트<br>
	 * <p>EVT_ON_KEY_RELEASED    : 누른 키를 떼었을 때 발생하는 이벤트<br>
	 * <p>EVT_ON_SELECTED        : 아이템을 선택했을 때 발생하는 이벤트<br>
	 * <p>EVT_ON_FINISHED_IME    : 한글입력기 종료 시 발생하는 이벤트<br>
	 * <p>EVT_ON_FINISHED_HTTP   : HTTP 통신 종료 시 발생하는 이벤트<br>
	 * <p>EVT_ON_ERROR_HTTP      : HTTP 통신 오류 시 발생하는 이벤트<br>
	 * <p>EVT_ON_CHANGED         : 바뀐 상태의 내용을 표시하기 위한 타이머 처리용 이벤트<br>
	 * <p>EVT_ON_MENU            : 소프트키에의해 발생되는 이벤트<br>
	 * <p>EVT_ON_USER            : 사용자 처리용 이벤트<br>
	 */
	public static final int EVT_NOP = 0;
	public static final int EVT_ON_FOCUSED = 1;
	public static final int EVT_ON_UNFOCUSED = 2;
	public static final int EVT_ON_KEY_PRESSED = 3;
	public static final int EVT_ON_KEY_RELEASED = 4;
	public static final int EVT_ON_SELECTED = 5;
	public static final int EVT_ON_FINISHED_IME = 6;
	public static final int EVT_ON_FINISHED_HTTP = 7;
	public static final int EVT_ON_ERROR_HTTP = 8;		
	public static final int EVT_ON_TIME = 9;
	/**
	 * The derived codes are EVT_ON_CHANGED 10 and EVT_ON_MENU 11. EVT_ON_USER at 10000 keeps user
	 * codes clear of these.
	 */
	public static final int EVT_ON_CHANGED = EVT_ON_TIME+1;	
	public static final int EVT_ON_MENU = EVT_ON_CHANGED+1;
	public static final int EVT_ON_USER = 10000;

	/**
	 * The order must match the C_ constants, from C_FRM_BACK at 0 to C_CTL_BDR_ACTIVE at 5. The
	 * table is static and shared by every component.
	 */
	private static int[] sysColor = {
		KGraphics.getRGB(255, 255, 255)
		, KGraphics.getRGB(248, 248, 255)
		, KGraphics.getRGB(200, 200, 200)
		, KGraphics.getRGB(0, 0, 0)
		, KGraphics.getRGB(105, 105, 105)
		, KGraphics.getRGB(255, 0, 0)
	};

	/** 폼 배경 색상 */
	public static final int C_FRM_BACK = 0;
	/** 컨트롤 기본 색상 */
	public static final int C_CTL_NML = 1;
	/** 컨트롤 눌림 색상 */
	public static final int C_CTL_PUSH = 2;

	/** 글자 색상 */
	public static final int C_CTL_FNT = 3;
	/** 경계 색상 */
	public static final int C_CTL_BDR = 4;
	/** 경계 선택색상*/
	public static final int C_CTL_BDR_ACTIVE = 5;

	/** 가는선 경계선 */
	public static final int BDR_THIN = 1;
	/** 중간선 경계선 */
	public static final int BDR_MEDIUM = BDR_THIN*2;			
	/** 굵은선 경계선 */
	public static final int BDR_FAT = BDR_MEDIUM + BDR_THIN;
	/** 아주 굵은 경계선 */
	public static final int BDR_VERY_FAT = BDR_FAT + BDR_MEDIUM;
	/** 더욱 굵은 경계선 */
	public static final int BDR_EXTRA_FAT = BDR_VERY_FAT+BDR_MEDIUM;
	/** 아주 아주 굵은 경계선*/
	public static final int BDR_SUPER_FAT = BDR_EXTRA_FAT+BDR_FAT;

	/**
	 * 정렬방식 정의
	 * <p>ALIGN_TOP_LEFT       : 위-좌<br>
	 * <p>ALIGN_TOP_CENTER     : 위-중앙<br>
	 * <p>ALIGN_TOP_RIGHT      : 위-우측<br>
	 * <p>ALIGN_MIDDLE_LEFT    : 중간-좌<br>
	 * <p>ALIGN_MIDDLE_CENTER  : 중간-중앙<br>
	 * <p>ALIGN_MIDDLE_RIGHT   : 중간-우측<br>
	 * <p>ALIGN_BOTTOM_LEFT    : 아래-좌<br>
	 * <p>ALIGN_BOTTOM_CENTER  : 아래-중앙<br>
	 * <p>ALIGN_BOTTOM_RIGHT   : 아래-우측<br>
	 */
	public static final int ALIGN_TOP_LEFT = 1;
	public static final int ALIGN_TOP_CENTER = 2;
	/**
	 * ALIGN_TOP_RIGHT works out to 3, so the nine codes run 1 to 9 row by row: top 1 to 3, middle
	 * 4 to 6, bottom 7 to 9.
	 */
	public static final int ALIGN_TOP_RIGHT = ALIGN_TOP_LEFT + ALIGN_TOP_CENTER;

	public static final int ALIGN_MIDDLE_LEFT = 4;
	public static final int ALIGN_MIDDLE_CENTER = 5;
	public static final int ALIGN_MIDDLE_RIGHT = 6;

	public static final int ALIGN_BOTTOM_LEFT = 7;
	public static final int ALIGN_BOTTOM_CENTER = 8;
	public static final int ALIGN_BOTTOM_RIGHT = 9;		

	//시간 상태를 저장하는 변수
	private final long[] lastDrawTime = new long[10];
	private long lastEventTime = 0;

	/**
	 * 컴포넌트 기본 생성자
	 */
	public KComponent() {
		// Subclass constructors run after these defaults and may replace them, as KComboBox does
		// in setDefault.
		setVisible(true);
		setAlign(ALIGN_MIDDLE_LEFT);
		setEnabled(true);
		setFocusGet(true);
		setInnerFocus(false);
		setAutoClipping(true);
		setAfterDraw(false);
		setBorderColor(getSysColor(C_CTL_FNT));
		setFocusColor(getSysColor(C_CTL_BDR_ACTIVE));
		setForeColor(getSysColor(C_CTL_FNT));
		setForeColorActive(getSysColor(C_CTL_FNT));
		setBgColor(KGraphics.getRGB(248, 248, 248));
		setOwnerDraw(true);
		// The font stays null so getFont supplies the default until a subclass or caller sets one.
		font = null;
	}

	public void dispose(){}

	public abstract void draw();
	
	/**
	 * 시스템에 등록된 색상을 리턴한다
	 * @param i 색상 코드. 
	 * @see KComponent.C_FRM_BACK, KComponent.C_CTL_NML, KComponent.C_CTL_PUSH, 
	 * 		KComponent.C_CTL_FNT, KComponent.C_CTL_BDR, KComponent.C_CTL_BDR_ACTIVE
	 * @return 색상 (RGB)
	 */
	public int getSysColor(int i) {
		// Any code outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return sysColor[i];
	}

	public boolean checkKeyPressed(Event event, int keyCode) {
		return event.evt == EVT_ON_KEY_PRESSED && event.key == keyCode;
	}

	public boolean checkKeyReleased(Event event, int keyCode) {
		return event.evt == EVT_ON_KEY_RELEASED && event.key == keyCode;
	}

	public boolean checkClearKeyPressed(Event event) {
		// Either of two key codes, 32 or -1, counts as the clear key.
		return checkKeyPressed(event, 32) || checkKeyPressed(event, -1);
	}

	public boolean checkClearKeyReleased(Event event) {
		return checkKeyReleased(event, 32) || checkKeyReleased(event, -1);
	}

	public boolean checkKeyMulti(Event event, int keyCode1, int keyCode2) {
		// keyState holds one bit per key code. Java int shifts use only the low five bits of the
		// count, so codes outside 0 to 31 alias other bits (32 tests bit 0). True only when both
		// keys are held.
		return 0 != ((1<<keyCode1) & event.keyState) && 0 != ((1<<keyCode2) & event.keyState);
	}

	public boolean checkEvent(Event event, int eventCode) {
		return event.evt == eventCode;
	}

	/**
	 * 부모로 부터 절대좌표를 계산하여 반환하는 메소드, 객체를 생성해서 반환하므로 성능 저하의 원인이다.
	 * @return 컴포넌트의 절대좌표.
	 */
	public Distance getDistance() {
		int pX = 0, pY = 0;
		KComponent parent = getParent();
		// With no KPanel or KForm ancestor, the component's own position is taken as absolute.
		if(parent == null) {
			return new Distance(getXpos(), getYpos());
		}
		
		// A KPanel ancestor ends the walk: its absolute position, found recursively, plus this
		// component's offset is returned. A component whose parent has no parent gets the parent's
		// position plus its own.
		while(parent.getParent() != null) {
			if(parent instanceof KPanel) {
				Distance d = parent.getDistance();
				pX = d.xPos + getXpos();
				pY = d.yPos + getYpos();
				return new Distance(pX, pY);
			} 
			pX += parent.getXpos() + getXpos();
			pY += parent.getYpos() + getYpos();
			parent = parent.getParent();
		}
		
		pX += parent.getXpos() + getXpos();
		pY += parent.getYpos() + getYpos();
		return new Distance(pX, pY);
	}

	/**
	 * 가장 가까운 KPanel 또는 KForm 부모 Component를 반환하는 메소드
	 * @return parent 컴포넌드의 부모 컴포넌트.
	 */
	public KComponent getParent() {
		// Returns the nearest ancestor that is a KPanel or a KForm, skipping other containers.
		// Returns null when none exists.
		KComponent parent = this.parent;
		while(parent != null) {
			if(parent instanceof KPanel) { 
				return parent;
			} else if(parent instanceof KForm) { 
				return parent;
			}
			parent = parent.getParent(); //부모가 최상위 객체 parent.getParent()는 null임
		}
		return null;
	}

	/**
	 * 컴포넌트에 Focus가 되었는지 판단하는 메소드
	 */
	public boolean isFocused() {
		// A component with no KPanel or KForm ancestor is never focused.
		if(getParent() == null) return false;
		
		KComponent parent = getParent();
		while(parent != null) {
			if(parent instanceof KForm) {
				// On a form, focus means being the form's active component while that form is the
				// active form.
				if(((KContainer)parent).getActiveComponent() == this && parent == AppManager.getActiveForm()) 
					return true;

			} else if(parent instanceof KPanel) {
				// Inside a panel, the panel itself must also be the active component of the active
				// form.
				if( ((KContainer) parent).getActiveComponent() == this && parent == AppManager.getActiveForm().getActiveComponent())
					return true;
			} 

			// The walk climbs KPanel and KForm ancestors up to the top, and the first match
			// returns true.
			if(parent.getParent() != null)
				parent = parent.getParent();
			else
				parent = null;
		}
		return false;	
	}
	
	public void loginf(String msg) {log(2, msg);}
	public void logwrn(String msg) {log(1, msg);}
	public void logerr(String msg) {log(3, msg);}
	public void logdbg(String msg) {log(0, msg);}
	/**
	 * The levels are 0 debug, 1 warning, 2 info and 3 error.
	 */
	private void log(int type, String msg) {
		String threadName = Thread.currentThread().getName();
		// Keeps what follows the first hyphen, so "Thread-3" becomes "3". A name without a hyphen
		// stays whole, since indexOf gives -1 and the substring starts at 0.
		threadName = threadName.substring(threadName.indexOf("-")+1);
		Logger.out(type, "("+threadName+")[" + getClass().getName() + "] " + msg);
	}

	public abstract void events(Event event, Object[] objs);
	
	public synchronized void finishedHttp(String urlString, DataInputStream dis, byte[] buff, Hashtable hashtable) throws Exception {}

	public synchronized void refresh() {
		DrawManager.fireAtOnce(this);
	}
	
	/**
	 * 시간 상태값을 갱신하는 함수
	 * @param type 변수 번호 (음수이면 전체를 초기화)
	 */
	public synchronized void resetTime(int type) {
		// A negative type clears every slot to 0. A type of 10 or more is ignored.
		if(type < 0){
			for(int i=0;i<lastDrawTime.length;i++){
				lastDrawTime[i] = 0;
			}
		} else if(type < lastDrawTime.length){
			lastDrawTime[type] = System.currentTimeMillis();
		}
	}
	
	/**
	 * 저장된 시간을 기준시간부터 주어진 시간만큼 경과했는지 판단하는 함수
	 * @param type 변수 번호
	 * @param applyMillis - 경과 기준시간 (ms)
	 */
	public synchronized boolean checkPassedTime(int type, long applyMillis) {
		// For a slot cleared to 0, the elapsed time is the whole current clock value, so it passes
		// at once for any realistic threshold. A type of 10 or more always returns false.
		if(type < lastDrawTime.length) {
			if( (System.currentTimeMillis()- lastDrawTime[type]) >= applyMillis) { 
				return true ;
			}
		}
		return false;
	}
	
	//==========Get Set Method - START================//

	public void destroy(){}
	public int getXpos() {return xpos;}
	public void setXpos(int x) {xpos = x;}
	public int getYpos() {return ypos;}
	public void setYpos(int y) {ypos = y;}

	public int getMargin() {return margin;}
	public void setMargin(int i) {margin = i;}
	public boolean isEnabled() {return enabled;}
	public void setEnabled(boolean b) {enabled = b;}
	public boolean isVisible() {return visible;}
	public void setVisible(boolean b) {visible = b;}

	public int getAlign() {return align;}
	public void setAlign(int i) {align = i;}
	public int getBgColor() {return bgColor;}
	public void setBgColor(int i) {bgColor = i;}
	public int getBgColorActive() {return bgColorActive;}
	public void setBgColorActive(int i) {bgColorActive = i;}
	public int getBorderColor() {return borderColor;}
	public void setBorderColor(int i) {borderColor = i;}
	public int getBorderColorActive() {return borderColorActive;}
	public void setBorderColorActive(int i) {borderColorActive = i;}
	public int getForeColor() {return foreColor;}
	public void setForeColor(int i) {foreColor = i;}
	public int getForeColorActive() {return foreColorActive;}
	public void setForeColorActive(int i) {foreColorActive = i;}
	public int getFocusColor() {return focusColor;}
	public void setFocusColor(int i) {focusColor = i;}
	public boolean isFocusGet() {return focusGet;}
	public void setFocusGet(boolean focusGet) {this.focusGet = focusGet;}
	public boolean isInnerFocus() {return innerFocus;}
	public void setInnerFocus(boolean b) {innerFocus = b;}
	public int getResult() {return result;}
	public void setResult(int i) {result = i;}
	public int getSelectedIndex() {return selectedIndex;}
	public void setSelectedIndex(int i) {selectedIndex = i;}
	public boolean isAutoClipping() {return autoClipping;}
	public void setAutoClipping(boolean autoClipping) {this.autoClipping = autoClipping;}
	public int getShowSize() {return showSize;}
	public void setShowSize(int i) {showSize = i;}
	public boolean isAfterDraw() {return afterDraw;}
	public void setAfterDraw(boolean afterDraw) {this.afterDraw = afterDraw;}
	public boolean isChecked() {return checked;}
	public void setChecked(boolean b) {checked = b;}
	public boolean isOwnerDraw() {return ownerDraw;}
	public void setOwnerDraw(boolean b) {ownerDraw = b;}
	public int getValue() {return value;}
	public void setValue(int i) {value = i;}
	public int getMax() {return max;}
	public void setMax(int max){this.max = max;}
	public int getMin() {return min;}
	public void setMin(int min) {this.min = min;}
	public boolean isCryption() {return cryption;}
	public void setCryption(boolean b) {cryption = b;}
	public int getToprowIndex() {return toprowIndex;}
	public void setToprowIndex(int i) {toprowIndex = i;}
	public boolean isMultiSelect() {return multiSelect;}
	public void setMultiSelect(boolean multiSelect) {this.multiSelect = multiSelect;}
	public int getOriginX() {return originX;}
	public void setOriginX(int originX) {this.originX = originX;}
	public int getOriginY() {return originY;}
	public void setOriginY(int originY) {this.originY = originY;}
	public int getVirtualWidth() {return virtualWidth;}
	public void setVirtualWidth(int virtualWidth) {this.virtualWidth = virtualWidth;}
	public int getVirtualHeight() {return virtualHeight;}
	public void setVirtualHeight(int virtualHeight) {this.virtualHeight = virtualHeight;}
	public int getLayer() {return layer;}
	public void setLayer(int layer) {this.layer = layer;}
	public int getType() {return type;}
	public void setType(int type) {this.type = type;}
	
	public String getText() {return text;}
	public void setText(String text) {this.text = text;}
	public Object getItems() {return items;}
	public void setItems(Object items) {this.items = items;}
	public Object getSelectedItem() {return selectedItem;}
	public void setSelectedItem(Object obj) {selectedItem = obj;}
	public String getGroups() {return groups;}
	public void setGroups(String groups) {this.groups = groups;}
	public String getInstanceName() {return instanceName;}
	public void setInstanceName(String instName) {instanceName = instName;}
	public String getKeySoft1() {return keySoft1;}
	public void setKeySoft1(String keySoft1) {this.keySoft1 = keySoft1;}
	public String getKeySoft2() {return keySoft2;}
	public void setKeySoft2(String keySoft2) {this.keySoft2 = keySoft2;}
	public String getKeySoft3() {return keySoft3;}
	public void setKeySoft3(String keySoft3) {this.keySoft3 = keySoft3;}
	public String getKeySoft4() {return keySoft4;}
	public void setKeySoft4(String keySoft4) {this.keySoft4 = keySoft4;}

	public void setWidth(int width) {this.width = width;}
	public int getWidth() {return width;}

	public void setHeight(int height) {this.height = height;}
	public int getHeight() {return height;}
	
	public void setParent(KComponent parent) {this.parent = parent;}
	
	public long getLastEventTime() { return lastEventTime; }
	public void setLastEventTime(long lastEventTime) {this.lastEventTime = lastEventTime;}
	
	/**
	 * 컴포넌트의 글꼴을 반환하는 메소드 (지정되지 않았으면 기본 글꼴)
	 * @return 컴포넌드 글꼴.
	 */
	public FontType getFont() { return font == null ? KFont.getDefaultFontType() : font;}
	public void setFont(FontType font) {this.font = font;}
	
	public KComponent getNextUp() {return nextUp;}
	public void setNextUp(KComponent nextUp) {this.nextUp = nextUp;}

	public KComponent getNextRight() {return nextRight;}
	public void setNextRight(KComponent nextRight) {this.nextRight = nextRight;}

	public KComponent getNextDown() {return nextDown;}
	public void setNextDown(KComponent nextDown) {this.nextDown = nextDown;}

	public KComponent getNextLeft() {return nextLeft;}
	public void setNextLeft(KComponent nextLeft) {this.nextLeft = nextLeft;}

	public void setMyFont() { KFont.setFont( getFont());}
	public void setMyFont(FontType boxType) { KFont.setFont( boxType);}
	public void setFontSize(int size) {
		FontType boxType = getFont();
		// The FontType from getFont is changed in place and then stored, so anything else holding
		// that same instance sees the new size too.
		boxType.setSize( size);
		setFont( boxType);
	}
	public int getFontSize() { return getFont().getSize();}
	
	/** 색상 유효성 검사 메소드 - 상위 8비트에 값이 있는지 확인한다 */
	public boolean isValidColor(int color) {
		// Only the top 8 bits are tested, so a value with all of them zero, such as 0x00FF0000,
		// counts as invalid.
		return (color & 0xFF000000) != 0;
	}
	//==========Get Set Method - END=================//
}
