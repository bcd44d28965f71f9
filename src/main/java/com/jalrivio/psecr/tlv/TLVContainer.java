/*
 * Keeps one byte array per integer tag in a TreeMap and copies arrays on the way in and out. A
 * null or empty value is stored as a null entry, so get can tell a present-but-empty tag
 * (zero-length array) from an absent one (null).
 */
package com.jalrivio.psecr.tlv;

import com.jalrivio.psecr.exceptions.PSECRInvalidParamsException;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TLVContainer {

	private final Map<Integer, byte[]> container = new TreeMap<>();

	private static final int MAX_LENGTH = 0xFFFF;

	public void add(int tag, byte[] data) throws PSECRInvalidParamsException {
		if (data == null || data.length == 0) {
			container.put(tag, null);
		} else if (data.length > MAX_LENGTH) {
			throw new PSECRInvalidParamsException();
		} else {
			container.put(tag, data.clone());
		}
	}

	public byte[] get(int tag) {
		byte[] result = container.get(tag);
		if (result == null && container.containsKey(tag)) {
			return new byte[0];
		} else if (result != null) {
			return result.clone();
		} else {
			return null;
		}
	}

	public Set<Integer> getTags() {
		return container.keySet();
	}

}
