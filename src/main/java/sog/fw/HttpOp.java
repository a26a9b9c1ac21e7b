/*
 * Runs one HTTP GET or POST on whichever thread calls run, reads the whole response body into
 * memory and passes it, with two selected response headers, to finishedHttp on the stored
 * KComponent. The constructor only stores the request. run builds a URL-encoded query from the
 * String values in param, or sends a raw byte array by POST when KEY_POST_BINARY_DATA is present,
 * then connects, buffers the body and calls back. A static lock lets only one instance run at a
 * time. The volatile ret field records the outcome and is checked for RET_ABORT after connecting
 * and again before the callback.
 */
package sog.fw;

import com.docomostar.io.ConnectionException;
import com.docomostar.io.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;

import sog.component.KComponent;
import sog.component.KDialog;
import sog.component.KForm;
import sog.component.KProgressDialog;
import sog.util.Logger;
import sog.util.Str;

/**HTTP通信を行う
 *
 */
public class HttpOp implements Runnable {

	// 通信種別ID
	public static final int GET = 1;
    public static final int POST = 2;

    // 応答結果をどのようなデータタイプで受け取るか
    public static final int BY_STREAM = 1;
    public static final int BY_BYTEARRAY = 2;

    // 通信結果
    public static final int RET_SUCCESS = 1;
    public static final int RET_UNKNOWN = 0;
    public static final int RET_FAILED = -1;
    public static final int RET_ABORT = -2;

    // バイナリをPOSTする際に使用する値をセットするためのキー
    // バイナリはこのキーで渡された値がそのまま渡される。
    public static final String KEY_POST_BINARY_DATA = "__POST_BINARY_DATA__";

	// Method（GET / POST）
	public int method = GET;

	// URL
	public String url = null;

	// 送信するパラメーターのセット
	public Hashtable param = null;

	// コールバック先
	public KComponent kc = null;

	// ダウンロードデータの受け取り方式
	public int receiveBy = 0;

	// 通信結果
	public volatile int ret = RET_UNKNOWN;

    // 通信中に表示するKForm
    public KForm kfp = null;

	/**
	 * Only these two response headers are copied into the map passed to finishedHttp.
	 */
	private static final String[] headerKeys = new String[]{
		"Content-Type",
		"Content-Length"
	};

    /**
     * Static, so it serializes run across all HttpOp instances, not only repeated calls on one
     * object.
     */
    private static Object lockHttp = new Object();

	/**
	 * コンストラクタ.
	 */
	public HttpOp(String url, int method, Hashtable param, int recBy, KComponent kc, KForm kfp) {
		this.url = url;
		this.method = method;
		this.param = param;
		this.kc = kc;
        // A null kfp is replaced by a new progress dialog, so kfp is never null after
        // construction.
        this.kfp = (kfp != null) ? kfp : new KProgressDialog(KProgressDialog.DIALOG_PROGRESS_BAR, "HTTP通信中");
        this.receiveBy = recBy;
    }

	/**
	 * HTTP通信を実行し、受信結果をコールバック先へ渡します。
	 */
	public void run() {
        synchronized (lockHttp) {
            HttpConnection http = null;
            DataInputStream in = null;
            DataInputStream in2 = null;
            ByteArrayOutputStream baos = null;
            OutputStream out = null;
            try {
                StringBuffer sb = new StringBuffer();
                String query = null;
                // When the binary key is present, query stays null, so no form string is built and
                // nothing is appended to a GET URL.
                if (param != null && !param.containsKey(KEY_POST_BINARY_DATA)) {
                    Enumeration e = param.keys();

                    while (e.hasMoreElements()) {

                        String key = (String) (e.nextElement());
                        // Hashtable enumeration order decides the parameter order; a value that is
                        // not a String still emits its key with an empty value, e.g. an Integer
                        // under "id" gives "id=".
                        if (param.get(key) instanceof String) {
                            // String データ
                            sb.append(key + "=" + Str.urlEncode((String) (param.get(key))));
                        } else {
                            sb.append(key + "=");
                        }
                        // The separator is added only while more keys follow, so the query never
                        // ends with '&'.
                        if (e.hasMoreElements()) sb.append("&");
                    }

                    query = sb.toString();
                }

                Logger.out(Logger.DEBUG, "parameter: " + query);

                if (method == POST) {

                    // POST
                    Logger.out(Logger.DEBUG, "METHOD => POST");
                    // Opened read-write because the request body is written to the connection
                    // before connect is called.
                    http = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
                    http.setRequestMethod("POST");

                    // BINARY?
                    if (param != null && param.containsKey(KEY_POST_BINARY_DATA)) {
                        http.setRequestProperty("Content-Type", "application/octet-stream");
                        // A null binary value still sends a POST with the octet-stream type, but
                        // with no body.
                        if (param.get(KEY_POST_BINARY_DATA) != null) {
                            out = http.openOutputStream();
                            out.write(((byte[]) param.get(KEY_POST_BINARY_DATA)));
                            out.flush();
                            out.close();
                            out = null;
                        }
                    } else {
                        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // In this branch query is null only when param is null, so a POST without
                        // parameters is sent with no body.
                        if (query != null) {
                            out = http.openOutputStream();
                            out.write(query.getBytes());
                            out.flush();
                            out.close();
                            out = null;
                        }
                    }

                    http.connect();

                } else {

                    // GET
                    Logger.out(Logger.DEBUG, "METHOD => GET");
                    http = (HttpConnection) Connector.open(
                            (query != null ? url + "?" + query : url)
                            , Connector.READ, true);
                    http.setRequestMethod("GET");
                    http.connect();

                }

                // 中止要求があったらすぐに脱出
                if (ret == RET_ABORT) return;

                // content-length
                int contentLength = 0;
                // A missing or non-numeric header makes parseInt throw; the trace is printed and
                // contentLength stays 0.
                try {
                    contentLength = Integer.parseInt(http.getHeaderField("Content-Length"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.out(Logger.DEBUG, "Content-Length:" + contentLength + ", " + url);

                Hashtable httpHeader = null;
                for (int i = 0; i < headerKeys.length; i++) {
                    try {
                        String h = http.getHeaderField(headerKeys[i]);
                        Logger.out(Logger.DEBUG, "HttpHeader[" + i + "] " + headerKeys[i] + " = " + h);
                        if (httpHeader == null) {
                            httpHeader = new Hashtable();
                        }
                        // An absent header is stored as an empty string, because Hashtable does
                        // not accept null values.
                        httpHeader.put(headerKeys[i], (h == null) ? "" : h);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                in = http.openDataInputStream();
                baos = new ByteArrayOutputStream();

                byte[] buf = new byte[1024];
                int total = 0;

                while (true) {

                    int n = in.read(buf);
                    // The loop stops only when read returns a negative count and total has reached
                    // contentLength; e.g. a 2500-byte body with that Content-Length reads 1024,
                    // 1024 and 452 bytes, then breaks on -1.
                    if (total < contentLength || n >= 0) {
                        total += n;
                        baos.write(buf, 0, n);
                    } else {
                        break;
                    }
                }

                // Checked again because an abort may be requested while the body is being read.
                if (ret != RET_ABORT) {
                    switch (receiveBy) {
                        case BY_BYTEARRAY:
                            kc.finishedHttp(url, null, baos.toByteArray(), httpHeader);
                            break;
                        default:
                            // The stream wraps a copy of the buffered body and is closed in
                            // finally right after finishedHttp returns, so the callback must read
                            // it during the call.
                            in2 = new DataInputStream(new ByteArrayInputStream(baos.toByteArray()));
                            kc.finishedHttp(url, in2, null, httpHeader);
                    }
                    // Set only after the callback returns; an exception thrown from finishedHttp
                    // lands in the catch below and ends with RET_FAILED.
                    ret = RET_SUCCESS;
                }

            } catch (Exception e) {
                e.printStackTrace();
                String message = e.getMessage();
                if (e instanceof ConnectionException) {
                    int s = ((ConnectionException) e).getStatus();
                    message = "status: " + Integer.toString(s) + "\n" + "message: " + message;
                }
                // エラーダイアログを閉じられるよう、イベント処理を有効にする
                AppManager.setEventEnabled(true);
                // The same fixed error dialog is shown for connection, parsing and callback
                // exceptions alike.
                AppManager.showDialog(
                        KDialog.DIALOG_ERROR,
                        KDialog.MB_OK,
                        KDialog.MB_OK,
                        "エラー",
                        "通信中、または処理中にエラーが発生しました。",
                        null);

                ret = RET_FAILED;

            } finally {

                // Each resource is closed in its own try, so one failing close does not skip the
                // others.
                if (http != null) {
                    try {
                        Logger.out(Logger.DEBUG, "HttpOp => http.close() " + http);
                        http.close();
                        http = null;
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }

                if (in != null) {
                    try {
                        Logger.out(Logger.DEBUG, "HttpOp => DataInputStream.close() " + in);
                        in.close();
                        in = null;
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }

                if (baos != null) {
                    try {
                        Logger.out(Logger.DEBUG, "HttpOp => ByteArrayOutputStream.close()");
                        baos.close();
                        baos = null;
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }

                if (in2 != null) {
                    try {
                        Logger.out(Logger.DEBUG, "finishedHttp => DataInputStream.close() " + in2);
                        in2.close();
                        in2 = null;
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                        out = null;
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
