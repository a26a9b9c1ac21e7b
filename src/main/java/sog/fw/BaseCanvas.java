/*
 * Turns platform key and IME callbacks into Event objects on the AppManager event queue.
 * processEvent drops everything while the static enable flag is off. It also discards key presses
 * that repeat within a set interval: one interval for key codes 12, 13, 20, 21 and 22, and another
 * for all other codes. processIMEEvent forwards finished text to the active component of the
 * active form. The intervals, the check interval and the enable flag are static and guarded by
 * lockObj, while the last-press times belong to each instance.
 */
package sog.fw;

import com.docomostar.ui.Canvas;
import com.docomostar.ui.Graphics;

import sog.component.KComponent;
import sog.component.KForm;
import sog.util.Logger;

/**
 * アプリ側描画ベースクラスです。
 * アプリ独自のベースクラスを通して描画処理を行なってください。
 */
public class BaseCanvas extends Canvas{
    
    /** 直前のソフトキー入力時刻(ms) */
    private long prevSoftKeyTime = 0;
    /** 直前の通常入力時刻(ms) */
    private long prevKeyTime = 0;
    
    //--- 連続入力許可時間のデフォルト値
    /** ソフトキー入力の連続入力許容時間(ms)のデフォルト値 */
    private static long softKeyInterval = 200;
    /** 通常キー入力の連続入力許容時間(ms)のデフォルト値 */
    private static long normalKeyInterval = 200;
    
    /**
     * ロック用のオブジェクト
     */
    private static Object lockObj = new Object();
    
    /**
     * Milliseconds setEventEnabled sleeps after changing the flag; 0 until setCheckInterval is
     * called.
     */
    private static int intervalTimer = 0;
    
    /**
     * EVENT_PROCESSメソッドの有効フラグ
     */
    private static boolean flagEnabled = true;
    
    /**
     * ソフトキー入力の連続入力許容時間(ms)を設定
     * @param interval
     */
    public static void setSoftKeyInterval(long interval){
        synchronized(lockObj)
        {
            softKeyInterval = interval;
        }
    }
    
    /**
     * 通常キー入力の連続入力許容時間(ms)を設定
     * @param interval
     */
    public static void setNormalKeyInterval(long interval){
        synchronized(lockObj)
        {
            normalKeyInterval = interval;
        }
    }
    
    /**
     * EVENT_PROCESSメソッドチェンジ時のチェック間隔(ms)を設定
     * @param interval
     */
    public static void setCheckInterval(int interval)
    {
        synchronized(lockObj)
        {
            intervalTimer = interval;
        }
    }
    
    /**
     * EVENT_PROCESSメソッドチェンジ時のチェック間隔(ms)を取得
     * @return チェック間隔(ms)
     */
    public static int getCheckInterval()
    {
        synchronized(lockObj)
        {
            return intervalTimer;
        }
    }
    
    /**
     * EVENT_PROCESSメソッドの有効フラグを設定
     * @param isEnabled trueの場合、EVENT_PROCESSメソッドはイベントを実行する
     * @return 設定後のフラグ値
     */
    public static boolean setEventEnabled(boolean isEnabled)
    {
        // The sleep happens while holding lockObj, so getEventEnabled and the setters wait until
        // it ends; the return value is simply the flag just set.
        synchronized(lockObj)
        {
            try
            {
                //フラグ設定
                flagEnabled = isEnabled;
                
                //チェック間隔分待機
                Thread.sleep(getCheckInterval());

            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
                    
            //フラグ設定値をリターン
            return flagEnabled;
        }
    }
    
    /**
     * EVENT_PROCESSメソッドの有効フラグを取得
     * @return 有効フラグ
     */
    public static boolean getEventEnabled()
    {
        synchronized(lockObj){
            return flagEnabled;
        }
    }
    
    public void paint(Graphics g){
        // do nothings
    }
    
    public void processEvent(int type, int keyCode){

        if(!getEventEnabled())
        {
            Logger.out(Logger.DEBUG,"processEvent() ignored. type=" + type + ", param=" + keyCode);
            return;
        }
        
        long now = System.currentTimeMillis();
        
        switch(type){
        case 0:
        case 1:
            switch(keyCode){
            // Example with a 200 ms interval: presses at 1000 and 1150 mean the second is dropped,
            // and because a dropped press does not update the time, a press at 1210 is accepted.
            // Releases always pass.
            case 12:
            case 13:
            case 20:
            case 21:
            case 22:
                // 押したキーを離すのは連続入力ではないので、押下だけを判定する。
                if(type == 1){
                    break;
                }
                // 連続のキー入力許容範囲を超えている場合のみイベント処理とする。
                if(now - prevSoftKeyTime < softKeyInterval){
                    return;
                }
                prevSoftKeyTime = now;
                break;
            default:
                // 通常キーも押下だけを連続入力許容時間で判定する。
                if(type == 1){
                    break;
                }
                // Other keys use their own timestamp, so a press of one of the listed codes does
                // not throttle a following press of another key.
                if(now - prevKeyTime < normalKeyInterval){
                    return;
                }
                prevKeyTime = now;
                break;
            }
            break;
        default:
            break;
        }
        
        // --- イベントの変換
        int evt = KComponent.EVT_NOP;
        // Types other than 0 and 1 skip throttling and are queued as EVT_NOP with the raw key
        // code.
        switch(type){
        case 0:
            evt = KComponent.EVT_ON_KEY_PRESSED;
            break;
        case 1:
            evt = KComponent.EVT_ON_KEY_RELEASED;
            break;
        }
        
        // The queued event can still be dropped by pushEvent's size limit or duplicate check.
        AppManager.pushEvent(new Event(evt,keyCode, getKeypadState()));
    }

    public void processIMEEvent(int param, String text)
    {
        // Without an active form or active component the IME text is discarded; otherwise the
        // event data holds the component and the text.
        KForm form = AppManager.getActiveForm();
        if (form != null)
        {
            KComponent c = form.getActiveComponent();
            if (c != null)
            {
                Event evt = new Event(KComponent.EVT_ON_FINISHED_IME,-1,-1);
                evt.data = new Object[]{c,text};
                AppManager.pushEvent(evt);
            }
        }
    }
}
