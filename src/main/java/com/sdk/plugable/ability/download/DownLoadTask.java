/*
 * Holds one download's request and progress state, shared by the caller and the worker thread. url
 * is entity-unescaped at construction, and data, when set, is sent as the request body.
 * currentSize and totalSize drive the Range header and progress. cancel and pause are volatile, so
 * flags set from another thread reach the download loop.
 */
package com.sdk.plugable.ability.download;

import com.elrotec.framework.utils.StringUtil;

import java.util.Hashtable;

public class DownLoadTask {

	protected DownLoadListener listener;

	protected String url;

	protected Hashtable httpHeader;

	protected long currentSize = 0;

	protected String data;

	protected String filePath;

	protected volatile boolean cancel;

	/**
	 * A value of 0 or less means unknown. The thread then fills it from Content-Length, which can
	 * be -1.
	 */
	protected int totalSize = 0;

	public volatile boolean pause;

	public DownLoadThread thread;

	protected Object invoker;

	public DownLoadTask(String url, DownLoadListener listener, String data,
						String filePath, int totalSize, Object invoker) {
		this.listener = listener;
		this.url = converUrl(url);
		this.data = data;
		this.filePath = filePath;
		this.invoker = invoker;
		this.totalSize = totalSize;
	}

	/**
	 * Resume constructor: position becomes currentSize, so when totalSize is also positive the
	 * thread requests a Range starting at that byte.
	 */
	public DownLoadTask(String url, DownLoadListener listener, String filePath,
						int position, int totalSize, Object invoker) {
		this.listener = listener;
		this.url = converUrl(url);
		this.filePath = filePath;
		this.invoker = invoker;
		this.currentSize = position;
		this.totalSize = totalSize;
	}

	/**
	 * Reverses XML entity escaping, so "a=1&amp;b=2" becomes "a=1&b=2".
	 */
	private static String converUrl(String url) {
		if (!StringUtil.isEmpty(url)) {
			url = url.replaceAll("&amp;", "&");
			url = url.replaceAll("&lt;", "<");
			url = url.replaceAll("&gt;", ">");
			url = url.replaceAll("&quot;", "\"");
			url = url.replaceAll("&apos;", "'");
		}
		return url;
	}

	public void addHttpHeader(String key, String value) {
		if (httpHeader == null) {
			httpHeader = new Hashtable();
		}
		httpHeader.put(key, value);
	}

	public String getUrl() {
		return this.url;
	}

	public String getfilePath() {
		return this.filePath;
	}

}
