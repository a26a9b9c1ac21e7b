/*
 * Plays one sound resource through the platform audio presenter, with every call serialized on
 * lockAudio. The constructor loads the sound and attaches it. play, pause and stop share the
 * isPaused flag, which decides between starting and resuming. dispose releases both objects.
 */
package sog.core;

import com.docomostar.media.MediaManager;
import com.docomostar.media.MediaSound;
import com.docomostar.ui.AudioPresenter;

/**
 * サウンドの管理
 */
public class KSound {
    private MediaSound sound = null;
    private AudioPresenter audio = null;

    private final Object lockAudio = new Object();
    
    /**
     * Set by pause and cleared by stop, dispose and a resuming play; it decides whether play calls
     * restart or play on the presenter.
     */
    private boolean isPaused = false;
    
    public KSound(String path) {
        synchronized (lockAudio) {
            try {
                sound = MediaManager.getSound("resource:///" + path);
                sound.use();
                audio = AudioPresenter.getAudioPresenter();
                audio.setSound(sound);
            } catch (Exception e) {
                // A failed load is only printed. If it fails before the presenter is assigned,
                // audio stays null and the methods return without acting.
                e.printStackTrace();
            }            
        }        
    }

    public int getTotalTime() {
        synchronized (lockAudio) {
            return (audio != null) ? audio.getTotalTime() :-1;
        }
        
    }
    public void play() {
        synchronized (lockAudio) {
            if (audio == null) {
                return;
            }
            if (!isPaused) {
                audio.play();
            }
            // 一時停止中の場合は再開する
            else {
                isPaused = false;
                audio.restart();
            }
        }   
    }
    public void pause() {
        synchronized (lockAudio) {
            if (audio != null) {
                isPaused = true;                
                audio.pause();
                
            }
        }   
    }
    public void stop() {
        synchronized (lockAudio) {
            if (audio != null){
                isPaused = false;
                audio.stop();
            }
        }
    }
    public void dispose() {
        synchronized (lockAudio) {
            if (audio != null) {
                audio.stop();
            }
            // With audio and sound null afterwards, later calls return early and getTotalTime
            // reports -1.
            audio = null;
            if (sound != null) {
                sound.dispose();
            }

            isPaused = false;
            sound = null;

        }
    }
}
