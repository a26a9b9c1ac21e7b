/*
 * Slides the incoming form down from above the screen to its own Y position, drawing it over a
 * frozen capture of the current display. execute saves the form's target Y and parks the form at
 * minus its own height. It then captures the screen and redraws the capture plus the form in
 * 40-pixel steps inside KGraphics.lock/unlock, sleeping between frames. The sleep comes from the
 * "option1" property set through addProperties, clamped to 1..100 ms. An optional sound named
 * through setSoundFileName starts before the slide and is disposed after it, and the finally block
 * always puts the form back at its target Y and disposes the capture.
 */
package sog.effect;

import java.util.Hashtable;

import sog.component.KForm;
import sog.core.KGraphics;
import sog.core.KImage;
import sog.core.KSound;
import sog.fw.DrawManager;
import sog.fw.TransitionInterface;
import sog.util.Logger;

/**
 * 上から下へ遷移効果を提供するクラスです。
 * 
 */
public class TopToBottom implements TransitionInterface {

    /** デフォルト値：スリープ時間 (millisec)*/
    public static final int DEFAULT_SLEEP = 10;
    
    /** デフォルト値：移動ピクセル数 */
    public static final int DEFAULT_MOVE = 40;

    /** スリープ値の許容最小値 */
    public static final int SLEEP_MIN_VALUE = 1;
    
    /** スリープ値の許容最大値 */
    public static final int SLEEP_MAX_VALUE = 100;
    
    //--- member
    private final int movePixel;
    /**
     * Starts at DEFAULT_SLEEP; once execute reads an "option1" value, the clamped result replaces
     * it and stays for later calls on this instance.
     */
    private int sleepTime;
    /**
     * Raw property strings keyed by name; execute reads only "option1" and parses it as a decimal
     * integer.
     */
    private final Hashtable properties;
    private String soundFileName;
    
    //--- private constant/parameter
    private static final String NAME_OF_OPTION1 = "option1";     // sleepTime

    /**
     * 上から下へのスクロール遷移効果を付与するトランジションのインスタンスを生成します。
     * 
     */
    public TopToBottom(){
        this.movePixel = DEFAULT_MOVE;
        this.sleepTime = DEFAULT_SLEEP;
        this.properties = new Hashtable();
    }

    /**
     * {@inheritDoc}
     */
    public void execute(KForm prevForm, KForm newForm) {

        // Defaults to 0 so the finally block has a value to restore even when newForm is null.
        int targetYpos = 0;
        if(newForm != null){
            targetYpos = newForm.getYpos();
            // 遷移先FormのYposを一度画面上部の外に移動させておく
            newForm.setYpos(newForm.getHeight() * -1);
        }
        
        // 画面サイズ
        int height = KGraphics.getDispHeight();
        int width = KGraphics.getDispWidth();

        KImage capture = null;
        KSound sound = null;
        
        int stepY = 0;
        
        try{

            // サウンドのロード
            if ( this.soundFileName != null && false == "".equals(this.soundFileName.trim()) ) {
                // Sound paths are resolved under "component/"; a null or blank name skips sound
                // entirely.
                sound = new KSound("component/" + soundFileName);
                sound.play();
            }
            
            
            // sleepTime
            if(this.properties.containsKey(NAME_OF_OPTION1) && this.properties.get(NAME_OF_OPTION1) != null){
                // A value that is not a decimal integer throws NumberFormatException, which the
                // outer catch logs; no frames are drawn, but the finally block still restores the
                // form's Y. Clamping examples: "0" becomes 1, "250" becomes 100, "30" stays 30.
                int sleepValue = Integer.parseInt((String)this.properties.get(NAME_OF_OPTION1));
                
                if(sleepValue >= SLEEP_MIN_VALUE && sleepValue <= SLEEP_MAX_VALUE){
                    this.sleepTime = sleepValue;
                }else if(sleepValue < SLEEP_MIN_VALUE){
                    this.sleepTime = SLEEP_MIN_VALUE;
                }else if(sleepValue > SLEEP_MAX_VALUE){
                    this.sleepTime = SLEEP_MAX_VALUE;
                }
            }
            
            
            
            // 現在の表示内容をキャプチャ
            capture = KGraphics.getRectImage(0, 0, width, height);
            
            // With a null newForm the capture is taken and then disposed in the finally block, and
            // nothing is animated.
            if(newForm != null){
                
                // Example: a 300-pixel-high form with target 0 is drawn at -300, -260, ..., -20
                // (eight frames); the next step, 20, is not below 0, so the loop ends and the
                // final frame below places it exactly at 0.
                for(stepY = (newForm.getHeight() * -1) ; stepY < targetYpos ; stepY += movePixel){
                    
                    // An exception in one frame is printed and the loop moves on to the next step
                    // instead of aborting the slide.
                    try{
                        // 遷移先Formを上から下へ移動
                        newForm.setYpos(stepY);
                        
                        // The capture is drawn first on every frame, so the area the form has not
                        // yet covered still shows the old screen.
                        KGraphics.lock();
                        try{
                            //-- 直前のイメージを描画
                            KGraphics.drawImage(0,0,capture);
                        
                            //-- 遷移先のForm描画
                            DrawManager.fireAtOnce(newForm, false);
                        }finally{
                            // 描画に失敗してもロックを残さない
                            KGraphics.unlock(true);
                        }
                        
                        Thread.sleep(sleepTime);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                
                // 最後のステップは try/catch しない。
                newForm.setYpos(targetYpos);
                // The last frame lands exactly on the target, which the 40-pixel steps rarely hit;
                // an exception here goes to the outer catch.
                KGraphics.lock();
                try{
                    //-- 直前のイメージを描画
                    KGraphics.drawImage(0,0,capture);

                    //-- 遷移先のForm描画
                    DrawManager.fireAtOnce(newForm, false);
                }finally{
                    KGraphics.unlock(true);
                }
            }
            
        }catch(Exception e){
            Logger.out(Logger.ERROR,e.getMessage());
            e.printStackTrace();
        }finally{
            
            // 途中で失敗しても、遷移先Formを画面の外から元の位置に戻す
            if(newForm != null){
                // Restored even after a failure, so the form is not left above the screen.
                newForm.setYpos(targetYpos);
            }
            
            if(capture != null){
                capture.dispose();
                capture = null;
            }
            
            // サウンドの破棄
            if ( sound != null ) {
                sound.dispose();
                sound = null;
            }
            
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addProperties(String name, String value) {
        this.properties.put(name, value);
    }

    /**
     * {@inheritDoc}
     */
    public void setSoundFileName(String soundFileName) {
        this.soundFileName = soundFileName;
    }
}
