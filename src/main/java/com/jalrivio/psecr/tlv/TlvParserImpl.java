/*
 * Serialises a TLVContainer to a flat byte sequence and parses one back. Each entry is written as
 * a four-byte tag, a four-byte length and the data bytes, big-endian as DataOutputStream writes
 * them, in ascending tag order. unpack reads entries until the input is used up and turns every
 * format problem into PSECRInvalidParamsException.
 */
package com.jalrivio.psecr.tlv;

import com.jalrivio.psecr.exceptions.PSECRInvalidParamsException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TlvParserImpl implements TlvParser {

	private static final Logger log = LoggerFactory.getLogger(TlvParserImpl.class);

	@Override
	public byte[] pack(TLVContainer container) {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream(); DataOutputStream daos = new DataOutputStream(baos)) {
			List<Integer> tags = new ArrayList<>(container.getTags());
			Collections.sort(tags);
			for (Integer tag : tags) {
				byte[] data = container.get(tag);
				daos.writeInt(tag);
				// Tags stored empty come back from get as zero-length arrays, so they are written
				// with length 0.
				daos.writeInt(data.length);
				daos.write(data);
			}
			return baos.toByteArray();
		} catch (IOException e) {
			log.error("Error during tlv container packing. ", e);
		}
		// Reached only after an IOException, in which case the caller gets null.
		return null;
	}

	@Override
	public TLVContainer unpack(byte[] source) throws PSECRInvalidParamsException {
		TLVContainer container;
		try (ByteArrayInputStream bais = new ByteArrayInputStream(source); DataInputStream dais = new DataInputStream(bais)) {
			container = new TLVContainer();
			while (dais.available() > 0) {
				int tag = dais.readInt();
				int length = dais.readInt();
				// A length of zero or less falls to the last branch and stores the tag as empty. A
				// header cut short raises EOFException, which the catch below turns into
				// PSECRInvalidParamsException.
				if (length > 0 && length <= dais.available()) {
					byte[] data = new byte[length];
					dais.readFully(data);
					container.add(tag, data);
				} else if (length > dais.available()) {
					log.warn("Data provided length is more than available data in input stream. Incorrect message format");
					throw new PSECRInvalidParamsException("tag [" + tag + "] with incorrect length " + length);
				} else {
					container.add(tag, null);
				}
			}
		} catch (IOException e) {
			log.info("Error during tlv package unpacking:", e);
			throw new PSECRInvalidParamsException("Invalid data format", e);
		}
		return container;
	}

}
