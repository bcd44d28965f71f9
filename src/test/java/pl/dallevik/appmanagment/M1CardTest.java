/*
 * Drives InMemoryM1Reader through a proxy from IM1AidlInterface.Stub.asInterface, so each call is
 * marshalled through a Parcel to the stub's onTransact. One test authenticates and round-trips a
 * raw block and a value block; the other checks what is refused.
 */
package pl.dallevik.appmanagment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cardreader.InMemoryM1Reader;
import testing.RemoteBinder;

/**
 * Every call crosses the binder through IM1AidlInterface's proxy and stub.
 */
@RunWith(RobolectricTestRunner.class)
public class M1CardTest {

    /**
     * Six bytes of 0xFF, the value InMemoryM1Reader puts in key A and key B of every trailer.
     */
    private static final byte[] DEFAULT_KEY = {-1, -1, -1, -1, -1, -1};

    @Test
    public void authenticateThenReadAndWriteBlocksAndValues() throws RemoteException {
        IM1AidlInterface reader = IM1AidlInterface.Stub.asInterface(
                new RemoteBinder(new InMemoryM1Reader(new byte[] {0x04, 0x1A, 0x2B, 0x3C})));
        reader.open();
        assertTrue(reader.detect(1000));
        assertEquals("041A2B3C", reader.readUid());

        // Block 4 lies in sector 1 (4 / 4 = 1), so blocks 5 and 6 below become usable.
        assertEquals(0, reader.authority(new AuthEntity(4, AuthEntity.KEY_A, DEFAULT_KEY)));
        byte[] written = new byte[16];
        Arrays.fill(written, (byte) 0x5A);
        assertEquals(0, reader.writeBlock(5, written));
        byte[] read = new byte[16];
        assertEquals(0, reader.readBlock(5, read));
        assertArrayEquals(written, read);

        // Block 6 is not a trailer (6 % 4 = 2); 1234 is stored little-endian with its inverse and
        // a copy, which readBlockValue checks.
        assertEquals(0, reader.writeBlockValue(6, 1234));
        int[] value = new int[1];
        assertEquals(0, reader.readBlockValue(6, value));
        assertEquals(1234, value[0]);
        reader.close();
    }

    @Test
    public void wrongKeyAndUnauthenticatedSectorAreRefused() throws RemoteException {
        IM1AidlInterface reader = IM1AidlInterface.Stub.asInterface(
                new RemoteBinder(new InMemoryM1Reader(new byte[] {0x04, 0x1A, 0x2B, 0x3C})));
        reader.open();

        assertTrue(reader.authority(new AuthEntity(4, AuthEntity.KEY_B, new byte[6])) < 0);
        // authority clears the authenticated sector before comparing keys, so after the failed
        // attempt block 5 is refused too.
        assertTrue(reader.readBlock(5, new byte[16]) < 0);
        assertEquals(0, reader.authority(new AuthEntity(4, AuthEntity.KEY_B, DEFAULT_KEY)));
        // Block 8 is in sector 2, not in sector 1, which was just authenticated.
        assertTrue(reader.readBlock(8, new byte[16]) < 0);
    }
}
