// Stand-in for the update server behind LaunchActivity.UPDATE_URL, which can't be had here. It
// serves the files of a folder over HTTPS by the request's path: the update XML and the APK that
// it names. UPDATE_URL's host is fixed in the app, so runs and tests reach this server by pointing
// the JVM's HTTPS proxy at it (useAsProxy): each CONNECT is tunnelled to the HTTPS server, whose
// certificate keytool makes for update.example, and the JVM trusts that certificate alone.
package update;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class UpdateServer {
    private static final String HOST = "update.example";
    private static final String PASSWORD = "changeit";
    private static SSLContext ssl;
    private final HttpsServer server;
    private final ServerSocket proxy;

    public UpdateServer(final File root) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        start(() -> {
            try {
                while (true) {
                    tunnel(proxy.accept());
                }
            } catch (IOException e) {
                // stop() closed the proxy socket
            }
        });
    }

    /** A key pair and certificate for HOST, made once for this JVM. */
    private static synchronized SSLContext sslContext() throws Exception {
        if (ssl == null) {
            File store = File.createTempFile("update", ".p12");
            store.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", HOST,
                    "-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "2")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            store.delete();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, PASSWORD.toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
            trustManagers.init(keys);
            ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return ssl;
    }

    /** Answers the CONNECT request, then copies bytes both ways between the client and the HTTPS server. */
    private void tunnel(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        for (int last = 0; last != 0x0d0a0d0a; ) {
            int b = in.read();
            if (b < 0) {
                client.close();
                return;
            }
            last = last << 8 | b;
        }
        Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
        pump(in, target.getOutputStream(), client, target);
        pump(target.getInputStream(), client.getOutputStream(), client, target);
    }

    private static void pump(InputStream from, OutputStream to, Socket... ends) {
        start(() -> {
            try {
                from.transferTo(to);
            } catch (IOException e) {
                // one end closed
            }
            for (Socket end : ends) {
                try {
                    end.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        });
    }

    private static void start(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Sends this JVM's HTTPS requests, whatever their host, to this server. */
    public void useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }
}
