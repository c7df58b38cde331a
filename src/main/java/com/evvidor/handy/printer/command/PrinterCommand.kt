package com.evvidor.handy.printer.command

import java.nio.charset.Charset

/**
 * Builds ESC/POS command bytes. Each function returns a new array that BluetoothHandler sends as
 * it is, so a ticket is the concatenation of these results in call order.
 */
object PrinterCommand {

    private const val ESC: Byte = 0x1B
    private const val GS: Byte = 0x1D

    /**
     * ESC a n: 0 left, 1 centre, 2 right (48-50 are the ASCII forms of the same values).
     */
    @JvmStatic
    fun POS_S_Align(align: Int): ByteArray {
        require(align in 0..2 || align in 48..50) { "Alignment must be 0-2 or 48-50: $align" }
        return byteArrayOf(ESC, 0x61, align.toByte())
    }

    /**
     * ESC $ nL nH: moves the print position to [position] dots from the start of the line.
     */
    @JvmStatic
    fun POS_Set_Absolute(position: Int): ByteArray {
        require(position in 0..0xFFFF) { "Absolute position must be 0-65535: $position" }
        return byteArrayOf(ESC, 0x24, (position and 0xFF).toByte(), (position shr 8 and 0xFF).toByte())
    }

    /**
     * ESC E n: emphasised (bold) on when the lowest bit of [bold] is 1, off otherwise.
     */
    @JvmStatic
    fun POS_Set_Bold(bold: Int): ByteArray {
        return byteArrayOf(ESC, 0x45, (bold and 0x01).toByte())
    }

    /**
     * ESC J n: prints the buffer and feeds the paper [feed] motion units (dots), 0-255.
     */
    @JvmStatic
    fun POS_Set_PrtAndFeedPaper(feed: Int): ByteArray {
        require(feed in 0..255) { "Feed must be 0-255: $feed" }
        return byteArrayOf(ESC, 0x4A, feed.toByte())
    }

    /**
     * GS V m: 0 full cut, 1 partial cut (48 and 49 are the ASCII forms). Printers without a cutter
     * ignore it.
     */
    @JvmStatic
    fun POS_Set_Cut(cut: Int): ByteArray {
        require(cut in 0..1 || cut in 48..49) { "Cut mode must be 0, 1, 48 or 49: $cut" }
        return byteArrayOf(GS, 0x56, cut.toByte())
    }

    /**
     * ESC @: initialises the printer.
     */
    @JvmStatic
    fun POS_Set_PrtInit(): ByteArray {
        return byteArrayOf(ESC, 0x40)
    }

    /**
     * Text in the given size and font: ESC t [codePage], GS ! with [widthTimes] and [heightTimes]
     * (0 = normal, up to 7 = eight times), ESC M [fontType] (0 font A, 1 font B), then the text
     * encoded in [charset]. Every call sets the size, so it never carries over from an earlier
     * call.
     */
    @JvmStatic
    fun POS_Print_Text(
        text: String,
        charset: String,
        codePage: Int,
        widthTimes: Int,
        heightTimes: Int,
        fontType: Int
    ): ByteArray {
        require(widthTimes in 0..7 && heightTimes in 0..7) {
            "Width and height times must be 0-7: $widthTimes, $heightTimes"
        }
        require(codePage in 0..255) { "Code page must be 0-255: $codePage" }
        val setUp = byteArrayOf(
            ESC, 0x74, codePage.toByte(),
            GS, 0x21, (widthTimes shl 4 or heightTimes).toByte(),
            ESC, 0x4D, (fontType and 0x01).toByte()
        )
        return setUp + text.toByteArray(Charset.forName(charset))
    }

    /**
     * Same as [POS_Print_Text], with the text in bold: bold is turned on before the text and off
     * after it, so the lines that follow print normally.
     */
    @JvmStatic
    fun POS_Print_Text_Company_Name(
        text: String,
        charset: String,
        codePage: Int,
        widthTimes: Int,
        heightTimes: Int,
        fontType: Int
    ): ByteArray {
        return POS_Set_Bold(1) +
            POS_Print_Text(text, charset, codePage, widthTimes, heightTimes, fontType) +
            POS_Set_Bold(0)
    }
}
