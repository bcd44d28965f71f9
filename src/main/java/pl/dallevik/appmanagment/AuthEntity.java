/*
 * Carries three values across a Parcel: writeToParcel writes block, keyType and key, and CREATOR
 * reads them back in the same order to build an object holding the same values. The fields are
 * final and set only by the constructor, which checks none of them.
 */
package pl.dallevik.appmanagment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an M1 authentication needs: the block to authenticate, the key type (A or B) and the 6-byte
 * key. Written and read in that order.
 */
public class AuthEntity implements Parcelable {

    /**
     * These are the values meant for keyType, but nothing enforces them, so any int passes through
     * the parcel unchanged.
     */
    public static final int KEY_A = 0;
    public static final int KEY_B = 1;

    private final int block;
    private final int keyType;
    private final byte[] key;

    public AuthEntity(final int block, final int keyType, final byte[] key) {
        this.block = block;
        this.keyType = keyType;
        // Stores the caller's array itself, so later changes to that array show up in getKey and
        // in what writeToParcel writes.
        this.key = key;
    }

    public int getBlock() {
        return block;
    }

    public int getKeyType() {
        return keyType;
    }

    public byte[] getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(block);
        dest.writeInt(keyType);
        // writeByteArray accepts null, and createByteArray later reads it back as null.
        dest.writeByteArray(key);
    }

    public static final Creator<AuthEntity> CREATOR = new Creator<AuthEntity>() {
        @Override
        public AuthEntity createFromParcel(final Parcel source) {
            // Java evaluates arguments left to right, so the two readInt calls yield block and
            // then keyType, matching the write order; reordering the writes would swap the two
            // ints.
            return new AuthEntity(source.readInt(), source.readInt(), source.createByteArray());
        }

        @Override
        public AuthEntity[] newArray(final int size) {
            return new AuthEntity[size];
        }
    };
}
