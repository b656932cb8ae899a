/*
 * Plain stand-in for the livepoly player SDK (com.livepoly.player), which no registry serves:
 * the player controller. It opens a TCP connection to the first media server of the DataSource,
 * sends OPTIONS, DESCRIBE, SETUP and PLAY with CSeq headers and reads each reply, then keeps the
 * socket open for control commands (getRtspSocket). It decodes nothing: after PLAY it hands the
 * view one solid-colour frame. stopVideo closes the socket.
 */
package com.livepoly.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.vo.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlayerCtrl {

    private static final String TAG = "PlayerCtrl";
    private static final int TIMEOUT = 5000;

    /** Called on the main thread when a snapshot of the current frame is ready. */
    public interface DoCollBack {
        void getBitmap();
    }

    private final LivepolyPlayer player;
    private DoCollBack doCollBack;
    private int cameraTimes;
    private volatile Socket rtspSocket;
    private volatile boolean stopped;

    /** callBack receives the player's messages; this stand-in sends none. */
    public PlayerCtrl(LivepolyPlayer player, CallBack callBack) {
        this.player = player;
    }

    /** Whether to show loading progress; this stand-in shows none. */
    public void initsVedioLoadProgress(boolean show) {
    }

    /** How many snapshots DoCollBack gets, one per frame from the first. */
    public void setCameraTimes(int cameraTimes) {
        this.cameraTimes = cameraTimes;
    }

    public void setDoCollBack(DoCollBack doCollBack) {
        this.doCollBack = doCollBack;
    }

    /** The RTSP connection, for control commands; null before it is open. */
    public Socket getRtspSocket() {
        return rtspSocket;
    }

    /**
     * Plays url, or the DataSource's rtsp url when url is null, through the first media server.
     * Runs on its own thread; failures are only logged.
     */
    public void startPlay(final DataSource ds, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    play(ds, url);
                } catch (Exception e) {
                    Log.i(TAG, "play failed: " + e);
                }
            }
        }).start();
    }

    public void stopVideo() {
        stopped = true;
        Socket s = rtspSocket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    private void play(DataSource ds, String url) throws IOException {
        InetSocketAddress[] servers = ds.getRtspServers();
        if (servers == null || servers.length == 0) {
            Log.i(TAG, "no media server");
            return;
        }
        String playUrl = url != null ? url : ds.getRtspUrl();
        if (playUrl == null || playUrl.length() == 0) {
            playUrl = "rtsp://" + servers[0].getHostString() + ":" + servers[0].getPort() + "/";
        }
        Socket s = new Socket();
        s.connect(servers[0], TIMEOUT);
        s.setSoTimeout(TIMEOUT);
        rtspSocket = s;
        if (stopped) {
            s.close();
            return;
        }
        // Control commands wait until the handshake is over.
        synchronized (s) {
            if (!ok(request(s, "OPTIONS", playUrl, 1, ""))
                    || !ok(request(s, "DESCRIBE", playUrl, 2, "Accept: application/sdp\r\n"))) {
                return;
            }
            String transport = ds.isStreamUsingTCP() ? "RTP/AVP/TCP;unicast;interleaved=0-1"
                    : "RTP/AVP;unicast;client_port=5000-5001";
            List<String> setup = request(s, "SETUP", playUrl, 3, "Transport: " + transport + "\r\n");
            if (!ok(setup)) {
                return;
            }
            String session = "";
            for (String line : setup) {
                if (line.toLowerCase().startsWith("session:")) {
                    session = "Session: " + line.substring(8).split(";")[0].trim() + "\r\n";
                }
            }
            if (!ok(request(s, "PLAY", playUrl, 4, session))) {
                return;
            }
        }
        firstFrame();
    }

    /** Gives the view a solid-colour frame and takes the snapshots asked for. */
    private void firstFrame() {
        final Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                player.setMBitmap(frame);
                if (doCollBack != null && cameraTimes > 0) {
                    cameraTimes--;
                    doCollBack.getBitmap();
                }
            }
        });
    }

    private static boolean ok(List<String> reply) {
        boolean ok = reply.size() > 0 && reply.get(0).contains(" 200");
        if (!ok) {
            Log.i(TAG, "reply: " + reply);
        }
        return ok;
    }

    /** Sends one request and returns the reply's status line and headers; the body is skipped. */
    private static List<String> request(Socket s, String method, String url, int cseq,
                                        String headers) throws IOException {
        String req = method + " " + url + " RTSP/1.0\r\nCSeq: " + cseq + "\r\n" + headers + "\r\n";
        OutputStream out = s.getOutputStream();
        out.write(req.getBytes(StandardCharsets.UTF_8));
        out.flush();
        InputStream in = s.getInputStream();
        List<String> reply = new ArrayList<String>();
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            reply.add(line);
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        while (length-- > 0 && in.read() >= 0) {
        }
        return reply;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
