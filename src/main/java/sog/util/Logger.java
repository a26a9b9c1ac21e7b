/*
 * Writes timestamped log lines at or above a settable level to standard output and keeps the
 * newest 100 of them in a static Vector that getLogs copies out oldest first. All state is static
 * and shared by every caller. printMemory writes per-sector memory figures directly, without level
 * filtering or storage.
 */
package sog.util;

import com.docomostar.lang.MemoryManager;

import java.util.Calendar;
import java.util.Vector;

/**ログを出力する。
 */
public class Logger {

    // ログレベル
    public static final int DEBUG = 0;
    public static final int WARN = 1;
    public static final int INFO = 2;
    public static final int ERROR = 3;

    /**
     * Indexed by level, so out needs a level from DEBUG to ERROR.
     */
    public static final String[] logLevel = new String[]{
            "DBG",
            "WRN",
            "INF",
            "ERR"
    };

    // デフォルトのプライオリティは0
    private static int _level = DEBUG;

    // ログ溜め込み用Vector
    private static Vector logStack = new Vector();

    // ログ溜め込み用Vectorに最大何件保存するか
    private static int logStackMax = 100;

    /**ログ出力のプライオリティを設定.
     * @param priority ログレベル
     */
    public static void setLevel(int priority) {
        _level = priority;
        // An out-of-range priority falls back to DEBUG, e.g. setLevel(7) logs everything.
        if (_level < 0 || _level > ERROR) {
            _level = DEBUG;
        }
    }

    /**ログ出力.
     * @param level ログレベル
     * @param msg ログ出力するメッセージ
     */
    public static void out(int level, String msg) {

        // 指定されたプライオリティ未満であれば何もせずに抜ける
        if (level < _level) return;

        // The oldest entry is removed before adding, so the stack never holds more than
        // logStackMax lines.
        if (logStack.size() >= logStackMax) {
            logStack.removeElementAt(0);
        }

        Calendar cal = Calendar.getInstance();
        String header = "";
        // Each field is zero-padded to two digits, e.g. 9:05:07 becomes "09:05:07".
        String times =
                Str.leftPadding(cal.get(Calendar.HOUR_OF_DAY), 2, "0") + ":" +
                Str.leftPadding(cal.get(Calendar.MINUTE), 2, "0") + ":" +
                Str.leftPadding(cal.get(Calendar.SECOND), 2, "0");

        String log = times + " [" + logLevel[level] + "] " + msg;

        logStack.addElement(log);

        println(log);
    }

    /**ログスタックをStringの配列として得る。
     * @return ログスタック
     */
    public static String[] getLogs() {
        // Builds a new array, so callers can read it while later calls to out change the stack.
        int size = logStack.size();
        String[] logs = new String[size];
        for (int i = 0; i < size; i++) {
            logs[i] = (String) logStack.elementAt(i);
        }

        return logs;
    }

    private static void println(String str) {
        System.out.println(str);
    }

    public static void printMemory() {
        // Runs garbage collection first so the free figures reflect reclaimable memory.
        System.gc();
        MemoryManager mem = MemoryManager.getMemoryManager();
        long freeMemory[] = mem.freeMemory();
        long maxfreeMemory[] = mem.maxContiguousMemory();
        long totalMemory[] = mem.totalMemory();
        // The three arrays are read index by index, one line per memory sector.
        for (int i = 0; i < freeMemory.length; i++) {
            println("\nsector=" + i + ", free=" + freeMemory[i] + ", maxfree=" + maxfreeMemory[i] + ", total=" + totalMemory[i]);
        }
    }
}
