package sog.util;

import java.util.Vector;

/**Vectorに関するUtility関数
 *
 */
public class VecUtil {

    /**Vectorの中身をコピーする
     * @param allow 渡し先に既にVectorが含まれていた場合、上書きする場合 true
     * @param from コピー元Vector
     * @param to コピー先Vector
     */
    public static void copyTo(boolean allow, Vector from, Vector to) {

        // A null source or target does nothing and reports nothing.
        if (from == null || to == null) {
            return;
        }

        for (int i = 0; i < from.size(); i++) {
            Object tmpObj = from.elementAt(i);

            // contains() compares with equals(). With allow true, a duplicate is appended again,
            // not replaced; with allow false it is skipped.
            if (to.contains(tmpObj)) {
                if (allow) {
                    to.addElement(tmpObj);
                }
            } else {
                to.addElement(tmpObj);
            }
        }
    }

    /**Objectの中身をVectorにコピーする。
     * @param allow 渡し先に既にVectorが含まれていた場合、上書きをする場合 true
     * @param from コピー元Object
     * @param to コピー先Vector
     */
    public static void copyTo(boolean allow, Object from, Vector to) {

        if (from == null || to == null) {
            return;
        }

        if (to.contains(from)) {
            if (allow) {
                to.addElement(from);
            }
        } else {
            to.addElement(from);
        }
    }

    /**Vector fromの要素を、Vector toから削除する
     * @param to 削除先Vector
     * @param from 削除要求Vector
     */
    public static void removeFrom(Vector to, Vector from) {

        if (to == null || from == null) {
            return;
        }

        for (int i = 0; i < from.size(); i++) {

            // removeElement drops only the first equal element, so one entry in from removes one
            // occurrence.
            to.removeElement(from.elementAt(i));
        }
    }

    /**Vectorを配列へ変換
     * @param from 変換元Vector
     */
    public static Object[] vecToArray(Vector from) {

        // Null gives null; otherwise the element order is kept.
        if (from == null) {
            return null;
        }

        Object[] ret = new Object[from.size()];
        for (int i = 0; i < from.size(); i++) {
            ret[i] = from.elementAt(i);
        }

        return ret;
    }

    /**配列からVectorへ変換
     * @param from 変換元配列
     */
    public static Vector arrayToVec(Object[] from) {

        if (from == null) {
            return null;
        }

        Vector ret = new Vector();
        for (int i = 0; i < from.length; i++) {
            ret.addElement(from[i]);
        }

        return ret;
    }
}
