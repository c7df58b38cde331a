package com.evvidor.handy.printer

import com.evvidor.handy.printer.command.PrinterCommand
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** ESC/POS bytes built by PrinterCommand and ImageConverter. */
class PrinterBytesTest {

    @Test
    fun textSetsCodePageSizeAndFontBeforeTheEncodedText() {
        val text = PrinterCommand.POS_Print_Text("Hola", "GBK", 0, 1, 0, 1)
        // GS ! takes the width in the high nibble and the height in the low one.
        assertArrayEquals(bytes(0x1B, 0x74, 0, 0x1D, 0x21, 0x10, 0x1B, 0x4D, 1) + "Hola".toByteArray(), text)

        val name = PrinterCommand.POS_Print_Text_Company_Name("ACME", "GBK", 0, 1, 1, 0)
        assertArrayEquals(
            bytes(0x1B, 0x45, 1, 0x1B, 0x74, 0, 0x1D, 0x21, 0x11, 0x1B, 0x4D, 0) + "ACME".toByteArray() +
                bytes(0x1B, 0x45, 0),
            name
        )
    }

    @Test
    fun positionsAreLowByteFirstAndOutOfRangeValuesAreRejected() {
        assertArrayEquals(bytes(0x1B, 0x24, 0xD6, 0x01), PrinterCommand.POS_Set_Absolute(470))
        assertThrows(IllegalArgumentException::class.java) { PrinterCommand.POS_Set_Absolute(-1) }
        assertThrows(IllegalArgumentException::class.java) { PrinterCommand.POS_S_Align(3) }
        assertThrows(IllegalArgumentException::class.java) { PrinterCommand.POS_Print_Text("x", "GBK", 0, 8, 0, 0) }
    }

    @Test
    fun sliceTakesTwentyFourRowsOfOneColumnTopDotFirst() {
        val image = Array(30) { IntArray(2) }
        listOf(0, 9, 23, 24).forEach { image[it][1] = 1 }

        assertArrayEquals(bytes(0x80, 0x40, 0x01), ImageConverter.recollectSlice(0, 1, image))
        assertArrayEquals(bytes(0, 0, 0), ImageConverter.recollectSlice(0, 0, image))
        // The second band starts at row 24; rows past the end of the image are white.
        assertArrayEquals(bytes(0x80, 0, 0), ImageConverter.recollectSlice(24, 1, image))
    }

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
}
