/*
 * Downloads an updated APK, either whole or as a binary patch, checks its SHA-256 against the
 * expected hash and hands the result to the system package installer. startDownload first reuses a
 * matching file already on external storage; otherwise it queues a DownLoadTask with
 * DownLoadManager. The listener posts internal messages to mHandler: a full download is verified
 * and installed there, while a patch runs an AsyncTask that rebuilds the APK from oldCopyPath and
 * re-verifies it. The caller's handler receives the public DOWNLOAD_* codes, isDownloading blocks
 * a second start, and failure paths delete the downloaded file (and, in patch mode, the old copy).
 */
package com.sdk.plugable.ability.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.game.support.ApkUtil;
import com.sdk.plugable.game.support.FileUtils;
import com.sdk.upgrade.utils.PatchUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DownloadService {

	private static final String TAG = "DownloadService";

	// 用于显示下载的消息号
	public static final int DOWNLOAD_COMPLETE = 10000;
	/**
	 * Public codes are sent as message `what` values to the caller's handler; DOWNLOAD_PROCESS
	 * also carries the boxed percent as `obj`.
	 */
	public static final int DOWNLOAD_PROCESS = 10001;
	public static final int DOWNLOAD_PATCH_SUCCESS_HASH_ERROR = 10002;
	public static final int DOWNLOAD_WHOLE_SUCCESS_HASH_ERROR = 10003;
	public static final int DOWNLOAD_AND_INSTALL = 10004;
	public static final int DOWNLOAD_PATCH_COMPLETE = 10005;
	public static final int DOWNLOAD_ERROR = 10006;

	// 内部消息号
	private static final int UPDATE_COMPLETE = 0;
	private static final int UPDATE_CANCEL = 2;
	private static final int UPDATE_PATCH_SUCCESS = 3;
	private static final int UPDATE_PATCH_FAILED = 4;
	private static final int UPDATE_ONERROR = 5;

	// URL类型
	private static final int FULL_URL = 1001;
	private static final int PATCH_URL = 1002;

	// new Thread to download
	private DownLoadTask mDownloadTask;

	// handler that reports the download state to the UI
	private Handler mDownloadToUiHandler;

	// context used to start the installer
	private Context mContext;

	// rootPath
	private static String rootPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	// 需要保存的文件路径
	private static final String savePath = "/gamesdk/";

	// 老的文件拷贝。
	public static final String oldCopyPath = rootPath + savePath
			+ "installOld.apk";

	// 需要保存的文件路径
	private String saveFileName = rootPath + savePath + "gameSDKUpdate.apk";

	// 需要patch到新app的文件(下载下来可能有差分)
	private final String patchToNewApp = rootPath + savePath
			+ "installNew.apk";
	
	// 需要删除的指令，生成的temp文件
	private final String deleteCommandInfoFilePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ savePath
			+ "gameSDKUpdateTemp.apk";

	// apk的全量下载连接和差分下载链接
	private String apkFullUrl = null;
	private String apkPatchUrl = null;

	// 新APP的哈希值
	private String newHash = null;

	// 加载patch用的动态链接库
	static {
		// A load failure is only logged, so the class still loads and the error appears later when
		// patching is attempted.
		try {
			System.loadLibrary("BsPatch");
		} catch (Throwable t) {
			Logger.e(TAG, "load BsPatch failed!!!!", t);
		}
	}

	/**
	 * 构造器
	 * 
	 * @param apkFullUrl
	 * @param apkPatchUrl
	 * @param newHash
	 * @param downloadsize
	 * @param mContext
	 * @param mDownloadToUiHandler
	 * @param isFullUrl
	 */
	public DownloadService(String apkFullUrl, String apkPatchUrl,
			String newHash, int downloadsize, Activity mContext,
			Handler mDownloadToUiHandler, Boolean isFullUrl) {
		super();
		this.mDownloadToUiHandler = mDownloadToUiHandler;
		this.mContext = mContext;
		this.apkFullUrl = apkFullUrl;
		this.apkPatchUrl = apkPatchUrl;
		this.newHash = newHash;
		this.downloadsize = downloadsize;
		// isFullUrl is unboxed here, so passing null throws a NullPointerException.
		if (isFullUrl) {
			urlType = FULL_URL;
		} else {
			urlType = PATCH_URL;
		}
	}

	/**
	 * Highest percent already forwarded; onProgress compares against it to drop repeats.
	 */
	private int progress; // 当前的进度
	/**
	 * Set by the listener callbacks and cleared by the completion and failure paths; startDownload
	 * returns early while it is true.
	 */
	private boolean isDownloading = false; // 指示是否该现在有更新
	private int urlType; // 下载的链接的类型 apkFullUrl 或者 apkPatchUrl

	// apk的大小
	private int downloadsize = 0;
	
	/**
	 * 使用Patch..
	 */
	private void exAsyncTask() {
		// Rebuilds the APK from the downloaded patch off the UI thread, then verifies the result
		// in onPostExecute on the UI thread.
		AsyncTask task = new AsyncTask() {
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Logger.i(TAG, "onPreExecute.....");
			}

			@Override
			protected Object doInBackground(Object... o) {
				
				//1、首先计算是否有channel
				RandomAccessFile file = null;
				//  如果原文件存在，那么就删除原文件，以新的差分文件
				File patchFile = new File(patchToNewApp);
				// Removes stale output from an earlier run so the rename in step 3 cannot pick up
				// an old file.
				if(patchFile.exists()) {
					boolean deleted = patchFile.delete();
					Logger.d(TAG, "file.delete():" + deleted);
				}
				
				File f = new File(oldCopyPath);
				byte[] channelString = null;
				byte[] header = new byte[2];
				try {
	            	file = new RandomAccessFile(f, "r");
					long totalLenth = file.length();
					Logger.d(TAG, "totalLenth = " +  totalLenth);
					// The last two bytes are read as a little-endian length n of a trailing block,
					// e.g. bytes 0x0A 0x00 give n = 10.
					file.seek(totalLenth - 2);
					file.readFully(header);
					
					// A high byte of 0x80 or more makes the short negative, so the block is
					// treated as absent.
					int channelLength = stream2Short(header, 0);
					Logger.d(TAG, "contentLength = " +  channelLength);
					if(channelLength > 0) {
						// Reads n + 2 bytes that end just before the length field; with file
						// length 1000 and n = 10 that is offsets 986 to 997.
						file.seek(totalLenth - 2 - channelLength - 2);
						
						channelString = new byte[channelLength + 2];
						file.readFully(channelString);
						file.close();
					}
	            } catch (Exception e) {
				    Logger.d(TAG, "failed = " + e.getMessage());
	            } finally {
	                if (file != null) {
	                    try {
	                        file.close();
	                    } catch (IOException e) {
							e.printStackTrace();
	                    }
	                }
	            }
				
				//2、删除command信息
				ApkUtil.stripCommandInfo(new File(oldCopyPath));
				String fileNameTemp = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + savePath + "gameSDKUpdateTemp.apk";
				File oldcopy = new File(oldCopyPath);
				if (oldcopy.exists()) {
					boolean deleted = oldcopy.delete();
					Logger.d(TAG, "oldCopy.delete():" + deleted);
				}
				File delOldcopy = new File(fileNameTemp);
				if (delOldcopy.exists()) {
					// Moves the stripped copy into place, so the patch is applied against the old
					// APK without its command info.
					boolean renamed = delOldcopy.renameTo(new File(oldCopyPath));
					Logger.d(TAG, "deloldCopy.renameTo: " + renamed);
				}
				try {
					// Arguments are old APK, output APK, then patch; the output goes to
					// patchToNewApp while saveFileName still holds the patch.
					PatchUtils.patch(oldCopyPath, patchToNewApp, saveFileName);
				} catch (Exception e) {
					// onPostExecute reports the failure: the download left in place fails its hash
					Logger.i(TAG, "PatchUtils.patch failed");
					return null;
				}
				
				//3、用patch生成的文件替换下载的文件
				File patchcopy = new File(saveFileName);
				// Deletes the patch so the rebuilt APK can take its path, which is the path
				// installApk and isNewApkHash read.
				if (patchcopy.exists()) {
					boolean deleted = patchcopy.delete();
					Logger.d(TAG, "patchCopy.delete():" + deleted);
				}
				if (patchFile.exists()) {
					boolean renamed = patchFile.renameTo(new File(saveFileName));
					Logger.d(TAG, "file.renameTo: " + renamed);
				}
				
				//3.1 写入channel
				try {
					if(channelString != null) {
						Logger.d(TAG, "have to write channel");
						File tmp = new File(saveFileName);
		            	file = new RandomAccessFile(tmp, "rw");
		            	// Writes the saved block over the rebuilt file's last two bytes, then
		            	// appends the length again; with n = 10 and rebuilt length M the file
		            	// grows to M + 12.
		            	file.seek(tmp.length() - 2);
		            	file.write(channelString);
		            	file.write(header);
					} else {
						Logger.d(TAG, "don't have to write channel");
					}

	            } catch (Exception e) {
				    Logger.d(TAG, "failed = " + e.getMessage());
	            } finally {
	                if (file != null) {
	                    try {
	                        file.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
				
				// Cleared only on the normal path; after a patch exception the flag is instead
				// cleared by the UPDATE_PATCH_FAILED handling.
				isDownloading = false;
				Logger.i(TAG, "doInBackground end.");
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				// A patch failure leaves the downloaded patch at saveFileName, which does not
				// match newHash and so also ends in the failure branch.
				if (isNewApkHash()) {
					Logger.i(TAG, "onPostExecute newapkhash = true");
					mHandler.sendEmptyMessage(UPDATE_PATCH_SUCCESS);
				} else {
					Logger.i(TAG, "onPostExecute newapkhash = false");
					// Both messages are sent: the internal one cleans up files, the public one
					// tells the caller the patched result did not verify.
					mHandler.sendEmptyMessage(UPDATE_PATCH_FAILED);
					mDownloadToUiHandler
							.sendEmptyMessage(DownloadService.DOWNLOAD_PATCH_SUCCESS_HASH_ERROR);
				}
			}
		};

		task.execute();
	}

	/**
	 * 获取下载链接
	 * 
	 * @return
	 */
	private String getDownloadUrl() {
		// Any urlType other than FULL_URL falls through to the patch URL.
		if (FULL_URL == urlType) {
			return apkFullUrl;
		} else {
			return apkPatchUrl;
		}
	}

	// 安装apk的方法
	private void installApk() {
		Logger.d(TAG, "installApk | saveFileName = " + saveFileName);
		File file = new File(saveFileName);
		Logger.d(TAG, "installApk | apkfile.exists() = " + file.exists());

		// When the APK file is missing, nothing happens and the method returns normally.
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.INSTALL_PACKAGE");
			Logger.d(TAG, "installApk | Build.VERSION.SDK_INT = "
					+ Build.VERSION.SDK_INT);
			
			// If the package name or ApplicationInfo cannot be read, version stays 0, which forces
			// the file Uri branch below.
			String pName = "";
			try {
				pName = mContext.getPackageName();
			} catch(Exception e) {
				Log.e(TAG, "installApk | parse VERSION.SDK exception:" + e);
			}
			PackageManager pm = mContext.getPackageManager();
			int version = 0;
			try {
				ApplicationInfo info = pm.getApplicationInfo(pName, 0);
				if (null != info) {
					version = info.targetSdkVersion;
				}
			} catch (Exception e) {
				Logger.e(TAG, "installApk | Get targetSdkVersion excepiton ",
						e);
			}
			
			Logger.d(TAG, "installApk | version = " + version);

			// On Android 7.0+ with targetSdk 24+ a file Uri cannot be shared, so a content Uri
			// from the FileProvider registered under packageName + ".fileProvider" is used, with
			// read permission granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && version >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uriForFile = FileProvider.getUriForFile(mContext,
						mContext.getPackageName() + ".fileProvider", new File(
								saveFileName));
				intent.setDataAndType(uriForFile,
						"application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(new File(saveFileName)),
						"application/vnd.android.package-archive");
			}
			mContext.startActivity(intent);
			// 启动安装后结束本进程
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 判断下载下的文件是否存在
	 * 
	 * @return
	 */
	private boolean isDownloadedFileExist() {
		Logger.i(TAG, "isDownloadedFileExist");
		boolean result = false;
		File file = new File(saveFileName);
		if (file.exists()) {
			// 判断新的文件中是否有脚本信息 Start...
			if (ApkUtil.readCommandsFromFile(file).size() == 0) {
				Logger.d(TAG, "The New apk not have commandInfo");
				String fileHash = "";
				try {
					fileHash = FileUtils.getFileSha256(saveFileName);
				} catch (OutOfMemoryError e) {
					Logger.e(TAG, "getFileSha256 exception", e);
				} catch (IOException e) {
					Logger.e(TAG, "getFileSha256 exception", e);
				}

				Logger.d(TAG, "filehash = " + fileHash);

				// If hashing failed, fileHash remains at its initial value and is compared as any
				// other string.
				boolean newApkHash = (null != newHash && newHash
						.equals(fileHash));
				if (newApkHash) {
					Logger.i(TAG, "isDownloadedFileExist = true,start install");
					mDownloadToUiHandler.sendEmptyMessage(DOWNLOAD_AND_INSTALL);
					installApk();
					result = true;
				} else {
					Logger.i(TAG, "isDownloadedFileExist = false");
				}
			} else { // 如果文件存在脚本，则做以下事情.
				Logger.d(TAG, "The New apk have commandInfo");
				boolean success = ApkUtil.stripCommandInfo(file);
				if (success) {
					String fileHash = "";
					try {
						fileHash = FileUtils
								.getFileSha256(deleteCommandInfoFilePath);
					} catch (OutOfMemoryError e1) {
						Logger.e(TAG, "getFileSha256 exception", e1);
					} catch (IOException e1) {
						Logger.e(TAG, "getFileSha256 exception", e1);
					}

					Logger.d(TAG, "filehash = " + fileHash);

					boolean newApkHash = (null != newHash && newHash
							.equals(fileHash));

					// The stripped copy is removed whatever the comparison result, leaving only
					// saveFileName on disk.
					File deletefile = new File(deleteCommandInfoFilePath);
					if (deletefile.exists()) {
						boolean deleted = deletefile.delete();
						Logger.d(TAG, "deleteCommandInfoFilePath delete = "
								+ deleted);
					}
					if (newApkHash) {
						Logger.i(TAG,
								"isDownloadedFileExist = true,start install");
						mDownloadToUiHandler
								.sendEmptyMessage(DOWNLOAD_AND_INSTALL);
						// 安装apk
						installApk();
						result = true;
					} else {
						Logger.i(TAG, "isDownloadedFileExist = false");
					}
				} else {
					Logger.i(TAG, "deleteApkCommandInfo false");
				}
			}
		}
		return result;
	}

	/**
	 * 判断下载的文件的hash
	 * 
	 * @return
	 */
	private boolean isNewApkHash() {
		Logger.i(TAG, "isNewApkHash");
		File file = new File(saveFileName);
		boolean result = false;
		if (!file.exists()) {
			Logger.i(TAG, "isNewApkHash file not exists");
			return result;
		}

		// 判断新的文件中是否有脚本信息 Start...
		if (ApkUtil.readCommandsFromFile(file).size() == 0) {
			Logger.d(TAG, "The New apk not have commandInfo");
			String fileHash = "";
			try {
				fileHash = FileUtils.getFileSha256(saveFileName);
			} catch (OutOfMemoryError e) {
				Logger.e(TAG, "getFileSha256 exception", e);
			} catch (IOException e) {
				Logger.e(TAG, "getFileSha256 exception", e);
			}

			Logger.d(TAG, "filehash = " + fileHash);

			boolean newApkHash = (null != newHash && newHash.equals(fileHash));
			if (newApkHash) {
				Logger.i(TAG, "isNewApkHash = true");
				result = true;
			} else {
				Logger.i(TAG, "isNewApkHash = false");
			}
		} else {
			Logger.d(TAG, "The New apk have commandInfo");
			boolean success = ApkUtil.stripCommandInfo(file);
			if (success) {
				Logger.d(TAG, "deleteApkCommandInfo success");
				String fileHash = "";
				try {
					fileHash = FileUtils
							.getFileSha256(deleteCommandInfoFilePath);
				} catch (OutOfMemoryError e1) {
					Logger.e(TAG, "getFileSha256 exception", e1);
				} catch (IOException e1) {
					Logger.e(TAG, "getFileSha256 exception", e1);
				}

				Logger.d(TAG, "filehash = " + fileHash);

				boolean isMatched = (null != newHash && newHash
						.equals(fileHash));
				File deletefile = new File(deleteCommandInfoFilePath);
				if (deletefile.exists()) {
					boolean deleted = deletefile.delete();
					Logger.d(TAG, "deleteCommandInfoFilePath delete = "
							+ deleted);
				}
				if (isMatched) {
					Logger.i(TAG, "isNewApkHash = true");
					result = true;
				} else {
					Logger.i(TAG, "isNewApkHash = false");
				}
			} else {
				// This log message is also used for the branch where stripping returned false.
				Logger.d(TAG, "deleteApkCommandInfo success");
			}
		}
		return result;
	}

	// 读取两个字节转化为short.
	private short stream2Short(byte[] b, int off) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(b[off]);
		buffer.put(b[++off]);
		return buffer.getShort(0);
	}

	/**
	 * update failed delete downloaded file
	 * 
	 * @return
	 */
	private boolean updateFailuredeleteDownloadFile() {
		// The old copy only plays a role in patch mode, so a full download leaves it in place.
		if (PATCH_URL == urlType) {
			// 删除旧版本文件.
			File fileCopy = new File(oldCopyPath);
			if (fileCopy.exists()) {
				boolean deleted = fileCopy.delete();
				Logger.d(TAG, "fileCopy.delete:" + deleted);
			}
		}

		// 删除下载sd卡下的留下的.apk
		File newFile = new File(saveFileName);
		if (newFile.exists()) {
			boolean deleted = newFile.delete();
			Logger.d(TAG, "updateFailuredeleteDownloadFile, newFile.delete = "
					+ deleted);
		}

		// Returns true even when a delete fails; results are only logged.
		return true;
	}

	/**
	 * 更新成功后删除存在的相关文件
	 * 
	 * @return
	 */
	private boolean updateSuccessdeleteDownloadFile() {
		if (PATCH_URL == urlType) {
			// 删除旧版本文件.
			File fileCopy = new File(oldCopyPath);
			if (fileCopy.exists()) {
				boolean deleted = fileCopy.delete();
				Logger.d(TAG, "fileCopy.delete():" + deleted);
			}
		}

		return true;
	}

	/*
	 * download apk file.
	 */
	public void downloadApk() {
		String downloadUrl = getDownloadUrl();
		// An empty URL goes through the same error path as a failed transfer: files are deleted
		// and DOWNLOAD_ERROR is sent.
		if (StringUtil.isEmpty(downloadUrl)) {
			mHandler.sendEmptyMessage(UPDATE_ONERROR);
			return;
		}
		// The task writes to saveFileName, the path both hash checks and installApk read.
		mDownloadTask = new DownLoadTask(downloadUrl, new DownLoadListener() {
			@Override
			public void onStart() {
				Logger.i(TAG, "down  onStart ");
				isDownloading = true;
			}

			@Override
			public void onError(Object sender, int errno, String strMsg) {
				Logger.i(TAG, "down  onError" + " " + "code = " + errno
						+ " message " + strMsg);
				mHandler.sendEmptyMessage(UPDATE_ONERROR);
			}

			@Override
			public void onProgress(Object sender, int percent) {
				Logger.i(TAG, "down  onProgress" + " " + "percent = "
						+ percent);
				isDownloading = true;
				// Forwards only when the percent rises by at least one; progress starts at 0, so a
				// report of 0 is never sent and a repeat such as 37 after 37 is dropped.
				if (percent >= progress + 1) {
					progress = percent;
					Message.obtain(mDownloadToUiHandler, DOWNLOAD_PROCESS,
							progress).sendToTarget();
				}
			}

			@Override
			public void onFinish(Object sender, byte[] data, int size) {
				Logger.i(TAG, "down  onFinish ");
				// Completion is routed through mHandler so verification, install or patching runs
				// on the handler's thread and not on the download callback's.
				mHandler.sendEmptyMessage(UPDATE_COMPLETE);
				mDownloadToUiHandler
						.sendEmptyMessage(DownloadService.DOWNLOAD_COMPLETE);
			}

			@Override
			public void onPause(Object sender, int errno, int downloaded) {

			}

		}, null, saveFileName, downloadsize, null);

		DownLoadManager.getinstance().addTask(mDownloadTask);
	}

	// handler for the internal update messages
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_COMPLETE:
				// 全量包校验hash后直接安装，差分包先patch
				if (FULL_URL == urlType) {
					if (isNewApkHash()) {
						Logger.i(TAG, "mHandler" + " "
								+ "newapkhash = true");
						mDownloadToUiHandler
								.sendEmptyMessage(DownloadService.DOWNLOAD_AND_INSTALL);
						installApk();
						isDownloading = false;
					} else {
						Logger.i(TAG, "mHandler" + " "
								+ "newapkhash = false");
						isDownloading = false;
						// A file whose hash does not match is deleted so isDownloadedFileExist
						// cannot reuse it on the next start.
						updateFailuredeleteDownloadFile();
						mDownloadToUiHandler
								.sendEmptyMessage(DownloadService.DOWNLOAD_WHOLE_SUCCESS_HASH_ERROR);
					}
				} else {
					mDownloadToUiHandler
							.sendEmptyMessage(DownloadService.DOWNLOAD_PATCH_COMPLETE);
					// 开启线程patch
					exAsyncTask();
				}
				break;
			case UPDATE_CANCEL:
				Logger.i(TAG, "mHandler" + " "
						+ "UPDATE_CANCEL");
				isDownloading = false;
				updateFailuredeleteDownloadFile();
				break;
			case UPDATE_PATCH_SUCCESS:
				Logger.i(TAG, "mHandler" + " "
						+ "UPDATE_PATCH_SUCCESS");
				mDownloadToUiHandler
						.sendEmptyMessage(DownloadService.DOWNLOAD_AND_INSTALL);
				installApk();
				isDownloading = false;
				// Removes the old copy once the patched APK is installed; saveFileName is left for
				// the installer.
				updateSuccessdeleteDownloadFile();
				break;
			case UPDATE_PATCH_FAILED:
				Logger.i(TAG, "mHandler" + " "
						+ "UPDATE_PATCH_FAILED");
				isDownloading = false;
				updateFailuredeleteDownloadFile();
				break;
			case UPDATE_ONERROR:
				Logger.i(TAG, "mHandler" + " "
						+ "UPDATE_ONERROR");
				isDownloading = false;
				updateFailuredeleteDownloadFile();
				mDownloadToUiHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				break;
			default:
				Logger.d(TAG, "UPDATE_COMPLETE, default case");
				break;
			}
		}
	};

	//start to download file
	public void startDownload() {
		// Prevents queuing a second task while a download or patch is still in progress.
		if (isDownloading) {
			return;// 正在下载时不重复下载
		}
		
		Logger.i(TAG, "urlType = " + urlType);
		// Creates the storage folder only when a download is actually needed, because DownLoadTask
		// writes into it.
		if (!isDownloadedFileExist()) {
			File newFldr = new File(rootPath + savePath);// 创建一个sdcard文件夹
			if (!newFldr.exists()) {
				boolean mkdirs = newFldr.mkdirs();
				Logger.d(TAG, savePath + " mkdirs:" + mkdirs);
			}
			downloadApk();
		}
	}

	// 停止下载
	public void stopDownload() {
		// Removes the queued task and deletes partial files; isDownloading is not changed here.
		DownLoadManager.getinstance().removeTask(mDownloadTask);
		updateFailuredeleteDownloadFile();
	}
}
