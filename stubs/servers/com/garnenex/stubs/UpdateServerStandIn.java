/*
 * Stand-in for the update server (https://updates.example), which can't be had. It answers
 * GET /open/app/version with the versions it holds, in the JSON that AppResponseEntity reads, and
 * serves their package files under /files/. What it holds is the folder given at start: each file
 * named <name>-<verNumber>.apk is one version, reported with that file's MD5. Without the folder
 * it answers a non-zero errorCode.
 */
package com.garnenex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServerStandIn {
    private static final Pattern PACKAGE = Pattern.compile("(.+)-(\\d+)\\.apk");

    private final File folder;
    private final String baseUrl;
    private final HttpsServer server;

    public UpdateServerStandIn(InetSocketAddress address, String baseUrl, File folder) throws Exception {
        this.folder = folder;
        this.baseUrl = baseUrl;
        server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(StandInTls.serverContext()));
        server.createContext("/open/app/version", this::versions);
        server.createContext("/files/", this::file);
    }

    public UpdateServerStandIn begin() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void versions(HttpExchange exchange) throws IOException {
        String body;
        if (!folder.isDirectory()) {
            body = "{\"errorCode\":\"1\",\"errorMessage\":\"no versions held\",\"data\":[]}";
        } else {
            List<String> versions = new ArrayList<>();
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                Matcher matcher = PACKAGE.matcher(file.getName());
                if (!matcher.matches()) {
                    continue;
                }
                String name = file.getName().substring(0, file.getName().length() - 4);
                versions.add(String.format("{\"appCode\":\"%s\",\"verName\":\"%s\",\"verNumber\":%s,"
                                + "\"packageType\":\"apk\",\"packageInfo\":\"%s\",\"packageUrl\":\"%s/files/%s\","
                                + "\"packageSig\":\"%s\"}",
                        matcher.group(1), matcher.group(2), matcher.group(2), name, baseUrl, file.getName(), md5(file)));
            }
            body = "{\"errorCode\":\"0\",\"errorMessage\":\"\",\"data\":[" + String.join(",", versions) + "]}";
        }
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile() || !file.getParentFile().equals(folder)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
