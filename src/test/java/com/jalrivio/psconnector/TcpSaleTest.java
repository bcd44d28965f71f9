/*
 * Runs a cash register (PosModule) against a terminal (EcrModule) over loopback TCP. Before each
 * test, the terminal opens as a server on a fresh port. The register's client connector is built
 * but not opened, so each test either lets start connect or opens posConnector itself. After each
 * test, both sides are closed. Terminal and Register record what each side's callbacks receive, in
 * queues or a future, so the test thread can wait for them with a timeout. They are public so the
 * serial and service tests can reuse them.
 */
package com.jalrivio.psconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.pipe.SocketConnection;
import app.pipe.SocketHandler;

import com.jalrivio.psconnector.ecr.EcrModule;
import com.jalrivio.psconnector.ecr.IncomingHandler;
import com.jalrivio.psconnector.messages.MessageRspDecoder;
import com.jalrivio.psconnector.messages.request.Cancel;
import com.jalrivio.psconnector.messages.request.Info;
import com.jalrivio.psconnector.messages.request.Sale;
import com.jalrivio.psconnector.messages.response.SaleRsp;
import com.jalrivio.psconnector.pos.PosModule;
import com.jalrivio.psconnector.pos.ResponseCallback;
import com.jalrivio.psconnector.pos.ResultType;
import com.jalrivio.psecr.config.PSECRConfig;
import com.jalrivio.psecr.exceptions.PSECRException;
import com.jalrivio.psecr.exceptions.PSECRTimeoutException;
import com.jalrivio.psecr.protocol.PSECRConnector;
import com.jalrivio.psecr.protocol.TLVCallbackClient;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A cash register (PosModule, TCP client) and a terminal (EcrModule, TCP server) on loopback.
 */
public class TcpSaleTest {

    /** What the terminal's IncomingHandler saw; approves when approve is true. */
    public static final class Terminal implements IncomingHandler {
        /**
         * Every request passed to onRequest, in arrival order; tests poll with a timeout because
         * the callback runs on another thread.
         */
        public final BlockingQueue<TLVContainer> requests = new LinkedBlockingQueue<>();
        public final BlockingQueue<String> cancels = new LinkedBlockingQueue<>();
        /**
         * Written by the test thread and read in onRequest, hence volatile; false makes the
         * register's start return UnexpectedError.
         */
        volatile boolean approve = true;

        @Override
        public boolean onRequest(TLVContainer request) {
            // Queued before the verdict, so a refused request is still recorded.
            requests.add(request);
            return approve;
        }

        @Override
        public void onCancel() {
            cancels.add("cancel");
        }
    }

    /** What the cash register's ResponseCallback saw. */
    public static final class Register implements ResponseCallback {
        /**
         * Completed at most once, either with the response or with an AssertionError, so get()
         * throws when the register reported an internal error.
         */
        public final CompletableFuture<TLVContainer> completed = new CompletableFuture<>();
        /**
         * Each timeout value from onTimerUpdate; a CODE_NEW_TIMEOUT of "90" arrives here as 90.
         */
        public final BlockingQueue<Integer> timers = new LinkedBlockingQueue<>();

        @Override
        public void onComplete(TLVContainer response) {
            completed.complete(response);
        }

        @Override
        public void onInternalError(ResultType type, String message) {
            completed.completeExceptionally(new AssertionError(type + " " + message));
        }

        @Override
        public void onTimerUpdate(int timeout) {
            timers.add(timeout);
        }
    }

    private int port;
    private final Terminal terminal = new Terminal();
    private EcrModule ecr;
    private PSECRConnector posConnector;
    private PosModule pos;

    /** A port that nothing listens on just now. */
    private static int freePort() throws IOException {
        // Port 0 lets the system choose a free port; the probe is closed on return, so the port is
        // free but not reserved.
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    @Before
    public void openTerminal() throws IOException {
        port = freePort();
        ecr = new EcrModule(new PSECRConnector(new PSECRConfig((short) 1, "127.0.0.1", port, PSECRConfig.MODE_SERVER)));
        ecr.setIncomingHandler(terminal);
        // Opened before the register exists, so the server is listening when start connects.
        ecr.open();
        posConnector = new PSECRConnector(new PSECRConfig((short) 2, "127.0.0.1", port, PSECRConfig.MODE_CLIENT));
        // Not opened here: start connects on demand, and some tests open posConnector themselves.
        pos = new PosModule(posConnector);
    }

    @After
    public void close() {
        pos.close();
        ecr.close();
    }

    private static int status(TLVContainer container) {
        // Unboxes the TAG_STATUS value, so an answer without a status throws NullPointerException.
        return new TLVDataContainer(container).getInt(EcrConstants.TAG_STATUS);
    }

    @Test
    public void saleRoundTrip() throws Exception {
        Register register = new Register();
        // Sale(1250, 42, 985) gives amount, crn and currency.
        assertEquals(ResultType.NoError, pos.start(new Sale(1250, 42, 985).encode(), register));
        Sale asked = Sale.decode(terminal.requests.poll(5, TimeUnit.SECONDS));
        assertEquals(1250, asked.getAmount());

        // The terminal sends the result; the answer is the register's acknowledgement, and the
        // decoded result then arrives in completed.
        TLVContainer answer = ecr.request(new SaleRsp(1250, 42, "00", "APPROVED", true, "RECEIPT").encode(), 9000);

        assertEquals(EcrConstants.STATUS_OK, status(answer));
        SaleRsp result = (SaleRsp) MessageRspDecoder.decode(register.completed.get(5, TimeUnit.SECONDS));
        assertEquals(1250, result.getAmount());
        assertTrue(result.getResult());
        assertEquals("RECEIPT", result.getReceipt());
    }

    @Test
    public void cancelAndTimerUpdateReachTheOtherSide() throws Exception {
        Register register = new Register();
        assertEquals(ResultType.NoError, pos.start(new Sale(500, 43, 985).encode(), register));

        // An Info message from the terminal carrying CODE_NEW_TIMEOUT and "90" must reach the
        // register's onTimerUpdate as 90.
        TLVContainer answer = ecr.request(new Info(EcrConstants.CODE_NEW_TIMEOUT, "90").encode(), 9000);
        assertEquals(EcrConstants.STATUS_OK, status(answer));
        assertEquals(Integer.valueOf(90), register.timers.poll(5, TimeUnit.SECONDS));

        // A cancel from the register must reach the terminal's onCancel.
        pos.cancel();
        assertEquals("cancel", terminal.cancels.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void busyOrRefusingTerminalIsReported() {
        // A busy terminal makes start return PosBusy without consulting onRequest.
        ecr.setBusy(true);
        assertEquals(ResultType.PosBusy, pos.start(new Sale(500, 44, 985).encode(), new Register()));
        ecr.setBusy(false);
        // With busy cleared, a refusal from onRequest makes start return UnexpectedError.
        terminal.approve = false;
        assertEquals(ResultType.UnexpectedError, pos.start(new Sale(500, 45, 985).encode(), new Register()));
    }

    @Test
    public void noServerGivesConnectionError() throws IOException {
        PosModule lonely = new PosModule(new PSECRConnector(
                new PSECRConfig((short) 3, "127.0.0.1", freePort(), PSECRConfig.MODE_CLIENT)));
        assertEquals(ResultType.ConnectionError, lonely.start(new Sale(500, 46, 985).encode(), new Register()));
    }

    @Test
    public void sendWithoutReplyReachesTheServerCallback() throws Exception {
        posConnector.open();
        // A one-way send on TRANSACTION_CHANNEL still reaches the terminal's onRequest.
        posConnector.send(new Sale(700, 47, 985).encode(), EcrConstants.TRANSACTION_CHANNEL);

        assertEquals(700, Sale.decode(terminal.requests.poll(5, TimeUnit.SECONDS)).getAmount());
    }

    @Test
    public void requestSentBeforeThePeerConnectsStillArrives() throws Exception {
        // The request runs on a pool thread because it blocks until answered; the register only
        // connects 2.5 s later.
        CompletableFuture<TLVContainer> answer = CompletableFuture.supplyAsync(
                () -> ecr.request(new SaleRsp(100, 48, "00", "APPROVED", true, null).encode(), 9000));
        Thread.sleep(2500);
        posConnector.open();

        // The cash register is in no transaction, so it refuses the result, but it has received it.
        assertEquals(EcrConstants.STATUS_REJECTED, status(answer.get(10, TimeUnit.SECONDS)));
    }

    @Test
    public void failedStartEndsTheAcceptedSaleWithAnError() {
        Register accepted = new Register();
        assertEquals(ResultType.NoError, pos.start(new Sale(500, 49, 985).encode(), accepted));
        // The sale accepted first is still open when both sides close.
        ecr.close();
        pos.close();

        // When the second start returns ConnectionError, the first sale's callback must already
        // have gone through onInternalError.
        assertEquals(ResultType.ConnectionError, pos.start(new Sale(500, 50, 985).encode(), new Register()));
        assertTrue(accepted.completed.isCompletedExceptionally());
    }

    /** A request callback that queues the answer or the error. */
    private static TLVCallbackClient into(BlockingQueue<Object> outcomes) {
        return new TLVCallbackClient() {
            @Override
            public void onResponse(TLVContainer response) {
                outcomes.add(response);
            }

            @Override
            public void onError(PSECRException e) {
                outcomes.add(e);
            }
        };
    }

    @Test
    public void requestWithCallbackGetsTheAnswerAndNoError() throws Exception {
        BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
        posConnector.open();
        // After the answer, a further 500 ms poll checks that no error follows it.
        posConnector.execute(new Cancel().encode(), EcrConstants.CANCEL_CHANNEL, into(outcomes), 5000);

        assertEquals(EcrConstants.STATUS_OK, status((TLVContainer) outcomes.poll(5, TimeUnit.SECONDS)));
        assertNull(outcomes.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void requestOpenAtCloseEndsInATimeoutAlone() throws Exception {
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // RxJava passes errors it cannot deliver to this global handler; the test collects them
        // and resets it to the default in finally.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
            posConnector.open();
            // A 300 timeout on channel 7, with the connector closed at once: the only outcome
            // expected is a PSECRTimeoutException, with nothing left undelivered.
            posConnector.execute(new Cancel().encode(), 7, into(outcomes), 300);
            posConnector.close();

            assertTrue(outcomes.poll(5, TimeUnit.SECONDS) instanceof PSECRTimeoutException);
            assertNull(outcomes.poll(500, TimeUnit.MILLISECONDS));
            assertEquals(List.of(), undelivered);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void closedSocketsDoNotCountAsOpen() throws IOException {
        int freePort = freePort();
        // A server and client from the lower-level pipe classes; connect returns 0 on success, and
        // after disconnect neither may report itself open.
        SocketConnection server = new SocketConnection(freePort);
        assertEquals(0, server.connect());
        SocketHandler client = new SocketHandler("127.0.0.1", freePort);
        assertEquals(0, client.connect());

        client.disconnect();
        server.disconnect();

        assertFalse(client.isOpened());
        assertFalse(server.isOpened());
    }
}
