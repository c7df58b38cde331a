package com.evvidor.handy.printer

/**
 * Turns a pixel grid into ESC/POS 24-dot bit image data ("ESC * 33": each column of a band is
 * three bytes, top dot in the highest bit of the first byte).
 */
object ImageConverter {

    /**
     * Returns the 3 bytes of the 24-dot column at [x] of the band that starts at row [y] of
     * [image] (indexed [row][column]). A non-zero pixel is a black dot, like the printer's
     * BLACK_BYTE; rows past the end of the image print white.
     */
    @JvmStatic
    fun recollectSlice(y: Int, x: Int, image: Array<IntArray>): ByteArray {
        val slice = ByteArray(3)
        for (dot in 0 until 24) {
            val row = y + dot
            if (row < image.size && x < image[row].size && image[row][x] != 0) {
                slice[dot / 8] = (slice[dot / 8].toInt() or (0x80 ushr (dot % 8))).toByte()
            }
        }
        return slice
    }
}
