/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.lang;

/**
 * メモリの状況。Java の Runtime から求め、一つのメモリ領域として返す。
 */
public class MemoryManager {

	private static final MemoryManager INSTANCE = new MemoryManager();

	public static MemoryManager getMemoryManager() {
		return INSTANCE;
	}

	public long[] freeMemory() {
		return new long[] {Runtime.getRuntime().freeMemory()};
	}

	public long[] totalMemory() {
		return new long[] {Runtime.getRuntime().totalMemory()};
	}

	/** まだ確保できる最大の大きさ */
	public long[] maxContiguousMemory() {
		Runtime rt = Runtime.getRuntime();
		return new long[] {rt.maxMemory() - rt.totalMemory() + rt.freeMemory()};
	}
}
