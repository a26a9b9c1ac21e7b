/*
 * DoCoMo Star ランタイムの代役 (stand-in)。端末のランタイムはどのレジストリにもないため、
 * このプロジェクトが呼ぶメンバーだけを、その呼び出しから書いたものです。
 */
package com.docomostar;

/**
 * Star アプリケーションの基底クラス。main はホストの起動部 (ランチャー) にあたる。
 */
public abstract class StarApplication {

	private static StarApplication current;
	private static boolean launched = false;
	private final StarApplicationManager manager = new StarApplicationManager();

	public StarApplication() {
		current = this;
	}

	public abstract void started(int launchType);

	public static StarApplication getThisStarApplication() {
		return current;
	}

	public StarApplicationManager getStarApplicationManager() {
		return manager;
	}

	/** アプリケーションを終了する。ランチャーから起動した場合はプロセス (とウィンドウ) を終える */
	public void terminate() {
		// Here terminate exits the process only when started through main and otherwise just logs,
		// unlike the handset runtime, which ends the application.
		System.out.println("[host] terminate()");
		if (launched) {
			System.exit(0);
		}
	}

	/**
	 * ランチャー: java com.docomostar.StarApplication クラス名 [引数...]
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: java com.docomostar.StarApplication <application class> [args...]");
			System.exit(2);
		}
		launched = true;
		String[] appArgs = new String[args.length - 1];
		System.arraycopy(args, 1, appArgs, 0, appArgs.length);
		StarApplicationManager.args = appArgs;
		StarApplication app = (StarApplication) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		app.started(0);
	}
}
