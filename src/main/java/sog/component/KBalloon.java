/*
 * Balloon form that wraps a long text into a bordered box, scrolls it a row at a time and offers
 * an action menu. drawEx wraps the text with KFont.getFitStrings, keeps the rows through setItems
 * while the font size is unchanged, draws the visible rows, applies held scroll keys to the top
 * row index, then draws arrows and a count line. eventsEx sets the result on the close keys and
 * runs the chosen menu action: URL, mail or phone extraction into a KTermLauncher, a font change,
 * or IME input.
 */
package sog.component;

import sog.core.KFont;
import sog.core.KGraphics;
import sog.fw.AppManager;
import sog.fw.DataItem;
import sog.fw.Distance;
import sog.fw.Event;
import sog.fw.FontType;
import sog.util.Str;

/**
 * 吹き出しコンポーネントクラス
 */
public class KBalloon extends KForm{
	/**
	 * Menu tree built in initializeComponents and passed to AppManager.showMenu; item codes are
	 * the MCODE_ constants.
	 */
	private DataItem menuItem;  //メニュー

	/**
	 * Font size of the last wrap; -1 makes the first drawEx wrap.
	 */
	private int preFontSize;		//直前のフォントサイズ

	/**
	 * Added to the top of the text box and of the count line, and taken from the box height.
	 */
	private final int baseLineY;		//描画開始位置のY方向オフセット

	private static final int MCODE_EXP        = 1000;
	private static final int MCODE_EXP_URL    = 1001;
	private static final int MCODE_EXP_MAIL   = 1002;
	private static final int MCODE_EXP_PHONE  = 1003;
	private static final int MCODE_FNT_SIZE   = 1004;
	private static final int MCODE_FNT_LARGE  = 2000;
	private static final int MCODE_FNT_MEDIUM = 2001;
	private static final int MCODE_FNT_SMALL  = 2002;
	private static final int MCODE_FNT_TINY   = 2003;
	private static final int MCODE_IMEON      = 2004;

	/**
	 * コンストラクタ
	 * @param x										左上座標
	 * @param y										左上座標
	 * @param width									幅
	 * @param height								高さ
	 * @param s										テキスト内容
	 * @param baseLineY								描画開始位置のY方向オフセット
	 */
	public KBalloon(int x, int y, int width, int height, String s, int baseLineY){
		//コンポーネントの座標や幅、高さをセット
		setXpos(x);
		setYpos(y);
		setWidth(width);
		setHeight(height);
		
		//フィールド値を初期化
		setResult(-1); 
		// The result starts at -1 until a close key sets it to 1.
		setSelectedIndex(0);
		setToprowIndex(0);
		setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_SMALL));
		setBgColor(KGraphics.getRGB(0xff, 0xff, 0xf0));
		setBorderColor(KGraphics.getRGB(0x19, 0x19, 0x70));
		
		//表示文字列をセット
		setText(s);
		this.baseLineY = baseLineY;
		
		//ソフトキーを初期化
		setKeySoft1("閉じる");
		setKeySoft2("ﾒﾆｭｰ");

		//直前のフォントサイズを初期化
		this.preFontSize = -1;
	}

	/**
	 * コンポーネントの初期化
	 */
	public void initializeComponents() {
		//メニューの初期化
		this.menuItem = new DataItem(-1, "メニュー", null);
		this.menuItem.addItems(
			new DataItem[]{
				new DataItem(MCODE_EXP, "抽出", null),
				new DataItem(MCODE_IMEON, "テキストモード移行", null)
			}
		);
		this.menuItem.findItem(MCODE_EXP).addItems(
			new DataItem[]{
				new DataItem(MCODE_EXP_URL, "URL", null),
				new DataItem(MCODE_EXP_MAIL, "メールアドレス", null),
				new DataItem(MCODE_EXP_PHONE, "電話番号", null)
			}
		);

		//フォントサイズ項目がある場合のみサブメニューを追加
		if(this.menuItem.findItem(MCODE_FNT_SIZE) != null){
			this.menuItem.findItem(MCODE_FNT_SIZE).addItems(
				new DataItem[]{
					new DataItem(MCODE_FNT_LARGE, "大", null),
					new DataItem(MCODE_FNT_MEDIUM, "中", null),
					new DataItem(MCODE_FNT_SMALL, "小", null),
					new DataItem(MCODE_FNT_TINY, "極小", null)
				}
			);
		}

	}

	/**
	 * コンポーネントの初期化
	 */
	public void initialize() {
		//複数イベント発行を有効にする
		setMultiEvent(true);
	}

	/**
	 * コンポーネント描画
	 */
	public void drawEx(){
		//座標を取得
		Distance d = this.getDistance();
		int dStartX = d.xPos;
		int dStartY = d.yPos;

		//幅と高さを取得
		int width = getWidth();
		int height = getHeight();

		//外枠の線の色を設定
		KGraphics.setColor(getBorderColor());

		//外枠の線を描画
		KGraphics.drawRect(dStartX, dStartY, width-1, height-1, BDR_VERY_FAT, true);
		
		//内枠を計算
		int boxStartX = dStartX + 20;  //左
		// The text box is inset 20 pixels on each side, with 40 more kept at the bottom; height
		// 300 and baseLineY 0 give boxHeight 240.
		int boxStartY = dStartY + 20 + this.baseLineY;  //上
		int boxWidth  = width - 40;  // 右
		int boxHeight = height - 60 - this.baseLineY;  // 下

		//サイズ
		int size = getFont().getSize();

		//テキスト行のsplit処理
		String[] items = null;

		setMyFont(getFont());

		//フォント変更もしくは初回のみ実行
		if(this.preFontSize != size){

			//一つ前のフォントサイズを格納
			this.preFontSize = getFont().getSize();

			// Wrapping runs only when the size differs from preFontSize, so other changes at the
			// same size reuse the rows held by setItems.
			items = KFont.getFitStrings(boxWidth, getText(), getFont());

			//テキスト分割実行時のフォント状態を保存
			setItems(items);			
		}else{
			//フォント変更が確認されない場合は前回の処理結果を返す
			items = (String[])getItems();
		}

		//この時点でnullになることはないが・・・
		
		int toprowIdx = getToprowIndex();  // 先頭に表示する行

		//作画開始座標をセット
		int startX = boxStartX;
		int startY = boxStartY;

		//ループの終了テストで利用します
		int drawHeight = 0;

		KGraphics.setColor(getForeColor());
		int rowHeight = KFont.getHeight(getFont());
		int space = 2;
		if(items != null){
			// Each row advances rowHeight plus 2, and the loop stops once another row would reach
			// boxHeight: rowHeight 18 and boxHeight 240 stop after 11 rows, as 11*20+20 reaches
			// 240.
			for(int i=toprowIdx; i < items.length; i++){
				//文字描画
				KGraphics.drawString(startX, startY, items[i]);
				
				//作画済みの高さを加算
				drawHeight += rowHeight + space;
				//作画開始座標を一行分移動
				startY += rowHeight + space;
				
				//行の全体が出る文のみ作画されるようにする
				if(drawHeight + (rowHeight + space) >= boxHeight)break;
			}
		}else return;

		// Scroll keys are read only while this balloon is the active form, and the new top index
		// takes effect on the next draw. Key code 17 lowers it down to 0; key code 19 raises it
		// while the rows from the top index number at least (height-40)/(rowHeight+2), e.g. 13 for
		// height 300 and step 20, and the down arrow uses the same limit with a strict test.
		if(this == AppManager.getActiveForm()){
			//上キーを押下した際の一行シフト処理
			if(isPressed(17)){
				if(toprowIdx - 1 >= 0){
					//一行上に移動
					setToprowIndex(toprowIdx - 1);	
				}
			} else if(isPressed(19)){
				//全体の大きさが画面のテキストエリア以下の場合は、画面スクロールさせない
				if((items.length - toprowIdx) >= (getHeight() - 40) / (rowHeight + space)){
					//一行下に移動
					setToprowIndex(toprowIdx + 1);	
				}
			}
		}

		//矢印を描画
		KGraphics.setColor(KGraphics.getRGB(0x22, 0x8b, 0x22, 200));

		//上に表示されていない行があるか
		if(toprowIdx > 0){
			//上向
			KGraphics.fillPolygon(
				new int[]{
						dStartX + width - 20, dStartX + width - 10, dStartX + width - 15
					},
				new int[]{
						dStartY + 20, dStartY + 20, dStartY + 10
					});
		}
		//下に表示されていない行があるか
		//下に表示なければ下矢印作画しないようにする
		if((items.length - toprowIdx) > (getHeight() - 40) / (rowHeight + space)){
			//下向
			KGraphics.fillPolygon(
				new int[]{
						dStartX + width - 20, dStartX + width - 10, dStartX + width - 15
					},
				new int[]{
						dStartY + height - 50, dStartY + height - 50, dStartY + height - 40
					});
		}
	
		//総行数と総文字数表示
		KGraphics.setColor(KGraphics.getRGB(0x0, 0x0, 0x0));

		// Counts the wrapped rows and the characters in the whole text; the line is drawn in bold
		// small type, right-aligned 20 pixels from the border and just below the box.
		String s = "総行数:" + items.length
							 + " 総文字数:" + getText().length();

		//サイズ変更
		setMyFont(new FontType(KFont.STYLE_BOLD, KFont.SIZE_SMALL));
		KGraphics.drawString(
			dStartX  + width - (KFont.getWidth(s, new FontType(KFont.STYLE_BOLD, KFont.SIZE_SMALL)) + 20),
			dStartY  + boxHeight + 20 + 5 + this.baseLineY,
			s
		);
	}

	/**
	 * イベント処理
	 */
	public void eventsEx(Event e, KComponent comp, Object[] option) {
		// Display size and font height place the menu and launchers: height 480, font height 20
		// and two top-level items put the menu at y 480-20*12 = 240.
		int w = KGraphics.getDispWidth();
		int h = KGraphics.getDispHeight();
		int fh = KFont.getHeight(getFont());
		// Key codes 20 and 21 both set the result to 1.
		if(checkKeyPressed(e, 20) || checkKeyPressed(e, 21)){
			setResult(1);
		}else if(checkKeyPressed(e, 22)){
			//メニュー
			int key = AppManager.showMenu(
				w - 300,  //X座標
				h - fh * (menuItem.getItems().size() + 10),  //Y座標
				KPopupMenu.DOCK_FREEDOM,
				KPopupMenu.TYPE_TILE,
				this.menuItem);

			switch(key){
			case MCODE_EXP_URL:
				//URLを抽出を実行
				String[] words = Str.extractURL(getText());

				// A null or empty result shows an information dialog; otherwise a KTermLauncher at
				// 5% and 20% of the display, sized 90% by 60%, opens through showFormWaitCode. The
				// mail and phone cases follow the same steps.
				if(words != null && words.length > 0){
					//抽出が成功した場合
					KTermLauncher ktl1 = new KTermLauncher(
						KTermLauncher.LAUNCH_URL, (int)(w * 0.05), (int)(h * 0.2), (int)(w * 0.9), (int)(h * 0.6), words
					);
					AppManager.showFormWaitCode(ktl1);
				}else{
					AppManager.showDialog(
						KDialog.DIALOG_INFO, KDialog.MB_OK, KDialog.MB_OK, 
						"情報",
						"URLは含まれてませんでした",
						null);
				}
				return;
			case MCODE_EXP_MAIL:

				//メールアドレスを抽出を実行
				words = Str.extractMail(getText());

				if(words != null && words.length > 0){
					//メールアドレス抽出成功時
					KTermLauncher ktl1 = new KTermLauncher(
						KTermLauncher.LAUNCH_MAIL, (int)(w * 0.05), (int)(h * 0.2), (int)(w * 0.9), (int)(h * 0.6), words
					);
					AppManager.showFormWaitCode(ktl1);
				}else{
					//メールアドレス抽出失敗時

					AppManager.showDialog(
						KDialog.DIALOG_INFO, KDialog.MB_OK, KDialog.MB_OK, 
						"情報",
						"メールアドレスは含まれてませんでした",
						null);
				}
				return;
			case MCODE_EXP_PHONE:
				//電話番号を抽出を実行

				words = Str.extractPhone(getText());

				if(words != null && words.length > 0){
					//抽出が成功の場合
					KTermLauncher ktl1 = new KTermLauncher(
						KTermLauncher.LAUNCH_PHONE, (int)(w * 0.05), (int)(h * 0.2), (int)(w * 0.9), (int)(h * 0.6), words
					);
					AppManager.showFormWaitCode(ktl1);
				}else{
					//抽出が失敗の場合
					AppManager.showDialog(
						KDialog.DIALOG_INFO, KDialog.MB_OK, KDialog.MB_OK, 
						"情報",
						"電話番号は含まれてませんでした",
						null);
				}
				return;
			// A new size differs from preFontSize, so the next drawEx rewraps the text.
			case MCODE_FNT_LARGE:
				setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_LARGE));
				return;
			case MCODE_FNT_MEDIUM:
				setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM));
				return;
			case MCODE_FNT_SMALL:
				setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_SMALL));
				return;
			case MCODE_FNT_TINY:
				setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_TINY));
				return;
			case MCODE_IMEON:
				//テキストモード移行
				KGraphics.imeOn(this.getText(), KGraphics.IME_INPUT_KANA, 1000);
				return;
			}
		}
	}
}
