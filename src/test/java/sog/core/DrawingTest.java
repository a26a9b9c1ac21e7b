/*
 * Paints straight onto the running clock app's canvas with KGraphics, KFont, KImage and
 * DrawManager, then reads single pixels back through Host. Origin, clip and colour are static
 * KGraphics state shared by every test, which is why clear resets them. Where blending or
 * gradients round, checks allow a few units per channel.
 */
package sog.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sog.Host;
import sog.component.KForm;
import sog.fw.AppManager;
import sog.fw.DrawManager;
import sog.fw.FontType;
import sog.fw.RectSize;

/**
 * KGraphics、KFont、KImage、DrawManager で描き、キャンバスのピクセルを読み返す。
 */
class DrawingTest {

	private static final int WHITE = 0xffffffff;
	private static final int RED = 0xffff0000;
	private static final int BLUE = 0xff0000ff;

	@BeforeAll
	static void start() {
		Host.start(new clock.Main());
		// Waits for the top screen's first paint so it does not land on top of the first test's
		// white.
		Host.waitUntil(() -> Host.pixel(5, 500) == 0xff0080c0);
	}

	/** 前のテストの再描画を待ち、描画状態を戻して白で塗る */
	@BeforeEach
	void clear() {
		Host.sleep(300);
		KGraphics.setOrigin(0, 0);
		KGraphics.clearClip();
		KGraphics.setColor(WHITE);
		KGraphics.fillRect(0, 0, KGraphics.getDispWidth(), KGraphics.getDispHeight());
	}

	private static int channel(int argb, int shift) {
		// Shift 16 gives red, 8 green and 0 blue.
		return (argb >> shift) & 0xff;
	}

	@Test
	void shapesAndColours() {
		KGraphics.setColor(KGraphics.getRGB(255, 0, 0));
		KGraphics.fillRect(0, 0, 20, 20);
		assertEquals(RED, Host.pixel(5, 5));
		// 半透明の青を重ねると混ざる
		KGraphics.setColor(KGraphics.getRGB(0, 0, 255, 128));
		KGraphics.fillRect(0, 0, 20, 20);
		int mixed = Host.pixel(5, 5);
		// Blue at alpha 128 over red gives about 255 × 127/255 ≈ 127 red and 128 blue.
		assertTrue(Math.abs(channel(mixed, 16) - 127) < 3 && Math.abs(channel(mixed, 0) - 128) < 3);
		// 太い四角: 内側へ、外側へ
		KGraphics.setColor(BLUE);
		// Inward, width 3 keeps the frame within x 100 to 102, so 103 is white. Outward, it lies
		// left of x 200, so 198 is frame and 201 is interior.
		KGraphics.drawRect(100, 100, 20, 20, 3, true);
		assertEquals(BLUE, Host.pixel(102, 110));
		assertEquals(WHITE, Host.pixel(103, 110));
		KGraphics.drawRect(200, 100, 20, 20, 3, false);
		assertEquals(BLUE, Host.pixel(198, 110));
		assertEquals(WHITE, Host.pixel(201, 110));
		// 角の丸い四角は角を塗らない
		KGraphics.fillRoundRect(300, 100, 40, 40, 20);
		// A radius of 20 leaves the corner (300, 100) unpainted. The outline variant marks the top
		// edge at (320, 200) but not the centre.
		assertEquals(WHITE, Host.pixel(300, 100));
		assertEquals(BLUE, Host.pixel(320, 120));
		KGraphics.drawRoundRect(300, 200, 40, 40, 20);
		assertEquals(BLUE, Host.pixel(320, 200));
		assertEquals(WHITE, Host.pixel(320, 220));
		// 多角形、折れ線、弧
		KGraphics.fillPolygon(new int[] {0, 40, 0}, new int[] {300, 300, 340});
		assertEquals(BLUE, Host.pixel(5, 305));
		// (35, 335) lies past the edge from (40, 300) to (0, 340), since 35 + 335 > 340.
		assertEquals(WHITE, Host.pixel(35, 335));
		KGraphics.drawPolyline(new int[] {100, 140, 140}, new int[] {300, 300, 340});
		assertEquals(BLUE, Host.pixel(140, 320));
		KGraphics.drawArc(200, 300, 40, 40, 0, 360, 3, true);
		assertEquals(BLUE, Host.pixel(202, 320));
		assertEquals(WHITE, Host.pixel(220, 320));
		KGraphics.fillArc(300, 300, 40, 40, 0, 90);
		// The 90° arc from 0° covers the upper-right quarter, so (330, 310) is filled and (310,
		// 330) is not.
		assertEquals(BLUE, Host.pixel(330, 310));
		assertEquals(WHITE, Host.pixel(310, 330));
	}

	@Test
	void gradients() {
		// 左から右、上から下: 両端が開始色と終了色になる
		KGraphics.fillRectG(0, 0, 100, 20, KGraphics.GRADATION_LEFT_TO_RIGHT, RED, BLUE);
		assertEquals(RED, Host.pixel(0, 10));
		assertTrue(channel(Host.pixel(99, 10), 0) > 240 && channel(Host.pixel(99, 10), 16) < 15);
		int middle = Host.pixel(50, 10);
		assertTrue(Math.abs(channel(middle, 16) - 127) < 5 && Math.abs(channel(middle, 0) - 128) < 5);
		KGraphics.fillRectG(0, 100, 20, 100, KGraphics.GRADATION_TOP_TO_BOTTOM, BLUE, RED);
		assertEquals(BLUE, Host.pixel(10, 100));
		assertTrue(channel(Host.pixel(10, 199), 16) > 240);
		assertEquals(WHITE, Host.pixel(30, 150));
		// 楕円は外側が開始色、中心へ向かって終了色になる
		KGraphics.fillOvalG(200, 200, 100, 100, RED, BLUE);
		assertEquals(RED, Host.pixel(250, 201));
		assertTrue(channel(Host.pixel(250, 250), 0) > 200);
		assertEquals(WHITE, Host.pixel(201, 201));
		// 差がリング数より小さくても、中心は終了色に届き、越えない
		KGraphics.fillOvalG(320, 200, 100, 100, 0xff646464, 0xff6e6e6e);
		// Start and end differ by only 10 per channel (100 to 110), and the centre's green must
		// end within 2 of 110.
		assertTrue(Math.abs(channel(Host.pixel(370, 250), 8) - 110) <= 2, Integer.toHexString(Host.pixel(370, 250)));
	}

	@Test
	void clipAndOrigin() {
		KGraphics.setClip(0, 0, 100, 100);
		RectSize clip = KGraphics.getClip();
		assertEquals(100, clip.Width);
		// コンポーネントのクリップは今のクリップの中に収まる
		assertTrue(KGraphics.setClipForComponent(50, 50, 100, 100));
		KGraphics.setColor(RED);
		KGraphics.fillRect(0, 0, 200, 200);
		assertEquals(RED, Host.pixel(60, 60));
		assertEquals(WHITE, Host.pixel(40, 40));
		assertEquals(WHITE, Host.pixel(120, 60));
		assertFalse(KGraphics.setClipForComponent(150, 10, 20, 20));
		KGraphics.clearClip();
		KGraphics.setOrigin(300, 300);
		// With the origin at (300, 300), drawing at (0, 0) lands on screen at (300, 300).
		KGraphics.fillRect(0, 0, 10, 10);
		KGraphics.setOrigin(0, 0);
		assertEquals(RED, Host.pixel(305, 305));
		assertEquals(WHITE, Host.pixel(5, 305));
	}

	/** 黒い画素の外接矩形の中心 */
	private static int[] inkCentre(int x, int y, int w, int h) {
		int[] px = Host.canvas().getGraphics().getRGBPixels(x, y, w, h, null, 0);
		// Min starts at the area size and max at -1, so the first black pixel sets all four. Index
		// i maps to column i % w and row i / w.
		int minX = w, minY = h, maxX = -1, maxY = -1;
		for (int i = 0; i < px.length; i++) {
			if (px[i] == 0xff000000) {
				minX = Math.min(minX, i % w);
				maxX = Math.max(maxX, i % w);
				minY = Math.min(minY, i / w);
				maxY = Math.max(maxY, i / w);
			}
		}
		return new int[] {(minX + maxX) / 2, (minY + maxY) / 2};
	}

	@Test
	void boxStringAnchors() {
		KFont.setFont(new FontType(KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM));
		for (int anchor = 1; anchor <= 9; anchor++) {
			KGraphics.setColor(WHITE);
			KGraphics.fillRect(0, 300, 300, 210);
			KGraphics.setColor(0xff000000);
			KGraphics.drawBoxString(0, 300, 300, 210, anchor, "MM");
			int[] c = inkCentre(0, 300, 300, 210);
			// 1-3 上, 4-6 中, 7-9 下 / 1,4,7 左, 2,5,8 中央, 3,6,9 右
			assertEquals((anchor - 1) % 3, c[0] / 100, "x of anchor " + anchor);
			assertEquals((anchor - 1) / 3, c[1] / 70, "y of anchor " + anchor);
		}
	}

	private static byte[] png(int w, int h, int argb) throws Exception {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// Every pixel gets the one ARGB, then the image is encoded as PNG bytes, so no resource
		// file is needed.
		for (int i = 0; i < w * h; i++) {
			bi.setRGB(i % w, i / w, argb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", out);
		return out.toByteArray();
	}

	@Test
	void images() throws Exception {
		KImage img = new KImage(png(4, 4, RED));
		assertEquals(4, img.getWidth());
		KGraphics.drawImage(10, 10, img);
		assertEquals(RED, Host.pixel(13, 13));
		// 透明度つきで描いても、イメージの透明度は元に戻る
		KGraphics.drawImage(20, 10, img, 128);
		// Red at alpha 128 over white drops the blue channel to about 127. The image's own alpha
		// must be back to 255 afterwards.
		assertEquals(255, img.getImage().getAlpha());
		assertTrue(Math.abs(channel(Host.pixel(21, 11), 0) - 127) < 3);
		KGraphics.drawScaledImage(100, 100, 40, 40, 0, 0, 4, 4, img);
		assertEquals(RED, Host.pixel(135, 135));
		KGraphics.drawScaledImage(200, 100, 40, 40, 0, 0, 4, 4, img, 64);
		assertEquals(255, img.getImage().getAlpha());
		// Alpha 64 over white keeps blue near 255 × 191/255 = 191, hence the check above 150.
		assertTrue(channel(Host.pixel(220, 120), 0) > 150);
		// 画面の一部を取り込み、別の場所に描く
		KImage part = KGraphics.getRectImage(100, 100, 40, 40);
		assertEquals(40, part.getHeight());
		KGraphics.drawImage(300, 300, part);
		assertEquals(RED, Host.pixel(320, 320));
		// リソースの画像
		assertEquals(20, KGraphics.getImage("component/chkbox_checked.gif").getWidth());
		// 画像でないバイト列は空のイメージ
		assertTrue(new KImage("no image".getBytes()).isEmpty());
		img.dispose();
		assertTrue(img.isEmpty());
	}

	@Test
	void fonts() {
		FontType small = new FontType(KFont.STYLE_PLAIN, KFont.SIZE_SMALL);
		FontType large = new FontType(KFont.STYLE_BOLD, KFont.SIZE_LARGE);
		assertTrue(KFont.getHeight(large) > KFont.getHeight(small));
		assertEquals(KFont.getHeight(small), KFont.getAscent(small) + KFont.getDescent(small), 2);
		assertTrue(KFont.getWidth("あいう", small) > KFont.getWidth("あ", small));
		assertArrayEquals(new int[] {12, 16, 24, 30}, KFont.getSupportedSize());
		// 幅に収まるように分け、文字は失わない
		String text = "折り返しの確認のための長い文字列です。";
		String[] lines = KFont.getFitStrings(80, text, small);
		assertTrue(lines.length > 1);
		assertEquals(text, String.join("", lines));
		for (int i = 0; i < lines.length; i++) {
			assertTrue(KFont.getWidth(lines[i], small) <= 80);
		}
		// 空文字列は空の一行、改行はそこで行を終える
		assertArrayEquals(new String[] {""}, KFont.getFitStrings(80, "", small));
		// The newline stays at the end of the first line rather than being dropped.
		assertArrayEquals(new String[] {"ab\n", "cd"}, KFont.getFitStrings(300, "ab\ncd", small));
		KFont.initDefault(KFont.STYLE_PLAIN, KFont.SIZE_SMALL);
		assertEquals(KFont.SIZE_SMALL, KFont.getDefaultFontType().getSize());
		// Restores the default size so later tests do not inherit SIZE_SMALL.
		KFont.initDefault();
		assertEquals(KFont.SIZE_DEFAULT, KFont.getDefaultFontType().getSize());
	}

	/** 描かれた回数を数えるフォーム */
	static class Counted extends KForm {
		volatile int draws = 0;

		Counted(int x, int y, int w, int h) {
			super(x, y, w, h);
		}

		public void draw() {
			draws++;
			super.draw();
		}
	}

	@Test
	void drawManagerSkipsCoveredForms() {
		// cover has the same bounds as full, so fire skips full and draws only cover and small.
		// The 300 ms sleep lets the draws from pushing settle before counting.
		Counted full = new Counted(0, 0, 480, 854);
		Counted cover = new Counted(0, 0, 480, 854);
		Counted small = new Counted(100, 100, 50, 50);
		AppManager.pushForm(full);
		AppManager.pushForm(cover);
		AppManager.pushForm(small);
		Host.waitUntil(() -> AppManager.getActiveForm() == small && AppManager.getEventEnable());
		Host.sleep(300);
		int before = full.draws;
		DrawManager.fire();
		assertEquals(before, full.draws);
		assertTrue(cover.draws > 0 && small.draws > 0);
		// fireAtOnce はそのフォームと、その上のフォームを描く
		int coverDraws = cover.draws;
		int smallDraws = small.draws;
		DrawManager.fireAtOnce(cover);
		assertEquals(coverDraws + 1, cover.draws);
		assertEquals(smallDraws + 1, small.draws);
		AppManager.delForm(small);
		AppManager.delForm(cover);
		AppManager.delForm(full);
	}

	@Test
	void formFillsWithItsBackgroundColour() {
		// オーナー描画でないフォームも、白ではなく背景色で塗る
		KForm form = new KForm(100, 100, 50, 50);
		form.setOwnerDraw(false);
		form.setBgColor(RED);
		form.draw();
		assertEquals(RED, Host.pixel(120, 120));
	}

	@Test
	void informationOverlay() {
		DrawManager.fire();
		int plain = Host.pixel(400, 20);
		DrawManager.setInformation(true);
		DrawManager.fire();
		DrawManager.setInformation(false);
		// 半透明の白い帯が重なり、背景より明るくなる
		int info = Host.pixel(400, 20);
		assertTrue(channel(info, 16) > channel(plain, 16) + 100);
	}
}
