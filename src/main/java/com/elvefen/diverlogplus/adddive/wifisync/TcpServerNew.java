/*
 * Runs a TCP server on a port the system picks, which callers read through getLocalPort. A
 * background thread accepts one client at a time and forwards each chunk it reads to a static
 * listener. sendMessage and sendMessageViaByte write to the most recently accepted client. The
 * streams and the listener are static, so they are shared by every instance. tearDown closes the
 * server socket, which ends the thread through its catch block, and that reports
 * onServerStop(true).
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpServerNew {
    private static final String TAG = "TcpServer";
    private static OnServerStop mOnServerStop;

    private int mPort = -1;
    private Socket mSocket = null;
    private ServerSocket mServerSocket = null;
    private Thread mThread = null;

    private static InputStream mBufferIn_;
    private static OutputStream mBufferOut_;
    private static ByteArrayOutputStream byteArrayOutputStream;
    private static OnBytesReceived mBytesListener;

    public TcpServerNew(OnBytesReceived listener, OnServerStop onServerStop) {

        try{
            // Port 0 asks the system for any free port. If opening fails, mServerSocket stays null
            // and the port stays -1. The thread's accept then throws, and the catch block reports
            // onServerStop.
            mServerSocket = new ServerSocket(0);
            setLocalPort(mServerSocket.getLocalPort());
        }catch(IOException e){
            e.printStackTrace();
        }

        mBytesListener = listener;
        mOnServerStop = onServerStop;
        mThread = new Thread(new ServerThread());
        mThread.start();
    }

    /**
     * Synchronized and called from the server thread. It closes the previously accepted socket, if
     * still connected, before storing the new one.
     */
    private synchronized void setSocket(Socket socket) {
        Log.d(TAG, "setSocket being called.");
        if (socket == null) {
            Log.d(TAG, "Setting a null socket.");
        }
        if (mSocket != null) {
            if (mSocket.isConnected()) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mSocket = socket;
    }

    public int getLocalPort() {
        return mPort;
    }

    public void sendMessage(byte[] message) {
        if (mBufferOut_ != null) {
            byteArrayOutputStream = new ByteArrayOutputStream(1024 * 1024);
            try {
                mBufferOut_.write(message);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes the bytes and then replaces the static listener, so replies to this message go to the
     * new listener. If no client stream exists yet, the listener is not replaced.
     */
    public void sendMessageViaByte(final byte[] bytes, OnBytesReceived listener) {
        if (mBufferOut_ != null) {
            byteArrayOutputStream = new ByteArrayOutputStream(1024 * 1024);
            try {
                mBufferOut_.write(bytes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mBytesListener = listener;
        }
    }

    public void setLocalPort(int port) {
        mPort = port;
        Log.d(TAG, "setLocalPort : " + mPort);
    }

    /**
     * interrupt alone does not unblock accept. Closing the server socket makes a blocked accept
     * throw, which leads to onServerStop(true).
     */
    public void tearDown() {
        Log.e(TAG, "mServerSocket.close()");
        mThread.interrupt();
        try {
            mServerSocket.close();
        } catch (Exception ignored) {
            Log.e(TAG, "Error when closing server socket.");
        }
    }



    class ServerThread implements Runnable {
        @Override
        public void run() {

            try {

                ByteArrayOutputStream received = new ByteArrayOutputStream(1024 * 1024);
                byte[] buffer = new byte[1024 * 1024];
                int bytesRead;

                // When a client disconnects (read returns -1), the loop goes back to accept the
                // next client. The interrupt flag is checked only between clients.
                while (!Thread.currentThread().isInterrupted()) {

                    Log.d(TAG, "ServerSocket Created, awaiting connection");
                    setSocket(mServerSocket.accept());

                    mBufferIn_ = mSocket.getInputStream();
                    mBufferOut_ = mSocket.getOutputStream();

                    while ((bytesRead = mBufferIn_.read(buffer)) != -1) {
                        received.reset();
                        received.write(buffer, 0, bytesRead);
                        byte[] bytesReceived = received.toByteArray();
                        // Chunks are forwarded as read, without any framing, so callers must
                        // reassemble messages that are split across reads.
                        mBytesListener.bytesReceived(bytesReceived);
                    }
                }

            } catch (Exception e) {
                // Any failure ends the thread, whether from accept, from stream I/O or from a null
                // server socket, and each one reports onServerStop(true).
                mOnServerStop.onServerStop(true);

                Log.e(TAG, "Error creating ServerSocket: ");
            }
        }
    }
    public interface OnBytesReceived {
        void bytesReceived(byte[] data);
    }

    public interface OnServerStop {
        void onServerStop(boolean data);
    }
}
