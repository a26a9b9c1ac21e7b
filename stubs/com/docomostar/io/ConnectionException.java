/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.io;

import java.io.IOException;

/**
 * 通信・リソースの失敗。状態は HTTP のエラーステータス、それ以外の失敗は 0。
 */
public class ConnectionException extends IOException {

	private final int status;

	public ConnectionException(int status, String message) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
