/*
 * Robolectric tests of UpdateActivity, reached through LoginActivity's update button. The full run
 * downloads from UpdateServerStandIn, installs through SshStandIn and checks the files left on its
 * disk. The other two tests check the errors shown when update is pressed before a download or
 * against an address with no SSH.
 */
package com.jalnedor.webcsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.jalnedor.standin.SshStandIn;
import com.jalnedor.standin.UpdateServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Job 11: the controller's software update, from the update server over SFTP, against stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {
    private static final String PACKAGE = "com.sample-vendor.csa-4600.tar";
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    /**
     * Opens the update screen from the intent that LoginActivity actually starts, then only types
     * the address; each test presses the buttons itself.
     */
    private UpdateActivity openUpdate(String ip) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLoginUpdate).performClick();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, nextStarted(login)).setup().get();
        ((EditText) update.findViewById(R.id.txtIP)).setText(ip);
        return update;
    }

    @Test
    public void downloadsUploadsAndRunsTheUpdate() throws Exception {
        Path files = folders.newFolder("update-files").toPath();
        Files.write(files.resolve("latest"), "4600\n".getBytes(StandardCharsets.UTF_8));
        Files.write(files.resolve(PACKAGE), "package".getBytes(StandardCharsets.UTF_8));
        // The script changes to its own folder, fails unless the package arrived non-empty, and
        // writes 4600 to installed, so the check of installed below shows that the script ran
        // beside the uploaded package.
        Files.write(files.resolve(PACKAGE + ".sh"), ("cd \"$(dirname \"$0\")\" && test -s " + PACKAGE + " && echo 4600 > installed\n").getBytes(StandardCharsets.UTF_8));
        Path controllerDisk = folders.newFolder("controller").toPath();
        UpdateServerStandIn updateServer = new UpdateServerStandIn("127.0.0.1", files, Paths.get("target/update-standin.p12")).start();
        SshStandIn ssh = new SshStandIn("127.0.0.1", controllerDisk).start();
        try {
            UpdateActivity update = openUpdate("127.0.0.1");
            waitFor("the online version", () -> text(update, R.id.lblOnlineVersion).equals("4600"));

            update.findViewById(R.id.btnUpdateVersion).performClick();
            waitFor("the download", () -> text(update, R.id.lblLocalVersion).equals("4600"));
            assertTrue(new File(update.getNoBackupFilesDir(), PACKAGE + ".sh").exists());

            update.findViewById(R.id.btnUpdate).performClick();
            waitFor("the update", () -> text(update, R.id.btnUpdate).equals("Update erfolgreich..."));
            // SshStandIn was given controllerDisk, and the uploaded files are expected under
            // home/pi inside it.
            Path home = controllerDisk.resolve("home/pi");
            assertEquals("package", new String(Files.readAllBytes(home.resolve(PACKAGE)), StandardCharsets.UTF_8));
            assertEquals("4600", new String(Files.readAllBytes(home.resolve("installed")), StandardCharsets.UTF_8).trim());
        } finally {
            ssh.stop();
            updateServer.stop();
        }
    }

    @Test
    public void updateBeforeDownloadAsksForTheDownload() {
        UpdateActivity update = openUpdate("127.0.0.1");
        update.findViewById(R.id.btnUpdate).performClick();
        // Waits on the IP field, then checks that the same hint also lands on the download button
        // and that the update button offers a retry.
        waitFor("the hint", () -> ((EditText) update.findViewById(R.id.txtIP)).getError() != null);
        assertEquals("Download Update first", ((Button) update.findViewById(R.id.btnUpdateVersion)).getError().toString());
        assertEquals("Download Update first", ((EditText) update.findViewById(R.id.txtIP)).getError().toString());
        assertEquals(update.getString(R.string.update_error_retry), text(update, R.id.btnUpdate));
    }

    @Test
    public void addressWithoutSshIsNotReachable() throws Exception {
        UpdateActivity update = openUpdate("127.0.0.5");
        // A latest file in the no-backup folder makes a download count as done, so unlike the
        // previous test the failure here comes from reaching 127.0.0.5.
        Files.write(new File(update.getNoBackupFilesDir(), "latest").toPath(), "4600".getBytes(StandardCharsets.UTF_8));
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor("the error", () -> ((EditText) update.findViewById(R.id.txtIP)).getError() != null);
        assertEquals("IP not reachable", ((EditText) update.findViewById(R.id.txtIP)).getError().toString());
        assertEquals(update.getString(R.string.update_error_retry), text(update, R.id.btnUpdate));
        // After the failure the update button is usable again for the retry it offers.
        assertTrue(update.findViewById(R.id.btnUpdate).isEnabled());
    }
}
