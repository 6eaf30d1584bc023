/*
 * Fetches the newest version name from an update server and downloads a package, its shell script
 * and a version marker into the no-backup files directory. It then pushes the package and script
 * to a controller over SFTP and runs the script there. The upload is a chain of callbacks:
 * connect, put the tar, disconnect and reconnect, put the script, run it with bash, then
 * disconnect. Each stage builds the next callback around the same SFTPInfos. Every failing stage
 * logs, marks the IP field and re-enables the update button with a retry label.
 */
package com.jalnedor.webcsa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.jalnedor.webcsa.Tools.SftpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        findViewById(R.id.btnUpdateVersion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLocalVersion();
            }
        });

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });
        ((EditText)findViewById(R.id.txtIP)).setText(S.Pref.getString("connect_ip", ""));
        // The online label fills in asynchronously from the server, while the local label is read
        // straight from the "latest" file on disk.
        updateOnlineVersion();
        updateLocalVersionLabel();
    }

    /**
     * The network call runs in doInBackground. On a BridgeException the result is null, and
     * TextView shows a null text as empty.
     */
    private void updateOnlineVersion() {
        AsyncTask<Void, Void, String> a = new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                String version = null;
                try {
                    version = Bridge.get("https://updates.sample-vendor.example/update-csa/latest").asString();

                } catch (BridgeException e) {
                    Log.e("UpdateOnlineVersion", "Error getting Version", e);
                }
                if(version==null)
                    return null;

                // Trimming strips surrounding whitespace such as a trailing newline from the
                // plain-text response.
                return version.trim();
            }

            @Override
            protected void onPostExecute(String s) {
                ((TextView)findViewById(R.id.lblOnlineVersion)).setText(s);
            }
        };
        a.execute();
    }

    private void updateLocalVersion(){
        AsyncTask<Void, Void, String> a = new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                String version = null;
                try {
                    version = Bridge.get("https://updates.sample-vendor.example/update-csa/latest").asString();
                    if(version==null)
                        return null;

                    version=version.trim();
                    // The version selects the file names. For example, version 1.2 gives a tar
                    // name ending in "-1.2.tar" and a script named the same with ".sh" appended.
                    String filename = String.format("com.sample-vendor.csa-%s.tar", version);
                    Log.d("UpdateDownload","filename:" + filename);
                    File csafile = new File(getNoBackupFilesDir(), filename);
                    File csafilesh = new File(getNoBackupFilesDir(), filename + ".sh");
                    File csalatest = new File(getNoBackupFilesDir(), "latest");


                    // The tar and script are fetched before "latest". A BridgeException on any
                    // download skips the rest, so the marker that updateLocalVersionLabel reads is
                    // rewritten only after both earlier downloads succeeded.
                    Bridge.get("https://updates.sample-vendor.example/update-csa/%s", filename).asFile(csafile);
                    Bridge.get("https://updates.sample-vendor.example/update-csa/%s.sh", filename).asFile(csafilesh);
                    Bridge.get("https://updates.sample-vendor.example/update-csa/latest").asFile(csalatest);



                } catch (BridgeException e) {
                    Log.e("UpdateOnlineVersion", "Error getting Version", e);
                }
                // The returned value goes unused. onPostExecute rereads the version from the
                // "latest" file instead.
                if(version==null)
                    return null;

                return version.trim();
            }

            @Override
            protected void onPostExecute(String s) {
                // Re-enables the button that was disabled just before execute, whether or not the
                // downloads succeeded.
                findViewById(R.id.btnUpdateVersion).setEnabled(true);
                updateLocalVersionLabel();
            }
        };
        ((TextView)findViewById(R.id.lblLocalVersion)).setText("Updating...");
        findViewById(R.id.btnUpdateVersion).setEnabled(false);
        a.execute();
    }

    /**
     * Reads every line of "latest", joins them without separators and trims, so "1.2\n" yields
     * "1.2". A missing or unreadable file is silently ignored, which yields an empty string.
     */
    private String updateLocalVersionLabel() {
        File csalatest = new File(getNoBackupFilesDir(), "latest");
        BufferedReader br = null;
        StringBuilder version = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(csalatest));
            String l= null;
            while ((l = br.readLine()) != null) {
                version.append(l);
            }
            br.close();
        } catch (IOException e) {

        }
        ((TextView)findViewById(R.id.lblLocalVersion)).setText(version.toString().trim());
        return version.toString().trim();
    }


    /**
     * Starts the upload chain against the IP typed into the field, over SFTP on port 22. The
     * button stays disabled until a stage ends in success or error.
     */
    private void startUpdate() {
        String ip = ((TextView) findViewById(R.id.txtIP)).getText().toString();
        SftpClient sftp = new SftpClient().setHost(ip, 22).setUser("pi").setPass("PASSWORD_PLACEHOLDER");
        ((Button)findViewById(R.id.btnUpdate)).setText("Starting Upload");
        findViewById(R.id.btnUpdate).setEnabled(false);
        String version = updateLocalVersionLabel();
        // updateLocalVersionLabel never returns null, so this check really tests for an empty
        // string. That happens when no "latest" file has been downloaded.
        if(version != null && !version.isEmpty()) {
            sftp.connect(new SFTPUploadConnectCallback(new SFTPInfos(sftp, version)));
        }else{
            // startUpdate runs from a click, so runOnUiThread executes this at once on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Button)findViewById(R.id.btnUpdateVersion)).setError("Download Update first");
                    ((EditText)findViewById(R.id.txtIP)).setError("Download Update first");
                    ((Button)findViewById(R.id.btnUpdate)).setText(R.string.update_error_retry);
                    findViewById(R.id.btnUpdate).setEnabled(true);
                }
            });
        }
    }

    /**
     * Carries the connected client and version through every stage of the callback chain.
     */
    private class SFTPInfos{
        final String version;
        final SftpClient sftp;

        SFTPInfos(SftpClient sftp, String version) {
            this.version = version;
            this.sftp = sftp;
        }
    }

    /**
     * First stage, run when the initial connect finishes. It uploads the tar or reports why it
     * could not.
     */
    private class SFTPUploadConnectCallback implements SftpClient.CompletionCallback {
        final SFTPInfos sftp;

        SFTPUploadConnectCallback(SFTPInfos sftp) {
            this.sftp = sftp;
        }

        @Override
        public void onComplete() {
            try {
                String filename = String.format("com.sample-vendor.csa-%s.tar", sftp.version);
                File f = new File(getNoBackupFilesDir(), filename);
                // If the tar is missing while "latest" exists, FileNotFoundException routes to
                // onError, which shows the same message as a failed connect.
                FileInputStream fis = new FileInputStream(f);
                String path = String.format("/home/pi/com.sample-vendor.csa-%s.tar", sftp.version);
                // UI changes go through runOnUiThread because SftpClient invokes this callback,
                // not a view event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((Button)findViewById(R.id.btnUpdate)).setText("Uploading Package");
                    }
                });
                // The upload reports to SFTPUploadedTARCallback, which continues the chain.
                sftp.sftp.put(fis, path, new SFTPUploadedTARCallback(sftp));
            } catch (FileNotFoundException e) {
                onError(e);
            }
        }

        @Override
        public void onError(Exception e) {
            Log.e("SFTPUCC", "error", e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((EditText)findViewById(R.id.txtIP)).setError("IP not reachable");
                    ((Button)findViewById(R.id.btnUpdate)).setText(R.string.update_error_retry);
                    findViewById(R.id.btnUpdate).setEnabled(true);
                }
            });
        }
    }

    private class SFTPUploadedTARCallback implements SftpClient.CancelableCompletionCallback {
        final SFTPInfos sftp;

        SFTPUploadedTARCallback(SFTPInfos sftp) {
            this.sftp = sftp;
        }

        @Override
        public void onComplete() {

            // The session is closed and reopened before the script upload, so the second put runs
            // on a fresh connection.
            sftp.sftp.disconnect();
            sftp.sftp.connect(new SFTPReconnectCallback(sftp));

        }

        @Override
        public void onError(Exception e) {
            Log.e("SFTPUTC", "error",e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((EditText)findViewById(R.id.txtIP)).setError("Error on uploading Package");
                    Log.e("lalalala", "lalalal");
                    ((Button)findViewById(R.id.btnUpdate)).setText(R.string.update_error_retry);
                    findViewById(R.id.btnUpdate).setEnabled(true);
                }
            });
        }

        /**
         * The upload is never cancelled from this side.
         */
        @Override
        public boolean shouldCancel() {
            return false;
        }
    }

    private class SFTPReconnectCallback implements SftpClient.CompletionCallback {
        final SFTPInfos sftp;

        SFTPReconnectCallback(SFTPInfos sftp) {
            this.sftp = sftp;
        }

        @Override
        public void onComplete() {

            try {
                // The script name is the tar name plus ".sh", matching the file saved by
                // updateLocalVersion.
                String filename = String.format("com.sample-vendor.csa-%s.tar.sh", sftp.version);
                File f = new File(getNoBackupFilesDir(), filename);
                // Diagnostic logs at error level record whether the script file is readable,
                // whether it exists, its available byte count and whether the client is connected.
                Log.e("XXXX", "X:" + f.canRead());
                Log.e("XXXX", "X:" + f.exists());

                // Catching IOException covers both a missing file and a failure in available().
                FileInputStream fis = new FileInputStream(f);
                Log.e("XXXX", "X:" + fis.available());
                Log.e("XXXX", "X:" + sftp.sftp.isConnected());

                String path = String.format("/home/pi/com.sample-vendor.csa-%s.tar.sh", sftp.version);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((Button)findViewById(R.id.btnUpdate)).setText("Uploading UpdateScript");
                    }
                });
                sftp.sftp.put(fis, path, new SFTPUploadedSHCallback(sftp));
            } catch (IOException e) {
                onError(e);
            }

        }

        @Override
        public void onError(Exception e) {
            Log.e("SFTPUCC", "error", e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((EditText)findViewById(R.id.txtIP)).setError("Error in uploading");
                    ((Button)findViewById(R.id.btnUpdate)).setText(R.string.update_error_retry);
                    findViewById(R.id.btnUpdate).setEnabled(true);
                }
            });
        }

    }

    private class SFTPUploadedSHCallback implements SftpClient.CancelableCompletionCallback {
        final SFTPInfos sftp;

        SFTPUploadedSHCallback(SFTPInfos sftp) {
            this.sftp = sftp;
        }

        @Override
        public void onComplete() {

            try {
                String filename = String.format("com.sample-vendor.csa-%s.tar.sh", sftp.version);
                File f = new File(getNoBackupFilesDir(), filename);
                // The local script file is opened and closed only to confirm it still exists. A
                // missing file raises FileNotFoundException and goes to onError.
                FileInputStream fis = new FileInputStream(f);
                fis.close();
                String path = String.format("/home/pi/com.sample-vendor.csa-%s.tar.sh", sftp.version);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((Button)findViewById(R.id.btnUpdate)).setText("Executing Update");

                    }
                });

                // Runs the uploaded script on the controller through bash, with null as the second
                // argument. The result goes to SFTPExecutedSHCallback.
                sftp.sftp.execute("bash " + path, null, new SFTPExecutedSHCallback(sftp));
            } catch (IOException e) {
                onError(e);
            }
        }

        @Override
        public void onError(Exception e) {
            Log.e("SFTPUSC", "error",e);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((EditText)findViewById(R.id.txtIP)).setError("Error in uploading Script");
                    ((Button)findViewById(R.id.btnUpdate)).setText(R.string.update_error_retry);
                    findViewById(R.id.btnUpdate).setEnabled(true);
                }
            });
        }

        @Override
        public boolean shouldCancel() {
            return false;
        }
    }
    private class SFTPExecutedSHCallback implements SftpClient.CancelableCompletionCallback {
        final SFTPInfos sftp;

        SFTPExecutedSHCallback(SFTPInfos sftp) {
            this.sftp = sftp;
        }

        @Override
        public void onComplete() {
            // On success the error markers are cleared and the button is re-enabled with a success
            // text before the session is closed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.btnUpdate).setEnabled(true);
                    ((Button)findViewById(R.id.btnUpdateVersion)).setError(null);
                    ((TextView)findViewById(R.id.txtIP)).setError(null);
                    ((Button)findViewById(R.id.btnUpdate)).setText("Update erfolgreich...");
                }
            });
            sftp.sftp.disconnect();

        }

        @Override
        public void onError(Exception e) {
            // A failure while running the script leaves the session open and only resets the
            // button for a retry.
            Log.e("SFTPESC", "error", e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((EditText)findViewById(R.id.txtIP)).setError("Error in executing Update");
                    ((Button)findViewById(R.id.btnUpdate)).setText(R.string.update_error_retry);
                    findViewById(R.id.btnUpdate).setEnabled(true);
                }
            });
        }

        @Override
        public boolean shouldCancel() {
            return false;
        }
    }
}
