/*
 * Shows a form holding a list box filled from a string array and records the text of the entry
 * confirmed with key 20. In LAUNCH_SINGLE_SELECT mode that confirmation also sets result 1. The
 * mail, URL and phone modes only write a debug log line, and key 21 sets result 1 in any mode.
 */
package sog.component;

import java.util.Vector;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.fw.DataItem;
import sog.fw.Distance;
import sog.fw.Event;
import sog.fw.FontType;

public class KTermLauncher extends KForm{

	KListBox lbox;

	DataItem menuItem;
	
	Vector vItems;
	
	// TYPE
	public final static int LAUNCH_SINGLE_SELECT = 0;
	public final static int LAUNCH_MAIL = 1;
	public final static int LAUNCH_URL  = 2;
	public final static int LAUNCH_PHONE = 3;
	int _launchType = LAUNCH_SINGLE_SELECT;
	
	public KTermLauncher(int launchType, int x, int  y, int w, int h, String items[]){

		_launchType = launchType;
		setXpos(x);
		setYpos(y);
		setWidth(w);
		setHeight(h);
		setResult(-1);
		
		// ********************
		// Set Properties
		// ********************
		setBgColor(KGraphics.getRGB(0xff,0xff,0xf0,180));		
		setBorderColor(KGraphics.getRGB(25,25,112,180));
		setFont(new FontType(KFont.STYLE_BOLD, KFont.SIZE_MEDIUM));
		setItems(items);
		setKeySoft1("閉じる");
		
		// ********************
		// Set MenuItems
		// ********************	    
		vItems = new Vector();
		// Entries are built with the numbers 1, 2, ... in array order and the string as text; a
		// null or empty array leaves the list empty.
		if(items != null && items.length > 0){	    
		    	for(int i = 0; i < items.length; i++){
		    		vItems.addElement(new DataItem(i+1,items[i], null));
		    }
		 }  
		// lbox must already have been created by initializeComponents before this line runs, which
		// this constructor does not call itself.
		lbox.setItems(vItems);
		lbox.setXpos(10);
		lbox.setYpos(10);
		lbox.setWidth(getWidth() - 20);
		lbox.setHeight(getHeight() - 20);
		
		// set 
		setActiveComponent(lbox);
	}
	
	public void initializeComponents(){

		lbox = new KListBox(10,10,200,300);
		lbox.setInnerFocus(true);
		lbox.setBgColorActive(KGraphics.getRGB(0x41,0x69,0xe1,200));
		lbox.setBgColor(KGraphics.getRGB(0x0,0x0,0x0,200));
		lbox.setForeColor(KGraphics.getRGB(0xff,0xff,0xff));
		lbox.setForeColorActive(KGraphics.getRGB(0xff,0xff,0xff));
		
		addComponents(new KComponent[]{lbox});   
		
	}
	
	
	public void drawEx(){

		Distance distance = getDistance();
		int x = distance.xPos;
		int y = distance.yPos;
		int w = getWidth();
		int h = getHeight();
		
		KGraphics.setColor(getBorderColor());
		KGraphics.drawRect(x, y, w - 1, h - 1, BDR_VERY_FAT, true);
	}

	
	public void eventsEx(Event event, KComponent activeComp, Object[] params){
    
	    	// **************** //
	    	// Exit this form   
	    	// **************** // 
		if(checkKeyPressed(event, 21)){
			setResult(1);        	
		}

		if(activeComp == lbox){
			if(checkKeyPressed(event, 20)){
				Vector vItems = (Vector)lbox.getItems();
				int index = lbox.getSelectedIndex();
				// A negative index, such as with nothing selected, records nothing and leaves the
				// result unchanged.
				if(index >= 0){
					String val = null;
					setSelectedItem(((DataItem)vItems.elementAt(index)).key);
					switch(_launchType){
					case LAUNCH_SINGLE_SELECT:
						setResult(1);
						break;			
					case LAUNCH_MAIL:
						logdbg("CALL Kdevice.mailTo()");
						break;						
					case LAUNCH_URL:
						logdbg("CALL Kdevice.webTo()");
						break;
					case LAUNCH_PHONE:
						logdbg("CALL Kdevice.phoneTo()");
						break;
					}
				}
			}
			
		}		
	}
}
