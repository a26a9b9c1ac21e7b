/*
 * Static hub holding a form stack, event, timer and HTTP queues, a session map and soft-key
 * labels. The stack's last element is the active form. pushForm and delForm switch off drawing
 * through DrawManager and input through BaseCanvas while they change the stack, then relabel the
 * soft keys from the new top form and queue focus events. The event queue is read in arrival order
 * by popEvent, timers are one-shot entries collected by popTimer once due, and HTTP requests are
 * taken newest-first by popHttpReq. showDialog, showMenu and showBalloon push a modal form, poll
 * it until it reports a result, then remove it.
 */
package sog.fw;

import com.docomostar.StarApplication;
import com.docomostar.StarApplicationManager;
import com.docomostar.ui.Display;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import sog.component.KBalloon;
import sog.component.KComponent;
import sog.component.KContainer;
import sog.component.KDialog;
import sog.component.KForm;
import sog.component.KPopupMenu;
import sog.core.KGraphics;
import sog.util.Logger;

/**
 * アプリケーション全体を司る各種管理体やイベントをハンドリングします。
 * <ul>
 * <li>Formコントロール</li>
 * <li>イベントコントロール</li>
 * <li>HTTP通信コントロール</li>
 * <li>セッションコントロール</li>
 * <li>UI表示コントロール</li>
 * <li>ソフトキーコントロール</li>
 * </ul>
 */
public class AppManager {

    /** イベントキューの最大値 */
    private static final int MAX_EVENT_QUEUE = 4;
    
    /** タイマーキューの最大値 */
    private static final int MAX_TIMER_QUEUE = 20;
    
    /** HTTPキューの最大値 */
    private static final int MAX_HTTP_QUEUE = 5;
    
    //-- Main Queue
    private static final Stack stackForm = new Stack();
    /**
     * Pending input and lifecycle events; pushEvent drops duplicates and anything beyond the size
     * limit.
     */
    private static final Vector evtQueue = new Vector();
    /**
     * Pending HttpOp requests waiting for popHttpReq.
     */
    private static final Vector httpQueue = new Vector();
    /**
     * Timer entries, each holding a target component, a duration and a creation time that popTimer
     * checks.
     */
    private static final Vector timerQueue = new Vector();

    //-- Session
    private static final Hashtable session = new Hashtable();

    /** 画面遷移効果無し */
    public static final int TRANS_NONE = 0;

    /** 画面遷移効果あり */
    public static final int TRANS_ORIGINAL = 1;
    
    /**
     * When non-null, the one- and two-argument pushForm overloads use it with TRANS_ORIGINAL.
     */
    private static TransitionInterface defaultTransition = null;
    private static int defaultTransitionType = TRANS_NONE;

    // トランジション効果の再生中フラグ
    private static boolean transitionPlaying = false;
    
    /**
     * トランジション効果の再生中かどうかを取得します。
     * 
     * @return 再生中の場合 <code>true</code>
     */
    public static boolean isTransitionPlaying () {
    	// pushForm sets this to true just before its transition call and back to false just after
    	// it.
    	return transitionPlaying;
    }

    //-----------------------------------
    // Session処理
    //-----------------------------------
    
    /**
     * データをセッションに保持します。
     * 
     * @param key セッションキー
     * @param obj セッションデータ。<code>null</code> の場合はキーを削除します。
     */
    public static void putSession(String key, Object obj)
    {
    	// Any existing entry is removed first, so a null value deletes the key and a non-null
    	// value replaces it; a null key is ignored.
    	synchronized(session){
	        if(key == null){
	            return;
	        }
	        
	        if(session.containsKey(key)){
	            session.remove(key);
	        }
	        
	        if(obj != null){
	            session.put(key, obj);
	        }else{
	            session.remove(key);
	        }
    	}
    }

    /**
     * セッションに保持されているデータを取得します。
     * 
     * @param key セッションキー
     * @return セッションデータ。存在しない場合は <code>null</code>
     */
    public static Object getSession(String key)
    {
    	// A null or unknown key yields null.
    	synchronized(session){
	        if(key == null){
	            return null;
	        }
	        
	        if(session.containsKey(key)){
	            return session.get(key);
	        }else{
	            return null;
	        }
    	}
    }
    
    //--------------------------------------------------------
    //--- Form管理
    //--------------------------------------------------------
    
    /**
     * Formコントロールスタックの全情報を取得
     * @return Formスタック
     */
    public static final Stack allForm() {
        // Returns the managed Stack itself, so changes made through it alter the form stack
        // directly.
        return stackForm;
    }
    
    /**
     * デフォルトの画面遷移効果を設定します。
     * 
     * @param transition 遷移効果
     */
    public static synchronized void setDefaultTransition(TransitionInterface transition)
    {
    	defaultTransition = transition;        
    }

    /**
     * デフォルトの画面遷移効果を取得します。
     * 
     * @return 遷移効果
     */
    public static synchronized TransitionInterface getDefaultTransition()
    {
             return defaultTransition;
    }

    /**
     * 新しいForm をスタックにPUSHします。<br>
     *  
     * @param form 画面コンテナ
     */
    public static void pushForm(KForm form){
    	// Uses TRANS_ORIGINAL with the default transition when one is set, otherwise no effect.
    	if(defaultTransition!=null){
    		pushForm(form, false,TRANS_ORIGINAL,defaultTransition);
    	}else{
    		pushForm(form, false,TRANS_NONE,null);
    	}
    }

    /**
     * 新しいForm をスタックにPUSHします。<br>
     * 現在表示されているフォームの上に表示します。<br>
     * 
     * @param form 画面コンテナ
     * @param atOnce <code>true</code> の場合、スタック上の既存Formをすべて破棄します。
     */
    public static void pushForm(KForm form, boolean atOnce){
    	if(defaultTransition!=null){
    		pushForm(form, atOnce,TRANS_ORIGINAL,defaultTransition);
    	}else{
    		pushForm(form, atOnce,TRANS_NONE,null);
    	}
    }
    
    /**
     * 指定された画面遷移効果とともに新しいFormをスタックにPUSHします。<br>
     * 現在表示されているフォームの上に表示します。<br>
     * 
     * @param form 画面コンテナ
     * @param atOnce <code>true</code> の場合、スタック上の既存Formをすべて破棄します。
     * @param transitionType 画面遷移効果。<br>
     * {@link #TRANS_NONE} : 効果無し<br>
     * {@link #TRANS_ORIGINAL} : 効果あり<br>
     * @param transitionImpl 遷移効果の実装
     */
    public static synchronized void pushForm(KForm form, boolean atOnce, int transitionType, TransitionInterface transitionImpl){
        // Drawing and event handling are switched off while the stack changes; the previous event
        // flag is saved first so the finally block restores it rather than forcing it on.
        setDrawEnable(false);
        boolean runEnabled = getEventEnable();
        
        try{
            setEventEnabled(false);
            
            // 現在表示中のFormを取得
            KForm prevForm = AppManager.getActiveForm();
            Logger.out(Logger.DEBUG,"prevForm=" + prevForm + ", form=" + form);
            
            synchronized(stackForm){
                
                // スタックの下の残骸を削除
                if(atOnce == true){
                    // With atOnce, every existing form is disposed and the stack cleared, so the
                    // new form becomes the only one and the duplicate check below finds nothing.
                    if(stackForm.size() > 0){
                        for(int idx = 0 ; idx < stackForm.size() ; idx++){
                            KForm tmp = (KForm) stackForm.elementAt(idx);
                            tmp.dispose();
                            Logger.out(Logger.INFO,"@@@ purge = " + stackForm.elementAt(idx));
                        }
                    }
                    stackForm.removeAllElements();
                }
                
                // すでに同じFormがキューに入っている場合、キューには入れず無視する。
                for(int idx = 0 ; idx < stackForm.size() ; idx++){
                    // A form already on the stack is not pushed again; the early return still runs
                    // the finally block, which re-enables drawing and restores the event flag.
                    KForm tmp = (KForm) stackForm.elementAt(idx);
                    if(form == tmp){
                        Logger.out(Logger.INFO,"pushForm(), already exists in queue, ignored " + form);
                        // すでにキューに積まれているので無視
                        return;
                    }
                }                
            }
            
            // Stack に登録する。
            stackForm.push(form);
            
            form.setVirtualParameter();
            
            // Drawing is re-enabled before the transition because the transition draws its own
            // frames.
            setDrawEnable(true);
            
            // 画面遷移効果
            transitionPlaying = true;
            // Does anything only when both an implementation and a previous form exist, so the
            // first form pushed onto an empty stack appears without an effect.
            transition(transitionType, prevForm, form, transitionImpl);
            transitionPlaying = false;
            
            KForm active = getActiveForm();
            
            // The four soft-key labels are refreshed from the now-active form, then a focused
            // event for it and an unfocused event for the previous form are queued; either event
            // can be dropped by pushEvent's size limit or duplicate check.
            if(active != null){
            	
            	// ソフトキーラベルを再設定する
                setSoftKey(21, active.getKeySoft1());
                setSoftKey(22, active.getKeySoft2());
                setSoftKey(12, active.getKeySoft3());
                setSoftKey(13, active.getKeySoft4());

                // Formの表示時（フォーカス取得時）のイベント
                Event showEvt = new Event(KComponent.EVT_ON_FOCUSED, -1,-1, form);
                // Event data carries the form the event concerns; for hideEvt, prevForm is null
                // when the stack was empty before the push.
                showEvt.data = new Object[]{active};
                
                // 直前のFormのフォーカス喪失時のイベント
                Event hideEvt = new Event(KComponent.EVT_ON_UNFOCUSED,-1,-1, prevForm);
                hideEvt.data = new Object[]{prevForm};
                
                // イベントキューに積む
                pushEvent(showEvt);
                pushEvent(hideEvt);
            }
            
        }catch(Exception e){
            // Exceptions are only printed; the caller gets no signal that the push failed.
            e.printStackTrace();
            
        }finally{
            
            setDrawEnable(true);
            setEventEnabled(runEnabled);
        }
    }
    
    /**
     * 指定したFormが管理下に存在するかを判定します。
     * 
     * @param form
     * @return 存在する場合 <code>true</code>
     */
    public static boolean existsForm(KForm form){
        synchronized(stackForm){
            return stackForm.contains(form);
        }
    }
    
    /**
     * 指定したフォームをスタックから削除します。
     * 
     * @param form
     */
    public static synchronized void delForm(KForm form){
    	
        // Returns at once while drawing is disabled, for example during a pushForm, and the form
        // then stays on the stack.
        if ( !DrawManager.getEnabled() ) {
            Logger.out(Logger.DEBUG,"delForm() process busy, canceled!");
                    return;
        }
        
        boolean beforeThreadEnable = DrawManager.getEnabled();
        final boolean runEnabled = getEventEnable();
                
        try{
            setDrawEnable(false);
            setEventEnabled(false);
            
            synchronized(evtQueue){
                
                // 削除対象Formを構成するコンポーネント宛てのイベントはキューから除去する。
                // 除去しても列挙が飛ばないよう、写しを列挙する
                Enumeration enumeration = ((Vector)evtQueue.clone()).elements();
                // Any queued event whose target is one of the form's components is removed, so it
                // is not delivered after the form is gone; events with no target are kept.
                Vector allComponentList = form.allComponents();
                
                while(enumeration.hasMoreElements()){
                    Event e = (Event)enumeration.nextElement();
                    if(e.targetComponent == null){
                        continue;
                    }
                    
                    Enumeration ee = allComponentList.elements();
                    while(ee.hasMoreElements()){
                        KComponent component = (KComponent)ee.nextElement();
                        if(e.targetComponent == component){
                            Logger.out(Logger.DEBUG,"delForm(), event removed, targetComponent=" + e.targetComponent);
                            evtQueue.removeElement(e);
                        }
                    }
                }                
            }
            
            synchronized (stackForm){
                
                // スタックから削除
                stackForm.removeElement(form);
                        
                // 構成する全コンポーネントのタイマー処理を無効にする
                if(form.allComponents().size() > 0){
                    // Timers of every component are cancelled, recursing into containers, before
                    // the form's own timers.
                    Vector all = form.allComponents();
                  KComponent[] components = new KComponent[all.size()]; 
                  all.copyInto(components);
                  delTimer(components);
                }
                
                // Form自身のタイマーも消す (コンポーネントがなくても)
                delTimer(new KComponent[]{form});
            }
            
            //-- 直前のフォームを取得する
            KForm prevForm = getActiveForm();
            
            // The form now on top gets its soft-key labels back and an untargeted focused event
            // whose data names it.
            if(prevForm != null){
            	// 直前のFormのソフトキーラベルを再設定する
                setSoftKey(21, prevForm.getKeySoft1());
                setSoftKey(22, prevForm.getKeySoft2());
                setSoftKey(12, prevForm.getKeySoft3());
                setSoftKey(13, prevForm.getKeySoft4());

            	// Formの再表示時のイベント
            	Event evt = new Event(KComponent.EVT_ON_FOCUSED, -1,-1);
            	evt.data = new Object[]{prevForm};
            	
            	// イベントキューに積む
            	pushEvent(evt);
            }
            
        }catch(Exception e){
            e.printStackTrace();
            
        }finally{
            
            setDrawEnable(beforeThreadEnable);
            setEventEnabled(runEnabled);            
            // After the flags are restored, the caller resumes only once a further draw interval
            // plus 5 ms has passed.
            try{Thread.sleep(DrawManager.getDrawInterval() + 5);}catch(Exception e1){}
        }
    }
    
    /**
     * 前のForm を取得する
     * @return 前のForm。存在しない場合は <code>null</code>
     */
    public static KForm getPrevForm()
    {
        // The active form is the stack's last element, so the index lookup below normally finds
        // the top position.
        KForm activeForm = getActiveForm();
        
        synchronized(stackForm){
            if(stackForm.size() > 0){
                if(activeForm == null){
                    return (KForm)stackForm.elementAt(0);
                }else{
                    // Example with stack [A, B, C]: C is active at index 2, so B is returned; with
                    // the single form A, index 0 wraps to the last element and A itself is
                    // returned. If the active form left the stack between the two lookups, indexOf
                    // gives -1 and null is returned.
                    int currentIndex = stackForm.indexOf(activeForm);
                    
                    if(currentIndex == 0){
                        // 先頭のインデックスの場合は末尾に移動
                        return (KForm)stackForm.elementAt(stackForm.size()-1);
                    }else if( currentIndex > 0){
                        return (KForm)stackForm.elementAt(currentIndex-1);
                    }else{
                        // リストに存在しない
                        return null;
                    }
                }
            }else{
                return null;
            }
        }
    }
    
    /**
     * 次のFormを取得します。
     * @return 次のForm。存在しない場合は <code>null</code>
     */
    public static KForm getNextForm()
    {
        KForm activeForm = getActiveForm();
        
        synchronized(stackForm){
            if(stackForm.size() > 0){
                if(activeForm == null){
                    return (KForm)stackForm.elementAt(0);
                }else{
                    // Example with stack [A, B, C]: C is active at the last index, so the search
                    // wraps and A is returned. If the active form left the stack between the
                    // lookups, indexOf gives -1 and the +1 branch returns the first form.
                    int currentIndex = stackForm.indexOf(activeForm);
                    
                    if(currentIndex >= stackForm.size()-1){
                        // 末尾のインデックスの場合は先頭に移動
                        return (KForm)stackForm.elementAt(0);
                    }else if(currentIndex < stackForm.size()-1){
                        return (KForm)stackForm.elementAt(currentIndex+1);
                    }else{
                        return null;
                    }
                }
            }else{
                return null;
            }
        }
    }
    
    /**
     * 現在表示中のForm をスタックの一番末尾に設定します。
     * 
     * @param form
     */
    public static void setActiveForm(KForm form){
        synchronized(stackForm){
            // Moving a form to the end makes it the active form; a form not on the stack is
            // ignored, and no soft keys or focus events are updated here.
            int index = stackForm.indexOf(form);
            
           if(index >= 0){
               stackForm.removeElementAt(index);
               stackForm.push(form);
           }
        }
    }
    
    /**
     * 現在アクティブなForm を取得する
     * アクティブなForm とはスタック上の一番末尾に存在する
     * Form コンテナを指す。
     * 
     * @return アクティブなForm。存在しない場合は <code>null</code>
     */
    public static KForm getActiveForm(){
        KForm activeForm = null;
        
        synchronized(stackForm){
            // Null when the stack is empty.
            int size = stackForm.size();
            if(size > 0){
                activeForm = (KForm) stackForm.elementAt(size-1);
            }
        }
        
        return activeForm;
    }
    
    //--------------------------------------------------------
    //--- Timerキュー管理
    //--------------------------------------------------------
    
    /**
     * タイマーキューにエントリを追加します。
     * 
     * @param time タイマーのミリ秒
     * @param targetComponent 対象コンポーネント
     */
    public static void pushTimer(long time,KComponent targetComponent){
        
        //-- パラメータチェック
        if(targetComponent == null || time <= 0){
            // Null targets and durations of zero or less are ignored.
            return;
        }
        
        synchronized(timerQueue){
            // The test is size > 20, so a 21st entry is still accepted and only later ones are
            // dropped with a warning.
            if(timerQueue.size() > MAX_TIMER_QUEUE){
                Logger.out(Logger.WARN,"pushTimer() queue is overflow!!, MAX=" + MAX_TIMER_QUEUE);
            }else{
                // The Event records its creation time in timeStump, which popTimer compares
                // against the duration.
                Event evt = new Event(targetComponent,time);
                timerQueue.addElement(evt);
            }
        }
    }
    
    /**
     * タイマーの時間が経過したイベントを取得する。
     * @return 経過したイベントの一覧。キューが空の場合は <code>null</code>
     */
    public static Vector popTimer(){
        synchronized(timerQueue){
            Vector list = new Vector();
            
            if(timerQueue.size() == 0){
                // Null means an empty queue; a non-empty queue with nothing due yields an empty
                // Vector instead.
                return null;
            }
            
            long now = System.currentTimeMillis();
            
            for(int i = 0 ; i < timerQueue.size() ; i++){
                Event evt = (Event) timerQueue.elementAt(i);
                
                // Example: a 500 ms timer created at time 1000 is not due at 1400 and is due from
                // 1500 on; due entries leave the queue, so each timer fires once.
                if(now - evt.timeStump >= evt.timer){
                    list.addElement(evt);
                    timerQueue.removeElement(evt);
                    i--; // 詰められた次のタイマーを飛ばさない
                }
            }
            return list;
        }
    }
    
    /**
     * コンポーネントのタイマーを無効にします。
     * 
     * @param targetComponent
     */
    public static void delTimer(KComponent[] targetComponent){
        if(targetComponent == null || targetComponent.length == 0){
            return;
        }
        
        try{
            // Skips taking the lock when the queue is already empty.
            if(timerQueue.size() == 0){
                return;
            }
            
            synchronized(timerQueue){
                for(int i = 0 ; i < targetComponent.length ; i++){
                    delTimerRecursive(timerQueue,targetComponent[i]);
                }
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }        
    }
    
    /**
     * コンテナを再帰的にたどりながらターゲットのタイマーを削除する。
     * 
     * @param queue タイマーキュー
     * @param target 対象コンポーネント
     */
    private static void delTimerRecursive(Vector queue, KComponent target){
        // 除去しても列挙が飛ばないよう、写しを列挙する
        Enumeration enumeration = ((Vector)queue.clone()).elements();
        while(enumeration.hasMoreElements()){
            Event e = (Event)enumeration.nextElement();
            
            // 対象コンポーネントのタイマーの場合は、タイマーキューから削除
            if(e.targetComponent != null){
                if(e.targetComponent == target){
                    // Only timers whose target is this exact component, compared by identity, are
                    // removed.
                    queue.removeElement(e);
                }
            }
        }
        
        // コンテナは、自身のタイマーの有無にかかわらず子のタイマーも削除する
        if(target instanceof KContainer ){
            // Children are handled depth-first, so cancelling a container also clears timers of
            // the components reached through allComponents at each level.
            Vector comps = ((KContainer)target).allComponents();
            if(comps != null){
                Enumeration ee = comps.elements();
                while(ee.hasMoreElements()){
                    delTimerRecursive(queue,(KComponent)ee.nextElement());
                }
            }
        }
    }
    
    //--------------------------------------------------------
    //--- イベントキュー管理
    //--------------------------------------------------------
    
    /**
     * バッファにイベントをpushする
     * @param evt
     */
    public static void pushEvent(Event evt){
        
        synchronized(evtQueue){
            // The test is size > 4, so a fifth event is still accepted and later ones are dropped
            // while five are waiting.
            if(evtQueue.size() > MAX_EVENT_QUEUE){
                Logger.out(Logger.WARN,"pushEvent() event ignored! <overflow>, MAX=" + MAX_EVENT_QUEUE);
                return;
            }
            
            // 同じコンポーネントで、同じイベントタイプの場合、まだ処理される前の場合は、
            // 重複した時点で無視
            for(int i = 0 ; i < evtQueue.size() ; i++){
                Event e = (Event) evtQueue.elementAt(i);
                // An event counts as a duplicate when its type, key and target all match a queued
                // one; the newer event is dropped and the queued one stays.
                if(e.evt == evt.evt && e.key == evt.key && e.targetComponent == evt.targetComponent){
                    Logger.out(Logger.WARN,"pushEvent() event ignored! <unique> event=" + evt.evt + ", key=" + evt.key + ", target=" + evt.targetComponent);
                    return;
                }
            }            
            
            evtQueue.addElement(evt);
        }
    }
    
    /**
     * バッファに登録されているイベントを取得する
     * @return 先頭のイベント。キューが空の場合は <code>null</code>
     */
    public static Event popEvent(){
        synchronized(evtQueue){
            if(evtQueue.size() == 0){
                return null;
            }
                
                // Events leave in the order they were queued.
                Event evt = (Event) evtQueue.elementAt(0);
                evtQueue.removeElement(evt);
                return evt;
            
        }
    }
    
    /**
     * 現在のイベントキューを破棄する。
     */
    public static void clearEvent(){
        synchronized(evtQueue){
            // Drops every pending event without delivering it.
            evtQueue.removeAllElements();
        }
    }
    
    //--------------------------------------------------------
    //--- Http 操作リクエストキュー管理
    //--------------------------------------------------------

    /**
     * Http処理要求をキューにpushします。
     * 
     * @param url リクエストのURL
     * @param method リクエストのメソッド
     * @param requestSetting リクエスト設定
     * @param requestType 応答タイプ
     * @param listener Http要求リスナー
     */
    public static void pushHttpReq(String url,int method,Hashtable requestSetting,int requestType, KForm listener)
    {
        // Delegates with no progress form.
        pushHttpReq(url, method, requestSetting, requestType, listener, null);
    }

    /**
     * Http処理要求をキューにpushします。<br>
     * 
     * @param url リクエストのURL
     * @param method リクエストのメソッド
     * @param requestSetting リクエスト設定
     * @param requestType 応答タイプ
     * @param listener Http要求リスナー
     * @param progressForm 通信中に表示するForm
     */
    public static void pushHttpReq(String url,int method,Hashtable requestSetting,int requestType, KForm listener, KForm progressForm)
    {
        // キューに積む
        synchronized(httpQueue){
            // The test is size > 5, so a sixth request is still accepted; later ones are dropped
            // with a warning and the caller is not told.
            if(httpQueue.size() > MAX_HTTP_QUEUE){
                Logger.out(Logger.WARN,"pushHttpReq() queue is overflow!! MAX=" + MAX_HTTP_QUEUE);
                return;
            }
            
            HttpOp httpOp = new HttpOp(url,method,requestSetting,requestType,listener,progressForm);
            httpQueue.addElement(httpOp);
        }
    }

    /**
     * Binaryリクエストを送信します。
     * 
     * @param url
     * @param postData
     * @param requestType 応答タイプ
     * @param listener
     *        レスポンスを期待するFormコンテナ。
     * @param progressForm
     *        通信中に表示するForm
     */
    public static void pushHttpReq(String url, byte[] postData, int requestType, KForm listener, KForm progressForm)
    {
        // キューに積む
        synchronized(httpQueue){
            if(httpQueue.size() > MAX_HTTP_QUEUE){
                Logger.out(Logger.WARN,"pushHttpReq() queue is overflow!! MAX=" + MAX_HTTP_QUEUE);
                return;
            }
                    
            Hashtable req = new Hashtable();
            // The raw bytes travel inside the settings table under KEY_POST_BINARY_DATA, and the
            // method is always HttpOp.POST.
            req.put(HttpOp.KEY_POST_BINARY_DATA, postData);
            
            HttpOp httpOp = new HttpOp(url, HttpOp.POST, req, requestType, listener, progressForm);
            httpQueue.addElement(httpOp);
        }
    }

    /**
     * Http処理要求を取り出します。
     * 
     * @return 末尾のHttp処理要求。キューが空の場合は <code>null</code>
     */
    public static HttpOp popHttpReq(){
        synchronized(httpQueue){
            if(httpQueue.size() == 0){
                return null;
            }
                            
            // Takes the most recently queued request, so requests are served newest-first.
            HttpOp evt = (HttpOp) httpQueue.elementAt(httpQueue.size() - 1);
            httpQueue.removeElement(evt);
            return evt;
        }
    }

    
    
    //--------------------------------------------------------
    //--- 共通処理
    //--------------------------------------------------------
    
    /**
     * アプリ共通ダイアログを表示します。
     * 結果が確定するまでブロックします。
     * 
     * @param dialogType
     * @param buttonType
     * @param defaultActive
     * @param title
     * @param message
     * @param buttonNames
     * @return ボタン押下コード
     */
    public static int showDialog(int dialogType, int buttonType, int defaultActive, String title, String message, String[] buttonNames){
        KDialog dialog = new KDialog(dialogType,buttonType,defaultActive,title,message,buttonNames);
        // White background with alpha 220.
        dialog.setBgColor(KGraphics.getRGB(0xff, 0xff, 0xff, 220));
        return showFormWaitCode(dialog);
    }
    
    
    /**
     * アプリ共通ダイアログを表示します。
     * 結果が確定するまでブロックします。
     * 
     * @param title
     * @param message
     * @return ボタン押下コード
     */
    public static int showDialog(String title, String message){
        KDialog dialog = new KDialog(KDialog.DIALOG_INFO,KDialog.MB_OK,KDialog.MB_OK,title,message,null);
        dialog.setBgColor(KGraphics.getRGB(0xff, 0xff, 0xff, 220));
        return showFormWaitCode(dialog);
    }
    
    
    /**
     * コンテキストメニューを表示します。
     * 
     * @param x メニューのX座標（左上）
     * @param y メニューのY座標（左上）
     * @param dock
     * @param type
     * @param menuList メニュー項目
     * @return 選択結果コード
     */
    public static int showMenu(int x, int y, int dock, int type, DataItem menuList){
        // The popup is pushed and polled like a dialog, so this call blocks until a selection
        // result is set.
        return showFormWaitCode(new KPopupMenu(x,y,dock,type,menuList));
    }
    
    
    /**
     * バルーンを表示します。
     * 結果が確定するまでブロックします。
     * 
     * @param message
     * @return ボタン押下コード
     */
    public static int showBalloon(String message){
        int dispWidth = KGraphics.getDispWidth();
        int dispHeight = KGraphics.getDispHeight();
        
        // Example: on a 240x320 display the balloon is 192x256 at (24, 32), centred with a 10 %
        // margin on each side.
        int width = (int) (dispWidth * 0.8);
        int height = (int) (dispHeight * 0.8);
        KBalloon dialog = new KBalloon((dispWidth/2) - (width/2),(dispHeight/2)-(height/2), width,height,message, 0);
        dialog.setBgColor(KGraphics.getRGB(0xf8, 0xf8, 0xff, 230));
        return showFormWaitCode(dialog);
    }
    
    
    /**
     * 指定したフォームの結果が確定するまで
     * 処理をブロックし、終了後は{@link KForm#getResult()}のコードを返します。
     * 
     * @param w
     * @return 結果コード
     */
    public static int showFormWaitCode(KForm w){
        // Pushed without a transition even when a default transition is set.
        pushForm(w, false, TRANS_NONE, null);
        // 結果が返ってくるまで待つ
        while(w.getResult() < 0){
            // Polls every 100 ms until getResult is 0 or more; the calling thread is blocked the
            // whole time, so the result has to be set by another thread.
            try{Thread.sleep(100);}catch(Exception e){e.printStackTrace();}
        }
        
        int result = w.getResult();
        // Waits a further 200 ms after the result appears before delForm removes the form.
        try{Thread.sleep(200);}catch(Exception e){e.printStackTrace();}

        delForm(w);
        Logger.out(Logger.DEBUG, "ダイアログ返却値 = " + result + ", " + (w.getClass()).getName());
        return result;
    }
    
    
    //---------------------------------------------------
    //--- SoftKey Control
    //---------------------------------------------------
    
    /**
     * ソフトキーラベルを設定します。
     * 
     * @param keyCode
     *            設定対象のキーコード<br>
     * @param label
     *            ラベル文字列
     */
    public static void setSoftKey(int keyCode, String label){
        // Key codes 12, 13, 21 and 22 map to label positions 2, 3, 0 and 1 and to the session keys
        // SOFT_KEY_3, SOFT_KEY_4, SOFT_KEY_1 and SOFT_KEY_2; any other code changes nothing.
        switch(keyCode){
        case 12:
            Display.getCurrent().setSoftLabel(2, label);
            putSession("SOFT_KEY_3", label);
            break;
        case 13:
            Display.getCurrent().setSoftLabel(3, label);
            putSession("SOFT_KEY_4", label);
            break;
        case 21:
            Display.getCurrent().setSoftLabel(0, label);
            putSession("SOFT_KEY_1", label);
            break;
        case 22:
            Display.getCurrent().setSoftLabel(1, label);
            putSession("SOFT_KEY_2", label);
            break;
        default:
            return;
        }
    }
    
    /**
     * ソフトキーラベルを取得します。
     * 
     * @param keyCode
     *            取得対象のキーコード<br>
     * @return ラベル文字列
     */
    public static String getSoftKey(int keyCode){
        // Reads the copy stored by setSoftKey, so the result is null for a key never set or an
        // unsupported code.
        switch(keyCode){
        case 12:
            return (String) getSession("SOFT_KEY_3");
        case 13:
            return (String) getSession("SOFT_KEY_4");
        case 21:
            return (String) getSession("SOFT_KEY_1");
        case 22:
            return (String) getSession("SOFT_KEY_2");
        default:
            return null;
        }
    }
    
    /**
     * アプリケーションを終了します。
     */
    public static void appExit(){
        StarApplication.getThisStarApplication().terminate();
    }
    
    /**
     * 描画処理の有効/無効を設定します。
     * 画面遷移処理などの描画を停止する必要がある場合に
     * 利用します。
     * 
     * @param flag 描画が有効な場合 <code>true</code>。
     */
    public static void setDrawEnable(boolean flag){
        DrawManager.setEnabled(flag);
    }
    
    /**
     * イベント監視処理の有効/無効を設定します。
     * 
     * @param flag 監視が有効な場合 <code>true</code>。
     */
    public static void setEventEnabled(boolean flag){
        // BaseCanvas.setEventEnabled sleeps for its check interval while holding its lock, so this
        // call can block.
        BaseCanvas.setEventEnabled(flag);
    }
    
    /**
     * イベント処理が有効か否かを取得します。
     * 
     * @return 処理が有効な場合に <code>true</code> が返されます。
     */
    public static boolean getEventEnable(){
      return BaseCanvas.getEventEnabled();
    }
    
    /**
     * 画面遷移効果を提供するトランジションを実行します。
     * 
     * @param transitionType 遷移効果
     */
    private static synchronized void transition(final int transitionType, final KForm prevForm, final KForm newForm, TransitionInterface transitionImpl){
        // 直前のFormが存在する場合のみ実行する
        if(transitionImpl != null && prevForm != null){
            // Runs on the calling thread inside pushForm, so pushForm returns only after the
            // effect finishes.
            transitionImpl.execute(prevForm, newForm);
        }
    }
    
    /**
     * アプリケーションのアップデートを開始します。
     * 
     */
    public static void doUpgrade(){
        BaseMain.getApplication().upgradeApp();
    }
    
    /**
     * HTTPリクエストを中断します。
     * 
     */
    public static void doAbort(){
        BaseMain.getApplication().cancelHttpRequest();
    }
    
    /**
     * アプリケーション起動引数を取得します。
     * 
     * @return 起動引数
     */
    public static String[] getArgs(){
        // The first call reads the launch arguments and caches them in the session under
        // APP_ARGUMENT; later calls return the cached array.
        String[] args = (String[])getSession("APP_ARGUMENT");
        if(args == null){
            BaseMain.getApplication().getStarApplicationManager();
            args = StarApplicationManager.getArgs();
            putSession("APP_ARGUMENT",args);
        }
        return args;
    }
    
}
