/*
 * Stand-in for ftp4j's FTP client, written for this project (ftp4j is not served): the members Ftp
 * calls, handing the FTP work on to commons-net. Control and data sockets both come from the
 * connector that is set; data goes in passive mode, so it takes the same way as the control line.
 */
package it.sauronsoftware.ftp4j;

import it.sauronsoftware.ftp4j.connectors.HTTPTunnelConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.net.SocketFactory;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFileFilters;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClient {
	public static final int TYPE_BINARY = FTP.BINARY_FILE_TYPE;

	private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
	private HTTPTunnelConnector connector;

	public void setConnector(HTTPTunnelConnector connector) {
		this.connector = connector;
	}

	public void connect(String host, int port) throws IOException, FTPException {
		client.setSocketFactory(connector != null ? connector : SocketFactory.getDefault());
		client.connect(host, port);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			FTPException refused = failure();
			client.disconnect();
			throw refused;
		}
		client.enterLocalPassiveMode();
	}

	public void login(String userName, String password) throws IOException, FTPException {
		if (!client.login(userName, password)) {
			throw failure();
		}
	}

	public void setType(int type) throws IOException, FTPException {
		if (!client.setFileType(type)) {
			throw failure();
		}
	}

	public void changeDirectory(String path) throws IOException, FTPException {
		if (!client.changeWorkingDirectory(path)) {
			throw failure();
		}
	}

	public String currentDirectory() throws IOException, FTPException {
		String dir = client.printWorkingDirectory();
		if (dir == null) {
			throw failure();
		}
		return dir;
	}

	public FTPFile[] list() throws IOException, FTPException, FTPListParseException {
		// ALL keeps the lines the parser can't read (as null), so they are reported, not dropped.
		org.apache.commons.net.ftp.FTPFile[] entries = client.listFiles(null, FTPFileFilters.ALL);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			throw failure();
		}
		FTPFile[] files = new FTPFile[entries.length];
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] == null) {
				throw new FTPListParseException();
			}
			files[i] = new FTPFile(entries[i].getName());
		}
		return files;
	}

	public void download(String remoteFileName, File localFile) throws IOException, FTPException {
		try (OutputStream out = new FileOutputStream(localFile)) {
			if (!client.retrieveFile(remoteFileName, out)) {
				throw failure();
			}
		}
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	/** sendQuit: say QUIT to the server first, else just close the connection. */
	public void disconnect(boolean sendQuit) throws IOException {
		try {
			if (sendQuit) {
				client.logout();
			}
		} finally {
			client.disconnect();
		}
	}

	private FTPException failure() {
		return new FTPException(client.getReplyString().trim());
	}
}
