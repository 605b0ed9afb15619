/*
 * Holds two strings, with no checks or behavior of its own.
 */
package app.so.xueya.android.model;

/**
 * 一对字符串
 */
public final class StringPair {
	public String first;
	public String second;
}
