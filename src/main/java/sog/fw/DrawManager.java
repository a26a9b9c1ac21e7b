/*
 * Serialises all drawing through one static lock object. fire repaints every form on AppManager's
 * stack from bottom to top and skips any form covered by a later one; it can also overlay an
 * information panel. fireAtOnce redraws one component, but only if it belongs to the active form.
 * When the component is a form, it also redraws every form above it. Both methods bracket drawing
 * with KGraphics.lock/unlock when renderNow is true. Both return early during a transition, except
 * that fireAtOnce still draws forms. The static fields hold the interval, the enabled flag and
 * information mode.
 */
package sog.fw;

import com.docomostar.lang.MemoryManager;

import java.util.Stack;
import java.util.Vector;

import sog.component.KComponent;
import sog.component.KForm;
import sog.core.KFont;
import sog.core.KGraphics;
import sog.util.Logger;

/**
 * 描画の制御を行うクラスです。
 */
public class DrawManager {

	/** ロック用オブジェクト */
	private static Object lockObj = new Object();
	/**
	 * DrawManagerがタイマー起動されている場合の更新時間間隔(ミリ秒)です。
	 */
	private static int intervalTimer = 0;
	/** 描画状態 */
	private static boolean flagEnabled = true;
	/** インフォメーションモード */
	private static boolean flagInformation = false;

	/**
	 * コンストラクタ
	 */
	public DrawManager() {	}

	/**
	 * DrawManagerの更新時間を設定します。
	 * ミリ秒で指定します。
	 */
	public static void setDrawInterval(int timer_ms) {
		// BaseMain sets this to 200 ms at startup.
		intervalTimer = timer_ms;
	}

	/**
	 * DrawManagerの更新時間を取得します。
	 * ミリ秒で指定します。
	 */
	public static int getDrawInterval() {
		return intervalTimer;
	}

	/**
	 * InformationModeを設定します。
	 * @param info InformationMode
	 */
	public static void setInformation(boolean info) {
		flagInformation = info;
	}

	/**
	 * InformationModeを取得します。
	 * @return InformationMode
	 */
	public static boolean isInformation() {
		return flagInformation;
	}


	/**
	 * DrawManagerの描画状態を設定します。
	 */
	public static boolean setEnabled(boolean enabled) {
		// Taking the same lock as fire means this call waits until any draw in progress has
		// finished.
		synchronized (lockObj) {
			flagEnabled = enabled;
		}
		return flagEnabled;
	}

	/**
	 * DrawManagerの描画状態を取得します。
	 */
	public static boolean getEnabled() {
		return flagEnabled;
	}

	/**
	 * 一斉再描画を行います。
	 * 本メソッドを使用した場合、全てのコンポーネントが対象となります。
	 */
	public static synchronized void fire(boolean renderNow) {

		synchronized (lockObj) {

			// These returns come before the try, so no unlock is attempted when nothing was
			// locked.
			if (!getEnabled())
				return;

			if (AppManager.isTransitionPlaying())
				return;

			try {
				// 描画色を白に設定
				KGraphics.setColor(KGraphics.getRGB(255, 255, 255));

				if (renderNow) {
					KGraphics.lock();
				}

				Stack formStack = AppManager.allForm();
				if (formStack != null) {
					// Index 0 is the bottom of the stack, so forms pushed later are painted over
					// earlier ones.
					for (int i=0; i<formStack.size(); i++) {
						KForm kform     = (KForm)formStack.elementAt(i);
						// 上位のFormに完全に覆われている場合は描画しない
						boolean isDraw = true;
						for (int j = i+1; j < formStack.size(); j++) {
							KForm kformUpper = (KForm)formStack.elementAt(j);
							// The cover test compares the upper form's origin and size, not its
							// right or bottom edges. Example: an upper form at (0,0,240,320) hides
							// a lower form at (0,0,240,320).
							if (kformUpper.getXpos() <= kform.getXpos()
									&& kformUpper.getYpos() <= kform.getYpos()
									&& kformUpper.getWidth() >= kform.getWidth()
									&& kformUpper.getHeight() >= kform.getHeight()) {
								isDraw = false;
								break;
							}
						}
						if (isDraw) {
							int w = kform.getWidth();
							int h = kform.getHeight();
							int x = kform.getXpos();
							int y = kform.getYpos();
							kform.setMyFont();
							if (kform.isAutoClipping()) {

								KGraphics.setOrigin(0, 0);
								int vheight = kform.getVirtualHeight();
								// When the form is scrolled (origin Y > 0), the clip grows to the
								// virtual height if that is larger. Example: h=300 and vheight=800
								// give a clip 800 tall.
								if (kform.getOriginY() > 0) {
									KGraphics.setClip(x, y, w,
											(vheight > h) ? vheight : h);
								} else {
									KGraphics.setClip(x, y, w, h);
								}
								kform.draw();
								KGraphics.clearClip();
							} else {
								// Without auto clipping, the form draws under whatever clip is
								// currently set.
								kform.draw();
							}
						}
					}
				}

				if (flagInformation) {
					// 残りメモリーを取得して表示
					MemoryManager mman = MemoryManager.getMemoryManager();
					long[] ltmp1 = mman.freeMemory();
					long[] ltmp2 = mman.totalMemory();

					// Used percent is (total - free) divided by one hundredth of total, rounded
					// up. Example: free 300 and total 1000 give 700 / 10.0 = 70.
					int util = (int) Math.ceil(((ltmp2[0] - ltmp1[0]) / (ltmp2[0] * 0.01f)));
					String strInfo = "" + ltmp1[0] + "/" + ltmp2[0] + " Used:("
							+ util + "%)";
					strInfo += " Key:"
							+ ((AppManager.getEventEnable()) ? "有効" : "無効");
					strInfo += " FormStack=" + AppManager.allForm().size();

					FontType ftype = new FontType(KFont.STYLE_BOLD, KFont.SIZE_SMALL);
					KFont.setFont(ftype);
					int fh = KFont.getHeight(ftype);
					KFont.getWidth(strInfo, ftype);

					KGraphics.setColor(KGraphics.getRGB(255, 255, 255, 200));
					// A translucent white band, three text lines tall, sits behind the info text.
					KGraphics.fillRect(0, 5, KGraphics.getDispWidth(), fh * 3);

					KForm kf = AppManager.getActiveForm();
					KComponent kc = (kf != null) ? kf.getActiveComponent()
							: null;

					KGraphics.setColor(KGraphics.getRGB(0, 0, 0));
					KGraphics.drawString(10, 5, strInfo);
					KGraphics.drawString(10, 5 + fh, ((kf != null) ? kf
							.getClass().getName() : "null")
							+ ", "
							+ ((kc != null) ? kc.getClass().getName() : "null"));

					if (kc != null) {
						KGraphics.drawString(10, 5 + fh * 2, "x=" + kc.getXpos()
								+ ", " + "y=" + kc.getYpos() + ", " + "width="
								+ kc.getWidth() + ", " + "height="
								+ kc.getHeight());
					}

				}

			} catch (Exception e) {
				Logger.out(Logger.ERROR, "DrawManager.fire(), " + e.getMessage());
				e.printStackTrace();
			} finally {
				// Unlocks only when this call took the lock.
				if (renderNow) {
					KGraphics.unlock(true);
				}
			}

		}
	}

	/**
	 * 一斉再描画を行います。
	 * 本メソッドを使用した場合、全てのコンポーネントが対象となります。
	 */
	public static synchronized void fire() {
		fire(true);
	}

	/**
	 * 即時にKComponentを描画します。 キューイングで順次描画させるのではなく、即時に描画する場合に使用します。
	 * @param kc 描画対象のRootコンポーネント
	 */
	public static synchronized void fireAtOnce(KComponent kc) {
		fireAtOnce(kc, true);

	}
	/**
	 * 即時にKComponentを描画します。 キューイングで順次描画させるのではなく、即時に描画する場合に使用します。
	 * @param kc 描画対象のRootコンポーネント
	 */
	public static synchronized void fireAtOnce(KComponent kc, boolean renderNow) {

		synchronized (lockObj) {

			// During a transition only forms may be redrawn.
			if (AppManager.isTransitionPlaying() && !(kc instanceof KForm))
				return;

			try {
				KComponent par = kc.getParent();
				KForm root = AppManager.getActiveForm();
				if (!(kc instanceof KForm)) {
					// アクティブなFormに属するコンポーネントのみ描画する
					boolean isActive = false;
					// Walks up the parents looking for the active form. Components in another
					// form, or with no form ancestor, are not drawn.
					while (par != null) {
						if (par != null && par instanceof KForm) {
							if (root == par) {
								isActive = true;
								break;
							}
						}
						par = par.getParent();
					}
					if (!isActive) {
						// ロックしていないので finally で unlock しない
						renderNow = false;
						return;
					}
				}

				if (renderNow) {
					KGraphics.lock();
				}

				Distance dis = kc.getDistance();
				if (kc.isAutoClipping()) {
					KGraphics.setClip(dis.xPos, dis.yPos, kc.getWidth(), kc
									.getHeight());
					kc.setMyFont();
					kc.draw();
				} else {

					KGraphics.clearClip();
					if (!(kc instanceof KForm)) {
						// Without auto clipping, the outermost ancestor is first redrawn under its
						// own bounds, and then the component is drawn on top of it.
						KComponent itor = kc.getParent();
						while (itor.getParent() != null) {
							itor = itor.getParent();
						}
						kc.setMyFont();
						KGraphics.setClip(itor.getXpos(), itor.getYpos(), itor
								.getWidth(), itor.getHeight());
						itor.draw();
					}
					kc.draw();
				}

				KGraphics.clearClip();

				if (kc instanceof KForm) {

					Vector formStack = AppManager.allForm();
					// Forms above the redrawn one are repainted so they stay on top. If kc is not
					// on the stack, indexOf gives -1 and every form is redrawn.
					for (int i=formStack.indexOf(kc) + 1;i < formStack.size();i++) {
						KForm kform = (KForm) formStack.elementAt(i);
						KGraphics.setClip(kform.getXpos(), kform.getYpos(),
								kform.getWidth(), kform.getHeight());
						kform.draw();
					}
				}

			} catch (Exception e) {
				Logger.out(Logger.ERROR,
						"DrawManager.fireAtOnce(), " + kc + ", " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (renderNow) {
					KGraphics.unlock(true);
				}
			}
		}

	}

}
