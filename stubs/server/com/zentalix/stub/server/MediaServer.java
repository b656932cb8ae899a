/*
 * Stands in for the streaming media server that the app's player connects to (the MediaserverList
 * entries, string K_3GSERVER_PORT_DEFAULT = 18554). JDK only; listens on 127.0.0.1 only.
 *
 * It speaks just enough RTSP for the player and the camera controls: every request is answered
 * "RTSP/1.0 200 OK" with the request's CSeq, a Session header on SETUP and a small SDP body (with
 * Content-Length) on DESCRIBE. It never sends RTP. Each SET_PARAMETER whose body carries
 * "ndisp_cmd: ..." and "ndisp_param: ..." is recorded, with its URL, for tests and runs to read.
 */
package com.zentalix.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaServer {

    public static final int DEFAULT_PORT = 18554;

    /** One NDISP control command as it arrived. */
    public static final class Command {
        public final String url;
        public final String cmd;
        public final String param;

        Command(String url, String cmd, String param) {
            this.url = url;
            this.cmd = cmd;
            this.param = param;
        }

        @Override
        public String toString() {
            return (cmd + " " + param).trim();
        }
    }

    private final ServerSocket server;
    private Thread acceptor;
    private final List<Command> commands = Collections.synchronizedList(new ArrayList<Command>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

    private MediaServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts listening on the port (0 = any free one); each connection gets its own thread. */
    public static MediaServer start(int port) throws IOException {
        final MediaServer m = new MediaServer(port);
        m.acceptor = daemon(new Runnable() {
            @Override
            public void run() {
                m.accept();
            }
        });
        return m;
    }

    /** Closes the listener and every connection; the port is free when this returns. */
    public void stop() {
        try {
            server.close();
            acceptor.join(2000);
        } catch (IOException e) {
            // already closed
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The NDISP commands received so far, oldest first. */
    public List<Command> commands() {
        synchronized (commands) {
            return new ArrayList<Command>(commands);
        }
    }

    /** How many connections are open now (the players that are connected). */
    public int connections() {
        synchronized (clients) {
            int open = 0;
            for (Socket s : clients) {
                open += s.isClosed() ? 0 : 1;
            }
            return open;
        }
    }

    public static void main(String[] args) throws Exception {
        MediaServer m = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("media-server stand-in on rtsp://127.0.0.1:" + m.port() + "/");
        m.acceptor.join();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                clients.add(s);
                daemon(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                });
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Answers the connection's requests one by one until it closes. */
    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] request = line.split(" ");
                String cseq = "";
                int length = 0;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    String name = line.substring(0, Math.max(line.indexOf(':'), 0)).trim();
                    String value = line.substring(line.indexOf(':') + 1).trim();
                    if (name.equalsIgnoreCase("CSeq")) {
                        cseq = value;
                    } else if (name.equalsIgnoreCase("Content-Length")) {
                        length = Integer.parseInt(value);
                    }
                }
                byte[] body = new byte[length];
                for (int n = 0, r; n < length && (r = in.read(body, n, length - n)) > 0; n += r) {
                }
                String method = request[0];
                if (method.equals("SET_PARAMETER")) {
                    record(request.length > 1 ? request[1] : "", new String(body, StandardCharsets.UTF_8));
                }
                StringBuilder reply = new StringBuilder("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\n");
                String sdp = "";
                // This stub's SETUP reply carries no Transport header, and the Transport header in
                // the request is read past and ignored. A full RTSP server answers SETUP with the
                // transport and ports it chose.
                if (method.equals("SETUP")) {
                    reply.append("Session: ").append(Long.toHexString(System.nanoTime())).append(";timeout=60\r\n");
                } else if (method.equals("DESCRIBE")) {
                    sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=stand-in\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n";
                    reply.append("Content-Type: application/sdp\r\nContent-Length: ")
                            .append(sdp.getBytes(StandardCharsets.UTF_8).length).append("\r\n");
                }
                out.write(reply.append("\r\n").append(sdp).toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void record(String url, String body) {
        String cmd = null;
        String param = "";
        for (String line : body.split("\r?\n")) {
            if (line.startsWith("ndisp_cmd:")) {
                cmd = line.substring(10).trim();
            } else if (line.startsWith("ndisp_param:")) {
                param = line.substring(12).trim();
            }
        }
        if (cmd != null) {
            commands.add(new Command(url, cmd, param));
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "media-server");
        t.setDaemon(true);
        t.start();
        return t;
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
