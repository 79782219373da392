/*
 * Runs one Apache FtpServer on port 2121 with a single user whose home is the folder passed to
 * start. The class is a singleton, so start and stop always act on the same server.
 */
package com.solratro.code.ftp;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The sending phone's FTP server (Apache FtpServer): serves one folder, read-only, on port 2121 to
 * the user that FTPUtils logs in with on the receiving phone.
 */
public class FtpServerlet {

    /**
     * Public, so the connecting side can use the same port and login.
     */
    public static final int PORT = 2121;
    public static final String USER = "FTP_USER";
    public static final String PASSWORD = "FTP_PASSWORD";

    private static FtpServerlet instance;
    private FtpServer server;

    private FtpServerlet() {
    }

    public static synchronized FtpServerlet getInstance() {
        if (instance == null) {
            instance = new FtpServerlet();
        }
        return instance;
    }

    /** Starts serving homePath; a server already running is stopped first. */
    public synchronized void start(String homePath) throws FtpException {
        // Stopping first ensures only one server holds the port, so a second start switches
        // folders.
        stop();
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(PORT);
        serverFactory.addListener("default", listenerFactory.createListener());

        // This user manager holds only the one user saved below.
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(homePath);
        List<Authority> authorities = new ArrayList<>();
        // The authority list is left empty, so the user is granted no write permission.
        user.setAuthorities(authorities);
        userManager.save(user);
        serverFactory.setUserManager(userManager);

        server = serverFactory.createServer();
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            if (!server.isStopped()) {
                server.stop();
            }
            // Cleared, so a later stop does nothing and the next start builds a fresh server.
            server = null;
        }
    }
}
