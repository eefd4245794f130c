package com.example.proxysdk;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProxySdk {
	private static ProxySdk instance = new ProxySdk();
	private String TAG = "ProxySdk";

	/**
	 * 返回操作实例
	 * 
	 * @return
	 */
	public static ProxySdk getInstance() {
		// instance is set at class load and never reassigned, so the same object is always
		// returned.
		return instance == null ? new ProxySdk() : instance;
	}
	/**
	 * ftp文件代理下载
	 * 
	 * @param ftpHost
	 *            ftp服务器地址
	 * @param ftpPort
	 *            端口号
	 * @param proxyHost
	 *            代理服务器地址
	 * @param proxyPort
	 *            代理服务器端口
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param remotePath
	 *            ftp上的地址
	 * @param fileName
	 *            文件名称
	 * @param localPath
	 *            本地地址
	 * @return true/false
	 */
	public boolean ftpProxy(String ftpHost, int ftpPort,String proxyHost,int proxyPort, String userName,
							String password, String remotePath, String fileName,
							String localPath) {
		boolean flag = false;
		try {
			// Any exception from the download, including FTP errors it throws, is logged here and
			// gives false.
			flag = Ftp.downFile(ftpHost, ftpPort,proxyHost,proxyPort, userName, password, remotePath, fileName, localPath);
		} catch (Exception e) {
			Log.e(TAG, "error = " + e);
		}
		return flag;
	}

	/**
	 * proxy 代理-http请求需要设置http客户端
	 * 
	 * @param proxyHost
	 *            代理服务器地址
	 * @param proxyPort
	 *            代理服务器端口
	 * @return http客户端，出错时为null
	 */
	public HttpClient getProxyHttpClient(String proxyHost, int proxyPort) {
		HttpClient httpClient = null;
		try {

			// 实例化 HttpClient
			httpClient = new DefaultHttpClient();
			// 设置代理服务器地址和端口
			if (proxyHost != null && !proxyHost.equals("")) {
				// A proxy is set only when proxyHost is non-null and non-empty; otherwise the
				// client connects directly.
				HttpHost proxy = new HttpHost(proxyHost, proxyPort);
				// 设置代理
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			Log.d(TAG, "httpClient = " + httpClient.toString());
		} catch (Exception e) {
			Log.e(TAG, "error = " + e);
			httpClient = null;
		}

		// null means construction failed; the caller must check it before use.
		return httpClient;
	}

	/**
	 * proxy 代理-http请求的连接
	 * 
	 * @param url
	 * @param proxyHost
	 *            代理服务器地址
	 * @param proxyPort
	 *            代理服务器端口
	 * @return http连接，出错时为null
	 */
	public HttpURLConnection getProxyHttpUrlConnection(URL url,
			String proxyHost, int proxyPort) {
		HttpURLConnection conn = null;
		try {
			// 设置代理服务器地址和端口
			if (proxyHost != null && !proxyHost.equals("")) {
				// 通过代理打开连接
				InetSocketAddress addr = new InetSocketAddress(proxyHost,
						proxyPort);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
				// openConnection does not contact the server yet; the caller connects or sends the
				// request later.
				conn = (HttpURLConnection) url.openConnection(proxy);
				Log.d(TAG, "conn = " + conn.toString());
			} else {
				// With no proxyHost, the system's default proxy settings apply.
				conn = (HttpURLConnection) url.openConnection();
			}
		} catch (Exception e) {
			Log.e(TAG, "error = " + e);
			conn = null;
		}

		return conn;
	}

	/**
	 * sock代理
	 * 
	 * @param hostName
	 *            地址
	 * @param port
	 *            端口
	 * @param proxyHost
	 *            代理地址
	 * @param proxyPort
	 *            代理端口
	 * @param timeOut
	 *            连接超时
	 * @return 出错时为null
	 */
	public Socket getProxySocket(String hostName, int port, String proxyHost,
			int proxyPort, int timeOut) {
		Socket socket = null;
		try {
			if (proxyHost != null && !proxyHost.equals("")) {
				// 1.实例化一个代理
				InetSocketAddress addr = new InetSocketAddress(proxyHost,
						proxyPort);
				Proxy proxy = new Proxy(Proxy.Type.SOCKS, addr);
				// 2.实例化一个secket
				socket = new Socket(proxy);
				// 3.通过代理连接目标地址
				InetSocketAddress iAddr = new InetSocketAddress(hostName, port);
				// timeOut is in milliseconds, and 0 waits without limit. It applies only on this
				// proxied path.
				socket.connect(iAddr, timeOut);
				Log.d(TAG, "getProxySocket sock = " + socket);
			} else {
				// This constructor connects at once and takes no timeout, so it may block longer
				// than timeOut.
				socket = new Socket(hostName, port);
			}

		} catch (Exception e) {
			// An unknown host, refusal or timeout all return null instead of throwing.
			Log.e(TAG, "error = " + e);
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception ignored) {
				}
			}
			socket = null;
		}
		return socket;
	}
}
