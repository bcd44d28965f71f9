/*
 * Demonstrates a whole sale in one process. A terminal listening on the chosen port approves every
 * request. A cash register connects and starts a 12.50 sale. The terminal then sends an approved
 * result with a receipt text, and the register's decoded result is printed. The first argument, if
 * given, is the port; otherwise 5577.
 */
package example;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.ecr.EcrModule;
import com.jalrivio.psconnector.ecr.IncomingHandler;
import com.jalrivio.psconnector.messages.MessageRspDecoder;
import com.jalrivio.psconnector.messages.request.Sale;
import com.jalrivio.psconnector.messages.response.SaleRsp;
import com.jalrivio.psconnector.pos.PosModule;
import com.jalrivio.psconnector.pos.ResponseCallback;
import com.jalrivio.psconnector.pos.ResultType;
import com.jalrivio.psecr.config.PSECRConfig;
import com.jalrivio.psecr.protocol.PSECRConnector;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A sale over TCP on 127.0.0.1: the terminal listens, the cash register connects and starts a
 * sale, the terminal approves it and sends the result. Argument: the port (default 5577).
 */
public final class TcpSaleExample {

    public static void main(String[] args) throws Exception {
        // A non-numeric argument makes parseInt throw before anything opens.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5577;

        EcrModule terminal = new EcrModule(new PSECRConnector(
                new PSECRConfig((short) 1, "127.0.0.1", port, PSECRConfig.MODE_SERVER)));
        terminal.setIncomingHandler(new IncomingHandler() {
            @Override
            public boolean onRequest(TLVContainer request) {
                // Every request is decoded as a Sale, and returning true accepts it, which lets
                // start report NoError.
                System.out.println("terminal: approves sale of " + Sale.decode(request).getAmount());
                return true;
            }

            @Override
            public void onCancel() {
                System.out.println("terminal: cancelled");
            }
        });
        // Opened before the register starts, so the server is listening when start connects.
        terminal.open();

        // Carries the register's callback outcome to the main thread; onInternalError completes it
        // exceptionally, so get() then throws.
        CompletableFuture<TLVContainer> result = new CompletableFuture<>();
        PosModule register = new PosModule(new PSECRConnector(
                new PSECRConfig((short) 2, "127.0.0.1", port, PSECRConfig.MODE_CLIENT)));
        // start returns the terminal's verdict as a ResultType, such as NoError, PosBusy or
        // ConnectionError.
        ResultType started = register.start(new Sale(1250, 1, 985).encode(), new ResponseCallback() {
            @Override
            public void onComplete(TLVContainer response) {
                result.complete(response);
            }

            @Override
            public void onInternalError(ResultType type, String message) {
                result.completeExceptionally(new IllegalStateException(type + ": " + message));
            }

            @Override
            public void onTimerUpdate(int timeout) {
                System.out.println("cash register: timer " + timeout);
            }
        });
        System.out.println("cash register: start returned " + started);

        try {
            // If the sale was not accepted, no result is sent and the example goes straight to
            // closing.
            if (started == ResultType.NoError) {
                // Blocks until the register acknowledges the result or 9000 runs out.
                TLVContainer answer = terminal.request(
                        new SaleRsp(1250, 1, "00", "APPROVED", true, "SALE 12.50 APPROVED").encode(), 9000);
                System.out.println("terminal: result acknowledged with status "
                        + new TLVDataContainer(answer).getInt(EcrConstants.TAG_STATUS));
                // Waits up to 10 s for the register's callback.
                SaleRsp sale = (SaleRsp) MessageRspDecoder.decode(result.get(10, TimeUnit.SECONDS));
                System.out.println("cash register: amount " + sale.getAmount() + ", result " + sale.getResult()
                        + ", receipt \"" + sale.getReceipt() + "\"");
            }
        } finally {
            // Closed in finally so both sides are closed even when a step throws.
            register.close();
            terminal.close();
        }
        // Pending transaction timeouts would keep the pipe's scheduler alive for half a minute.
        System.exit(0);
    }
}
