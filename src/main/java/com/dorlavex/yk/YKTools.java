package com.dorlavex.yk;

import java.nio.charset.StandardCharsets;

/**
 * The text encoding of the hub protocol. encode(i, s) scrambles the UTF-8 bytes of s with the key
 * stream of key index i and writes them as upper-case hex, so the result holds neither "{" nor a
 * line break and can follow a two-digit message prefix on one line. decode(i, encode(i, s)) gives
 * s back; text that is not such an encoding decodes to "".
 */
public class YKTools {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public String encode(int keyIdx, String s) {
        if (s == null) {
            return "";
        }
        byte[] data = s.getBytes(StandardCharsets.UTF_8);
        mask(keyIdx, data);
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = HEX[data[i] & 0x0F];
        }
        return new String(out);
    }

    public String decode(int keyIdx, String s) {
        if (s == null) {
            return "";
        }
        String hex = s.trim();
        if (hex.length() % 2 != 0) {
            return "";
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return "";
            }
            data[i] = (byte) ((hi << 4) | lo);
        }
        mask(keyIdx, data);
        return new String(data, StandardCharsets.UTF_8);
    }

    /** XORs data in place with the key stream of keyIdx (a linear congruential sequence). */
    private static void mask(int keyIdx, byte[] data) {
        int state = 0x59A3 + keyIdx * 0x3C6EF35F;
        for (int i = 0; i < data.length; i++) {
            state = state * 1103515245 + 12345;
            data[i] ^= (byte) (state >>> 16);
        }
    }
}
