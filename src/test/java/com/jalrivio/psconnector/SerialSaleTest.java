/*
 * Runs the sale from TcpSaleTest over a serial line made by a socat process that joins two
 * pseudo-terminals, one per side. Before each test, socat is started with links to both ends in a
 * new temporary directory. After each test, the process is killed. The Terminal and Register
 * recorders come from TcpSaleTest, so the same checks apply as over TCP. Two more tests cover
 * opening a port path that does not exist and reading after the cable is pulled.
 */
package com.jalrivio.psconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.pipe.SerialHandler;
import app.serial.SerialPortTransport;

import com.jalrivio.psconnector.TcpSaleTest.Register;
import com.jalrivio.psconnector.TcpSaleTest.Terminal;
import com.jalrivio.psconnector.ecr.EcrModule;
import com.jalrivio.psconnector.messages.MessageRspDecoder;
import com.jalrivio.psconnector.messages.request.Sale;
import com.jalrivio.psconnector.messages.response.SaleRsp;
import com.jalrivio.psconnector.pos.PosModule;
import com.jalrivio.psconnector.pos.ResultType;
import com.jalrivio.psecr.config.PSECRConfig;
import com.jalrivio.psecr.exceptions.PSECRConnectionException;
import com.jalrivio.psecr.protocol.PSECRConnector;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sale of TcpSaleTest over a serial line: socat joins two pseudo-terminals, a null-modem cable.
 */
public class SerialSaleTest {

    /**
     * The socat process; killing it removes both pseudo-terminals and so cuts the line.
     */
    private Process cable;
    private File terminalEnd;
    private File registerEnd;

    /**
     * Both sides use 115200 baud with the BITS_8, PARITY_N and STOP_1 constants, so the settings
     * match; uuid is narrowed to a short.
     */
    private static PSECRConfig serial(int uuid, File port) {
        return new PSECRConfig((short) uuid, port.getPath(), 115200, PSECRConfig.BITS_8, PSECRConfig.PARITY_N,
                PSECRConfig.STOP_1);
    }

    @Before
    public void plugCable() throws Exception {
        File dir = Files.createTempDirectory("cable").toFile();
        terminalEnd = new File(dir, "terminal");
        registerEnd = new File(dir, "register");
        cable = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + terminalEnd, "pty,raw,echo=0,link=" + registerEnd)
                .inheritIO().start();
        // Waits at most 50 × 100 ms = 5 s for socat to create both links; if they never appear the
        // setup does not fail, and the later open fails instead.
        for (int i = 0; i < 50 && !(terminalEnd.exists() && registerEnd.exists()); i++) {
            Thread.sleep(100);
        }
    }

    @After
    public void unplugCable() throws Exception {
        // unplugCable is also called inside a test, so for that test it runs twice.
        cable.destroy();
        // Waits up to 5 s so the pseudo-terminals are gone before the next test starts its own
        // socat.
        cable.waitFor(5, TimeUnit.SECONDS);
    }

    @Test
    public void saleRoundTrip() throws Exception {
        Terminal handler = new Terminal();
        EcrModule terminal = new EcrModule(new PSECRConnector(serial(1, terminalEnd)));
        terminal.setIncomingHandler(handler);
        terminal.open();
        PosModule register = new PosModule(new PSECRConnector(serial(2, registerEnd)));
        try {
            Register callback = new Register();
            // Sale(990, 7, 985) gives amount, crn and currency; start reports NoError once the
            // terminal has taken the request.
            assertEquals(ResultType.NoError, register.start(new Sale(990, 7, 985).encode(), callback));
            assertEquals(990, Sale.decode(handler.requests.poll(5, TimeUnit.SECONDS)).getAmount());

            // The terminal sends the result and gets back the register's acknowledgement.
            TLVContainer answer = terminal.request(new SaleRsp(990, 7, "00", "APPROVED", true, "R").encode(), 9000);

            // Boxing the constant makes assertEquals compare it with the Integer that getInt
            // returns.
            assertEquals(Integer.valueOf(EcrConstants.STATUS_OK), new TLVDataContainer(answer).getInt(EcrConstants.TAG_STATUS));
            SaleRsp result = (SaleRsp) MessageRspDecoder.decode(callback.completed.get(5, TimeUnit.SECONDS));
            assertEquals(990, result.getAmount());
            assertTrue(result.getResult());
        } finally {
            // Closing in finally releases both ports even when an assertion fails.
            register.close();
            terminal.close();
        }
    }

    @Test
    public void missingPortCannotBeOpened() {
        // A path inside socat's directory that socat never created.
        PSECRConnector connector = new PSECRConnector(serial(3, new File(terminalEnd.getParent(), "nothing")));
        assertThrows(PSECRConnectionException.class, connector::open);
    }

    @Test
    public void unpluggedCableFailsTheRead() throws Exception {
        // Opens the register's end with the lower-level SerialHandler; connect returns 0 on
        // success.
        SerialHandler handler = new SerialHandler(new SerialPortTransport(registerEnd.getPath(), 115200));
        assertEquals(0, handler.connect());

        // Killing socat while the handler is open: the next read must throw IOException, and the
        // handler must then report itself closed.
        unplugCable();

        assertThrows(IOException.class, handler::read);
        assertFalse(handler.isOpened());
    }
}
