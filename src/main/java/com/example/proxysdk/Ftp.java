/*
 * Downloads a named file from an FTP server through an HTTP tunnel proxy into a local directory.
 * downFile puts the proxy connector on one static client and logs in through login. It then
 * switches to binary mode and the remote directory, lists the directory, downloads each entry
 * whose name equals fileName, and disconnects in finally. Both methods are static synchronized, so
 * calls use the shared client one at a time.
 */
package com.example.proxysdk;

import android.util.Log;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;
import it.sauronsoftware.ftp4j.connectors.HTTPTunnelConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Ftp {

	/**
	 * Every call shares this client, so the connector set at the start of downFile stays on it for
	 * later login calls.
	 */
	private static FTPClient ftpClient = new FTPClient(); // FTPClient 对象
	
	/**
	 * Returns true once an entry named fileName is downloaded. Returns false when none matches, on
	 * login failure or IOException; other FTP errors are thrown to the caller.
	 */
	public  static synchronized boolean downFile(String ftpHost, int ftpPort,String proxyHost,int proxyPort, String userName,
			String password, String remotePath, String fileName,
			String localPath ) throws FTPAbortedException, FTPDataTransferException, FTPException, FTPIllegalReplyException, FTPListParseException{
		//设置代理
		HTTPTunnelConnector proxy=new HTTPTunnelConnector(proxyHost,proxyPort);
		ftpClient.setConnector( proxy );  
		boolean success = false;
		try {
			 // login reports failure as false instead of throwing, so connect and login errors end
			 // up in the else branch.
			 if(login(ftpHost, ftpPort, userName, password)){
				 ftpClient.setType( FTPClient.TYPE_BINARY );
				 ftpClient.changeDirectory( remotePath.toString() );   
				 System.out.println(ftpClient.currentDirectory()); 
				 FTPFile[] files = ftpClient.list();	
				 // 遍历并匹配文件名
				 for (FTPFile file : files) {
					 // The match is exact and case-sensitive. With no match, success stays false
					 // and nothing is written locally.
					 if (file.getName().equals(fileName)) {
							File localFile = null;
							// 本地目录，不存在则创建
							File filePath = new File(localPath);
							if (!filePath.exists())
								filePath.mkdir();
							localFile = new File(localPath, file.getName());
							if (!localFile.exists()) {
								try {
									if (!localFile.createNewFile()) {
										Log.d("createNewFile ", "error");
									}
								} catch (Exception e) {
									Log.d("createNewFile ", "e = " + e);
								}
							}
							OutputStream os = new FileOutputStream(localFile);
							try {
								ftpClient.download(file.getName(), localFile);// 下载到本地文件
							} finally {
								os.close();
							}
							success = true;
						}
					}
				 
			 }else{
				 ftpClient.disconnect(false);  
				 System.err.println("FTP server refused connection.");  							
			 }
		} catch( IOException e ) {  
			e.printStackTrace();
			} 
		finally {
			// Runs after a success, a refusal or an IOException. disconnect(false) closes without
			// sending QUIT, and its IOException is ignored so the result is still returned.
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect(false);
				} catch (IOException e) {
				}
			}
			}
		return success;
	}
	//登陆ftp服务器
	public static synchronized boolean login(String ftpHost, int ftpPort, String userName,
			String password)
	{
		// Any exception from connect or login, including a rejected password, is printed and
		// becomes false.
		boolean isLogin = false;
		try {
			ftpClient.connect(ftpHost.trim(), ftpPort);
			ftpClient.login(userName, password);
			isLogin = true; 
		} catch (Exception e) {
			System.out.print(e);
	}
		return isLogin;
	}
	
}
