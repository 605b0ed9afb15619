/*
 * Callbacks from HttpFetcher.fetch: onStart comes first, then onProgress only when the length is
 * known, then either onFinish or onFailure.
 */
package mitetra.rtiai.util.net;

/**
 * 下载过程的回调，在下载线程中调用
 */
public interface DownloadListener {
	public void onProgress(int current, int total);

	public void onStart(String url);

	public void onFailure(String url, String error);

	public void onFinish(String url);
}
