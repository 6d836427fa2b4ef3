/*
 * Stand-in for the device's virtual-camera streamer SDK, which no registry serves. It keeps the
 * state that the app reads (connect status, player status, the source being played) and plays
 * nothing: there is no camera here.
 */
package com.garnenex.streamer;

import android.content.Context;

public class Streamer {
    private static final Streamer INSTANCE = new Streamer();

    private volatile int connectStatus = 0;
    private volatile int playerStatus = -1;
    private volatile String curPlayDataSource = "";

    public static Streamer getInstance() {
        return INSTANCE;
    }

    /** Links the streamer: connect status 2, player stopped. */
    public synchronized void init(Context context) {
        connectStatus = 2;
        playerStatus = 0;
    }

    public synchronized void release() {
        connectStatus = 0;
        playerStatus = -1;
        curPlayDataSource = "";
    }

    public synchronized void play(String url) {
        if (connectStatus != 2) {
            return;
        }
        curPlayDataSource = url;
        playerStatus = 1;
    }

    public synchronized void stop() {
        if (connectStatus == 2) {
            playerStatus = 0;
        }
    }

    /** Empty until the streamer is linked. */
    public String getFirmwareVersion() {
        return connectStatus == 2 ? "streamer-stand-in-1.0" : "";
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public String getCurPlayDataSource() {
        return curPlayDataSource;
    }
}
