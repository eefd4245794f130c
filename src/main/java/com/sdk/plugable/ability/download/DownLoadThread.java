/*
 * Worker thread that takes tasks from its DownLoadManager one at a time and streams each HTTP
 * response into the task's file. run loops on threadWaitTask until it gets null, then drops its
 * references and ends. For each task, download prepares the file, sends headers and any body, and
 * copies the response in 4 KB chunks at offset currentSize. It checks cancel and pause before each
 * read and reports progress and the outcome to the listener.
 */
package com.sdk.plugable.ability.download;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.game.support.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载类
 *
 */
public class DownLoadThread extends Thread {

	private static final String TAG = "DownLoadThread";

	private static final int BUFFER_SIZE = 4 * 1024;

	private static final int TIME_OUT = 30 * 1000;

	protected DownLoadTask task;

	protected boolean cancel = false;

	protected boolean isOperatorEnd = false;

	protected boolean destroy = false;

	private DownLoadManager threadPool;

	private boolean isThreadRun = true;

	public DownLoadThread(DownLoadManager threadPool) {
		this.threadPool = threadPool;
	}

	private void addHeader(DownLoadTask task, HttpURLConnection httpCon) {
		// 增加相应请求字段及值

		httpCon.setRequestProperty("Accept", "*/*");
		httpCon.setRequestProperty("Content-Type", "text/xml");
		httpCon.setRequestProperty("x-hw-chnl", HttpHeadConfig.getChannel());

		// 断点下载，断电续传控制
		if (task.totalSize > 0 && task.currentSize > 0) {
			// The range runs from currentSize to totalSize, so a task with 1000 of 5000 bytes
			// saved sends bytes=1000-5000.
			httpCon.addRequestProperty("Range", "bytes=" + task.currentSize + "-" + task.totalSize);
		}
	}

	private void download(DownLoadTask task) {

		// A missing path or URL ends the task before onStart is called.
		if (task.filePath == null || null == task.url) {
			task.listener.onError(task.invoker, DownLoadListener.ERROR_POST_DATA, "filePath is null");
			return;
		}

		File tempFile = new File(task.filePath);

		task.listener.onStart();

		InputStream in = null;
		HttpURLConnection httpCon = null;
		RandomAccessFile raf = null;
		try {

			if (!tempFile.exists()) {
				File dirPath = tempFile.getParentFile();
				// Another download may create the same folder meanwhile; only a missing folder fails.
				if ((!dirPath.exists()) && (!dirPath.mkdirs()) && (!dirPath.isDirectory())) {
					task.listener.onError(task.invoker, DownLoadListener.ERROR_WRITE_DATA, "create file error");
					return;
				}
				// A false result means the file already exists, so it is only logged and the
				// download continues.
				if (!tempFile.createNewFile()) {
					Logger.d(TAG, "file.createNewFile() fail");
				}
			}

			URL url = new URL(task.url);
			httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setConnectTimeout(TIME_OUT);
			httpCon.setReadTimeout(TIME_OUT);

			addHeader(task, httpCon);
			if (task.data != null) {
				// The task's data goes out as the request body.
				httpCon.setDoOutput(true);
				OutputStream out = httpCon.getOutputStream();
				out.write(task.data.getBytes());
				out.close();
			}
			int resultCode = httpCon.getResponseCode();
			if (resultCode != HttpURLConnection.HTTP_OK && resultCode != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("resultCode error");
			}
			// A 200 status means the server sent the whole file rather than a range, so writing
			// restarts at byte 0.
			if (resultCode == HttpURLConnection.HTTP_OK) {
				task.currentSize = 0;
			}
			in = httpCon.getInputStream();

			byte[] buffer = new byte[BUFFER_SIZE];

			if (task.totalSize <= 0) {
				// If the server omits Content-Length, the value is -1, and then progress is never
				// reported and the size check below never matches.
				task.totalSize = httpCon.getContentLength();
			}

			raf = new RandomAccessFile(new File(task.filePath), "rwd");
			// A fresh download starts from an empty file; resumed data goes after the bytes already saved.
			raf.setLength(task.currentSize);
			raf.seek(task.currentSize);

			for (;;) {
				if (task.cancel) {
					task.listener.onError(task.invoker, DownLoadListener.CANCEL_REQUEST_USER, "cancel");
					break;
				} else if (task.pause) {
					// Pausing keeps the bytes already written. currentSize is reported so a new
					// task can resume from it through the position constructor.
					task.listener.onPause(task.invoker, (int) task.currentSize, task.totalSize);
					break;
				}
				int readByte = in.read(buffer);

				if (readByte == -1) {

					task.listener.onFinish(task.invoker, null, (int) task.currentSize);
					break;
				}
				raf.write(buffer, 0, readByte);
				task.currentSize += readByte;

				// The loop stops once the expected size is reached rather than waiting for end of
				// stream. For example, a download resumed at 1000 of 5000 finishes when
				// currentSize reaches 5000.
				if (task.currentSize > 0 && (task.currentSize == task.totalSize)) {
					task.listener.onFinish(task.invoker, null, (int) task.currentSize);
					break;
				}

				if (task.totalSize > 0) {
					// The percentage counts bytes from earlier runs too, so 2500 of 5000 gives 50.
					int progress = (int) (task.currentSize * 100 / task.totalSize);
					task.listener.onProgress(task.invoker, progress);
				}

			}

			raf.close();

		} catch (IOException e) {
			// Any I/O failure, including a status other than 200 or 206, is reported with the same
			// code.
			Logger.e(TAG, "e = " + e.getMessage());
			task.listener.onError(task.invoker, DownLoadListener.ERROR_POST_DATA, "Exception");
		} finally {
			if (httpCon != null) {
				httpCon.disconnect();
			}
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(raf);
		}
	}

	public void destory() {
		this.task = null;
		this.threadPool = null;
	}

	@Override
	public void run() {
		while (isThreadRun) {

			// Blocks inside the manager until a task is available or the idle wait returns null.
			this.task = threadPool.threadWaitTask();
			if (task != null) {
				download(task);
			} else {
				isThreadRun = false;
				this.destory();
			}
		}
	}
}
