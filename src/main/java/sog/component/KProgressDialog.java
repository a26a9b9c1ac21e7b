/*
 * Draws a centred, bordered dialog with a message and, unless it is text-only, a bar of five
 * blocks that steps 30 pixels right every 200 ms and wraps. The dialog removes itself from
 * AppManager when checkEvent matches event code 20.
 */
package sog.component;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.fw.AppManager;
import sog.fw.Distance;
import sog.fw.Event;

public class KProgressDialog extends KForm{
	
	private String _msg = null;
	private int _type;
	private boolean flagInit = false;

	private int curX = 0;
	private long lastTime = 0;
	
	KProgressBar prgrs1;
	
	public static final int DIALOG_SIMPLE_TEXT = 0;	
	public static final int DIALOG_PROGRESS_BAR = 1;
	
	public KProgressDialog(int type, String msg){
		
		int scrWidth = KGraphics.getDispWidth();
		int scrHeight = KGraphics.getDispHeight();

		_msg = msg;
		_type = type;
		
		// Data Ini
		setWidth((int)(scrWidth * 0.8));
		setHeight(80);
		// On a 240x320 screen the dialog is 192 by 80 at (24, 120).
		setXpos(scrWidth / 2 - getWidth() / 2);
		setYpos(scrHeight / 2 - getHeight() / 2);
		setBgColor(KGraphics.getRGB(0xff,0xff,0xff));
		setAutoClipping(false);
		
		flagInit = true;		
		initializeComponents();
		
	}
	
	public void initializeComponents(){

		// Returns at once until the constructor has set flagInit; otherwise it does nothing.
		if(!flagInit) return;
	}
	
			
	public void eventsEx(Event event, KComponent activeComp, Object[] params){
		if(checkEvent(event, 20)){
			AppManager.delForm(this);
		}
	}

	public void drawEx(){
	
		setMyFont();
		int sizeX = getWidth();
		int sizeY = getHeight();
		int ofs = 10;
		
		Distance distance = getDistance();
		int x = distance.xPos; 
		int y = distance.yPos;
		// curX starts at 0, so the first frame places the blocks at the bar's left inner edge.
		if(curX <= 0){
			 curX = x + ofs; 
		}
		
		// テキストだけのときはプログレスバーを描かない
		if(_type != DIALOG_SIMPLE_TEXT){
			// Width
			KGraphics.setColor(KGraphics.getRGB(0xed,0xed,0xed));
			KGraphics.fillRect(x + ofs, y + 50, sizeX - (ofs * 2), 20);

			for(int i = 0; i < 5; i++){
				KGraphics.setColor(KGraphics.getRGB(0x00,0x00,0x8b));
				KGraphics.fillRect(curX + i * 10, y + 50, 8, 20);
			}
			
			// GRAY Border		
			KGraphics.setColor(KGraphics.getRGB(0x54,0x54,0x54));
			KGraphics.drawRect(x + ofs, y + 50 , sizeX - ofs * 2, 20, BDR_MEDIUM, true);
		}
		
		// Text
		int stringWidth = KFont.getWidth(_msg, getFont());
		KGraphics.setColor(KGraphics.getRGB(0,0,0));
		KGraphics.drawString(x +  sizeX / 2 - stringWidth / 2, y + ofs, _msg);
		
		// Box
		KGraphics.setColor(KGraphics.getRGB(0x33,0x33,0x33));
		KGraphics.drawRect(x, y, sizeX - 1, sizeY - 1, BDR_FAT, true);
		
		long curlong = System.currentTimeMillis();
		if((curlong - lastTime) > 200){
			curX += 30;
			lastTime = curlong;
		}
		// Checked after drawing: with x 24 and width 192 the blocks start at 34, 64, 94, 124, 154,
		// and 184 is reset to 34 before it is drawn.
		if(curX >= x + sizeX - ofs * 6){
			 curX = x + ofs;
		}
		
	}
}
