package com.solratro.code.ftp;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;

/**
 * The receiving phone's FTP client: logs in to the sharing phone's FtpServerlet and downloads one
 * file in binary passive mode (plain FTP over sockets). Also finds this phone's IPv4 address on its
 * Wi-Fi / hotspot interface.
 */
public class FTPUtils {

    private static FTPUtils instance;

    private String host;
    private int port;
    private String user;
    private String password;

    public interface DownListener {
        /** Percentage downloaded so far. */
        void onPublishProgress(double s);
    }

    public static synchronized FTPUtils getInstance() {
        if (instance == null) {
            instance = new FTPUtils();
        }
        return instance;
    }

    public void initFTPSetting(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    /**
     * Downloads remoteName from the server's home folder to localPath.
     *
     * @return true when the whole file arrived
     */
    public boolean downLoadFile2(String localPath, String remoteName, DownListener listener) {
        Socket control = null;
        try {
            control = new Socket();
            control.connect(new InetSocketAddress(host, port), 15000);
            control.setSoTimeout(30000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
            Writer writer = new OutputStreamWriter(control.getOutputStream(), "UTF-8");
            if (!reply(reader).startsWith("2")) return false;
            String r = command(writer, reader, "USER " + user);
            if (r.startsWith("3")) {
                r = command(writer, reader, "PASS " + password);
            }
            if (!r.startsWith("2")) return false;
            command(writer, reader, "TYPE I");
            long size = -1;
            r = command(writer, reader, "SIZE " + remoteName);
            if (r.startsWith("213")) {
                try {
                    size = Long.parseLong(r.substring(4).trim());
                } catch (NumberFormatException ignored) {
                }
            }
            r = command(writer, reader, "PASV");
            if (!r.startsWith("227")) return false;
            InetSocketAddress dataAddress = parsePassive(r);
            Socket data = new Socket();
            data.connect(dataAddress, 15000);
            data.setSoTimeout(30000);
            r = command(writer, reader, "RETR " + remoteName);
            if (!r.startsWith("1") && !r.startsWith("2")) {
                data.close();
                return false;
            }
            long done = 0;
            InputStream in = data.getInputStream();
            OutputStream out = new FileOutputStream(new File(localPath));
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (listener != null && size > 0) {
                        listener.onPublishProgress(Math.round(done * 1000.0 / size) / 10.0);
                    }
                }
            } finally {
                out.close();
                in.close();
                data.close();
            }
            r = reply(reader);
            command(writer, reader, "QUIT");
            return r.startsWith("2") && (size < 0 || done == size);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (control != null) {
                try {
                    control.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String command(Writer writer, BufferedReader reader, String line) throws IOException {
        writer.write(line + "\r\n");
        writer.flush();
        return reply(reader);
    }

    /** Reads one reply, skipping the lines of a multi-line reply; returns its last line. */
    private static String reply(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        if (line == null) throw new IOException("connection closed");
        if (line.length() > 3 && line.charAt(3) == '-') {
            String code = line.substring(0, 3);
            do {
                line = reader.readLine();
                if (line == null) throw new IOException("connection closed");
            } while (!(line.startsWith(code) && line.length() > 3 && line.charAt(3) == ' '));
        }
        return line;
    }

    /** "227 Entering Passive Mode (h1,h2,h3,h4,p1,p2)" */
    private InetSocketAddress parsePassive(String reply) throws IOException {
        int open = reply.indexOf('(');
        int close = reply.indexOf(')', open + 1);
        if (open < 0 || close < 0) throw new IOException("bad PASV reply: " + reply);
        String[] parts = reply.substring(open + 1, close).split(",");
        if (parts.length != 6) throw new IOException("bad PASV reply: " + reply);
        int dataPort = Integer.parseInt(parts[4].trim()) * 256 + Integer.parseInt(parts[5].trim());
        // Some servers answer 0.0.0.0; the data connection goes to the control host then.
        String address = parts[0].trim() + "." + parts[1].trim() + "." + parts[2].trim() + "." + parts[3].trim();
        return new InetSocketAddress("0.0.0.0".equals(address) ? host : address, dataPort);
    }

    /**
     * This phone's IPv4 address on a Wi-Fi or hotspot interface (wlan*, ap*, swlan*), or null when
     * there is none yet.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                if (!nif.isUp() || nif.isLoopback()
                        || !(name.startsWith("wlan") || name.startsWith("ap") || name.startsWith("swlan"))) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
