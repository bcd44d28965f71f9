package app.pipe;

/**
 * Mutable holder for one peer's uuid, block counter and pipe id.
 */
public final class Endpoint {
    public PipeManager transport;
    public short uuid;
    public int counter;
    public short pipeId;

    public Endpoint(PipeManager transport, short uuid, int counter, short pipeId) {
        this.transport = transport;
        this.uuid = uuid;
        this.counter = counter;
        this.pipeId = pipeId;
    }
}
