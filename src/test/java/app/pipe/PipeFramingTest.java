/*
 * Tests block framing and PipeManager's ack and callback handling. frame() builds one encoded
 * Block that the decoder and FrameReader tests check against; they rely on a frame being four
 * header bytes followed by a body that decode rejects after a one-bit change. The PipeManager
 * tests put SINK in as the link, feed blocks in through processBlock, and shut down the manager's
 * executors themselves.
 */
package app.pipe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalrivio.psecr.transport.IOHandler;
import com.jalrivio.psecr.transport.PipeCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PipeFramingTest {

    /**
     * Fixed values (sid 300, pipeId 1, five data bytes) let the decode test compare each field
     * exactly.
     */
    private static byte[] frame() throws Exception {
        Block block = new Block();
        block.uuid = 2;
        block.sid = 300;
        block.pipeId = 1;
        block.data = new byte[] {1, 2, 3, 4, 5};
        return block.encode();
    }

    private static byte[] body(byte[] frame) {
        // Drops the four header bytes; readFrame is expected to return exactly this remainder.
        return Arrays.copyOfRange(frame, 4, frame.length);
    }

    @Test
    public void frameWithWrongCrcDecodesToNull() throws Exception {
        // The untouched body is decoded first, so a later null can only come from the flipped bit.
        byte[] body = body(frame());
        Block block = new BlockDecoder().decode(body);
        assertEquals(300, block.sid);
        assertEquals(1, block.pipeId);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, block.data);

        // Flips bit 0x40 of body byte 8, after which decode must return null.
        body[8] ^= 0x40;
        assertNull(new BlockDecoder().decode(body));
    }

    @Test
    public void readerSkipsNoiseAndDropsFrameWithWrongLrc() throws Exception {
        byte[] frame = frame();
        byte[] badLrc = frame.clone();
        // Changes header byte 3, the byte the test name treats as the LRC, so the reader must
        // discard this copy.
        badLrc[3] ^= 0x01;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Three noise bytes come before the frames, and the reader has to skip them to find a
        // header.
        stream.write(new byte[] {0x55, 0x00, 0x7F});
        stream.write(badLrc);
        stream.write(frame);

        // One call must pass over the noise and the bad copy and return only the good frame's
        // body.
        byte[] read = new FrameReader(1024).readFrame(new ByteArrayInputStream(stream.toByteArray()));

        assertArrayEquals(body(frame), read);
    }

    @Test
    public void readerResumesFrameSplitAcrossReads() throws Exception {
        byte[] frame = frame();
        FrameReader reader = new FrameReader(1024);

        // The header is taken; the body, not there whole, stays unread for the next call.
        ByteArrayInputStream firstRead = new ByteArrayInputStream(Arrays.copyOf(frame, 7));
        assertNull(reader.readFrame(firstRead));
        assertEquals(3, firstRead.available());
        // The second stream holds only the body bytes, from index 4 on, so the reader must join
        // them to the header it kept from the first call.
        byte[] read = reader.readFrame(new ByteArrayInputStream(Arrays.copyOfRange(frame, 4, frame.length)));

        assertArrayEquals(body(frame), read);
    }

    /** An open link that reads nothing and drops what is written. */
    private static final IOHandler SINK = new IOHandler() {
        public int connect() {
            return 0;
        }

        public void disconnect() {
        }

        public boolean isOpened() {
            return true;
        }

        public Block read() {
            // Returning null means no frame is ever read from the link, so the tests deliver
            // blocks through processBlock.
            return null;
        }

        public void write(byte[] data) {
        }
    };

    @Test
    public void ackAfterTheAckTimeoutIsNotCountedOffTwice() throws Exception {
        // ackTimeout is static and shared by every PipeManager, so it is saved here and restored
        // in finally.
        int ackTimeout = PipeManager.ackTimeout;
        // 50 ms lets the timeout fire well within the polling window below.
        PipeManager.ackTimeout = 50;
        PipeManager manager = new PipeManager((short) 2, null);
        try {
            manager.ioHandler = SINK;
            // SINK drops the written block, so no ack can come back from the link.
            manager.sendData((short) 2, 300, (short) 1, new byte[] {1}, 1);
            // Polls up to 100 times at 20 ms, about 2 s in all, until the timeout has been
            // counted.
            for (int i = 0; i < 100 && manager.ackTimeoutCount == 0; i++) {
                Thread.sleep(20);
            }
            // After the timeout the unconfirmed count must already be back at 0.
            assertEquals(0, manager.unconfirmedBlocks.get());

            Block ack = new Block();
            ack.uuid = 2;
            ack.sid = 300;
            // A block with options 2 and the same uuid and sid is what this test sends as the late
            // ack.
            ack.options = 2;
            manager.processBlock(ack);

            // The late ack must not count the block off again, so the counter stays at 0 instead
            // of dropping to -1.
            assertEquals(0, manager.unconfirmedBlocks.get());
        } finally {
            PipeManager.ackTimeout = ackTimeout;
            manager.scheduler.shutdownNow();
        }
    }

    @Test
    public void pipeCallbackAloneGetsTheResponse() throws Exception {
        // The manager's uuid 5 differs from the block's uuid 2, and no transaction is opened.
        PipeManager manager = new PipeManager((short) 5, null);
        manager.ioHandler = SINK;
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        // A single-thread executor whose afterExecute collects any throwable a task ends with, so
        // failures on the callback thread show up in the assertion instead of being lost.
        manager.callbackExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            protected void afterExecute(Runnable task, Throwable failure) {
                if (failure != null) {
                    failures.add(failure);
                }
            }
        };
        CompletableFuture<byte[]> received = new CompletableFuture<>();
        // Only pipe 1 has a callback, and it completes the future with the data it is given.
        manager.pipeCallbacks.put((short) 1, List.of((PipeCallback) (endpoint, data) -> received.complete(data)));
        Block block = new Block();
        block.uuid = 2;
        block.sid = 300;
        block.pipeId = 1;
        block.options = 1;
        block.data = new byte[] {1, 2, 3};

        manager.processBlock(block);

        // The callback runs on the executor thread, so the test waits up to 5 s for the data.
        assertArrayEquals(new byte[] {1, 2, 3}, received.get(5, TimeUnit.SECONDS));
        // No task run through the executor may have ended with a throwable.
        assertEquals(List.of(), failures);
        manager.scheduler.shutdownNow();
        manager.callbackExecutor.shutdownNow();
    }
}
