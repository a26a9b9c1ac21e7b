/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar;

/**
 * アプリケーションの管理。起動引数とアップグレード。
 */
public class StarApplicationManager {

	/** ランチャーが渡す起動引数 */
	static String[] args = new String[0];

	public static String[] getArgs() {
		return args;
	}

	/** 端末では新しい版をダウンロードする。ここにはストアがないので、そう記録するだけ */
	public void upgrade() {
		System.out.println("[host] upgrade(): no application store here");
	}
}
