/*
 * Exchanges a sale between cash register and terminal through an Android bound service under
 * Robolectric. Before each test, the terminal's EcrModule is opened with a default config,
 * PSECRService is created and bound, and the shadow application is told to answer binds to that
 * component with a RemoteBinder over RxTransport's singleton. Register connectors bind by ACTION
 * and the app's own package. A call that waits for onServiceConnected runs on another thread while
 * the test thread drives the main looper, which delivers that callback.
 */
package com.jalrivio.psecr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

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
import com.jalrivio.psecr.protocol.engine.AndroidServiceTransport;
import com.jalrivio.psecr.protocol.engine.RxTransport;
import com.jalrivio.psecr.tlv.TLVContainer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import testing.RemoteBinder;

/**
 * The cash register binds the payment app's PSECRService; the two exchange a sale through the
 * binder.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSaleTest {

    /**
     * The action that register connectors bind by; refusedBindIsAConnectionError marks it
     * unbindable.
     */
    private static final String ACTION = "com.jalrivio.psecr.IPSECRTunnel";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Terminal handler = new Terminal();
    private ServiceController<PSECRService> service;
    private EcrModule terminal;

    @Before
    public void hostService() {
        // The terminal's connection follows the service's bind state, as
        // terminalConnectionFollowsBindAndUnbind shows.
        terminal = new EcrModule(new PSECRConnector(new PSECRConfig()));
        terminal.setIncomingHandler(handler);
        terminal.open();
        service = Robolectric.buildService(PSECRService.class).create().bind();
        // Any bind to this component receives this RemoteBinder around the RxTransport singleton.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PSECRService.class), new RemoteBinder(RxTransport.getInstance()));
    }

    /** Runs the call off the main thread while the main looper delivers onServiceConnected. */
    private static <T> T whileLooping(Future<T> call) throws Exception {
        // Idles the main looper every 10 ms until the call finishes, so get() never blocks the
        // thread that must deliver the bind; an exception in the call comes out of get() as an
        // ExecutionException.
        while (!call.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return call.get();
    }

    private PSECRConnector registerConnector() {
        return new PSECRConnector(new PSECRConfig(app, ACTION, app.getPackageName()));
    }

    @Test
    public void saleRoundTripThroughTheBinder() throws Exception {
        PosModule register = new PosModule(registerConnector());
        Register callback = new Register();

        // start runs on a pool thread because it waits for the bind.
        ResultType started = whileLooping(CompletableFuture.supplyAsync(
                () -> register.start(new Sale(3000, 9, 985).encode(), callback)));

        assertEquals(ResultType.NoError, started);
        assertEquals(3000, Sale.decode(handler.requests.poll(5, TimeUnit.SECONDS)).getAmount());
        // Sends the result; the acknowledgement is not checked here, only the result reaching the
        // callback.
        terminal.request(new SaleRsp(3000, 9, "00", "APPROVED", true, "R").encode(), 5000);
        TLVContainer result = callback.completed.get(5, TimeUnit.SECONDS);
        assertEquals(3000, ((SaleRsp) MessageRspDecoder.decode(result)).getAmount());
    }

    @Test
    public void terminalConnectionFollowsBindAndUnbind() {
        assertTrue(terminal.isConnected());
        // Unbinding disconnects the terminal, and binding again reconnects it.
        service.unbind();
        assertFalse(terminal.isConnected());
        service.bind();
        assertTrue(terminal.isConnected());
    }

    @Test
    public void refusedBindIsAConnectionError() throws Exception {
        // Every bind for ACTION now fails, so open throws at once on the test thread without
        // waiting for a callback.
        shadowOf(app).declareActionUnbindable(ACTION);

        assertThrows(PSECRConnectionException.class, registerConnector()::open);
        PosModule register = new PosModule(registerConnector());
        assertEquals(ResultType.ConnectionError, whileLooping(CompletableFuture.supplyAsync(
                () -> register.start(new Sale(3000, 10, 985).encode(), new Register()))));
    }

    @Test
    public void closeUnbindsAfterTheServiceWentAway() throws Exception {
        AndroidServiceTransport transport = new AndroidServiceTransport(app, ACTION, app.getPackageName());
        // open waits for the connection, so it runs on its own thread while whileLooping idles the
        // main looper.
        FutureTask<Void> opening = new FutureTask<>(() -> {
            transport.open();
            return null;
        });
        new Thread(opening).start();
        whileLooping(opening);
        assertTrue(transport.isConnected());

        // The disconnect callback is called directly; close must still unbind the transport.
        transport.onServiceDisconnected(new ComponentName(app, PSECRService.class));
        transport.close();

        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(transport));
    }
}
