/*
 * Tests the cipher helper with a byte-range round trip at an offset, a run of main, a fixed
 * int-block result, and argument checks for the size and key length.
 */
package com.brivavex.tools.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class TinyEncryptionAlgorithmTest {

	private static final int[] KEY = {0x01234567, 0x89ABCDEF, 0xFEDCBA98, 0x76543210};

	@Test
	public void roundTripAtAnOffset() {
		byte[] bytes = new byte[44];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 37);
		byte[] src = bytes.clone();
		// Offset 12 plus size 32 ends exactly at the array's length of 44, so the encrypted range
		// runs to the last byte.
		TinyEncryptionAlgorithm.encrypt(bytes, 12, 32, KEY);
		// The 12 bytes before the offset must come out unchanged.
		assertArrayEquals(Arrays.copyOf(src, 12), Arrays.copyOf(bytes, 12));
		assertFalse(Arrays.equals(src, bytes));
		TinyEncryptionAlgorithm.decrypt(bytes, 12, 32, KEY);
		assertArrayEquals(src, bytes);
	}

	@Test
	public void mainEndsAfterItsRoundTrip() {
		TinyEncryptionAlgorithm.main(new String[0]);
	}

	@Test
	public void publishedVector() {
		// all-zero key and block
		int[] data = {0, 0};
		TinyEncryptionAlgorithm.encrypt(data, new int[4]);
		assertArrayEquals(new int[]{0x41EA3A0A, 0x94BAA940}, data);
	}

	@Test(expected = IllegalArgumentException.class)
	public void sizeMustBeWholeBlocks() {
		// A size of 12 must be rejected as not being whole blocks.
		TinyEncryptionAlgorithm.encrypt(new byte[12], 0, 12, KEY);
	}

	@Test(expected = IllegalArgumentException.class)
	public void keyMustBeFourInts() {
		// A key of three ints must be rejected.
		TinyEncryptionAlgorithm.decrypt(new byte[8], 0, 8, new int[3]);
	}

}
