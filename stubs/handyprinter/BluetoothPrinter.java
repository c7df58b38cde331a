// Stand-in for a Bluetooth ESC/POS receipt printer (a device that can't be had). It is the far end
// of the RFCOMM link that the app's printer/bluetooth/BluetoothService opens: it takes the stream
// on which the phone's writes arrive and appends every byte it receives to a file, as a printer
// would print them. Under Robolectric a test hands it the link's far end (ShadowBluetoothSocket
// getOutputStreamSink()). Written from BluetoothService and the public ESC/POS command set.
// `java handyprinter.BluetoothPrinter FILE` shows a recorded ticket as text.
package handyprinter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class BluetoothPrinter {

    private final File file;

    /** Records into [file] (its folder is made; a file already there is emptied). */
    public BluetoothPrinter(File file) throws IOException {
        this.file = file;
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        new FileOutputStream(file).close();
    }

    /**
     * Starts taking what the phone sends on [fromPhone] and appending it to the file, until the
     * link ends. Each arrival is written and flushed as it comes.
     */
    public void attach(InputStream fromPhone) {
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try (OutputStream out = new FileOutputStream(file, true)) {
                int count;
                while ((count = fromPhone.read(buffer)) >= 0) {
                    out.write(buffer, 0, count);
                    out.flush();
                }
            } catch (IOException ended) {
                // The phone closed the link.
            }
        }, "bluetooth-printer");
        reader.setDaemon(true);
        reader.start();
    }

    /** Everything received so far. */
    public byte[] received() throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The ticket as paper would show it: text, line feeds, a jump to a column as spaces (12 dots a
     * character), "[image]" for a raster image and a line of scissors for a cut. Other commands
     * print nothing.
     */
    public static String render(byte[] data) {
        StringBuilder paper = new StringBuilder();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int lineStart = 0;
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            if (b != 0x1B && b != 0x1D && b != 0x0A) {
                text.write(b);
                i++;
                continue;
            }
            paper.append(new String(text.toByteArray(), StandardCharsets.ISO_8859_1));
            text.reset();
            int command = i + 1 < data.length ? data[i + 1] & 0xFF : -1;
            if (b == 0x0A) {
                paper.append('\n');
                lineStart = paper.length();
                i++;
            } else if (b == 0x1B && command == 0x40) { // ESC @ initialise
                i += 2;
            } else if (b == 0x1B && command == 0x24) { // ESC $ nL nH absolute position
                int column = ((data[i + 2] & 0xFF) | (data[i + 3] & 0xFF) << 8) / 12;
                int at = paper.length() - lineStart;
                paper.append(at < column ? " ".repeat(column - at) : at > column ? " " : "");
                i += 4;
            } else if (b == 0x1B && command == 0x4A) { // ESC J n print and feed
                paper.append('\n');
                lineStart = paper.length();
                i += 3;
            } else if (b == 0x1D && command == 0x56) { // GS V m cut
                paper.append("\n- - - - - - - - 8< - - - - - - - -\n");
                lineStart = paper.length();
                i += 3;
            } else if (b == 0x1D && command == 0x76) { // GS v 0 m xL xH yL yH raster image
                int width = (data[i + 4] & 0xFF) | (data[i + 5] & 0xFF) << 8;
                int height = (data[i + 6] & 0xFF) | (data[i + 7] & 0xFF) << 8;
                if (!paper.toString().endsWith("[image]\n")) {
                    paper.append("[image]\n");
                    lineStart = paper.length();
                }
                i += 8 + width * height;
            } else { // ESC a / E / t / M n, GS ! n: one argument, no output
                i += 3;
            }
        }
        paper.append(new String(text.toByteArray(), StandardCharsets.ISO_8859_1));
        return paper.toString();
    }

    public static void main(String[] args) throws IOException {
        System.out.print(render(Files.readAllBytes(new File(args[0]).toPath())));
    }
}
