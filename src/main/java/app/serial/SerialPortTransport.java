/*
 * Adapts a SerialPort to the ISerialPort interface that PipeTransport consumes, passing connect,
 * disconnect, receive and send straight through. It also keeps its own connected flag, which only
 * connect and disconnect change.
 */
package app.serial;

import com.jalrivio.psecr.protocol.engine.SerialPort;
import com.jalrivio.psecr.transport.ISerialPort;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public final class SerialPortTransport implements ISerialPort {
    private final SerialPort serialPort;
    private boolean connected;

    public SerialPortTransport(final String portName, int speed) {
        serialPort = new SerialPort(portName, speed);
    }

    @Override
    public final void connect() throws IOException {
        serialPort.connect();
        // Set only after the port's connect returns without throwing, so a failed connect leaves
        // the flag false.
        connected = true;
    }

    @Override
    public final void disconnect() {
        // Cleared before the port is closed, so isConnected reports false even if the port's
        // disconnect fails.
        connected = false;
        serialPort.disconnect();
    }

    @Override
    public final boolean isConnected() {
        return connected;
    }

    @Override
    public final byte[] receive(final int maxSize, final int inactiveTimeout) throws IOException, TimeoutException {
        return serialPort.receive(maxSize, inactiveTimeout);
    }

    @Override
    public final int send(final byte[] data, final int size, final int offset) {
        // The interface's size, offset order is passed to the port as offset, size.
        return serialPort.send(data, offset, size);
    }
}
