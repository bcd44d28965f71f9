package app.transport;

import com.jalrivio.psecr.config.PSECRConfig;
import com.jalrivio.psecr.protocol.engine.AndroidServiceTransport;
import com.jalrivio.psecr.protocol.engine.PSECRTransport;
import com.jalrivio.psecr.protocol.engine.PipeTransport;
import com.jalrivio.psecr.protocol.engine.RxTransport;

import app.serial.SerialPortTransport;

/**
 * Each connection type maps to one transport. Serial (0) and host/port (1) settings are both
 * carried over a PipeTransport. Type 3 returns the shared RxTransport instance, so it ignores
 * every other config field.
 */
public final class TransportFactory {
    // Builds the transport matching the configured connection type; unknown types yield null.
    public static PSECRTransport create(final PSECRConfig config) {
        switch (config.getConfigType()) {
            case 0:
                return new PipeTransport(
                        config.getUuid(),
                        new SerialPortTransport(config.getComName(), config.getSpeed())
                );
            case 1:
                return new PipeTransport(config.getUuid(), config.getHost(), config.getPort(), config.getMode());
            case 2:
                return new AndroidServiceTransport(config.getContext(), config.getServiceAction(), config.getServicePackage());
            case 3:
                return RxTransport.getInstance();
            default:
                return null;
        }
    }
}
