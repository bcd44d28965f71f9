package app.pipe;

/**
 * Key of PipeManager.transactions: the uuid of the pipe that opened the transaction and its session
 * id.
 */
public final class TransactionKey {

    public final short uuid;
    public final int sessionId;

    public TransactionKey(short uuid, int sessionId) {
        this.uuid = uuid;
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TransactionKey key = (TransactionKey) o;
        return uuid == key.uuid && sessionId == key.sessionId;
    }

    @Override
    public int hashCode() {
        return 31 * uuid + sessionId;
    }

    @Override
    public String toString() {
        return "TransactionKey{uuid=" + uuid + ", sessionId=" + sessionId + '}';
    }
}
