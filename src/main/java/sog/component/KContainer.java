/*
 * Holds an ordered Vector of child components, tracks one active (focused) child, and draws the
 * children with clipping and a deferred, layered second pass. Focus changes go through
 * setActiveComponent, setNextComponent, setPrevComponent or moveFocusByCursor. When focus actually
 * moves, each of them queues an EVT_ON_UNFOCUSED event for the old child and then an
 * EVT_ON_FOCUSED event for the new one through AppManager.pushEvent. The last three also call
 * setAutoOriginY to scroll the new child into view. The constructor fixes the call order: the
 * initializeComponents hook, first focus, initialize, then virtual height. The guide grid and area
 * border settings are static, so every container shares them.
 */
package sog.component;

import java.util.Vector;

import sog.core.KGraphics;
import sog.fw.AppManager;
import sog.fw.Distance;
import sog.fw.Event;
import sog.util.Logger;

/**
 * コンポーネントコンテナクラス<br>
 */
public class KContainer extends KComponent {

    
	/**
	 * 子コンポーネントリスト
	 */
	protected Vector components = new Vector();
	/**
	 * アクティブなコンポーネント
	 */
	protected KComponent active = null;
	
	
    /**
     * 各エリアの境界線を描画するか否か
     */
    static private boolean flagDrawAreaBorder = false;

    
    /**
     * ガイドグリッドを描画するか否か
     */
    static private boolean flagGuideGrid     = false;
    /**
     * ガイドグリッドの大きさ
     */
	static private int     guideGridSize     =    10; // default 10pixel.
	/**
	 * ガイドグリッドの色
	 */
	static private int     guideGridColor    = KGraphics.getRGB(135, 206, 250, 120); // default 薄い青
    
	
    /**
     * カーソルキーでフォーカス移動<br>
     * ・上下 隣接するコンポーネントを探し、前の項目、次の項目
     * ・左右 隣接するコンポーネントを探し、同じ階層で左(次)、右(前)
     */
    public final static int CURSORMODE_TABINDEX = 1;
    /**
     * カーソルキーでフォーカス移動<br>
     * ・上下 隣接するコンポーネントを探し、前の項目、次の項目
     * ・左右 隣接するコンポーネントを探し、別の階層で左(次)、右(前)
     */
    public final static int CURSORMODE_FOURWAY = 2;
    /**
     * Stored and returned through getCursorMode and setCursorMode only; the focus methods in this
     * class do not read it.
     */
    private int cursorMode = CURSORMODE_TABINDEX;

    
    /**
     * コンストラクタ
     */
    public KContainer(){
        // 子のコンポーネント追加
        initializeComponents();

        // 子のコンポーネントの中にボタンがあって、アクティブの設定がされなければ設定
        setNextComponent();
        // Only set when setNextComponent found a child that passes isFocusGet() and isVisible();
        // that child is announced as focused at startup.
        if(active!=null){
            AppManager.pushEvent(new Event(EVT_ON_FOCUSED, -1, -1, active));
        }
        // 初期化処理
        initialize();
        // Runs after both hooks, so the virtual height covers every child they added; the scroll
        // origin then starts at the top.
        setVirtualParameter();
        setOriginX(0);
        setOriginY(0);
        
    }

    /**
     * ガイドグリッドモード設定
     * @param (boolean)    flag
     * @param (int)			gridSize
     * @param (int)			gridRGB
     */
    static public synchronized void setGuideGrid(boolean flag, int gridSize, int gridRGB){
    	 // Size and colour are only updated while enabling; disabling keeps them for the next
    	 // enable.
    	 flagGuideGrid = flag;
    	 if(flagGuideGrid){
    		 // Sizes of zero or below keep the previous size; the grid loops in draw step by this
    		 // value, so it must stay positive.
    		 if(gridSize > 0){
    			guideGridSize = gridSize;
    		 }
    		 if((gridRGB & 0x00FFFFFF) >= 0){
    			 guideGridColor = gridRGB;
    		 }
    	 }
    }
    
    /**
     * 各エリアの境界線を描画モードの設定 : static
     * @param V : flag 有り無し
     */
    synchronized static public void setDrawAreaBorder(boolean flag){
        // Static and synchronized on the class, so every container switches together.
        flagDrawAreaBorder= flag;
    }
    
    /**
     * 各エリアの境界線を描画するのか取得 : static
     * @param V :　フラグ
     */
    synchronized static public boolean getDrawAreaBorder(){
        return flagDrawAreaBorder;
    }

    
    /**
     * アクティブデータ取得
     * @return KComponent : コンポーネント
     */
    public KComponent getActiveComponent(){
    	return active;
    }

    
    /**
     * 子コンポーネントを指定してアクティブに(カレントフォーカス移動処理) ：append
     * @param KComponent : 子コンポーネント
     */
    public void setActiveComponent(KComponent active2){
        // Locks this container object, while the other focus methods lock the components Vector.
        synchronized (this) {

            if(active2==null){
                return;
            }
            // With no previous focus, only the focused event is queued. With a different previous
            // child, the new child is made visible, then the unfocus and focus events are queued
            // in that order. Choosing the same child queues nothing.
            if(active==null){
                AppManager.pushEvent(new Event(EVT_ON_FOCUSED, -1, -1, active2));
            }else{
                // フォーカス移動する場合にのみイベントを発行
                if(active2!=active){
                    active2.setVisible(true);
                    AppManager.pushEvent(new Event(EVT_ON_UNFOCUSED, -1, -1, active));
                    AppManager.pushEvent(new Event(EVT_ON_FOCUSED, -1, -1, active2));
                }
            }
            active = active2;
    
            // 親側への設定
            KComponent parentComp = active.getParent();
            // The new child's parent must be a KContainer for this cast; its active field is
            // written directly, bypassing events.
            if(parentComp!=null){
                ((KContainer)parentComp).active = active ;
            }

    
            // 内に入っているコンポーネントの親へディフォルトフォーカス移動設定            
            while(parentComp!=null){
                // Each KContainer ancestor gets inner focus and becomes the active child of its
                // nearest KContainer ancestor, through a recursive call. Example: a button in
                // panel P inside form F makes P inner-focused and calls F.setActiveComponent(P),
                // which handles F's ancestors in turn.
                if(parentComp instanceof KContainer){
                    parentComp.setInnerFocus(true);
                    // 親コンポーネントのアクティブ設定部分を探す
                    KComponent parentParent = parentComp.getParent();
                    while(parentParent!=null){
                        if(parentParent instanceof KContainer){
                            break;
                        }
                        parentParent = parentParent.getParent();
                    }
                    // アクティブ設定
                    if(parentParent!=null){
                        ((KContainer)parentParent).setActiveComponent(parentComp);
                    }
                }
                parentComp = parentComp.getParent();
            }
            
            return;            
        }
    }
    
    /**
     * 一つ前のフォーカスするコンポーネントを設定 ：append
     * @return int : 現在の変更後のカレントの要素数取得
     */
    public int setPrevComponent(){
    	
        // Returns -1 when nothing is focused; the scan below moves focus to the nearest earlier
        // child that passes isFocusGet() and isVisible().
        synchronized (components) {
        	if(active==null){
        		return -1;
        	}
        	KComponent firstButton = active;
        	int intFirstButton = components.indexOf(active);
            // Example: children [A focusable, B hidden, C active] give index 2; the scan skips B
            // and makes A active, returning 0. At index 0 the method returns -1, and when active
            // is not in this list (index -1) it returns 0.
            if(intFirstButton>0){
                for(int i = intFirstButton - 1 ; i >=0 ; i--){
                    KComponent ac = (KComponent)components.elementAt(i);
                    if((ac.isFocusGet()) && (ac.isVisible())){
                        active = (KComponent)components.elementAt(i);
                        break;
                    }
                }
                
                // Events are queued only if the scan found a different child.
                if(firstButton != active){
                    AppManager.pushEvent(new Event(EVT_ON_UNFOCUSED, -1, -1, firstButton));
                    AppManager.pushEvent(new Event(EVT_ON_FOCUSED, -1, -1, active));
                }
                
                // Runs even when focus stayed put, so the view is re-aligned to the active child
                // either way.
                setAutoOriginY();
                return components.indexOf(active);
            }else{
                // 一番初めの場合＝移動なし
                return (intFirstButton == 0) ? -1 : 0 ;
            }
        }
    }
    
    
    /**
     * 一つ後のフォーカスするコンポーネントを設定 ：append
     * @return int : 現在の変更後のカレントの要素数取得
     */
    public int setNextComponent(){
    	
        synchronized (components) {
            
            // With no focus yet, the first child passing isFocusGet() and isVisible() is taken
            // without queuing events; the constructor queues the focused event itself.
            if(active==null){
                for(int i = 0 ; i < components.size() ; i++){
                    KComponent ac = (KComponent)components.elementAt(i);
                    if((ac.isFocusGet()) && (ac.isVisible())){
                        active = (KComponent)components.elementAt(i);
                        break;
                    }
                }

                if(active == null){
                    return -1;
                }
                // 変更後のカレントの要素数取得
                return components.indexOf(active);
            }else{
            	KComponent firstButton = active;
            	int intFirstButton = components.indexOf(active);
                // If active is not in this list, indexOf gives -1 and the scan starts at index 0;
                // an active child in the last slot returns -1.
                if(intFirstButton+1 < components.size() ){
                    for(int i = intFirstButton + 1 ; i < components.size() ; i++){
                        KComponent ac = (KComponent)components.elementAt(i);
                        if((ac.isFocusGet()) && (ac.isVisible())){
                            active = (KComponent)components.elementAt(i);
                            break;
                        }
                    }
                    
                    // Events are queued only when a later eligible child was found.
                    if(firstButton != active){
                        AppManager.pushEvent(new Event(EVT_ON_UNFOCUSED, -1, -1, firstButton));
                        AppManager.pushEvent(new Event(EVT_ON_FOCUSED, -1, -1, active));
                    }
                    
                    setAutoOriginY();
                    // 変更後のカレントの要素数取得
                    return components.indexOf(active);
                }else{
                    // 一番終わりのときは移動不可
                    return (intFirstButton + 1 >= components.size()) ? -1 : intFirstButton;
                }
            }
        }
    }
    
    
    /**
     * カーソルキーで移動するコンポーネントを設定 ：append
     * @param int : カーソルキーの種別
     */
    public int moveFocusByCursor(int cursorKeyCode){
    	
        synchronized (components) {
        	//オリジナルのフォーカス
        	if(active == null){
        		 return -1;
        	}
        	KComponent orgComp = null;
        	// Codes 16 to 19 take the active child's left, up, right and down neighbour; any other
        	// code finds none and returns -1.
        	switch(cursorKeyCode){
        	case 16:
        		orgComp = active.getNextLeft();
        		break;
        	case 17:
        		orgComp = active.getNextUp();
        		break;
        	case 18:
        		orgComp = active.getNextRight();
        		break;
        	case 19:
        		orgComp = active.getNextDown();
        		break;
        	default:
        		break;
        	}

        	// The neighbour is used as returned, without the isFocusGet()/isVisible() test of the
        	// tab-order methods. The returned index is -1 if it is not a direct child of this
        	// container.
        	if(orgComp!=null){
        		//イベント発生順番初期化済
        		KComponent firstButton = active;
        		active = orgComp;
        		AppManager.pushEvent(new Event(EVT_ON_UNFOCUSED, -1, -1, firstButton));
        		AppManager.pushEvent(new Event(EVT_ON_FOCUSED, -1, -1, active));

        		setAutoOriginY();
        		// 変更後のカレントの要素数取得
        		return components.indexOf(active);
        	}else{
        		return -1;
        	}
        }
    }
    
    /**
     * 自動的にoriginYの座標を変換する。
     */
    private void setAutoOriginY(){
    	getDistance();
		int realHeight = this.getHeight();
		int y = active.getYpos();
		int h = active.getHeight();
		// A child whose bottom is within the height resets the origin to 0; a bottom exactly equal
		// to the height changes nothing. Otherwise the origin goes negative so the bottom sits 10
		// pixels above the edge. Example: height 200, y=230, h=40 gives -(270-200+10) = -80,
		// applied only if it differs from the current origin by more than 10.
		if( (y+h) < realHeight ){
			this.setOriginY(0);
		}else if( realHeight < (y+h) ) {
			//カレントがOriginY以下の場合は即座に移動
			int currentOriginY = this.getOriginY();		//カーソル移動前のY座標を格納
			int linkOriginY = (((y+h) - realHeight) + 10) * -1;
			// 移動前後の差が大きい場合のみ移動
			if( (linkOriginY - currentOriginY) > 10 || (currentOriginY - linkOriginY) > 10){
				setOriginY(linkOriginY);
			}
		}
    }

	/**
	 * コンポーネントの描画
	 */
    public void draw(){
        // フォント変更
        setMyFont();     

    	// コンポーネントの描画
        Distance d = getDistance();
    	int xPos = d.xPos;
    	int yPos = d.yPos;
        
        // window表示の中、グリッドエリア・オリジン・クリア色のセット
        int gridDrawWidth = getWidth();
        int gridDrawHeight = getHeight();
        
        // オウナー描画でない時には背景セットなど実行しない…
        if(!isOwnerDraw()){
        	 drawEx(); // フォームエリアに対して描画
        }else{
	        // At origin 0 the background fills the visible height. Once scrolled, the origin is
	        // shifted by originY and the whole virtual height is filled, so newly exposed area is
	        // painted.
	        if(getOriginY()==0){
	            KGraphics.setOrigin(0, 0);
	            KGraphics.setColor(getBgColor());
		        // Viewフォームエリアサイズによる背景色設定
	            KGraphics.fillRect(xPos, yPos, getWidth(), getHeight());
	        }else{
	            KGraphics.setOrigin(0, getOriginY());
	            KGraphics.setColor(getBgColor());
	            // バーチャルフォームエリアサイズによる背景色設定
	            KGraphics.fillRect(xPos, yPos, getWidth(), getVirtualHeight());
	        }
	        // Lines run every guideGridSize pixels, with both ends included; a width of 100 with
	        // size 10 gives 11 vertical lines.
	        if(flagGuideGrid){
	        	for(int w=0;w<=gridDrawWidth;w+=guideGridSize){
	        		KGraphics.setColor(guideGridColor);
	        		KGraphics.drawLine(xPos + w, yPos, xPos+w, yPos + gridDrawHeight);
	        	}
	        	for(int h=0;h<=gridDrawHeight;h+=guideGridSize){
	        		KGraphics.setColor(guideGridColor);
	        		KGraphics.drawLine(xPos, yPos + h, xPos + gridDrawWidth, yPos + h);
	        	}
	        }
	
	        // ★Viewフォームエリアサイズ・コンポーネントユーザ実装(OwnerDraw)
	        drawComponentOnly();
	        
	        // ★Viewフォームエリアサイズ・コンポーネントユーザ実装（lostFocus/getFocusの表示）
	        drawEx(); // フォームエリアに対して描画
	        
	        // Green outlines the visible size, blue the virtual height, so the two can be compared
	        // on screen.
	        if(getDrawAreaBorder()){
	            KGraphics.setColor(KGraphics.getRGB(0, 255, 0, 100));
	            KGraphics.drawRect(getXpos(),getYpos(),getWidth(),getHeight(),BDR_VERY_FAT,true);
	            KGraphics.setColor(KGraphics.getRGB(0, 0, 255, 100));
	            KGraphics.drawRect(getXpos(),getYpos(),getWidth(),getVirtualHeight(),BDR_VERY_FAT,true);
	        }
        }
    }

    /**
     * コンポーネントのユーザ描画
     */
    public void drawComponentOnly(){
        // The first pass draws ordinary visible children in list order. Children flagged
        // isAfterDraw go to postDraw, and KComboBox children with inner focus go to popupDraw;
        // both are drawn in a second pass so they end up on top.
        Vector postDraw = new Vector(); // 一度全部のコンポーネントを描画(ただし後描画を実施する場合を除く)し、その後イベントを強制的に発行して対応する必要がある。
        Vector popupDraw = new Vector(); // 一度全部のコンポーネントを描画(ただし後描画を実施する場合を除く)し、その後イベントを強制的に発行して対応する必要がある。

        if(components!=null){
	        synchronized(components){
		        KComponent comp = null;
		        Object objComp  = null;
		        
			    // コンポーネントの描画
		        for(int i=0;i<components.size();i++){
		            objComp = components.elementAt(i);
		            comp = (KComponent)objComp;
		            
		            if(!comp.isVisible()){    // 表示 判定
		                continue;
		            }
		            if(objComp instanceof KComboBox && comp.isInnerFocus()){
		            	popupDraw.addElement(objComp);
		            }else{
		                // 通常描画を実行
		                try{
		                	if(comp.isAfterDraw()){
		                		postDraw.addElement(comp);
		                		continue;
		                	}
		                	
		                	// 親の領域でクリッピングを設定
		                	if(comp.getParent()!=null){
			                	Distance d = comp.getParent().getDistance();
			                	KGraphics.setClip(d.xPos, d.yPos, comp.getParent().getWidth(), comp.getParent().getHeight());
		                	}else{
			                	Distance d = this.getDistance();
			                	KGraphics.setClip(d.xPos, d.yPos, this.getWidth(), this.getHeight());
		                	}
		                	
		                	if(comp.isAutoClipping()){		// 新しいクリップ領域へ変更する。
	                			Distance d = comp.getDistance();
	                			KGraphics.setClipForComponent(d.xPos, d.yPos, comp.getWidth(), comp.getHeight());
		                	}
		                    comp.draw();
		                }catch(Exception e){
		                	logwrn("[" + i + "] " + comp.getClass().getName() + ".draw(normal), " + e.getMessage());
		                	e.printStackTrace();
		                }finally{
		                	// Clipは、解除しないとまずいので、必ずfinallyする。
		                	KGraphics.clearClip();
		                }
		            }
		        }
	
		        // レイヤー順に並べ替え
		        Vector orderdcomp = new Vector();
		        // Insertion sort by getLayer, lowest first, so higher layers draw on top. Each
		        // entry goes before the first entry with an equal or higher layer, and walking
		        // postDraw backwards keeps list order among equal layers. Example: [X:2, Y:1, Z:2]
		        // becomes [Y, X, Z].
		        for(int i = postDraw.size()-1;i>=0;i--){
		            comp = (KComponent)postDraw.elementAt(i);
		            if(orderdcomp.size()!=0){
		                // 2つめ以上の場合は大小を判断する
		                boolean flagAdded = false;
		                for(int j=0;j<orderdcomp.size();j++){
		                    KComponent compInOrderd = (KComponent)orderdcomp.elementAt(j);
		                    if(comp.getLayer() <= compInOrderd.getLayer()){
		                    	orderdcomp.insertElementAt((Object)comp,j);
		                		flagAdded = true;
		                        break;
		                    }
		                }
		                if(!flagAdded){
		                	orderdcomp.addElement(comp);
		                }
		            }else{
		            	// 所属するリストの一番目の場合はそのまま追加
		            	orderdcomp.addElement(comp);
		            }
		        }
		        
		        // Open combo box popups come after every layered child, in reverse list order, so
		        // they draw last whatever their layer.
		        for(int i=popupDraw.size()-1;i>=0;i--){
		        	orderdcomp.addElement((KComponent)popupDraw.elementAt(i));
		        }
		        
	 	        // 後描画
		        for(int i=0;i<orderdcomp.size();i++){
		            comp = (KComponent)orderdcomp.elementAt(i);
		            try{
		        		// Inside a KPanel the clip is the panel's area. Elsewhere only
		        		// auto-clipping children are clipped, to their own bounds.
		        		if(this instanceof KPanel){
		                	Distance d = this.getDistance();
		        			KGraphics.setClip(d.xPos, d.yPos, this.getWidth(), this.getHeight());
		        		}else{
		                	Distance d = comp.getDistance();
		                	if(comp.isAutoClipping()){
		                			KGraphics.setClip(d.xPos, d.yPos, comp.getWidth(), comp.getHeight());
		                	}
		        		}
		                comp.draw();
		            }catch(Exception e){
		            	logwrn(comp.getClass().getName() + ".draw([after), " + e.getMessage());
	                	e.printStackTrace();
		            }finally{
		            	KGraphics.clearClip();
		            }
		        }
	        }
        }
    }
    
    /**
     * 各個別のコンポーネントを描画するためのメソッド
     */
    public void drawEx(){
    }
    
    /**
     * イベント処理
     * メソッドが宣言されてないオブジェクトにキーイベントが帰って来る為、スーパークラスにもイベントハンドラを用意
     * @param int    : イベントキー
     * @param Object : イベント
     */
    public void events(Event e, Object[] data){
    }
    
    /**
     * 画面が消された時の後処理
     */
    public void destroy(){
        // Each child is disposed, then the list is emptied and set to null before the subclass
        // hook destroyEx runs.
        if(components!=null && components.size()>0){
            for(int i=0;i<components.size();i++){
                KComponent comp = (KComponent)components.elementAt(i);
            	comp.dispose();
            }
            components.removeAllElements();
            components = null;
        }
        destroyEx();
    }
    /**
     * フォーム個別にリソースを破棄するためのメソッド
     */
    public void destroyEx(){
    }

    /**
     * 子コンポーネントの配置から仮想エリアの高さを設定
     */
    public void setVirtualParameter(){
        // Grows the virtual height to the lowest direct child's bottom plus 10, and adds another
        // 10 when that exceeds the visible height. Example: height 300 and a lowest child at
        // y=350, h=40 give 400, then 410. The height is never lowered here.
        int virtualHeight = getVirtualHeight();
        int realHeight = getHeight();
        Vector comps = allComponents();
        for(int i=0;i<comps.size();i++){
            KComponent comp = (KComponent)comps.elementAt(i);
            int bottom = comp.getYpos() + comp.getHeight() + 10;
            if(bottom > virtualHeight){
                virtualHeight = bottom;
                setVirtualHeight(bottom);
            }
        }
        if(virtualHeight > realHeight){
            setVirtualHeight(virtualHeight + 10);
        }
    }

    /**
     * コンポーネント追加
     * @param KComponent : コンポーネント
     */
    public void addComponents(KComponent comp){
        // The list is null after delComponents(null) or destroy, and it is recreated here. Null
        // children are logged and ignored. A child already present is neither added again nor
        // re-parented.
        if(components == null){
            components = new Vector();  // 初期設定時ではないと正常に動作しない
        }
        if(comp == null){
        	 Logger.out(Logger.WARN, "addComponents() component is null");
        	 return;
        }
        if(!components.contains(comp)){
        	comp.setParent(this);
        	components.addElement(comp);
        }
    }
    
    /**
     * コンポーネント追加
     * @param KComponent : コンポーネント
     */
    public void addComponents(KComponent comp, int index){
        if(components == null){
            addComponents(comp);
            return;
        }
        // Only indexes 0 to size-1 are accepted, so appending at size is silently refused; a null
        // list goes to the append overload whatever the index.
        if(index<0 || !(index < components.size())){
        	return;
        }
        if(!components.contains(comp)){
        	comp.setParent(this);
            components.insertElementAt(comp, index);  // 初期設定時ではないと正常に動作しない
        }
    }
    
    /**
     * コンポーネント追加
     * @param KComponent : コンポーネント
     */
    public void addComponents(KComponent[] comp){
        if(comp != null){
        	for(int i=0;i<comp.length;i++){
        		addComponents(comp[i]);
        	}
        }
    }

    /**
     * コンポーネント削除
     * @param KComponent : コンポーネント
     */
    public void delComponents(KComponent comp){
        if(components!=null && components.size() != 0){
            // A null argument calls destroy on every child and sets the list to null. Otherwise
            // only that child is unparented and removed. An empty or null list does nothing.
            if(comp == null){
                // 全削除 : 元になる子コンポーネントの破棄は必ずauto開放…
                for(int i = 0 ; i < components.size() ; i++){
                	KComponent compChild = (KComponent)components.elementAt(i); 
                	compChild.destroy();   // すべて破棄
                }
            	components.removeAllElements();
            	components = null;
            }else{
            	// 個別削除
            	if(components.contains(comp)){
                	comp.setParent(null);
            		components.removeElement(comp);
            	}
            }
        }
    }
    
    /**
     * フレームワークアクセス用のリストオブジェクトの取得 ：append
     * @return Vector : 要素群
     */
    public Vector allComponents(){
        // Returns the live field itself, not a copy, so callers see and change the real list; it
        // is null after a full delete.
        return components;
    }

    /**
     * コンポーネントの生成
     */
    public void initializeComponents(){
    	// Hook for subclasses to add children; it runs from the constructor before any focus is
    	// chosen.
    	logdbg("initializeComponents()");

    }

    /**
     * 初期化処理 
     */
    public void initialize(){
    	// Hook for subclass setup; it runs after first focus is chosen and before the virtual
    	// height is measured.
    	logdbg("initialize()");

    }

    public int getCursorMode() {
        return cursorMode;
    }

    public void setCursorMode(int cursorMode) {
        this.cursorMode = cursorMode;
    }

   
 
}
