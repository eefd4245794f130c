/*
 * Stand-in for ftp4j's HTTP tunnel connector, written for this project (ftp4j is not served). It
 * gives the FTP client its sockets: each connects to the HTTP proxy and asks it, with CONNECT, for a
 * tunnel to the FTP server's host and port (control and data connections alike). With no proxy
 * host (null or empty) the sockets connect directly, as ProxySdk's other calls do.
 */
package it.sauronsoftware.ftp4j.connectors;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

import javax.net.SocketFactory;

public class HTTPTunnelConnector extends SocketFactory {
	private final String proxyHost;
	private final int proxyPort;

	public HTTPTunnelConnector(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	@Override
	public Socket createSocket() {
		return proxyHost == null || proxyHost.isEmpty() ? new Socket() : new TunnelSocket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(InetAddress.getByName(host), port, null, 0);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return createSocket(InetAddress.getByName(host), port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return createSocket(host, port, null, 0);
	}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
		Socket socket = createSocket();
		socket.bind(new InetSocketAddress(localHost, localPort));
		socket.connect(new InetSocketAddress(host, port));
		return socket;
	}

	/** A socket whose connect goes to the proxy and opens a CONNECT tunnel to the target. */
	private class TunnelSocket extends Socket {
		@Override
		public void connect(SocketAddress endpoint, int timeout) throws IOException {
			InetSocketAddress target = (InetSocketAddress) endpoint;
			super.connect(new InetSocketAddress(proxyHost, proxyPort), timeout);
			String hostPort = target.getHostString() + ":" + target.getPort();
			OutputStream out = getOutputStream();
			out.write(("CONNECT " + hostPort + " HTTP/1.1\r\nHost: " + hostPort + "\r\n\r\n")
					.getBytes(StandardCharsets.US_ASCII));
			out.flush();
			// The reply head is read a byte at a time, so no byte of the tunnel is taken with it.
			InputStream in = getInputStream();
			StringBuilder reply = new StringBuilder();
			while (reply.indexOf("\r\n\r\n") < 0) {
				int b = in.read();
				if (b < 0) {
					close();
					throw new IOException("proxy closed the connection");
				}
				reply.append((char) b);
			}
			String status = reply.substring(0, reply.indexOf("\r\n"));
			if (!status.matches("HTTP/1\\.[01] 2\\d\\d.*")) {
				close();
				throw new IOException("proxy refused the tunnel: " + status);
			}
		}
	}
}
