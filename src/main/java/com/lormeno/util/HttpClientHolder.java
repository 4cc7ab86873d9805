package com.lormeno.util;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The one Apache HttpClient that the config requests share.
 */
public class HttpClientHolder {

    private static final int TIMEOUT_MILLIS = 30000;
    private static HttpClient client;

    public static synchronized HttpClient getClient() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT_MILLIS)
                    .setSocketTimeout(TIMEOUT_MILLIS)
                    .build();
            client = HttpClients.custom()
                    .setDefaultRequestConfig(config)
                    .setSSLSocketFactory(new TlsSocketFactory())
                    // Each answer is read whole as it arrives, so its connection goes back to the
                    // pool even when the caller reads only an HTTP 200.
                    .addInterceptorLast(new HttpResponseInterceptor() {
                        @Override
                        public void process(HttpResponse response, HttpContext context) throws IOException {
                            if (response.getEntity() != null) {
                                response.setEntity(new BufferedHttpEntity(response.getEntity()));
                            }
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * The URL, or, when the system property "host.&lt;its host&gt;" is set (for example
     * host.config.example=http://127.0.0.1:8080), the same path on that server.
     */
    public static String resolve(String url) {
        URI uri = URI.create(url);
        String base = System.getProperty("host." + uri.getHost());
        if (base == null) {
            return url;
        }
        return base + url.substring((uri.getScheme() + "://" + uri.getRawAuthority()).length());
    }

    /**
     * HTTPS through the platform's TLS and host name check. The client's own TLS factory can't be
     * used: the platform ships older classes of the same names that it would load.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

        private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                InetSocketAddress local, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (local != null) {
                plain.bind(local);
            }
            plain.connect(remote, timeout);
            return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
            ssl.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new SSLPeerUnverifiedException("host name does not match: " + target);
            }
            return ssl;
        }
    }
}
