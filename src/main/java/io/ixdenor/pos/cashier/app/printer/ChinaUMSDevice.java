/*
 * Wraps the terminal's PrinterManager and ScannerManager behind one instance registered by the
 * constructor. Print scripts are queued in printList and printed one at a time: startPrint checks
 * the printer status, submits the head script, and the print callback removes finished jobs and
 * starts the next. A NullPointerException from the SDK calls is handled as a lost device session,
 * so reLoginDevice logs in again and reruns the failed call.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.os.Bundle;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.scanner.ScannerManager;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.drasatro.aspectj.annotation.MXRunOnSingle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.util.ArrayList;

public class ChinaUMSDevice {
    /**
     * Set by the constructor, so getInstance returns null until an instance exists.
     */
    private static ChinaUMSDevice chinaUMSPrint;
    private PrinterManager printerManager;
    private ScannerManager scannerManager;
    private ArrayList<String> printList = new ArrayList<>();
    /**
     * True while a job is printing; printText only starts the loop when it is false, so scripts
     * added meanwhile just join the queue.
     */
    private boolean isPrint;

    ChinaUMSDevice() {
        chinaUMSPrint = this;
        printerManager = new PrinterManager();
        scannerManager = new ScannerManager();
        Bundle scanConfig = new Bundle();
        scanConfig.putBoolean("preferences_batch_scan", false); //是否多条扫描
        scanConfig.putBoolean("preferences_invert_scan", false); //是否启动反转
        scanConfig.putBoolean("preferences_play_beep", false); //扫描后是否哔一下
        try {
            printerManager.initPrinter();
            scannerManager.initScanner(scanConfig);
        } catch (CallServiceException | SdkException e) {
            ExceptionUtil.doException("", e);
        }
    }

    public static ChinaUMSDevice getInstance() {
        return chinaUMSPrint;
    }

    private void addPrintTask(String data) {
        try {
            // Only sets the script; startPrint(1) later prints what was set here.
            printerManager.setPrnScript(data, "384");
        } catch (CallServiceException | SdkException e) {
            ExceptionUtil.doException("", e);
        } catch (NullPointerException e) {
            ExceptionUtil.doException("", e);
            reLoginDevice(() -> addPrintTask(data));
        }
    }

    public void printText(String data) {
        printList.add(data);
        if (!isPrint) {
            startPrint(0);
        }
    }

    private void reLoginDevice(Runnable runnable) {
        try {
            BaseSystemManager.getInstance().deviceServiceLogin(MXActivityManagers.getCurrentActivity(), null, "99999998", code -> {
                // Codes 0, 2 and 100 count as success and rerun the call; any other code shows a
                // login-failure toast and drops the retry.
                if (code == 0 || 2 == code || 100 == code) {
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    ToastUtil.showToast("银联商务设备登录失败");
                }
            });
        } catch (SdkException e) {
            ExceptionUtil.doException("", e);
        }
    }

    @MXRunOnSingle("printUms")
    private synchronized void startPrint(int type) {
        // By operator precedence this is (queue not empty and type 0) or type 1: type 0 prints the
        // queue head, and type 1 prints a script already set by addPrintTask without taking a
        // queue item.
        if (printList.size() > 0 && type == 0 || type == 1) {
            try {
                int result = printerManager.getStatus();
                String data = printList.size() > 0 ? printList.get(0) : "";
                // For the status shown as out of paper, the method waits up to 3 seconds and
                // checks again, repeating until the status changes.
                if (result == -1005) {
                    ToastUtil.showToast("打印机缺纸");
                    try {
                        this.wait(3000L);
                    } catch (InterruptedException e) {
                        ExceptionUtil.doException("", e);
                        Thread.currentThread().interrupt();
                    }
                    startPrint(type);
                    return;
                } else if (result == -1004) {
                    ToastUtil.showToast("打印机忙碌");
                    // When the printer reports busy, isPrint is cleared so that a later
                    // printText call starts the loop again.
                    isPrint = false;
                    return;
                } else if (result != 0) {
                    ToastUtil.showToast(String.format("打印失败：错误码%s", result));
                    isPrint = false;
                    return;
                }
                // Only queue jobs set a script here; type 1 reuses the one already on the printer.
                if (type == 0) {
                    printerManager.setPrnScript(data, "384");
                }
                isPrint = true;
                printerManager.startPrint(ret -> {
                    switch (ret) {
                        // Running out of paper mid-print drops the current job, then sets a short
                        // centered text script and prints it as type 1.
                        case -1005:
                            if (type == 0 && printList.size() > 0) {
                                printList.remove(0);
                            }
                            try {
                                this.wait(3000L);
                            } catch (InterruptedException e) {
                                ExceptionUtil.doException("", e);
                                Thread.currentThread().interrupt();
                            }
                            getInstance().addPrintTask("*text c ");
                            startPrint(1);
                            break;
                        // Busy and unrecognized results call startPrint(0) again, so the head job,
                        // still queued, is submitted once more.
                        case -1004:
                            startPrint(0);
                            break;
                        case 0:
                            // A finished job is removed and the next started; an empty queue
                            // clears isPrint so the next printText restarts the loop.
                            if (type == 0 && printList.size() > 0) {
                                printList.remove(0);
                            }
                            if (printList.size() > 0) {
                                startPrint(0);
                            } else {
                                isPrint = false;
                            }
                            break;
                        default:
                            startPrint(0);
                            ToastUtil.showToast(String.format("打印失败：错误码%s", ret));
                            break;
                    }
                });
            } catch (CallServiceException | SdkException e) {
                ExceptionUtil.doException("", e);
            } catch (NullPointerException e) {
                ExceptionUtil.doException("", e);
                reLoginDevice(() -> startPrint(type));
            }
        }
    }

    public void starScan(ScanResultListener listener) {
        try {
            // The bytes are decoded with the platform default charset; ret other than 0 or no data
            // gives false and an empty string, and scanning is stopped after every result.
            scannerManager.startScan(120, (ret, result) -> {
                if (ret == 0 && result != null) {
                    listener.onScanResult(true, new String(result));
                } else {
                    listener.onScanResult(false, "");
                }
                try {
                    scannerManager.stopScan();
                } catch (SdkException | CallServiceException e) {
                    ExceptionUtil.doException("", e);
                }
            });
        } catch (SdkException | CallServiceException e) {
            ExceptionUtil.doException("", e);
        } catch (NullPointerException e) {
            ExceptionUtil.doException("", e);
            reLoginDevice(() -> starScan(listener));
        }
    }

    public interface ScanResultListener {
        void onScanResult(boolean isSuccess, String result);
    }
}
