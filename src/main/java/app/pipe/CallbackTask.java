/*
 * Runnable that hands one assembled pipe payload and its Endpoint to a single PipeCallback.
 * PipeManager.processBlock submits one per registered pipe callback to its single-thread callback
 * executor, so deliveries run in submission order.
 */
package app.pipe;

import com.jalrivio.psecr.transport.PipeCallback;

import util.BytesView;

public final class CallbackTask implements Runnable {

    public final short pipeId;
    public final PipeCallback callback;
    public final byte[] data;
    public final Endpoint endpoint;


    public CallbackTask(final short pipeId, final PipeCallback callback, final byte[] data, final Endpoint endpoint) {
        this.pipeId = pipeId;
        this.callback = callback;
        this.data = data;
        this.endpoint = endpoint;
    }

    @Override
    public void run() {
        PipeManager.LOG.trace("call callback {} {} {}", pipeId, callback, new BytesView(data));
        callback.call(endpoint, data);
    }
}
