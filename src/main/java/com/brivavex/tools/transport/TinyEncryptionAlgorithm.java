/*
 * Encrypts and decrypts byte ranges in place with TEA. Each 8-byte block is read as two big-endian
 * ints, run through 32 rounds and written back to the same bytes. For each block the byte-range
 * methods call byteArrayToNumber, then the int-pair cipher, then numberToByteArray, and encrypt
 * and decrypt must use the same four-int key. main round-trips random bytes and prints timings.
 */
package com.brivavex.tools.transport;

import com.brivavex.tools.text.StringUtil;

public class TinyEncryptionAlgorithm {

    /**
     * Builds a big-endian value: for numOfBytes 4 and bytes 12 34 56 78, the first byte is shifted
     * left 24, giving 0x12345678. The & 0xFF stops a negative byte such as 0x80 from
     * sign-extending into the higher bits.
     */
    public static int byteArrayToNumber(byte[] bytes, int offset, int numOfBytes) {
        int l = 0;
        for(int i = 0; i < numOfBytes; i++) {
            l |= (bytes[offset + i] & 0xFF) << (8 * (numOfBytes - 1 - i));
        }
        return l;
    }

    /**
     * Inverse of byteArrayToNumber: the unsigned shift and the mask write the most significant of
     * the low numOfBytes bytes first.
     */
    public static void numberToByteArray(int l, byte[] bytes, int offset, int numOfBytes) {
        for (int i = 0; i < numOfBytes; i++) {
            bytes[offset + i] = (byte) ((l >>> 8 * (numOfBytes - 1 - i)) & 0xFF);
        }
    }


    /**
     * 加密算法
     * TEA算法使用64位的明文分组和128位的密钥
     *
     * @param data 64位的明文
     * @param key  128位的密钥
     */
    public static void encrypt(int[] data, int[] key) {
        int y, z, sum;
        int n;
        final int delta = 0x9e3779b9;

        y = data[0];// 加密分组
        z = data[1];
        sum = 0; // 初始化总和为0
        n = 32; // 加密轮数为32,与解密的轮数要一致

        while (n-- > 0) { // 采用32次循环处理
            sum += delta;
            // Java binds + tighter than ^, so this is ((z<<4)+key[0]) ^ (z+sum) ^
            // ((z>>>5)+key[1]). Int overflow wraps, so the arithmetic is mod 2^32.
            y += (z << 4) + key[0] ^ z + sum ^ (z >>> 5) + key[1];
            z += (y << 4) + key[2] ^ y + sum ^ (y >>> 5) + key[3];
        }

        data[0] = y;
        data[1] = z;
    }


    /**
     * TEA算法解密算法
     *
     * @param data 64bit
     * @param key  128bit
     */
    public static void decrypt(int[] data, int[] key) {
        int y, z, sum;
        final int delta = 0x9e3779b9;
        int n = 32; // 由于接受到的加密数据的轮数要与加密的轮数必须一致，否则无法解密

        y = data[0]; // 加密过的数据分组
        z = data[1];

        // delta * 32
        sum = 0xC6EF3720;

        while (n-- > 0) {
            // Undoes each round in reverse order: z first, then y, and sum is lowered only after
            // both, mirroring encrypt.
            z -= (y << 4) + key[2] ^ y + sum ^ (y >>> 5) + key[3];
            y -= (z << 4) + key[0] ^ z + sum ^ (z >>> 5) + key[1];
            sum -= delta;
        }

        data[0] = y;
        data[1] = z;
    }

    public static void encrypt(byte[] content, int offset, int size, int[] key) {
        // Only whole 8-byte blocks are accepted; size 0 passes and leaves content unchanged.
        if (size % 8 != 0)
            throw new IllegalArgumentException("content must be 64-bit blocks!");
        if (key.length != 4)
            throw new IllegalArgumentException("key length must be 4");
        int[] data = new int[2];
        // Each block is overwritten in place, and the data array is reused from block to block.
        for (int i = 0; i < size; i += 8) {
            data[0] = byteArrayToNumber(content, offset + i, 4);
            data[1] = byteArrayToNumber(content, offset + i + 4, 4);
            encrypt(data, key);
            numberToByteArray(data[0], content, offset + i, 4);
            numberToByteArray(data[1], content, offset + i + 4, 4);
        }
    }

    /**
     * Uses the same block layout as the byte encrypt, so it restores the plaintext only with the
     * same offset, size and key.
     */
    public static void decrypt(byte[] encryptContent, int offset, int size, int[] key) {
        if (size % 8 != 0) {
            throw new IllegalArgumentException("decrypt content must be 64-bit blocks!");
        }
        if (key.length != 4)
            throw new IllegalArgumentException("key length must be 4");
        int[] data = new int[2];
        for (int i = 0; i < size; i += 8) {
            data[0] = byteArrayToNumber(encryptContent, offset + i, 4);
            data[1] = byteArrayToNumber(encryptContent, offset + i + 4, 4);
            decrypt(data, key);
            numberToByteArray(data[0], encryptContent, offset + i, 4);
            numberToByteArray(data[1], encryptContent, offset + i + 4, 4);
        }
    }

    public static void main(String[] args) {
        int[] key = new int[]{0x01234567, 0x89ABCDEF, 0xFEDCBA98, 0x76543210};
        byte[] bytes = new byte[44];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)(Math.random() * 256);
        }
        System.out.println("key: "+ Integer.toHexString(key[0]) + Integer.toHexString(key[1]) + Integer.toHexString(key[2]) + Integer.toHexString(key[3]));
        System.out.println("src: "+ StringUtil.toHex(bytes));

        int m = 1;
        long now = System.nanoTime();
        for(int k = 0; k < m; k++)
            encrypt(bytes, 12, bytes.length - 12, key);
        long cost = System.nanoTime() - now;
        System.out.println("dst: "+ StringUtil.toHex(bytes));
        System.out.println("encrypt avg cost "+ (cost/m) +" ns");

        now = System.nanoTime();
        for(int k = 0; k < m; k++)
            decrypt(bytes, 12, bytes.length - 12, key);
        cost = System.nanoTime() - now;
        System.out.println("decrypt: "+ StringUtil.toHex(bytes));
        System.out.println("decrypt avg cost "+ (cost/m) + " ns");
        System.out.println("===========================================================");
        String hex = "0xcca61134";
        int number = -1935273676;
        System.out.println(hex+" = "+ Integer.toHexString(number));
        Integer.parseUnsignedInt(Integer.toHexString(number), 16);
    }
}
