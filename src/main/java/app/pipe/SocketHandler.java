/*
 * TCP client IOHandler. connect closes any earlier socket and opens a new one with keep-alive.
 * read takes one frame from the socket stream through a FrameReader sized to PipeManager.blockSize
 * and decodes it into a Block. write sends a whole frame and flushes it. A failed read closes the
 * socket and sets it to null; after that, read and write return without doing anything until
 * connect runs again.
 */
package app.pipe;

import com.jalrivio.psecr.transport.IOHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SocketHandler implements IOHandler {

    public static final Logger LOG = LoggerFactory.getLogger(SocketHandler.class);

    public final String host;
    public final int port;
    public final BlockDecoder frameDecoder = new BlockDecoder();
    public final FrameReader buffer = new FrameReader(PipeManager.blockSize);

    public Socket socket;

    public SocketHandler(final String host, final int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public int connect() {
        try {
            // Closing first keeps a reconnect from leaving the previous socket open.
            disconnect();

            LOG.info("open connection to server {}:{}", this.host, this.port);
            this.socket = new Socket(host, port);
            this.socket.setKeepAlive(true);

            // A socket built by this constructor is already connected, so this normally yields 0.
            // Connection failures arrive as IOException and return -1 below.
            int connectFlag = this.socket.isConnected() ? 0 : -1;
            LOG.info("connection opened {}:{} {}", this.host, this.port, connectFlag);

            return connectFlag;
        } catch (IOException e) {
            LOG.info("Cannot create connection to {}:{} reason: {}", host, port, e.getMessage());
        }
        return -1;
    }

    @Override
    public void disconnect() {
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException caught) {
                LOG.debug("cannot close client connection", caught);
            }
        }
    }

    @Override
    public boolean isOpened() {
        return this.socket != null && this.socket.isConnected() && !this.socket.isClosed();
    }

    @Override
    public Block read() throws IOException {
        if (this.socket == null) {
            return null;
        }
        byte[] frame = null;
        try {
            frame = this.buffer.readFrame(this.socket.getInputStream());
        } catch (IOException caught) {
            LOG.debug("Cannot read from server " + this.socket.getRemoteSocketAddress(), caught);
            // Setting the socket to null makes isOpened false, so PipeManager.readLoop stops its
            // loop. read also returns null from then on.
            this.socket.close();
            this.socket = null;
        }
        if (frame == null) {
            return null;
        }
        return this.frameDecoder.decode(frame);
    }

    @Override
    public void write(final byte[] data) throws IOException {
        if (this.socket == null) {
            return;
        }
        OutputStream outputStream = this.socket.getOutputStream();
        outputStream.write(data);
        outputStream.flush();
    }
}
