/*
 * Wraps a platform Image that may be absent, so callers can size, draw or free it without null
 * checks of their own.
 */
package sog.core;

import com.docomostar.io.ConnectionException;
import com.docomostar.media.MediaImage;
import com.docomostar.media.MediaManager;
import com.docomostar.ui.Image;

import sog.util.Logger;

/**
 * イメージを扱う
 */
public class KImage {
    /**
     * Null means empty: width and height read as 0, isEmpty is true, and KGraphics drawing methods
     * skip the image.
     */
    Image _img = null;
    
    /**
     * Image のインスタンス化
     * @param img Image
     */
    public KImage(Image img) {
        _img = img;
    }

    /**
     * MediaImage を利用しつつ byte[] でインスタンス化
     * @param b　イメージデータ
     */
    public KImage(byte[] b) {
        MediaImage image = MediaManager.getImage(b);

        // If the media cannot be used, the error is logged and _img stays null, giving an empty
        // image instead of an exception.
        try {
            image.use();
            _img = image.getImage();
        } catch (ConnectionException e) {
            Logger.out(Logger.ERROR, "KImage() " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * イメージ幅を取得
     * @return イメージ幅
     */
    public int getWidth() {
        if (_img != null) {
            return _img.getWidth();
        } else {
            return 0;
        }
    }

    /**
     * イメージ高さを取得
     * @return イメージ高さ
     */
    public int getHeight() {
        if (_img != null) {
            return _img.getHeight();
        } else {
            return 0;
        }
    }
    public Image getImage() {        
        return _img;
    }

    /**
     * イメージがNullか判定
     * @return イメージが無い時 true
     */
    public boolean isEmpty() {
        if (_img == null) {
            return true;
        }
        return false;
    }

    /**
     * イメージを破棄する
     */
    public void dispose() {
        if (_img !=null ) {
            _img.dispose();
            // Clearing the reference makes a second dispose a no-op and leaves the object empty.
            _img = null;
        }
    }
}
