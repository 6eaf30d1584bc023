/*
 * Stand-in for the controller's SSH login (the controller is a device this machine lacks): Apache
 * MINA sshd on port 22 at the address of the setting ssh.address (default 127.0.0.1), user pi with
 * the password the app uses, SFTP into the folder of the setting ssh.folder, which stands for the
 * controller's file system: the controller's /home/pi is ssh.folder/home/pi. A command runs in bash
 * there, with the paths under /home/pi turned into that folder's.
 */
package com.jalnedor.standin;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

public class SshStandIn {
    public static final String USER = "pi";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";

    private final SshServer server = SshServer.setUpDefaultServer();

    public SshStandIn(String address, final Path folder) throws IOException {
        final Path home = folder.toAbsolutePath().resolve("home/pi");
        Files.createDirectories(home);
        server.setHost(address);
        server.setPort(22);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(folder.resolve("host-key.ser")));
        server.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
        server.setFileSystemFactory(new VirtualFileSystemFactory(folder.toAbsolutePath()));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setCommandFactory(new ProcessShellCommandFactory() {
            @Override
            public Command createCommand(ChannelSession channel, String command) throws IOException {
                return super.createCommand(channel, command.replace("/home/pi", home.toString()));
            }
        });
    }

    public SshStandIn start() throws IOException {
        server.start();
        return this;
    }

    public void stop() throws IOException {
        server.stop(true);
    }

    public static void main(String[] args) throws Exception {
        String address = System.getProperty("ssh.address", "127.0.0.1");
        Path folder = Paths.get(System.getProperty("ssh.folder", "target/ssh-standin"));
        new SshStandIn(address, folder).start();
        System.out.println("SSH stand-in on " + address + ":22, /home/pi is " + folder.toAbsolutePath().resolve("home/pi"));
        Thread.currentThread().join();
    }
}
