/*
 * Connects to a TCP server at a configured address and sends a JSON handshake carrying the
 * passcode and the device name. It then blocks while reading, handing each chunk of received bytes
 * to a listener. The socket, streams, listener and settings are all static, so every instance and
 * the static helpers share a single connection. The expected order is: set the address with the
 * four-argument constructor, call connectToServer, and from other code call sendMessageViaByte or
 * stopClient while the read loop runs. connectToServer returns only after the connection has
 * ended.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.util.Log;

import com.elvefen.diverlogplus.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class TcpClientNew {
    /**
     * SERVER_PORT, SERVER_IP and PASSCODE are static settings that connectToServer and the
     * handshake read. They must be set before connecting.
     */
    public static int SERVER_PORT;
    public static Socket mSocket;
    static String CLIENT_TAG = "TCPClient";
    public static String SERVER_IP;

    public static String PASSCODE;
    static private String mServerMessage = "";
    private static PrintWriter mBufferOut;
    private static InputStream mBufferIn_;
    private static OutputStream mBufferOut_;
    private static StringBuilder mServerBuilder = new StringBuilder();
    private static ByteArrayOutputStream byteArrayOutputStream;
    private static boolean isReceiverFile = false;
    private static OnSocketCancel mOnSocketCancel;
    private static OnBytesReceived mBytesListener;
    private static String CMD_DISCONNECT =  "{\"message\":{\"0x99999999\":\"0x99999999\"}}";

    /**
     * Constructor of the class.
     *
     * @param listener listens for the messages received from server
     */
    public TcpClientNew(OnBytesReceived listener, OnSocketCancel onSocketCancel) {
        // Because the field is static, the most recently constructed instance's listener receives
        // the bytes for every connection.
        mBytesListener = listener;
        mOnSocketCancel = onSocketCancel;
    }

    public TcpClientNew(String ip, int port, String passcode, OnBytesReceived listener) {
        SERVER_IP = ip;
        SERVER_PORT = port;
        PASSCODE = passcode;
        mBytesListener = listener;
    }

    public static Socket getSocket() {
        return mSocket;
    }

    /**
     * Returns without doing anything when the socket is unconnected or when runWithByte has not
     * yet opened the output stream. It first resets the receive-accumulation state and then writes
     * the UTF-8 bytes. Unlike sendMessage, it does not flush.
     */
    public static void sendMessageViaByte(final String message) {
        if (!mSocket.isConnected()) {
            return;
        }
        if (mBufferOut_ != null) {
            isReceiverFile = false;
            mServerMessage = "";
            mServerBuilder = new StringBuilder();
            byteArrayOutputStream = new ByteArrayOutputStream(1024 * 1024);
            try {
                mBufferOut_.write(message.getBytes(StandardCharsets.UTF_8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Close the connection and release the members
     */
    public static void stopClient() {
        Log.i("Debug", "stopClient");

        // The output is flushed and closed, then the input is closed, the buffers are reset and
        // the socket is closed. An exception at any step is printed, and the steps after it are
        // skipped.
        try {
            if (mBufferOut_ != null) {
                mBufferOut_.flush();
                mBufferOut_.close();
            }
            if (mBufferIn_ != null) {
                mBufferIn_.close();
            }
            mBufferOut = null;
            mServerMessage = null;
            mServerBuilder = new StringBuilder();
            byteArrayOutputStream = new ByteArrayOutputStream(1024 * 1024);

            mSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * runWithByte blocks until the server closes the stream or an I/O error occurs. Only then does
     * setSocket run, so the cancel listener's socketCancel(true) marks the end of the session. A
     * failure to resolve the host or to connect is only logged, and no listener is called.
     */
    public void connectToServer() {
        try {
            InetAddress serverAddr = InetAddress.getByName(SERVER_IP);
            Log.e("TCP Client", "C: Connecting IP: " + SERVER_IP + " - Port: " + SERVER_PORT);
            //create a socket to make the connection with the server
            mSocket = new Socket(serverAddr, SERVER_PORT);
            mServerMessage = "";
            runWithByte();
            setSocket(mSocket);
        } catch (UnknownHostException uhe) {
            Log.d(CLIENT_TAG, "Initializing socket failed, UHE", uhe);
        } catch (IOException ioe) {
            Log.d(CLIENT_TAG, "Initializing socket failed, IOE.", ioe);
        }
    }

    /**
     * Opens both streams, sends the handshake {"message":{CMD_HANDSHAKE: passcode},"from": device
     * name} framed by Utilities.convertToByteCMD, and then reads up to 1 MiB per call.
     */
    public void runWithByte() {
        String hostName = SERVER_IP;
        try {
            mBufferIn_ = mSocket.getInputStream();
            mBufferOut_ = mSocket.getOutputStream();
            byteArrayOutputStream = new ByteArrayOutputStream(1024 * 1024);
            byte[] buffer = new byte[1024 * 1024];
            int bytesRead;
            try {

                JSONObject jObj = new JSONObject();
                JSONObject msg = new JSONObject();

                // If building or sending the handshake fails, the error is only printed and the
                // read loop still starts.
                msg.put(SyncWifiService.CMD_HANDSHAKE, PASSCODE);

                jObj.put("message", msg);
                jObj.put("from", Utilities.getDeviceName());

                sendMessage(Utilities.convertToByteCMD(jObj.toString()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // read returns -1 once the peer closes its side. TCP does not keep message boundaries,
            // so one logical message can arrive across several callbacks, or several messages can
            // arrive in one, and the listener has to reassemble them.
            while ((bytesRead = mBufferIn_.read(buffer)) != -1) {
                // The reset means each callback gets only the current chunk. For example, a
                // 500-byte read followed by a 300-byte read delivers a 300-byte array, not 800
                // bytes.
                byteArrayOutputStream.reset();
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                byte[] bytesReceived = byteArrayOutputStream.toByteArray();
                mBytesListener.bytesReceived(bytesReceived);
            }
        } catch (UnknownHostException e) {
            System.err.println("Don't know about host " + hostName);
            System.exit(1);
        } catch (IOException e) {
            System.err.println("Couldn't get I/O for the connection to " +
                hostName);
        }
    }

    /**
     * Writes and flushes immediately. It does nothing until runWithByte has set the output stream.
     */
    public void sendMessage(byte[] message) {
        if (mBufferOut_ != null) {
            try {
                mBufferOut_.write(message);
                mBufferOut_.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * socketCancel(true) fires before the assignment, and it fires even when socket is null, if a
     * cancel listener is registered.
     */
    public void setSocket(Socket socket) {
        Log.d(CLIENT_TAG, "setSocket being called");
        if (mOnSocketCancel != null) {
            mOnSocketCancel.socketCancel(true);
        }
        if (socket == null) {
            Log.d(CLIENT_TAG, "Setting a null socket.");
        }
        mSocket = socket;
    }

    public interface OnSocketCancel {
        void socketCancel(boolean data);
    }

    public interface OnBytesReceived {
        void bytesReceived(byte[] data);
    }

}
