// Stand-in for the printer vendor's image helper zj.com.customize.sdk.Other, which no registry
// serves. Written from its callers (printer/PrinterUtil.kt printQrCode and
// printBitmap) and the public ESC/POS "GS v 0" raster bit image command, not from the vendor's code.
package zj.com.customize.sdk;

import android.graphics.Bitmap;

public final class Other {

    private Other() {
    }

    /** Scales the bitmap to exactly width x height pixels (filtered). */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Turns one byte per pixel (row by row, non-zero = black dot) into ESC/POS raster commands,
     * one "GS v 0 m xL xH yL yH" per pixel line followed by that line's dots packed eight to a
     * byte, most significant bit first. The line is padded with white to a whole byte; a short
     * last line is padded with white too. nMode is the command's m (0 normal, 1 double width,
     * 2 double height, 3 both).
     */
    public static byte[] eachLinePixToCmd(byte[] src, int nWidth, int nMode) {
        if (nWidth <= 0) {
            throw new IllegalArgumentException("width must be positive: " + nWidth);
        }
        int bytesPerLine = (nWidth + 7) / 8;
        int lines = (src.length + nWidth - 1) / nWidth;
        byte[] out = new byte[lines * (8 + bytesPerLine)];
        int k = 0;
        for (int line = 0; line < lines; line++) {
            out[k++] = 0x1D;
            out[k++] = 0x76;
            out[k++] = 0x30;
            out[k++] = (byte) nMode;
            out[k++] = (byte) (bytesPerLine & 0xFF);
            out[k++] = (byte) ((bytesPerLine >> 8) & 0xFF);
            out[k++] = 1;
            out[k++] = 0;
            int rowStart = line * nWidth;
            for (int x = 0; x < nWidth; x++) {
                int i = rowStart + x;
                if (i < src.length && src[i] != 0) {
                    out[k + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            k += bytesPerLine;
        }
        return out;
    }
}
