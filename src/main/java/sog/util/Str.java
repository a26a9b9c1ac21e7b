/*
 * Static string helpers: splitting and counting delimiters, left padding, character-set checks,
 * pulling mail addresses, URLs and phone-like numbers out of free text, percent encoding and
 * decoding, and date formatting. The extract methods build on checkFormat with the FORMAT_* sets
 * and return null, not an empty array, when nothing is found.
 */
package sog.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

/**String調理クラス
 */
public class Str {

    public static final String FORMAT_ALPHA = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String FORMAT_DIGIT = "0123456789";

	// ドットピリオドとハイフンを含む
    public static final String FORMAT_MAIL = FORMAT_ALPHA + FORMAT_DIGIT + "_-.";

	// ドットピリオド＠使用を含む
	public static final String FORMAT_URL = FORMAT_ALPHA + FORMAT_DIGIT + ":/-_.!~*();?\\@&=+$,%#";

	/**
	 * Searched in this order by extractURL, so its results are grouped by scheme rather than by
	 * position in the text.
	 */
	static final String[] EXP_LINKS = {"https://", "http://", "ftp://"};

	/**文字列操作・文字列を分解.
	 * @param delimiter delimiter to use on split
	 * @param str 文字列
	 * @return 分解された文字列の配列
	 */
	public static String[] split(String delimiter, String str) {

		// 区切り文字の数を取得
		int deliCnt = strCount(delimiter, str);

		// With no delimiter the whole string is the single element.
		if (deliCnt == 0) return (new String[]{str});

		// Sized from strCount, so n delimiters always yield n + 1 pieces; split(",", "a,,b") gives
		// "a", "", "b".
		String[] splitStr = new String[deliCnt + 1];

		int prev = 0;
		int curr = 0;

		int i = 0;
		while (true) {
			curr = str.indexOf(delimiter, prev);
			if (curr<0) {

				splitStr[i++] = str.substring(prev);

				return splitStr;

			} else {

				splitStr[i++] = str.substring(prev, curr);

				prev = curr + delimiter.length();
			}
		}
	}

	/**区切り文字の数をカウント
	 * @param delimiter 区切り文字
	 * @param srcStr カウント元文字列
	 * @return 区切り文字の数
	 */
	public static int strCount(String delimiter, String srcStr) {
		int prev = 0;
		int curr = 0;
		int deliCnt = 0;

		while (true) {
			curr = srcStr.indexOf(delimiter, prev);
			if (curr < 0) {
				break;
			} else {
				// Matches do not overlap because the search resumes after the whole delimiter;
				// strCount("aa", "aaa") is 1.
				prev = curr + delimiter.length();
				deliCnt++;
			}
		}
		return deliCnt;
	}

    /**
     * 文字列を右詰めする.
     * @param str 文字列
     * @param figure valueの桁数
     * @param padding 空欄を埋める文字
     * @return 右詰めされたstr
     */
    public static String leftPadding(String str, int figure, String padding) {
        String str2 = str;
        int len = str.length();

        // The padding is prepended once per missing character; leftPadding("7", 2, "0") gives
        // "07", and a string already at or over figure is returned unchanged.
        for (int i = len; i < figure; i++) {
            str2 = padding + str2;
        }
        return str2;
    }

    public static String leftPadding(int value, int figure, String padding) {
        return Str.leftPadding(Integer.toString(value), figure, padding);
    }

    /**文字列フォーマットチェック・指定された文字列に許可された文字以外が無いかチェック
	 * @param chk 検査文字列
	 * @param FormatCode 許可文字列（FORMAT_ALPHA など Str.FORMAT_* を参照のこと）
	 * @return 検査文字列が許可文字列に含まれる場合 true
	 */
	public static boolean checkFormat(String chk, String FormatCode){

		// 文字数回す
		for (int i = 0; i < chk.length(); i++) {

			// Every character of chk must occur in FormatCode; an empty chk passes.
			String striChar = chk.substring(i, i + 1);
			boolean ok = false;

			// Format 文字数回す
			for (int f = 0; f < FormatCode.length(); f++) {

				if (striChar.equals(FormatCode.substring(f, f + 1))) {

					// 合格得点
					ok = true;
					break;
				}
			}

			// 不合格
			if (!ok) return false;
		}

		// 最後まで来たら合格
		return true;
	}

	/**メールアドレスを抽出する
	 * @param str テキスト
	 * @return 見つかった場合はString[]で返す
	 */
	public static String[] extractMail(String str) {

		// 文字列が無ければ問答無用でNull
		if (str == null || str.length() == 0) return null;

		// 発見したメールアドレスを入れるトコ
		java.util.Vector al = new java.util.Vector();

		// Minimum length; a match needs at least ml - 1 characters, the '@' included.
		int ml = 5;

		for (int i = 0; i < str.length(); i++) {

			String ichar = str.substring(i, i + 1);

			// アットマークの場合
			if (ichar.equals("@")) {

				// 前方向へ、有効文字をスキップ戻り
				int zk;
				for (zk = i - 1; zk >= 0; zk--) {

					String igetc = str.substring(zk, zk + 1);

					// 有効文字のＦｏｒｍａｔではない？場合は抜ける
					if (!Str.checkFormat(igetc, Str.FORMAT_MAIL)) {

						// zk stops on the first valid character before the '@'; if the scan runs
						// off the start, zk ends at -1 and is clamped to 0 below.
						zk++;
						break;
					}
				}

				// 後方向へ、有効文字をスキップ送り
				int zn;
				for (zn = i + 1; zn < str.length(); zn++) {

					String igetc = str.substring(zn, zn + 1);

					// 有効文字のＦｏｒｍａｔではない？場合は抜ける
					if (!Str.checkFormat(igetc, Str.FORMAT_MAIL)) {

						break;
					}
				}

				if (zk < 0) {
					zk = 0;
				}

				// 短すぎるものはメールアドレスとみなさない
				if (zn - zk >= ml - 1) {
					al.addElement(str.substring(zk, zn));
				}

				// スキップした後はＩを進める
				i = zn + 1;
			}
		}

		if (al.size() > 0) {
			String[] mh = new String[al.size()];
			for (int j = 0; j < al.size(); j++) {
				mh[j] = (String) al.elementAt(j);
			}
			return mh;
		}

		return null;
	}

	/**URLを抽出する
	 * @param str テキスト
	 * @return 見つかった場合はString[]で返す
	 */
	public static String[] extractURL(String str){

		// 文字列が無ければ問答無用でNull
		if (str == null || str.length() == 0) return null;

		// 発見したURLを入れるトコ
		java.util.Vector al = new java.util.Vector();


		for (int i = 0; i<EXP_LINKS.length; i++) {

			String exLinks = EXP_LINKS[i];
			int ml2 = exLinks.length();

			for (int c = 0; c < str.length(); ) {

				// Each occurrence extends while characters are in FORMAT_URL; the next search
				// starts one past its end.
				int im = str.indexOf(exLinks, c);

				if (im < 0) {
					break;
				}
				else {

					int zk = im;
					int zn = im + ml2;

					// 有効文字のＦｏｒｍａｔの間、スキップ送り
					for (int c2 = im + ml2; c2 < str.length(); c2++) {

						String igetc = str.substring(c2, c2 + 1);

						// 有効文字のＦｏｒｍａｔではない？場合は抜ける
						if (!checkFormat(igetc, Str.FORMAT_URL)) {

							break;
						}
						else {
							zn = c2 + 1;
						}
					}

					String url = str.substring(zk, zn);
					c = zn + 1;
					al.addElement(url);
				}
			}
		}

		if (al.size() > 0) {

			String[] mh = new String[al.size()];

			for (int j = 0; j < al.size(); j++) {
				mh[j] = (String) al.elementAt(j);
			}

			return mh;
		}

		return null;
	}

	/**電話番号形式を抽出する
	 * @param str テキスト
	 * @return 見つかった場合はString[]で返す
	 */
	public static String[] extractPhone(String str){

		// 文字列が無ければ問答無用でNull
		if (str == null || str.length() == 0) return null;

		// 発見した電話番号形式を入れるトコ
		java.util.Vector al = new java.util.Vector();

		// Accepted numbers have exactly ml or ml + 1 digits; hyphens are not counted.
		int ml = 10;
		int getkCnt = 1;

		for (int i = 0; i < str.length(); i++) {

			String ichar = str.substring(i, i + 1);

			// 数字の場合
			if (checkFormat(ichar, Str.FORMAT_DIGIT)) {

				getkCnt = 1;
				int zn = i + 1;

				for (int c=i+1; c<str.length(); c++){

					String igetc = str.substring(c, c + 1);

					// 数字
					if (checkFormat(igetc, Str.FORMAT_DIGIT)) {

						zn = c + 1;
						getkCnt++;
					}
					// ハイフン
					else if (igetc.equals("-")) {

						// Hyphens extend the match, so trailing hyphens are included;
						// "03-1234-5678" has 10 digits and is kept.
						zn = c + 1;
					}
					else {
						break;
					}
				}

				if (getkCnt >= ml && getkCnt <= ml + 1) {
					al.addElement(str.substring(i, zn));
				}

				// Together with the loop increment, scanning resumes one past the end of the run.
				i = zn;
			}
		}

		if (al.size() > 0) {

			String[] ret = new String[al.size()];

			for (int j = 0; j < al.size(); j++) {
				ret[j] = (String) al.elementAt(j);
			}

			return ret;
		}

		return null;
	}

    /**
     * URLエンコードを行う.
     * @param str 文字列
     * @return URLエンコードされた文字列
     * @throws Exception エンコードエラーが発生したとき<br>
     *         エンコードエラー以外のとき
     */
    public static String urlEncode(String str) throws Exception {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            String one = str.substring(i, i + 1);
            // Only ASCII letters and digits pass through; everything else, including '-', '.' and
            // space, is percent-encoded.
            if (checkFormat(one, FORMAT_ALPHA)
                    || checkFormat(one, FORMAT_DIGIT)) {
                sb.append(one);
            } else {
                byte[] bytes = one.getBytes();
                for (int j = 0; j < bytes.length; j++) {
                    // Each byte of the character in the platform default encoding becomes "%" plus
                    // two lowercase hex digits, e.g. a space gives "%20".
                    sb.append("%" + leftPadding(Integer.toHexString((int) (bytes[j]) & 0xFF), 2, "0"));
                }

            }
        }
        return sb.toString();
    }
    
    /**
     * URLデコードを行う。
     * @param str URLエンコードされた文字列
     * @return デコードされた文字列
     * @throws Exception デコードエラーが発生。
     */
    public static String urlDecode(String str) throws Exception {
        String baseStr = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Works on Shift_JIS bytes so that multi-byte characters survive the byte-wise
            // decoding.
            byte[] baseData = str.getBytes("Shift_JIS");
            if (baseData != null) {
                for (int i = 0; i < baseData.length; i ++) {
                    if (baseData[i] == '%') {
                        // The two characters after '%' are parsed as one hex byte; "%41b" decodes
                        // to "Ab". A '%' without two hex digits after it throws, and the exception
                        // is rethrown after its trace is printed.
                        baos.write((byte)Integer.parseInt(new String(baseData, i + 1, 2), 16));
                        i = i + 2;
                    } else {
                        baos.write(baseData[i]);
                    }
                }
                baseData = null;
                baseStr = new String(baos.toByteArray(), "Shift_JIS");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
                baos = null;
            }            
        }
        return baseStr;
    }

    public static String calendarToString(String separator, Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so index 2 becomes "03"; the year is not padded.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String stringMonth = Str.leftPadding(month, 2, "0");
        String stringDay = Str.leftPadding(day, 2, "0");

        return "" + year + separator + stringMonth + separator + stringDay;
    }
}
