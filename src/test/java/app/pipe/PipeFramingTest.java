package app.pipe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class PipeFramingTest {

    private static byte[] frame() throws Exception {
        Block block = new Block();
        block.uuid = 2;
        block.sid = 300;
        block.pipeId = 1;
        block.data = new byte[] {1, 2, 3, 4, 5};
        return block.encode();
    }

    private static byte[] body(byte[] frame) {
        return Arrays.copyOfRange(frame, 4, frame.length);
    }

    @Test
    public void frameWithWrongCrcDecodesToNull() throws Exception {
        byte[] body = body(frame());
        Block block = new BlockDecoder().decode(body);
        assertEquals(300, block.sid);
        assertEquals(1, block.pipeId);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, block.data);

        body[8] ^= 0x40;
        assertNull(new BlockDecoder().decode(body));
    }

    @Test
    public void readerSkipsNoiseAndDropsFrameWithWrongLrc() throws Exception {
        byte[] frame = frame();
        byte[] badLrc = frame.clone();
        badLrc[3] ^= 0x01;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[] {0x55, 0x00, 0x7F});
        stream.write(badLrc);
        stream.write(frame);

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
        byte[] read = reader.readFrame(new ByteArrayInputStream(Arrays.copyOfRange(frame, 4, frame.length)));

        assertArrayEquals(body(frame), read);
    }
}
