/*
 * Puts a TCP server socket behind the IOHandler interface: connect binds the port, read turns one
 * frame from the connected client into a Block, write sends raw bytes to that client, and
 * disconnect closes both sockets. The client socket is state shared by read and write, so write
 * has no effect until a read has accepted a client.
 */
package app.pipe;

import com.jalrivio.psecr.transport.IOHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves one client at a time on a listening socket. It counts as opened from bind to close; the
 * client is accepted on the first read, and again after a failed read has dropped it.
 */
public final class SocketConnection implements IOHandler {

    public static final Logger LOG = LoggerFactory.getLogger(SocketConnection.class);

    /**
     * Null until connect succeeds; read and write return early while it stays null.
     */
    public ServerSocket serverSocket;
    /**
     * Null before the first accept and after a failed frame read; read replaces it, write reuses
     * it.
     */
    public Socket clientSocket;

    public final int port;

    public final BlockDecoder messageParser = new BlockDecoder();
    public final FrameReader reader = new FrameReader(PipeManager.blockSize);

    public SocketConnection(int port) {
        super();
        this.port = port;
    }

    @Override
    public int connect() {
        try {
            // Constructing the ServerSocket also binds it, so a port that is already in use fails
            // here and is reported as -1 instead of being thrown.
            serverSocket = new ServerSocket(port);
            LOG.info("open connection to port {}", port);
            return 0;
        } catch (final Exception ex) {
            LOG.error("Cannot create connection " + port, ex);
            return -1;
        }
    }

    @Override
    public void disconnect() {
        // Each close has its own try, so a failure on the client socket is logged and the server
        // socket is still closed.
        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (IOException e) {
                LOG.error("Error on closing client socket", e);
            }
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                LOG.error("Error on closing server socket", e);
            }
        }
    }

    @Override
    public boolean isOpened() {
        // True once bound and until closed, so the read loop runs read, which accepts the client.
        return serverSocket != null && serverSocket.isBound() && !serverSocket.isClosed();
    }

    @Override
    public Block read() throws IOException {
        if (serverSocket == null) {
            return null;
        } else {
            LOG.debug("trying to read from {}", port);
            if (clientSocket == null || clientSocket.isClosed()) {
                // Blocks until a client connects; an IOException from accept reaches the caller,
                // unlike one from the frame read below.
                clientSocket = serverSocket.accept();
                clientSocket.setKeepAlive(true);

                LOG.info("client connected on {}", clientSocket.getRemoteSocketAddress());
            }

            byte[] readMsg;
            try {
                readMsg = reader.readFrame(clientSocket.getInputStream());
            } catch (final IOException e) {
                LOG.debug("Cannot read from client " + clientSocket.getRemoteSocketAddress(), e);
                // Nulling after close makes the next read go back to accept; if close itself
                // throws, that exception reaches the caller.
                clientSocket.close();
                clientSocket = null;
                readMsg = null;
            }

            // A null frame returned without an exception also ends in a null result, but the
            // client stays connected.
            if (readMsg != null) {
                return messageParser.decode(readMsg);
            }
            LOG.debug("message not read from port {}", port);
            return null;
        }
    }

    @Override
    public void write(final byte[] dataToWrite) throws IOException {
        if (serverSocket == null || clientSocket == null) {
            return;
        } else {
            final OutputStream os = clientSocket.getOutputStream();
            os.write(dataToWrite);
            os.flush();
        }
    }
}
