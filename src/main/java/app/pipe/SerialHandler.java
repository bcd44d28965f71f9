/*
 * Adapts a serial port to IOHandler. Each read call may fetch up to 1024 bytes and append them
 * after any leftover bytes; FrameReader then extracts at most one frame, and BlockDecoder turns
 * that frame into a Block. Bytes after the frame are kept in pending for the next call.
 * readFromPort decides whether that next call fetches from the port first or parses the leftover
 * bytes alone. write keeps calling the port until the whole array is taken or the port reports no
 * progress.
 */
package app.pipe;

import com.jalrivio.psecr.transport.IOHandler;
import com.jalrivio.psecr.transport.ISerialPort;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for serial port protocol messages.
 *
 */
public final class SerialHandler implements IOHandler {

    public static final Logger LOG = LoggerFactory.getLogger(SerialHandler.class);

    /**
     * Serial port instance.
     */
    public final ISerialPort port;

    /**
     * Block decoder.
     */
    public final BlockDecoder decoder = new BlockDecoder();

    /**
     * Received data buffer.
     */
    public final FrameReader buffer = new FrameReader(1024);

    /**
     * Bytes waiting for process.
     */
    public byte[] pending = new byte[0];

    /**
     * Flag of reading from port.
     */
    public boolean readFromPort = true;

    /**
     * Create new SerialHandler.
     *
     * @param port Serial port
     */
    public SerialHandler(final ISerialPort port) {
        this.port = port;
    }

    @Override
    public int connect() {
        try {
            this.port.connect();

            return 0;
        } catch (IOException caught) {
            LOG.error("Error occurred during connect", caught);
            // An IOException closes the port before -1 is returned; other exceptions are only
            // logged.
            disconnect();
        } catch (Exception caught) {
            LOG.error("Unknown error during connect to port", caught);

        }
        return -1;
    }

    @Override
    public void disconnect() {
        if (this.port != null) {
            LOG.debug("Disconnect from serial port");
            this.port.disconnect();
        }
    }

    @Override
    public boolean isOpened() {
        return this.port.isConnected();
    }

    @Override
    public Block read() throws IOException {
        if (this.port == null) {
            LOG.debug("Serial port not opened");

            return null;
        }

        byte[] data = this.pending;

        if (this.readFromPort) {
            try {
                LOG.trace("read from serial port");
                // The received bytes are placed after the pending ones, so a frame split across
                // two receives is joined again before parsing.
                byte[] receivedData = this.port.receive(1024, 1);
                LOG.trace("data length received from serial port {}", receivedData);
                byte[] tmp = new byte[pending.length + receivedData.length];
                System.arraycopy(pending, 0, tmp, 0, pending.length);
                System.arraycopy(receivedData, 0, tmp, pending.length, receivedData.length);
                data = tmp;
            } catch (IOException caught) { // a failed port is closed, and the caller is told
                disconnect();
                throw caught;
            } catch (Exception caught) {
                if (!(caught instanceof TimeoutException)) {
                    LOG.debug("cannot read from serial port", caught);
                }
            }
        }
        // Reset on every call; only the leftover branch below can switch the next call to
        // parse-only.
        this.readFromPort = true;
        if (data.length == 0) {
            LOG.debug("nothing to decode");
            return null;
        }

        InputStream bis = new ByteArrayInputStream(data);
        byte[] frame = this.buffer.readFrame(bis);
        // For a ByteArrayInputStream, available() is the count of bytes readFrame left unconsumed.
        int dataNotNeeded = bis.available();
        if (dataNotNeeded > 0) {
            LOG.debug("some data was not parsed in current frame, leave {}, checked {}", dataNotNeeded, data.length);
            // If nothing was consumed, the whole buffer is kept and readFromPort stays true, so
            // more port data is fetched next time. Example: 10 bytes with 4 consumed gives 6
            // leftover bytes in pending, readFromPort false, and those 6 are parsed before any
            // further receive.
            if (dataNotNeeded == data.length) {
                this.pending = data;
            } else {
                int parsedLength = data.length - dataNotNeeded;
                byte[] tmp = new byte[dataNotNeeded];
                System.arraycopy(data, parsedLength, tmp, 0, dataNotNeeded);
                this.pending = tmp;
            }
            this.readFromPort = dataNotNeeded == data.length;
        } else {
            this.pending = new byte[0];
        }
        bis.close();
        // A null frame means no complete frame yet; the bytes are already saved in pending.
        if (frame == null) {
            LOG.debug("frame not returned");
            return null;
        }
        // Parse received frame to block
        return this.decoder.decode(frame);
    }

    @Override
    public void write(final byte[] data) throws IOException {
        if (this.port == null) {
            return;
        }

        int sent = 0;
        while (sent < data.length) {
            // Passes the count still unsent and the offset reached so far, so each partial send
            // continues where the last one stopped.
            int byteSent = this.port.send(data, data.length - sent, sent);
            // A non-positive count ends the loop after a warning; no exception reaches the caller.
            if (byteSent <= 0) {
                LOG.warn("Cant write bytes to port: {}", byteSent);
                break;
            }
            sent += byteSent;
        }

    }
}
