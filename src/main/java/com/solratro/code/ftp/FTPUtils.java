/*
 * Downloads one file from an FTP server with Apache Commons Net and finds this phone's local IPv4
 * address. initFTPSetting must be called on the shared instance before downLoadFile2, which reads
 * the host, port and login from it. Each download opens and closes its own FTPClient and reports
 * progress to an optional DownListener on the calling thread.
 */
package com.solratro.code.ftp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The receiving phone's FTP client: logs in to the sharing phone's FtpServerlet and downloads one
 * file in binary passive mode (Apache Commons Net's FTPClient). Also finds this phone's IPv4 address on its
 * Wi-Fi / hotspot interface.
 */
public class FTPUtils {

    /**
     * Created lazily. The connection settings it holds are shared by every caller.
     */
    private static FTPUtils instance;

    private String host;
    private int port;
    private String user;
    private String password;

    public interface DownListener {
        /** Percentage downloaded so far. */
        void onPublishProgress(double percent);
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
        FTPClient client = new FTPClient();
        // Connecting times out after 15 s and a stalled data read after 30 s; either ends in an
        // IOException and a false result.
        client.setConnectTimeout(15000);
        client.setDataTimeout(30000);
        try {
            client.connect(host, port);
            // A greeting that is not 2xx, or a refused login, ends the attempt; the finally block
            // still disconnects.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user, password)) {
                return false;
            }
            client.setFileType(FTP.BINARY_FILE_TYPE);
            // Binary mode keeps the bytes unchanged. Passive mode makes this phone open the data
            // connection to the server.
            client.enterLocalPassiveMode();
            long size = -1;
            // The SIZE reply gives the expected length. When it fails or is not a number, size
            // stays -1, no progress is reported and the length is not checked.
            String reply = client.getSize(remoteName);
            if (reply != null) {
                try {
                    size = Long.parseLong(reply.trim());
                } catch (NumberFormatException ignored) {
                }
            }
            InputStream in = client.retrieveFileStream(remoteName);
            if (in == null) {
                return false;
            }
            long done = 0;
            OutputStream out = new FileOutputStream(new File(localPath));
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (listener != null && size > 0) {
                        // Percent rounded to one decimal place: 12345 of 100000 bytes gives
                        // round(123.45) = 123, then 12.3.
                        listener.onPublishProgress(Math.round(done * 1000.0 / size) / 10.0);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Reads the server's transfer-complete reply, which must follow retrieveFileStream
            // before any further command.
            boolean complete = client.completePendingCommand();
            client.logout();
            // True only when the server confirms the transfer and, if the size is known, every
            // byte has arrived.
            return complete && (size < 0 || done == size);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * This phone's IPv4 address on a Wi-Fi or hotspot interface (wlan*, ap*, swlan*); where the
     * system lists no such interface, the address its Wi-Fi service reports; or null when there is
     * none yet.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                // Counts only interfaces that are up, are not loopback and are named like Wi-Fi or
                // hotspot adapters; the first IPv4 address found is returned.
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
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        // The Wi-Fi service gives the address as an int with the first octet in the low byte; 0
        // means there is no address.
        int ip = info != null ? info.getIpAddress() : 0;
        if (ip == 0) {
            return null;
        }
        // Low byte first: 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }
}
