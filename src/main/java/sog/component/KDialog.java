/*
 * Builds a message dialog: a title label coloured by dialog type, a message label, and one
 * full-width button per MB_ bit set in buttonType. The buttons are stacked vertically, and the
 * whole dialog is centred on the display. initializeComponents first places the buttons, then
 * moves them below the message and fits the dialog height to them. eventsEx turns key code 20 on a
 * button into that button's MB_ bit through setResult, and key code 21 into MB_NONE. The result
 * stays -1 until one of those is handled.
 */
package sog.component;

import java.util.Enumeration;
import java.util.Vector;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.fw.Distance;
import sog.fw.Event;
import sog.fw.FontType;

/**
 * ダイアログクラス <br>
 */
public class KDialog extends KForm{
	

	/**
	 * Selects the title label colour; any value other than 1 to 3 gets the dark gray default.
	 */
	final public static int DIALOG_SIMPLE = 0; //通常
	final public static int DIALOG_INFO = 1;   //情報
	final public static int DIALOG_WARNING = 2;//警告
	final public static int DIALOG_ERROR = 3;  //エラー
	
	int dialogType;
	int buttonType;
	int defaultActive;
	String title;
	String msg;
	String userBtnMsg[]; 
	
	/**
	 * Distinct bits that can be combined with | in buttonType; defaultActive is compared with ==,
	 * so it must be a single bit.
	 */
	final public static int MB_NONE = 0;
    final public static int MB_OK = 1;
    final public static int MB_CANCEL = 2;
    final public static int MB_YES = 4;
    final public static int MB_NO = 8;
    final public static int MB_OK_CANCEL = MB_OK | MB_CANCEL;
    final public static int MB_YES_NO = MB_YES | MB_NO;
    final public static int MB_USER1 = 16;
    final public static int MB_USER2 = 32;
    final public static int MB_USER3 = 64;
    final public static int MB_USER4 = 128;
    final public static int MB_USER5 = 256;
	
	KButton btnOK;
	KButton btnYES;
	KButton btnCANCEL;
	KButton btnNO;
	KButton btnUSER1;
	KButton btnUSER2;
	KButton btnUSER3;
	KButton btnUSER4;
	KButton btnUSER5;
	KLabel  lblTitle;
	KLabel  lblMsg;
	
	/**
	 * コンストラクタ 
	 * @param dialogType   // ダイアログの種別
	 * @param buttonType   // ボタンの種別(ビットORしてもう)
	 * @param defaultActive    // ディフォルトフォーカス
	 * @param title        // タイトルのメッセージ
	 * @param message      // ダイアログのメッセージ
	 * @param msgUser      // ユーザボタンの表示文字列
	 */
	public KDialog(int dialogType,int buttonType,int defaultActive, String title, String message, String[] msgUser){
		
		//ダイアログのサイズと位置の設定
		this.dialogType = dialogType;
		this.buttonType = buttonType;
		this.defaultActive = defaultActive;
		this.title = title;
		this.msg = message;
		this.userBtnMsg = msgUser;

		// Starting size is 80% by 60% of the display; initializeComponents later replaces the
		// height with one fitted to the content.
		setWidth((int)((KGraphics.getDispWidth())*0.80));
		setHeight((int)((KGraphics.getDispHeight())*0.60));

		setBgColor(KGraphics.getRGB(255, 255, 255)); //背景は白に
		setResult(-1);     // 戻り値は未処理
		
		// Centres the dialog using the size just set.
		setXpos((KGraphics.getDispWidth()/2) - (getWidth()/2));
		setYpos((KGraphics.getDispHeight()/2) - (getHeight()/2));

		setFont(new FontType(KFont.STYLE_PLAIN,KFont.SIZE_MEDIUM));//ダイアログに表示するフォントを設定
		
		//コンポーネントの設定
		initializeComponents();
	}

	/**
	 * Called from the KContainer constructor after initializeComponents.
	 */
	public void initialize(){
		setMultiEvent(true);
	}
	
	/**
	 * ダイアログフォームの初期化処理（VirtualParameterの設定等固定にしたい）<br>
	 */
	public void initializeComponents(){
		
		
		//フォントサイズの取得（ボタンとテキストの表示を調整するため）
		int buttonHeight = KFont.getHeight(getFont());
		

		// Buttons span the middle 90% of the width, starting 5% in; each is one font height plus
		// 10 tall, with 5 pixels between. Example: width 200 and font 20 give x=10, width 180,
		// height 30 and a step of 35.
		int xPos = (int)(getWidth()*0.05);
        int yPos = 0;
        int buttonAll_width = (int)(getWidth()*0.90);
        int buttonAll_height = buttonHeight+10;  //フォント高さより10大きくする
        int margin = 5; //ボタン同士の空き
        // The KContainer constructor already ran this method before buttonType, title and msg were
        // set. The delComponents(null) below drops the labels built by that first run before
        // everything is rebuilt.
        int dispHeight = KGraphics.getDispHeight();
        
        //ボタンの初期化（いったんすべて消す）
        delComponents(null);
        setActiveComponent(null);
        
		// Buttons are added in the fixed order USER1 to USER5, OK, YES, NO, CANCEL, whatever the
		// bits' values. A user button without a matching entry in msgUser gets the placeholder
		// text.
		if((buttonType & MB_USER1)== MB_USER1){
			btnUSER1 = new KButton(xPos, yPos ,buttonAll_width,buttonAll_height,(userBtnMsg!=null  && userBtnMsg.length > 0) ? userBtnMsg[0] : "未定義");
			addComponents(btnUSER1);
			yPos+=buttonAll_height+margin;
			
			if(MB_USER1 == defaultActive){
				setActiveComponent(btnUSER1); 
			}
		}
		if((buttonType & MB_USER2)== MB_USER2){
			btnUSER2 = new KButton(xPos, yPos ,buttonAll_width,buttonAll_height,(userBtnMsg!=null  && userBtnMsg.length > 1) ? userBtnMsg[1] : "未定義");
			addComponents(btnUSER2);
			yPos+=buttonAll_height+margin;
			if(MB_USER2 == defaultActive){
				setActiveComponent(btnUSER2); 
			}
		}
		if((buttonType & MB_USER3)== MB_USER3){
			btnUSER3= new KButton(xPos, yPos ,buttonAll_width,buttonAll_height, (userBtnMsg!=null  && userBtnMsg.length > 2) ? userBtnMsg[2] : "未定義");
			addComponents(btnUSER3);
			yPos+=buttonAll_height+margin;
			if(MB_USER3 == defaultActive){
				setActiveComponent(btnUSER3); 
			}
		}
		if((buttonType & MB_USER4)== MB_USER4){
			btnUSER4= new KButton(xPos, yPos ,buttonAll_width,buttonAll_height, (userBtnMsg!=null  && userBtnMsg.length > 3) ? userBtnMsg[3] : "未定義");
			addComponents(btnUSER4);
			yPos+=buttonAll_height+margin;
			if(MB_USER4 == defaultActive){
				setActiveComponent(btnUSER4); 
			}
		}
		if((buttonType & MB_USER5)== MB_USER5){
			btnUSER5= new KButton(xPos, yPos ,buttonAll_width,buttonAll_height, (userBtnMsg!=null  && userBtnMsg.length > 4) ? userBtnMsg[4] : "未定義");
			addComponents(btnUSER5);
			yPos+=buttonAll_height+margin;
			if(MB_USER5 == defaultActive){
				setActiveComponent(btnUSER5); 
			}
		}
		if((buttonType & MB_OK)==MB_OK){
			btnOK = new KButton(xPos, yPos,buttonAll_width,buttonAll_height,"OK");
			addComponents(btnOK);
			yPos+=buttonAll_height+margin;
			if(MB_OK == defaultActive){
				setActiveComponent(btnOK); 
			}
		}
		if((buttonType & MB_YES)==MB_YES){
			btnYES = new KButton(xPos, yPos,buttonAll_width,buttonAll_height,"はい");
			addComponents(btnYES);
			yPos+=buttonAll_height+margin;
			if(MB_YES == defaultActive){
				setActiveComponent(btnYES); 
			}
		}
		if((buttonType & MB_NO)==MB_NO){
			btnNO = new KButton(xPos, yPos,buttonAll_width,buttonAll_height,"いいえ");
			addComponents(btnNO);
			yPos+=buttonAll_height+margin;
			if(MB_NO == defaultActive){
				setActiveComponent(btnNO); 
			}
		}
		if((buttonType & MB_CANCEL)== MB_CANCEL){
			btnCANCEL = new KButton(xPos, yPos,buttonAll_width,buttonAll_height,"キャンセル");
			addComponents(btnCANCEL);
			yPos+=buttonAll_height+margin;
			if(MB_CANCEL == defaultActive){
				setActiveComponent(btnCANCEL); 
			}
		}
		
		//タイトルラベルを作成
		lblTitle = new KLabel(0, 0,getWidth(),buttonHeight+10, title);
		// The title spans the full width at the top, with white text.
		lblTitle.setForeColor(KGraphics.getRGB(255, 255, 255));
		lblTitle.setAlign(ALIGN_MIDDLE_LEFT);
		
		//タイトルの背景をDialogの種類に応じて変える
		switch(dialogType){
			case DIALOG_INFO:
				lblTitle.setBgColor(KGraphics.getRGB(135, 206, 250)); //Light Sky 薄い青
				break;
			case DIALOG_WARNING:
				lblTitle.setBgColor(KGraphics.getRGB(255, 215, 0));  //Vivid Yellow
				break;
			case DIALOG_ERROR:
				lblTitle.setBgColor(KGraphics.getRGB(255, 182, 193)); //Light Pink
                break;
            default:
            	lblTitle.setBgColor(KGraphics.getRGB(169,169,169)); //Dark gray
			 	break;
		}

		addComponents(lblTitle);
		
		// The message sits 20 pixels below the title and is four button heights tall, capped at
		// the dialog's current height.
		lblMsg = new KLabel(xPos,lblTitle.getHeight()+20,buttonAll_width, buttonAll_height*4, msg);
		if (lblMsg.getHeight() > getHeight()){
			lblMsg.setHeight(getHeight());
		}
		lblMsg.setAlign(ALIGN_TOP_LEFT);
		lblMsg.setBgColor(KGraphics.getRGB(255, 255, 255));
		lblMsg.setForeColor(KGraphics.getRGB(0, 0, 0));
		addComponents(lblMsg);
		
		//Dialog全体の高さを設定
		Vector dialogComponents = allComponents(); //現在Dialogに設定してあるコンポーネントの数を確認
		int dialogMargin = 15;//dialogのフチとの距離
		// Buttons are re-stacked below the message in list order, starting 15 below its bottom,
		// and the dialog becomes the last yPos plus 15 tall, then is re-centred. Example: title
		// 30, message at 50 with height 120, two buttons 30 tall: they land at 185 and 220, and
		// the height becomes 270.
		if((dialogComponents!=null)&&(dialogComponents.size() > 0)){
			yPos =  lblMsg.getYpos() + lblMsg.getHeight()+(dialogMargin);

			for (int i = 0; i < dialogComponents.size(); i++) {
				 Object objComp  = null;
				 KComponent comp = null;
				 objComp = dialogComponents.elementAt(i);
				 comp = (KComponent)objComp;

				 //ボタンの位置を設定
				 if(comp instanceof KButton){
					 comp.setYpos(yPos);
					 yPos+=buttonAll_height+margin;
				 }
			}
			
			//ダイアログ全体の高さとダイアログの中央座標の再設定（Dialogの大きさ変更をおこなう場合ここへ）
			setHeight(yPos+dialogMargin);
			setYpos((dispHeight / 2) - (getHeight()/2));
		}


		//ボタンが無い場合は閉じるキーを設定
		boolean createdFlag = false;
		// With no button at all, soft key 1 is labelled for closing. Otherwise the first button in
		// list order gets focus if defaultActive chose none.
		KButton btn = null;
		if(null != allComponents()){
			Enumeration elementsEnum = allComponents().elements();
			while(elementsEnum.hasMoreElements()){
				KComponent cc = (KComponent)elementsEnum.nextElement();
				if(cc instanceof KButton){
					btn = (KButton)cc;
					createdFlag = true;
					break;
				}
			}
		
			if(createdFlag==false){
				setKeySoft1("閉じる");
			}
			if((getActiveComponent() == null)&&(btn != null)){
				
				setActiveComponent(btn);
			}
		}

	}
	
	/**
	 * Only frames the dialog with a thick gray border; the background comes from the inherited
	 * draw.
	 */
	public void drawEx(){
		Distance d = getDistance();
		int xPos = d.xPos;            // フォームの表示位置（Ｘ）
		int yPos = d.yPos;            // フォームの表示位置（Ｙ）
		int width = getWidth();       // フォームの横幅
		int height = getHeight();     // フォームの高さ
        
		//境界線を描画
		KGraphics.setColor(KGraphics.getRGB(70, 70, 70)); //灰色
		KGraphics.drawRect(xPos, yPos, width-1, height-1, BDR_FAT, true);

	}
	
	/**
	 * Key code 21 sets MB_NONE whatever is focused. Key code 20 maps the focused component to its
	 * button's bit, or MB_NONE if it is not one of the dialog buttons.
	 */
	public void eventsEx(Event e, KComponent comp, Object[] data){

		if(checkKeyPressed(e,21)){
			setResult(MB_NONE);
			return;
		}
		if(checkKeyPressed(e,20)){

			int result = MB_NONE;
			
			if(btnOK == comp) result = MB_OK;
			if(btnYES == comp) result = MB_YES;
			if(btnNO == comp) result = MB_NO;
			if(btnCANCEL == comp) result = MB_CANCEL;
			if(btnUSER1 == comp) result = MB_USER1;
			if(btnUSER2 == comp) result = MB_USER2;
			if(btnUSER3 == comp) result = MB_USER3;
			if(btnUSER4 == comp) result = MB_USER4;
			if(btnUSER5 == comp) result = MB_USER5;
			
			setResult(result); 
		}

	}
}
