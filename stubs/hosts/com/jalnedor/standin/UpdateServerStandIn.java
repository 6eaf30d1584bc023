/*
 * Stand-in for the vendor's update server (https://updates.sample-vendor.example/update-csa/...),
 * which this machine cannot reach: HTTPS on port 443 at the address of the setting update.address
 * (default 127.0.0.1), serving the files of the folder of the setting update.folder ("latest",
 * com.sample-vendor.csa-<version>.tar and its .sh) under /update-csa/. Its certificate, for the
 * update server's name, is made with the JDK's keytool into the keystore of the setting
 * update.keystore (password "standin"); a client trusts it by taking that file as its trust store,
 * and reaches this machine under that name through a hosts file (-Djdk.net.hosts.file).
 */
package com.jalnedor.standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServerStandIn {
    public static final String HOST = "updates.sample-vendor.example";
    private static final char[] PASSWORD = "standin".toCharArray();
    private final HttpsServer server;

    public UpdateServerStandIn(String address, final Path folder, Path keystore) throws Exception {
        if (!Files.exists(keystore)) makeCertificate(keystore);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), 443), 8);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/update-csa/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/update-csa/".length())).normalize();
            boolean found = file.startsWith(folder) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static void makeCertificate(Path keystore) throws IOException, InterruptedException {
        Files.createDirectories(keystore.toAbsolutePath().getParent());
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "update", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", "standin").inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
    }

    public UpdateServerStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        String address = System.getProperty("update.address", "127.0.0.1");
        Path folder = Paths.get(System.getProperty("update.folder", "target/update-files")).toAbsolutePath();
        new UpdateServerStandIn(address, folder, Paths.get(System.getProperty("update.keystore", "target/update-standin.p12"))).start();
        System.out.println("Update server stand-in on https://" + address + ":443/update-csa/, files from " + folder);
        Thread.currentThread().join();
    }
}
