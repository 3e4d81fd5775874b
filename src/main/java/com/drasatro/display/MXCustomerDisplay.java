/*
 * Drives a serial customer display. getNewInstance fills the port settings map, opens the port and
 * sends the start-up commands; if any step fails it prints a message and returns null. Each write
 * keeps at most eight non-dot characters plus the first dot, sends them as display data, and
 * switches the display to one of five state codes. The instance methods write the data first and
 * then set the state. The static helpers open a fresh display for each call, set the state, write
 * the data and close it again.
 */
package com.drasatro.display;

import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 爱普生（EPSON）客显接口
 */
public class MXCustomerDisplay extends MXSerialDisplay {

    /*
     * display state
     */

    public static final char DISPLAY_STATE_OFF = 0x30;

    /**
     * The state codes passed to setDisplayState are the characters '0' to '4', and OFF above is
     * '0'.
     */
    public static final char DISPLAY_STATE_PRICE = 0x31;

    public static final char DISPLAY_STATE_TOTAL = 0x32;

    public static final char DISPLAY_STATE_AMOUNT = 0x33;

    public static final char DISPLAY_STATE_CHAGNE = 0x34;

    /**
     * Private, so instances come only from getNewInstance, which also opens and initialises the
     * port.
     */
    private MXCustomerDisplay(HashMap<String, Object> options) {
        super(options);
    }

    /**
     * 初始化显示屏
     */
    public void init() throws IOException {
        // getNewInstance calls this only after open(). The rate command uses getDisplayRate(2400),
        // which yields '2'.
        writer.write(EpsonPosPrinterCommand.setDisplayRate(this.getDisplayRate(2400)));
        writer.write(EpsonPosPrinterCommand.ESC_INIT);
        // A single 0x0C byte follows the init command; MXDisplayHold treats this same byte as a
        // reset of amount and status.
        writer.write(0x0c);
    }

    /**
     * 写入数据（最多8位数字，只保留第一个小数点）
     */
    public void writeData(String data) {

        if (data == null || data.length() == 0) {
            return;
        }

        char[] datas = data.toCharArray();

        StringBuilder temp = new StringBuilder();
        int w_count = 0;
        boolean d_flag = false;
        // Dots do not count toward the limit, and any dot after the first is dropped. The limit is
        // checked before each character, so nothing, not even a dot, follows the eighth counted
        // character. Example: "1234.56.789" takes 1, 2, 3, 4, the dot, 5 and 6, skips the second
        // dot, takes 7 and 8, and stops before 9, sending "1234.5678".
        for (int i = 0; i < datas.length; i++) {

            if (w_count >= 8)
                break;

            char charter = datas[i];
            if (charter == '.') {
                if (!d_flag) {
                    temp.append(charter);
                    d_flag = true;
                }
            } else {
                // Every non-dot character counts toward the eight, including letters and signs,
                // not just digits.
                ++w_count;
                temp.append(charter);
            }


        }

        try {
            writer.write(EpsonPosPrinterCommand.sendDisplayData(temp.toString()));


        } catch (IOException e) {
            // IO errors are printed and swallowed, so callers get no sign that the write failed.
            e.printStackTrace();
        }

    }

    /**
     * 切换显示状态
     */
    public void changeState(char type) {

        try {
            writer.write(EpsonPosPrinterCommand.setDisplayState(type));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Data is written before the state switch; the static writeData below uses the opposite order.
     */
    public void writeDataOff(String data) {
        writeData(data);
        changeState(DISPLAY_STATE_OFF);
    }

    public void writeDataAmount(String data) {
        writeData(data);
        changeState(DISPLAY_STATE_AMOUNT);
    }

    public void writeDataChange(String data) {
        writeData(data);
        changeState(DISPLAY_STATE_CHAGNE);
    }

    public void writeDataPrice(String data) {
        writeData(data);
        changeState(DISPLAY_STATE_PRICE);
    }

    public void writeDataTotal(String data) {
        writeData(data);
        changeState(DISPLAY_STATE_TOTAL);
    }

    /**
     * The options map goes to the superclass constructor; rate 2400 here matches the value init
     * passes to getDisplayRate.
     */
    public static MXCustomerDisplay getNewInstance(String port) {
        HashMap<String, Object> options = new HashMap<String, Object>();

        options.put("data bits", 8);
        options.put("delay read", 200);
        options.put("parity", 0);
        options.put("port name", port);
        options.put("rate", 2400);
        options.put("stop bits", 1);
        options.put("timeout", 1000);

        MXCustomerDisplay disp = new MXCustomerDisplay(options);
        try {
            disp.open();
            disp.init();
            return disp;
        } catch (NoSuchPortException e) {
            System.out.println("串口不存在!");
        } catch (PortInUseException e) {
            System.out.println("串口已经被占用!");
        } catch (IOException e) {
            System.out.println("IO流错误");
        } catch (UnsupportedCommOperationException e) {
            System.out.println("串口操作命令不支持!");
        }

        // Reached only after one of the caught failures, so callers must check for null, as the
        // static writeData does.
        return null;
    }


    /**
     * When getNewInstance returns null this call does nothing, and the printed message is the only
     * trace.
     */
    public static final void writeData(String port, String data, char state) throws Exception {
        MXCustomerDisplay disp = getNewInstance(port);

        if (disp != null) {
            disp.changeState(state);
            disp.writeData(data);
            disp.close();
        }
    }


    public static final void writeDataOff(String port, String data) throws Exception {
        writeData(port, data, DISPLAY_STATE_OFF);
    }

    public static final void writeDataPrice(String port, String data) throws Exception {
        writeData(port, data, DISPLAY_STATE_PRICE);
    }

    public static final void writeDataTotal(String port, String data) throws Exception {
        writeData(port, data, DISPLAY_STATE_TOTAL);
    }

    public static final void writeDataAmount(String port, String data) throws Exception {
        writeData(port, data, DISPLAY_STATE_AMOUNT);
    }

    public static final void writeDataChange(String port, String data) throws Exception {
        writeData(port, data, DISPLAY_STATE_CHAGNE);
    }

    public InputStream getReader() {
        return reader;
    }

    /**
     * Exposed so MXDisplayHold can read raw bytes from one display and write them to another.
     */
    public OutputStream getWriter() {
        return writer;
    }

    //获取显示速率
    private char getDisplayRate(int rate) {
        // The default '2' is kept for any rate not in the switch, so 19200 returns the same code
        // as 2400; 9600 gives '0' and 300 gives '5'.
        char c = '2';
        switch (rate) {
            case 2400:
                c = '2';
                break;
            case 300:
                c = '5';
                break;
            case 9600:
                c = '0';
                break;
            case 600:
                c = '4';
                break;
            case 1200:
                c = '3';
                break;
            case 4800:
                c = '1';
                break;
        }
        return c;
    }


}
