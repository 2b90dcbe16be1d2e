/*
 * Stand-in for the policy host https://cache.policies.example, which can't be had here (the JVM's
 * jdk.net.hosts.file maps it to loopback): HTTPS on 443 with the self-signed policies.jks beside
 * it, which the JVM's HTTPS default then trusts. Serves COMMIT_ID and the policy pages, whose ETag
 * is the quoted commit id; a matching If-None-Match gets 304; other answers have the status
 * codes gives the file (200 if none).
 */
package com.example.policies;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class PolicyServer {

    public static volatile String commitId;
    public static final Map<String, Integer> codes = new ConcurrentHashMap<>();
    public static volatile boolean sendEtag;
    /** One "file status" line per request, e.g. "user_agreement.html 304". */
    public static final List<String> log = new CopyOnWriteArrayList<>();
    private static HttpsServer server;

    /** Starts the server once, with fresh answers on every call. */
    public static synchronized void start() throws Exception {
        commitId = "c1";
        codes.clear();
        sendEtag = true;
        log.clear();
        if (server != null) {
            return;
        }
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = PolicyServer.class.getResourceAsStream("policies.jks")) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", PolicyServer::answer);
        server.start();
    }

    private static void answer(HttpExchange ex) throws java.io.IOException {
        String name = ex.getRequestURI().getPath().replaceAll(".*/", "");
        boolean page = name.endsWith(".html");
        String etag = "\"" + commitId + "\"";
        int status = page && etag.equals(ex.getRequestHeaders().getFirst("If-None-Match")) ? 304 : codes.getOrDefault(name, 200);
        log.add(name + " " + status);
        byte[] body = (status != 200 ? "error" : page ? "<p>" + name + " " + commitId + "</p>" : commitId)
                .getBytes(StandardCharsets.UTF_8);
        if (page && sendEtag) {
            ex.getResponseHeaders().set("ETag", etag);
        }
        ex.sendResponseHeaders(status, status == 304 ? -1 : body.length);
        if (status != 304) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
