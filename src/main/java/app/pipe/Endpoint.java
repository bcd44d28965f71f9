package app.pipe;

/**
 * Mutable holder for one peer's uuid, session id and pipe id.
 */
public final class Endpoint {
    public PipeManager transport;
    public short uuid;
    public int sessionId;
    public short pipeId;

    public Endpoint(PipeManager transport, short uuid, int sessionId, short pipeId) {
        this.transport = transport;
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.pipeId = pipeId;
    }
}
