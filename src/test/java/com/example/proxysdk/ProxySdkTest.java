/*
 * Tests the proxy SDK's FTP download, HTTP client, URL connection and socket factories, each once
 * directly and once through a loopback Relay that records every target asked of it. setUp starts
 * an FTP server holding /pub/data.bin, an HTTP server answering hello, an HTTP relay and a SOCKS
 * relay, and tearDown stops all four. Checking a relay's recorded targets after both passes shows
 * that only the proxied pass went through it.
 */
package com.example.proxysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProxySdkTest {
    private static final String LOCAL = "127.0.0.1";
    /**
     * Holds 300 bytes where byte i is i mod 256, so every byte value appears and the pattern wraps
     * once. A byte-for-byte compare catches truncation or altered bytes.
     */
    private static final byte[] DATA = new byte[300];
    static {
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) i;
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final ProxySdk sdk = ProxySdk.getInstance();
    private FakeFtpServer ftp;
    private HttpServer web;
    private Relay httpProxy;
    private Relay socksProxy;

    @Before
    public void setUp() throws Exception {
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/pub"));
        FileEntry file = new FileEntry("/pub/data.bin");
        file.setContents(DATA);
        fs.add(file);
        ftp = new FakeFtpServer();
        // Port 0 lets the server pick a free control port, read back later with
        // getServerControlPort.
        ftp.setServerControlPort(0);
        // The account's home is /, so /pub is reached by an absolute path after login.
        ftp.addUserAccount(new UserAccount("user", "secret", "/"));
        ftp.setFileSystem(fs);
        ftp.start();
        while (!ftp.isStarted()) Thread.sleep(10);
        web = HttpServer.create(new InetSocketAddress(LOCAL, 0), 0);
        // Every path answers 200 with the five ASCII bytes of hello and a matching Content-Length.
        web.createContext("/", x -> {
            byte[] body = "hello".getBytes(StandardCharsets.US_ASCII);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        web.start();
        // false makes an HTTP relay and true a SOCKS 5 one; each listens as soon as it is built.
        httpProxy = new Relay(false);
        socksProxy = new Relay(true);
    }

    @After
    public void tearDown() throws IOException {
        ftp.stop();
        web.stop(0);
        // Closing the listening sockets ends each relay's accept loop with an IOException that its
        // daemon thread swallows.
        httpProxy.server.close();
        socksProxy.server.close();
    }

    @Test
    public void ftpProxyDownloadsDirectlyAndThroughTheTunnel() throws Exception {
        int port = ftp.getServerControlPort();
        File direct = new File(tmp.getRoot(), "direct");
        // A null proxy host with port 0 asks for a direct download; the file lands as data.bin
        // inside the given folder.
        assertTrue(sdk.ftpProxy(LOCAL, port, null, 0, "user", "secret", "/pub", "data.bin", direct.getPath()));
        assertArrayEquals(DATA, Files.readAllBytes(new File(direct, "data.bin").toPath()));
        // No target was recorded, so the direct pass never touched the relay.
        assertTrue(httpProxy.targets.isEmpty());

        File proxied = new File(tmp.getRoot(), "proxied");
        assertTrue(sdk.ftpProxy(LOCAL, port, LOCAL, httpProxy.port(), "user", "secret", "/pub", "data.bin",
                proxied.getPath()));
        assertArrayEquals(DATA, Files.readAllBytes(new File(proxied, "data.bin").toPath()));
        // the control line and the passive data line both went through CONNECT
        assertEquals("CONNECT " + LOCAL + ":" + port, httpProxy.targets.get(0));
        // At least two tunnels were asked for: the control line first, then the passive data line.
        assertTrue(httpProxy.targets.size() >= 2);
    }

    @Test
    public void ftpProxyGivesFalseForMissingFileOrFolderBadLoginAndRefusedServer() throws Exception {
        int port = ftp.getServerControlPort();
        String dir = tmp.getRoot().getPath();
        // A missing remote file gives false and leaves no local file behind.
        assertFalse(sdk.ftpProxy(LOCAL, port, null, 0, "user", "secret", "/pub", "none.bin", dir));
        assertFalse(new File(dir, "none.bin").exists());
        assertFalse(sdk.ftpProxy(LOCAL, port, null, 0, "user", "secret", "/nowhere", "data.bin", dir));
        assertFalse(sdk.ftpProxy(LOCAL, port, null, 0, "user", "wrong", "/pub", "data.bin", dir));
        // A port with no listener makes the connection fail. After all four failures, no data.bin
        // exists in the folder.
        assertFalse(sdk.ftpProxy(LOCAL, closedPort(), null, 0, "user", "secret", "/pub", "data.bin", dir));
        assertFalse(new File(dir, "data.bin").exists());
    }

    @Test
    public void httpClientReachesTheServerDirectlyAndThroughTheProxy() throws Exception {
        String url = "http://" + LOCAL + ":" + web.getAddress().getPort() + "/a";
        // For the HTTP client, null means no proxy; both passes must get hello.
        for (String proxyHost : new String[] {null, LOCAL}) {
            HttpClient client = sdk.getProxyHttpClient(proxyHost, httpProxy.port());
            HttpResponse response = client.execute(new HttpGet(url));
            assertEquals(200, response.getStatusLine().getStatusCode());
            assertEquals("hello", EntityUtils.toString(response.getEntity()));
        }
        // Exactly one relayed GET, carrying the absolute URL, shows that the null pass went
        // direct.
        assertEquals(List.of("GET " + url), httpProxy.targets);
    }

    @Test
    public void httpUrlConnectionReachesTheServerDirectlyAndThroughTheProxy() throws Exception {
        URL url = new URL("http://" + LOCAL + ":" + web.getAddress().getPort() + "/b");
        // Here an empty host, not null, asks for a direct connection.
        for (String proxyHost : new String[] {"", LOCAL}) {
            HttpURLConnection conn = sdk.getProxyHttpUrlConnection(url, proxyHost, httpProxy.port());
            assertEquals(200, conn.getResponseCode());
            assertEquals("hello", new String(conn.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
        }
        assertEquals(List.of("GET " + url), httpProxy.targets);
    }

    @Test
    public void socketReachesTheServerDirectlyAndThroughSocksOrGivesNull() throws Exception {
        int port = web.getAddress().getPort();
        for (String proxyHost : new String[] {null, LOCAL}) {
            // The socket comes back already connected to the web server, directly or through the
            // SOCKS relay, within 5000 ms. The HTTP/1.0 request makes the server close after its
            // reply, so readAllBytes ends.
            try (Socket socket = sdk.getProxySocket(LOCAL, port, proxyHost, socksProxy.port(), 5000)) {
                socket.getOutputStream().write("GET /c HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
                assertTrue(reply, reply.startsWith("HTTP/1.1 200") && reply.endsWith("hello"));
            }
        }
        assertEquals(List.of("SOCKS " + LOCAL + ":" + port), socksProxy.targets);
        // A port with no listener gives null rather than an exception, both directly and through
        // SOCKS. In the SOCKS case the relay's own connect fails and it closes the client
        // connection.
        assertNull(sdk.getProxySocket(LOCAL, closedPort(), null, 0, 5000));
        assertNull(sdk.getProxySocket(LOCAL, closedPort(), LOCAL, socksProxy.port(), 5000));
    }

    private static int closedPort() throws IOException {
        // Binds a free loopback port and closes it on return, leaving that port with no listener.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(LOCAL))) {
            return s.getLocalPort();
        }
    }

    /**
     * A small proxy on loopback that relays each connection to its target and keeps what was asked:
     * HTTP (CONNECT tunnels, and requests with an absolute URI) or SOCKS 5 (no auth, IPv4 targets).
     */
    static class Relay {
        /**
         * The field initializer binds before the constructor body runs, so the accept loop and
         * port() work at once. It listens on loopback only, with a backlog of 50.
         */
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName(LOCAL));
        /**
         * A copy-on-write list, because connection threads add targets while the test thread reads
         * them.
         */
        final List<String> targets = new CopyOnWriteArrayList<>();

        Relay(boolean socks) throws IOException {
            // The accept loop runs on a daemon thread and hands each connection to its own daemon
            // thread, which closes the client when relaying ends.
            daemon(() -> {
                while (true) {
                    Socket client = server.accept();
                    daemon(() -> {
                        try (client) {
                            relay(client, socks);
                        }
                    });
                }
            });
        }

        int port() {
            return server.getLocalPort();
        }

        private void relay(Socket client, boolean socks) throws IOException {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            byte[] head;
            boolean answer = true; // head goes back to the client, else on to the target
            String host;
            int port;
            if (socks) {
                DataInputStream data = new DataInputStream(in);
                // SOCKS greeting: skips the version byte, reads the method count and skips that
                // many methods, then replies version 5 with no authentication.
                data.skipNBytes(1);
                data.skipNBytes(data.readUnsignedByte());
                out.write(new byte[] {5, 0});
                // The request's version, command, reserved and address-type bytes are skipped, so
                // the next four bytes are read as an IPv4 address, followed by a two-byte
                // big-endian port.
                data.skipNBytes(4);
                host = InetAddress.getByAddress(data.readNBytes(4)).getHostAddress();
                port = data.readUnsignedShort();
                targets.add("SOCKS " + host + ":" + port);
                // The success reply uses address type IPv4 with an all-zero bound address and
                // port; it is sent only once the target is connected.
                head = new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0};
            } else {
                StringBuilder text = new StringBuilder();
                // Reads one byte at a time until the blank line that ends the head, so no byte
                // after it is consumed; a stream that ends first stops the relay.
                while (text.indexOf("\r\n\r\n") < 0) {
                    int b = in.read();
                    if (b < 0) return;
                    text.append((char) b);
                }
                String[] line = text.toString().split(" ");
                boolean connect = line[0].equals("CONNECT");
                // A CONNECT carries host:port, which the // prefix makes parse as an authority; a
                // plain request carries an absolute URI. Both forms used here name a port, since
                // getPort gives -1 otherwise.
                URI uri = URI.create(connect ? "//" + line[1] : line[1]);
                host = uri.getHost();
                port = uri.getPort();
                targets.add(line[0] + " " + line[1]);
                answer = connect;
                // A CONNECT is answered with 200 to the client; any other head is forwarded to the
                // target as read. ISO-8859-1 turns each char back into its original byte.
                head = (connect ? "HTTP/1.1 200 Connection established\r\n\r\n" : text.toString())
                        .getBytes(StandardCharsets.ISO_8859_1);
            }
            try (Socket target = new Socket(host, port)) {
                (answer ? out : target.getOutputStream()).write(head);
                // Target-to-client copying runs on its own thread while this thread copies client
                // to target; leaving the try closes the target.
                daemon(() -> copy(target, client));
                copy(client, target);
            }
        }

        private static void copy(Socket from, Socket to) throws IOException {
            from.getInputStream().transferTo(to.getOutputStream());
            // Half-closing passes end of stream on to the receiving side while the other direction
            // can still finish.
            to.shutdownOutput();
        }

        private interface Job {
            void run() throws IOException;
        }

        /**
         * Runs the job on a daemon thread so open relays never keep the JVM alive; an IOException
         * ends the job quietly.
         */
        private static void daemon(Job job) {
            Thread t = new Thread(() -> {
                try {
                    job.run();
                } catch (IOException ignored) {
                    // the peer or the test closed the connection
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }
}
