/*
 * Holds a print-cache record with an action name, ip, path and print count, stored in
 * printCacheDAO; its setters return this so a record can be built in one chained expression.
 */
package io.ixdenor.pos.cashier.database.data;

import com.drasatro.frame.annotations.MXInjectClass;

import io.ixdenor.pos.cashier.app.utils.UUIDUtil;

@MXInjectClass("printCacheDAO")
public class PrintCacheData extends BaseData {

    private String actionName;
    private String ip;
    private String path;
    private int printCount = 0;

    public PrintCacheData() {
        // The id comes from UUIDUtil at construction, though BaseTable.addData would replace it
        // with the current millisecond.
        setId(UUIDUtil.getId());
    }

    public String getActionName() {
        return actionName;
    }

    public PrintCacheData setActionName(String actionName) {
        this.actionName = actionName;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public PrintCacheData setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getPath() {
        return path;
    }

    public PrintCacheData setPath(String path) {
        this.path = path;
        return this;
    }

    public int getPrintCount() {
        return printCount;
    }

    public PrintCacheData setPrintCount(int printCount) {
        this.printCount = printCount;
        return this;
    }

    /**
     * Decrements with no lower bound, so calling it at 0 gives -1.
     */
    public void minusPrintCount(){
        this.printCount--;
    }
}
