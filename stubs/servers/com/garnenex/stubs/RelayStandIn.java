/*
 * Stand-in for the cloud relay (wss://relay.example/ws), which can't be had: a server that
 * commands devices and, for registration and login, a licence server. It speaks the app's protocol
 * over TLS on Java-WebSocket's server. As a licence server it always refuses: register and login
 * get a non-zero code and a message, and it sends no expiry and no enable. What the cloud would
 * push (stream tasks, stream off, LAN IP lists, pings) comes from a file of messages, one JSON
 * message a line, sent to each device that connects; queryStreamer and queryLanIp are answered
 * from the same file.
 */
package com.garnenex.stubs;

import com.garnenex.camerasetting.domain.WebServiceImpl;
import com.garnenex.camerasetting.entities.CommandEntity;
import com.garnenex.camerasetting.entities.CommandTypeEntity;
import com.garnenex.camerasetting.entities.RegisterEntity;
import com.garnenex.camerasetting.entities.ResponseEntity;
import com.garnenex.camerasetting.entities.VerifyEntity;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

public class RelayStandIn extends WebSocketServer {
    private static final int REFUSED = 403;

    private final Moshi moshi = new Moshi.Builder().build();
    private final List<String> pushes = new ArrayList<>();
    private String streamState;
    private String lanIps;

    /** Every message received from the devices, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public RelayStandIn(InetSocketAddress address, File messages) throws Exception {
        super(address);
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(StandInTls.serverContext()));
        if (messages != null) {
            for (String line : Files.readAllLines(messages.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    load(line.trim());
                }
            }
        }
    }

    private void load(String message) throws IOException {
        int type = typeOf(message);
        switch (type) {
            case WebServiceImpl.TYPE_STREAM_ON:
            case WebServiceImpl.TYPE_STREAM_OFF:
                streamState = message;
                break;
            case WebServiceImpl.TYPE_LAN_IP:
                lanIps = message;
                break;
            case WebServiceImpl.TYPE_PING:
                break;
            default:
                // No licence answers, expiry or enable are ever sent.
                return;
        }
        pushes.add(message);
    }

    private int typeOf(String message) throws IOException {
        CommandTypeEntity entity = moshi.adapter(CommandTypeEntity.class).fromJson(message);
        return entity == null ? 0 : entity.getType();
    }

    /** Starts serving; returns once the port is bound. */
    public RelayStandIn begin() throws InterruptedException {
        start();
        for (int i = 0; i < 100 && getPort() == 0; i++) {
            Thread.sleep(20);
        }
        return this;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        for (String push : pushes) {
            conn.send(push);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
        try {
            switch (typeOf(message)) {
                case WebServiceImpl.TYPE_REGISTER:
                    JsonAdapter<CommandEntity<RegisterEntity>> adapter = moshi.adapter(
                            Types.newParameterizedType(CommandEntity.class, RegisterEntity.class));
                    String license = adapter.fromJson(message).getData().getLicense();
                    conn.send(refusal(WebServiceImpl.TYPE_REGISTER, "The licence " + license + " is not valid"));
                    break;
                case WebServiceImpl.TYPE_LOGIN:
                    conn.send(refusal(WebServiceImpl.TYPE_LOGIN, "This device is not registered"));
                    break;
                case WebServiceImpl.TYPE_QUERY_STREAMER:
                    if (streamState != null) {
                        conn.send(streamState);
                    }
                    break;
                case WebServiceImpl.TYPE_QUERY_LAN_IP:
                    if (lanIps != null) {
                        conn.send(lanIps);
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            System.err.println("relay stand-in: bad message " + message);
        }
    }

    private String refusal(int type, String msg) {
        JsonAdapter<ResponseEntity<VerifyEntity>> adapter = moshi.adapter(
                Types.newParameterizedType(ResponseEntity.class, VerifyEntity.class));
        return adapter.toJson(new ResponseEntity<>(type, REFUSED, msg, null));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("relay stand-in: " + ex);
    }

    @Override
    public void onStart() {
    }
}
