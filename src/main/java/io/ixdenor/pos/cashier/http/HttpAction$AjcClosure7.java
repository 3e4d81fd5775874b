/*
 * Carries invoice settings, a flag and a print setting into updateInvoiceInfo_aroundBody6, reading
 * only the state given to the constructor.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.data.InvoiceSettingData;
import io.ixdenor.pos.cashier.model.PrintSetting;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure7 extends AroundClosure {
    public HttpAction$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 1 is unboxed to boolean and slots 0 and 2 are cast to their types, so the
        // constructor array must keep that order.
        HttpAction.updateInvoiceInfo_aroundBody6((InvoiceSettingData) state[0], Conversions.booleanValue(state[1]), (PrintSetting) state[2], (JoinPoint) state[3]);
        return null;
    }
}
