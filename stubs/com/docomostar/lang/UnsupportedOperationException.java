/*
 * DoCoMo Star ランタイムの代役 (stand-in)。プロジェクトが呼ぶメンバーだけを持つ。
 */
package com.docomostar.lang;

/**
 * 端末が対応しない操作。
 */
public class UnsupportedOperationException extends RuntimeException {
}
