/*
 * Stand-in for android_serialport_api.SerialPort, whose native part (libserial_port.so) is not
 * available. It opens the device node as a file: the line settings are the port's current ones,
 * and a missing or unreadable node fails as the native open does.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial port such as /dev/ttyS1, read and written through streams.
 */
public class SerialPort {

    private final FileInputStream input;
    private final FileOutputStream output;

    /**
     * @param device   the port's device node
     * @param baudrate wanted rate; the port keeps the rate it is set to
     * @param flags    open flags; none are supported beyond read/write
     * @throws SecurityException when the node exists but may not be read and written
     * @throws IOException       when the node does not exist or cannot be opened
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.exists()) {
            throw new IOException("no serial port " + device);
        }
        // An unreadable or unwritable node fails here at once. The library's class first tries to
        // make the node readable and writable through su, and throws SecurityException only when
        // that fails.
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no permission on serial port " + device);
        }
        input = new FileInputStream(device);
        try {
            output = new FileOutputStream(device);
        } catch (IOException e) {
            input.close();
            throw e;
        }
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }
}
