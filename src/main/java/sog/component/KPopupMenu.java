/*
 * Shows a key-driven popup menu over a tree of DataItem entries, where items with children open
 * submenus and a leaf item ends the form with its code as the result. Navigation state is
 * menuCurrent plus three parallel stacks holding each ancestor menu, its selected index and its
 * top row. eventsEx pushes and pops these stacks together, and the draw methods read them. On
 * every frame drawEx places the form using getMenuRectSize. It then draws either the current level
 * alone (tile) or every stacked ancestor followed by the current level (cascade).
 */
package sog.component;

import java.util.Stack;
import java.util.Vector;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.fw.AppManager;
import sog.fw.DataItem;
import sog.fw.Distance;
import sog.fw.Event;
import sog.fw.FontType;
import sog.fw.RectSize;

public class KPopupMenu extends KForm{

	/**
	 * Holds one of the DOCK_ constants, read by getMenuRectSize; DOCK_FREEDOM or any unlisted
	 * value keeps the form's own position.
	 */
	private int dock = DOCK_FREEDOM;
	
	/**
	 * Any type value other than TYPE_CASCADE is drawn as tile by drawEx, but getMenuRectSize
	 * forces depth 0 only for TYPE_TILE itself.
	 */
	public final static int TYPE_TILE		= 0;
	public final static int TYPE_CASCADE	= 1;
	
	public final static int DOCK_FREEDOM      = 0;		
	public final static int DOCK_TOP_LEFT     = 1;
	public final static int DOCK_TOP_RIGHT    = 2;
	public final static int DOCK_BOTTOM_LEFT  = 3;
	public final static int DOCK_BOTTOM_RIGHT = 4;
	public final static int DOCK_CENTER       = 5;
	
	/**
	 * Added on both sides of the widest key, so every menu box is 60 pixels wider than its longest
	 * item text.
	 */
	private final static int TEXT_MARGIN = 30;

	/**
	 * Parallel stacks: eventsEx always pushes and pops all three together, so element i of
	 * indexStack and topRowIndexStack is the selection and scroll of menu i of menuStack, with the
	 * root at index 0.
	 */
	private Stack menuStack = null;	
	private Stack indexStack = null;
	private Stack topRowIndexStack = null;
	
	// Current Menu 	
	private DataItem menuCurrent = null;
	
	public KPopupMenu(int x, int  y, int dock, int type, DataItem dataItem){
		
		setXpos(x);
		setYpos(y);
		setWidth(5);
		setHeight(5);
		setDock(dock);
		setType(type);
		// Stays -1 until a leaf item's code becomes the result or closing sets 0.
		setResult(-1);
		setForeColor(KGraphics.getRGB(255, 255, 255));
		setForeColorActive(KGraphics.getRGB(255, 255, 255));
		setBgColor(KGraphics.getRGB(47, 47, 47, 230));
		setBgColorActive(KGraphics.getRGB(0,0,255,200));
		setToprowIndex(0);
		setShowSize(5);
        setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM));
		setOwnerDraw(false);
		setAutoClipping(false);
		setSelectedIndex(0);
		
		setItems(dataItem);
		// The stacks start empty, so the root menu is the current one at depth 0.
		this.menuCurrent = dataItem;
		menuStack 		= new Stack();
		indexStack 		= new Stack();
		topRowIndexStack 	= new Stack();
	    setKeySoft2("閉じる");
	    
	}
	
	public void drawEx(){

		setMyFont();
		
		// Recomputed every frame because opening or closing a submenu changes the current menu's
		// depth and size.
		RectSize rect = getMenuRectSize(menuCurrent);
		setXpos(rect.X);
		setYpos(rect.Y);
		
		switch(getType()){
		case TYPE_CASCADE:			
			drawMenuCascade();
			break;			
			
		case TYPE_TILE:
		default:
			drawMenuTile();
			break;
		}
			
	}
		
	/**
	 * Tile Style Menu
	 */
	private void drawMenuTile(){

		// Draws up to showSize rows of menuCurrent starting at its top row, stacking boxes two
		// font heights tall downward from the form's position.
		Distance distance = getDistance();
		int xPos = distance.xPos;
		int yPos = distance.yPos;
		int ofs = 10;
		
		// Get a Form Y
		KForm f = AppManager.getPrevForm();
		
		// Swiped List Y
		int yValue = 0; 
		// The previous form's Y origin is negated and added, so the rows move with that form's
		// vertical offset; with no previous form the offset is 0.
		if(f != null) yValue = f.getOriginY() * -1;				
		int forms = 0;
		
		// 選択領域の座標
		int tmpPosY = yPos + yValue;
		
		int rowHeight = KFont.getHeight(getFont());
		int showSize      = getShowSize();
		int topRowIndex   = getToprowIndex();
		// With rowHeight 16, boxHeight is 32 and the text y of tmpPosY + 16 - 8 = tmpPosY + 8
		// centres the line in its box.
		int boxHeight     = rowHeight + KFont.getHeight(getFont());
		int selectedIndex = getSelectedIndex();
		
		// Get Size for Menu boxes
		RectSize currentBoxRect = getMenuRectSize(menuCurrent);
		
		// array of menu items
		Vector vItems = menuCurrent.getItems();
		
		// Alfa Value
		int bg            = KGraphics.getRGB(getBgColor() >> 16 & 0xFF, getBgColor() >> 8 & 0xFF, getBgColor()  & 0xFF,120); 
		// The stored colours are rebuilt from their RGB bytes with fixed alphas (120, 60 and 10)
		// for drawing dimmed ancestor menus.
		int bgActive      = KGraphics.getRGB(getBgColorActive() >> 16 & 0xFF, getBgColorActive() >> 8 & 0xFF, getBgColorActive()  & 0xFF,60); 
		int foreColorUnEnabled    = KGraphics.getRGB(getForeColor() >> 16 & 0xFF, getForeColor() >> 8 & 0xFF, getForeColor()  & 0xFF,10); 

		KGraphics.setClip(0,0,KGraphics.getDispWidth(),KGraphics.getDispHeight());
		
		for(int i = topRowIndex; i < vItems.size() && i < topRowIndex + showSize; i++){

			// loop
			DataItem item = (DataItem)vItems.elementAt(i);
			
			boolean currentWindow = true;
			// menuCurrent is in menuStack only while drawMenuCascade draws an ancestor, so only
			// ancestors get the dimmed colours.
			if(menuStack.indexOf(menuCurrent) >= 0){
				currentWindow = false; // 子ウィンドゥ表示
			}
			
			// ########
			// Draw BOX (All)
			// ########
			// Draw Bg(SOLID)
			KGraphics.setColor(currentWindow? getBgColor() : bg);
			KGraphics.fillRect(xPos, tmpPosY, currentBoxRect.Width, boxHeight);
			
			// Draw Shadow
			// TOP LEFT OUTER SHADOW
			KGraphics.setColor(KGraphics.getRGB(169,169,169, 200));
			KGraphics.drawRect(xPos + 2, tmpPosY + 1, currentBoxRect.Width - 5, boxHeight - 3);
			// RIGHT BOTTOM INNER SHADOW
			KGraphics.setColor(KGraphics.getRGB(105,105,105, 200));
			KGraphics.drawRect(xPos + 3, tmpPosY + 2, currentBoxRect.Width - 7, boxHeight - 5);			

			// Draw Text
			if(selectedIndex == i){

				// ########
				// Draw BOX (for Active Area)
				// ########
				// Draw Bg(SOLID)
				KGraphics.setColor(currentWindow? getBgColorActive() : bgActive);
				KGraphics.fillRect(xPos + 3, tmpPosY + 3, currentBoxRect.Width - 8, boxHeight - 8);
				
				if(currentWindow){
						// ENABLED色で表示
					KGraphics.setColor(item.enabled ? getForeColorActive() : KGraphics.getRGB(169,169,169));
				} else {
					KGraphics.setColor(foreColorUnEnabled);		
				}
				KGraphics.drawString(xPos + ofs + 5, tmpPosY + (boxHeight / 2) - (rowHeight / 2), item.key);
					
			} else {
				// Enabled色で表示
				if(currentWindow){
					// Disabled items in the current menu use fixed grey whether or not they are
					// selected.
					KGraphics.setColor(item.enabled ? getForeColor() : KGraphics.getRGB(169,169,169));
				} else {
					KGraphics.setColor(foreColorUnEnabled);					
				}
				KGraphics.drawString(xPos + ofs + 5, tmpPosY + (boxHeight / 2) - (rowHeight / 2), item.key);
			}
			
			// Arrow for items with a child menu
			if(item.hasItems()){
				// Right-pointing marker from 12 to 4 pixels inside the right edge, 8 pixels tall,
				// near the row's vertical middle.
				int y = (tmpPosY + (boxHeight / 2) - 5);
				int ofsArrow = 4;			
				KGraphics.fillPolygon(
						new int[]{xPos + currentBoxRect.Width - ofsArrow * 3,xPos + currentBoxRect.Width - ofsArrow * 3 , xPos + currentBoxRect.Width - ofsArrow},
						new int[]{y, y + (ofsArrow * 2), y + ofsArrow});				
			}
			
			// ########
			// Draw Triangle
			// ########
			// Show "▲" if TopRowIndex lower
			int arrowSize = 10;
			// The up marker and its 10-pixel strip go above the first visible row, and only when
			// rows are scrolled off the top.
			if(i == topRowIndex && topRowIndex > 0){
				// Draw Bg First(SOLID)
				int startPos = tmpPosY;
				KGraphics.setColor(currentWindow? getBgColor() : bg);
				KGraphics.fillRect(xPos, startPos - arrowSize, currentBoxRect.Width, arrowSize);

				KGraphics.setColor(getForeColor());
				KGraphics.fillPolygon(
						new int[]{xPos + currentBoxRect.Width / 2 - arrowSize / 2, xPos + currentBoxRect.Width / 2, xPos + currentBoxRect.Width / 2 + arrowSize / 2},
						new int[]{startPos, startPos - arrowSize / 2, startPos});
			}
			
			// ########
			// Draw Triangle
			// ########
			// Show   "▼" if Rows remaind
			if(i + 1 >= topRowIndex + showSize && i + 1 < vItems.size()){
				// Draw Bg First(SOLID)
				int startPos = tmpPosY + boxHeight;
				// Reached only for the last visible slot when more items follow: with showSize 5,
				// top row 2 and 9 items, rows 2 to 6 are shown and row 6 gets a strip and down
				// marker below it.
				KGraphics.setColor(currentWindow? getBgColor() : bg);
				KGraphics.fillRect(xPos, startPos, currentBoxRect.Width, arrowSize);
				
				// Draw Arrow with Transparent Bg
				KGraphics.setColor(getForeColor());
				KGraphics.fillPolygon(
						new int[]{xPos + currentBoxRect.Width / 2 - arrowSize / 2, xPos + currentBoxRect.Width / 2, xPos + currentBoxRect.Width / 2 + arrowSize / 2},
						new int[]{startPos, startPos + arrowSize / 2, startPos});			
			}			
			
			tmpPosY += boxHeight;
			
		}
		
	}
	
/**
	 * Cascade Style Menu
	 */
	private void drawMenuCascade(){
		
		// Store ORG Value
		Distance distance      = getDistance();
		// Selection, top row and menuCurrent are overwritten for each ancestor below, so they are
		// saved here and restored before the current menu is drawn.
		DataItem orgMenuCurrent = menuCurrent;		


		// Current
		int temp1 = getSelectedIndex();
		int temp2 = getToprowIndex();
		
		if(menuStack.size() > 0){

			// traverse parent-menu
			for(int i = 0; i < menuStack.size(); i++){
				// Set Data for calc the menurect zize
				menuCurrent = (DataItem)menuStack.elementAt(i);
				// Putting the ancestor in menuCurrent gives getMenuRectSize its stack index as
				// depth and makes drawMenuTile dim it.
				RectSize rc = getMenuRectSize(menuCurrent);	
				
				int selectedIndex   = (Integer)indexStack.elementAt(i);
				int topRowIndex = (Integer)topRowIndexStack.elementAt(i);

				// set X Y for form
				setSelectedIndex(selectedIndex);
				setToprowIndex(topRowIndex);
				setXpos(rc.X);
				setYpos(rc.Y);
				// Ancestors are drawn root first, so each deeper box paints over the one before.
				drawMenuTile();
			}
			
			// restore menu
			menuCurrent = orgMenuCurrent;
			
			// 再設定
			setSelectedIndex(temp1);
			setToprowIndex(temp2);

			// Draw
			RectSize rc = getMenuRectSize(menuCurrent);
			setXpos(rc.X);
			setYpos(rc.Y);
			// Drawn last, on top and in full colours, because the current menu is not in
			// menuStack; its depth is the stack size.
			drawMenuTile();
			
			// restore Xpos, ypos
			setXpos(distance.xPos);
			// Puts back the position captured on entry, which drawEx had set from the current
			// menu's rectangle.
			setYpos(distance.yPos);
						
		} else {
			// With no ancestors drawEx has already placed the form, so the single level is drawn
			// directly.
			drawMenuTile();
		}
		
	}
	
	
    public void eventsEx(Event event, KComponent activeComp, Object[] params){
 
    		// Get Selected Index Value
        int selectedIndex = getSelectedIndex();
    		// These are local copies. Only the setters at the end publish the changes, so values
    		// pushed on the stacks are those from before the key.
    		int toprowIndex   = getToprowIndex();
    		int showSize      = getShowSize();
        // **************** //
        // Keyed     
        // **************** //
        if(checkKeyPressed(event, 20)){

			// The selected index must lie inside the current menu, or Vector.elementAt throws.
			// Disabled items do nothing here.
			DataItem item = (DataItem)menuCurrent.getItems().elementAt(selectedIndex);
			
			// Do not act for enabled == false
			if(item.enabled){
			    if(item.hasItems()){
			    	// store current
			    	menuStack.push(menuCurrent);
			    	// Each ancestor keeps its own selection and scroll so that the LEFT branch can
			    	// restore them; the child opens at row 0.
			    	indexStack.push(new Integer(selectedIndex));
			    	topRowIndexStack.push(new Integer(toprowIndex));
			    	
			    	// Child Menu
			        menuCurrent = item;
					selectedIndex = 0;
					toprowIndex   = 0;
			    } else {
					setResult(item.code);            	
	            } 
			}
        // **************** //
        // Up    
        // **************** //
        } else if(checkKeyPressed(event, 17)){
        		
    			if(selectedIndex > 0){
    				selectedIndex--;
        			// 表示行をずらす
    				if(toprowIndex > 0){
    					// The view scrolls up one row only when the new selection is above the top
    					// row.
    					if(toprowIndex > selectedIndex) {
    						toprowIndex--;
    					}
    				}
    			} else {
    				// 最後へ
    				selectedIndex = menuCurrent.getItems().size() - 1;
    				// Wrapping puts the last item at the bottom of the window. With 3 items and
    				// showSize 5 this gives -2, which the clamp after the branches raises to 0.
    				toprowIndex   = menuCurrent.getItems().size() - showSize;
    			}
            
        // **************** //
        // Down   
        // **************** //
        } else if(checkKeyPressed(event, 19)){
        	
    			if(selectedIndex + 1 < menuCurrent.getItems().size()){
    				selectedIndex++;
        			// 表示行をずらす
    				if(toprowIndex + showSize <= selectedIndex){
    					toprowIndex++;
    				}
    			} else {
    				// 最初へ
    				selectedIndex = 0;
    				toprowIndex   = 0;
    			}

        // **************** //
        // LEFT (ESCAPE)  
        // **************** //
        } else if(checkKeyPressed(event, 16)){
        		
        		// until root-menu
    			if(menuStack.size() > 0){
    				// Goto parent
    	    		menuCurrent   = (DataItem)menuStack.pop();
    	    		// Returns to the parent with its saved selection and scroll; at the root the
    	    		// form closes with result 0 instead.
    	    		selectedIndex = (Integer)indexStack.pop();
    	    		toprowIndex   = (Integer)topRowIndexStack.pop();
    			} else {
    				setResult(0);
    			}

        // **************** //
        // RIGHT (ENTER)
        // **************** //
        } else if(checkKeyPressed(event, 18)){

    			// takin place of ENTER Key.
    			DataItem item = (DataItem)menuCurrent.getItems().elementAt(selectedIndex);
    			
    			// Do not act for enabled == false
        		if(item.enabled && item.hasItems()){
            	// store current
            	menuStack.push(menuCurrent);
            	// Unlike the first branch, this one only opens submenus; a leaf or disabled item
            	// leaves everything unchanged.
            	indexStack.push(new Integer(selectedIndex));
            	topRowIndexStack.push(new Integer(toprowIndex));
            	
            	// Child Menu
                menuCurrent = item;
        		selectedIndex = 0;
        		toprowIndex   = 0;
        		}
	    		
        // **************** //
        // CLEAR   
        // **************** //
        } else if(checkKeyPressed(event, 22)){
        		setResult(0); // Close This Form
        }

        // Only the Up wrap can make the top row negative.
        if(toprowIndex < 0) toprowIndex = 0;
        setSelectedIndex(selectedIndex);
        setToprowIndex(toprowIndex);
        
    }
    
    private RectSize getMenuRectSize(DataItem dataItem){
    	
    		// Height covers at most showSize rows of two font heights each. A menu with no item
    		// vector gets width 60 and height 0.
    		int boxHeight = KFont.getHeight(getFont()) * 2;
    		int width = 0;
    		int height = 0;
    		int level  = 0;    		
    		int showSize = getShowSize();
    		// header margin
    		int boxMarginY = 5;
    		int boxMarginX = 10;
    		int boxOfsY = 10;
    		int boxOfsX = 8;
    		
    		// Get Original Value
        Distance distance = getDistance();

        // if search root, level is zero
        level = menuStack.indexOf(dataItem);
        
        // if searched item is CHILD
        if(level < 0){
        	// sub-item
        		if(menuStack.size() - 1 >= 0){
        			// A menu not on the stack is the current one, one level below the deepest
        			// ancestor, so its depth is the stack size; an empty stack gives 0 either way.
        			level = menuStack.size();
        		} else {
        			level = 0;
        		}
        }
        
    		if(dataItem.getItems() != null){
    			for(int i = 0; i < dataItem.getItems().size(); i++){
    				DataItem item = (DataItem)dataItem.getItems().elementAt(i);
		    			if(item.key != null){
			    			int itemWidth = KFont.getWidth(item.key, getFont());
			    			if(width < itemWidth){
			    				width = itemWidth;
			    			}
		    			}
    			}
    			
    			if(dataItem.getItems().size() < showSize){
    				height = boxHeight * dataItem.getItems().size();
    			} else {
    				height = boxHeight * showSize;
    			}
    		}
    		
    		// width, height are not deinitive value.
    		width += (TEXT_MARGIN * 2);        
        
    		// Set for Tile 
    		if(getType() == TYPE_TILE) level = 0;		
    		// With no matching dock case the form keeps its current position, which drawEx set on
    		// the previous frame.
    		int x = distance.xPos;
    		int y = distance.yPos;
    		
    		switch(getDock()){
        case DOCK_TOP_LEFT:
        		// Each level shifts 8 pixels right and 10 down: level 2 gives x = 5 + 16 = 21 and
        		// y = 10 + 20 = 30.
        		x = boxMarginY + boxOfsX * level;
        		y = boxOfsY + boxOfsY * level;
        		break;            
        case DOCK_TOP_RIGHT:
        		// On a 240-pixel-wide screen with width 100 at level 1, x = 240 - 5 - 100 - 8 =
        		// 127, so deeper levels move left.
        		x = KGraphics.getDispWidth() - boxMarginY - width - boxOfsX * level;
        		y = boxOfsY + boxOfsY * level;
            break;            
        case DOCK_BOTTOM_LEFT:
        		x = boxMarginY + boxOfsX * level;
        		// This reduces to screen height - height - 10 * level, so deeper bottom-docked
        		// boxes rise.
        		y = boxOfsY + KGraphics.getDispHeight() - height - boxOfsY - boxOfsY * level;
            break;            
        case DOCK_BOTTOM_RIGHT:
        		x = KGraphics.getDispWidth() - boxMarginY - width - boxOfsX * level;
        		y = KGraphics.getDispHeight() - boxOfsY - height - boxOfsY * level;
            break;
        case DOCK_CENTER:
    			// Centring ignores depth, so all cascaded levels share the same centre point.
    			x = KGraphics.getDispWidth() / 2 - width / 2;
    			y = KGraphics.getDispHeight() / 2 - height / 2;
        	break;    			    			
    		}
    		
    		return new RectSize(x,y,width,height);    			    			
    }
    
	public int getDock() {
		return dock;
	}

	public void setDock(int dock) {
		this.dock = dock;
	}
}
