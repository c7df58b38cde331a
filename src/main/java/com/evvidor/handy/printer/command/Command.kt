package com.evvidor.handy.printer.command

/**
 * Fixed ESC/POS byte sequences sent as they are.
 */
object Command {

    /** ESC @: clears the print buffer and resets every setting to the power-on defaults. */
    val ESC_Init: ByteArray = byteArrayOf(0x1B, 0x40)

    /** LF: prints the buffer and feeds one line. */
    val LF: ByteArray = byteArrayOf(0x0A)

    /** ESC a 1: centres what follows on the line. */
    val ESC_ALIGN_CENTER: ByteArray = byteArrayOf(0x1B, 0x61, 0x01)
}
