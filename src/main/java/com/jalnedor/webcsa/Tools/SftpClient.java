/*
 * Wraps one JSch session with one SFTP channel. The setters take host, port and login, and connect
 * opens both. After that, put uploads a stream through the channel and execute runs a command on
 * its own exec channel. All three are queued on a single worker thread, so calls run one after
 * another and each callback is called on that worker. Whether put or execute finds an open
 * connection depends on an earlier connect having succeeded.
 */
package com.jalnedor.webcsa.Tools;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SFTP upload and remote commands over SSH (JSch). Each call runs off the UI thread, in the order
 * given, and reports to its callback there.
 */
public class SftpClient {
    private static final int TIMEOUT_MS = 10000;
    /**
     * One thread runs the tasks in the order they were submitted, so a put queued right after
     * connect waits until connect has finished.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String host;
    private int port = 22;
    private String user;
    private String pass;
    /**
     * Volatile because the worker writes these fields while isConnected and disconnect may read
     * them from other threads.
     */
    private volatile Session session;
    private volatile ChannelSftp channel;

    public interface CompletionCallback {
        void onComplete();

        void onError(Exception e);
    }

    public interface CancelableCompletionCallback extends CompletionCallback {
        boolean shouldCancel();
    }

    public SftpClient setHost(String host, int port) {
        this.host = host;
        this.port = port;
        return this;
    }

    public SftpClient setUser(String user) {
        this.user = user;
        return this;
    }

    public SftpClient setPass(String pass) {
        this.pass = pass;
        return this;
    }

    public void connect(final CompletionCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Session s = new JSch().getSession(user, host, port);
                    s.setPassword(pass);
                    s.setConfig("StrictHostKeyChecking", "no");
                    s.connect(TIMEOUT_MS);
                    // Stored before the channel opens, so that if opening the channel fails,
                    // disconnect can still close the session.
                    session = s;
                    ChannelSftp c = (ChannelSftp) s.openChannel("sftp");
                    c.connect(TIMEOUT_MS);
                    channel = c;
                } catch (Exception e) {
                    // Closes whatever was opened and resets both fields to null, so isConnected
                    // reports false.
                    disconnect();
                    callback.onError(e);
                    return;
                }
                callback.onComplete();
            }
        });
    }

    /** Uploads the stream to remotePath; the upload stops when the callback asks to cancel. */
    public void put(final InputStream in, final String remotePath, final CancelableCompletionCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A one-element array, because the anonymous monitor cannot assign a local
                // variable but can write into it.
                final boolean[] cancelled = {false};
                // The stream is closed however the upload ends: finished, stopped or failed.
                try (InputStream source = in) {
                    // If no connect succeeded, channel is null; the exception this raises is
                    // caught below and passed to onError.
                    channel.put(source, remotePath, new SftpProgressMonitor() {
                        @Override
                        public void init(int op, String src, String dest, long max) {
                        }

                        @Override
                        public boolean count(long count) {
                            // JSch calls count as data goes out; returning false stops the
                            // transfer, and the saved flag then turns the normal return into an
                            // error.
                            cancelled[0] = callback.shouldCancel();
                            return !cancelled[0];
                        }

                        @Override
                        public void end() {
                        }
                    });
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                if (cancelled[0]) callback.onError(new InterruptedException("Upload of " + remotePath + " cancelled"));
                else callback.onComplete();
            }
        });
    }

    /** Runs the command; its output goes to out when given. A non-zero exit status is an error. */
    public void execute(final String command, final OutputStream out, final CancelableCompletionCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ChannelExec exec = null;
                try {
                    exec = (ChannelExec) session.openChannel("exec");
                    exec.setCommand(command);
                    // true keeps out open after the command ends, so the caller still owns that
                    // stream.
                    if (out != null) exec.setOutputStream(out, true);
                    exec.connect(TIMEOUT_MS);
                    // Polls every 100 ms until the remote side closes the channel, checking for
                    // cancellation on each pass.
                    while (!exec.isClosed()) {
                        if (callback.shouldCancel()) throw new InterruptedException(command + " cancelled");
                        Thread.sleep(100);
                    }
                    if (exec.getExitStatus() != 0)
                        throw new Exception(command + " exited with " + exec.getExitStatus());
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                } finally {
                    // Only the exec channel is closed, on every path; the session stays open for
                    // later calls.
                    if (exec != null) exec.disconnect();
                }
                callback.onComplete();
            }
        });
    }

    public boolean isConnected() {
        // Connected only when both the session and the SFTP channel are up.
        return session != null && session.isConnected() && channel != null && channel.isConnected();
    }

    /**
     * Runs directly on the calling thread rather than through the worker queue.
     */
    public void disconnect() {
        if (channel != null) channel.disconnect();
        if (session != null) session.disconnect();
        channel = null;
        session = null;
    }
}
