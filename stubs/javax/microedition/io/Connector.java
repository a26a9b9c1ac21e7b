/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package javax.microedition.io;

import com.docomostar.io.HttpConnection;

import java.io.IOException;

/**
 * 接続を開く。ここでは HTTP(S) の URL だけを扱う。
 */
public class Connector {

	public static final int READ = 1;
	public static final int READ_WRITE = 3;

	public static HttpConnection open(String url, int mode, boolean timeouts) throws IOException {
		return new HttpConnection(url, timeouts);
	}
}
