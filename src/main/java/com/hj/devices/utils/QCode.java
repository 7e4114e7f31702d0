/*
 * Encodes text with ZXing's MultiFormatWriter into a BitMatrix, asking for SIZE by SIZE with UTF-8
 * text and a margin of 1. It then copies the matrix module by module into an ARGB_8888 bitmap,
 * with set modules black and all others white. The class is stateless, and an encoding failure
 * reaches the caller as WriterException.
 */
package com.hj.devices.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a code (e.g. a QR code) of the given text as a black-on-white bitmap.
 */
public final class QCode {

    private static final int SIZE = 400;

    private QCode() {
    }

    public static Bitmap qr_code(String text, BarcodeFormat format) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, SIZE, SIZE, hints);
        // The bitmap takes the matrix's own width and height instead of SIZE, so it matches
        // whatever the writer returned.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The pixel array is row-major, which is the layout setPixels expects with stride
                // width: with width 400, point (3, 2) goes to index 2*400+3 = 803.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
