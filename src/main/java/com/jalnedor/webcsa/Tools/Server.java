/*
 * Runs a TCP server on port 8080 that greets each client and reports it to a listener. The
 * constructor starts a background thread that opens the ServerSocket and accepts connections in a
 * loop, handing each socket to its own reply thread. That thread writes a fixed JSON-like message,
 * closes the stream and then passes the client address to ServerEvents.newConnection. onDestroy
 * stops the server by setting a flag and closing the shared socket, which makes the blocked accept
 * throw and ends the loop.
 */
package com.jalnedor.webcsa.Tools;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

public class Server {
	/**
	 * A fixed port, which getPort also returns.
	 */
	private final static int socketServerPORT = 8080;
	/**
	 * Volatile because the listening thread writes it while onDestroy reads and closes it from
	 * another thread.
	 */
	private volatile ServerSocket serverSocket;
	/**
	 * Lets the listening thread close a socket it opened after onDestroy had already run.
	 */
	private volatile boolean destroyed = false;
    private ServerEvents activity;

    public interface ServerEvents {
        /**
         * Called on each connection's reply thread, not on the thread that built the Server.
         */
        void newConnection(InetAddress address);
    }

    public Server(ServerEvents activity) {
		super();
        this.activity = activity;
		// Listening starts as soon as the object is built, with no separate start call.
		Thread socketServerThread = new Thread(new SocketServerThread());
		socketServerThread.start();
	}

	public void onDestroy() {
		destroyed = true;
		// If the listener has not created the socket yet, only the flag is set and the listening
		// thread closes the socket itself.
		if (serverSocket != null) {
			try {
				serverSocket.close();
				serverSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class SocketServerReplyThread extends Thread {

		private Socket hostThreadSocket;

		SocketServerReplyThread(Socket socket, int cnt) {
			hostThreadSocket = socket;
		}

		@Override
		public void run() {
			try {
				OutputStream outputStream = hostThreadSocket.getOutputStream();
				PrintStream printStream = new PrintStream(outputStream);
				printStream.print("{id:\"Inazuma WebCSA App\",msg:\"Thank you\"}");
				// Closing the print stream also closes the socket's output stream and, with it,
				// the connection.
				printStream.close();
			} catch (IOException e) {
				Log.e("Server", "Something was wrong", e);
			}
            // Runs even after a write failure, so the listener hears of every accepted client.
            activity.newConnection(hostThreadSocket.getInetAddress());
		}
	}

	private class SocketServerThread extends Thread {

		int count = 0;

		@Override
		public void run() {
			try {
				ServerSocket listening = new ServerSocket(socketServerPORT);
				serverSocket = listening;
				// onDestroy may have come before the socket was there to close
				if (destroyed) listening.close();
				while (true) {
					// accept blocks until a client arrives. After onDestroy closes the socket it
					// throws, and the catch ends the thread.
					Socket socket = listening.accept();

					count++;

					SocketServerReplyThread socketServerReplyThread = new SocketServerReplyThread(socket, count);
					socketServerReplyThread.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends one "Server running at : " entry for each address of each network interface. It
	 * returns "" when there are none, and on a SocketException it returns the text so far plus an
	 * error line.
	 */
	public String getIpAddress() {
		String ip = "";
		try {
			Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (enumNetworkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = enumNetworkInterfaces
						.nextElement();
				Enumeration<InetAddress> enumInetAddress = networkInterface
						.getInetAddresses();
				while (enumInetAddress.hasMoreElements()) {
					InetAddress inetAddress = enumInetAddress.nextElement();

					ip += "Server running at : "
							+ inetAddress.getHostAddress();
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
			ip += "Something Wrong! " + e.toString() + "\n";
		}

		return ip;
	}

	public int getPort() {
		return socketServerPORT;
	}

}
