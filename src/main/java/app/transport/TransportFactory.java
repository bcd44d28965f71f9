/*
 * Turns a PSECRConfig into the transport the connector talks through, choosing by the config's
 * type. Serial and TCP/IP both become a PipeTransport: serial wraps a SerialPortTransport built
 * from the port name and speed, and TCP/IP passes host, port and mode. AIDL binds to an Android
 * service by action and package. The service type reuses RxTransport's instance.
 */
package app.transport;

import com.jalrivio.psecr.config.PSECRConfig;
import com.jalrivio.psecr.protocol.engine.AndroidServiceTransport;
import com.jalrivio.psecr.protocol.engine.PSECRTransport;
import com.jalrivio.psecr.protocol.engine.PipeTransport;
import com.jalrivio.psecr.protocol.engine.RxTransport;

import app.serial.SerialPortTransport;

public final class TransportFactory {
    // Builds the transport matching the configured connection type; unknown types yield null.
    public static PSECRTransport create(final PSECRConfig config) {
        switch (config.getConfigType()) {
            case PSECRConfig.CFG_SERIAL:
                // The config's UUID goes to the pipe together with the serial adapter; the adapter
                // is not connected here.
                return new PipeTransport(
                        config.getUuid(),
                        new SerialPortTransport(config.getComName(), config.getSpeed())
                );
            case PSECRConfig.CFG_TCPIP:
                return new PipeTransport(config.getUuid(), config.getHost(), config.getPort(), config.getMode());
            case PSECRConfig.CFG_AIDL:
                return new AndroidServiceTransport(config.getContext(), config.getServiceAction(), config.getServicePackage());
            case PSECRConfig.CFG_SERVICE:
                // The only branch that does not construct a transport; the object comes from
                // getInstance.
                return RxTransport.getInstance();
            default:
                return null;
        }
    }
}
