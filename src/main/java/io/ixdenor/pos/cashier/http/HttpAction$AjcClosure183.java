/*
 * Calls HttpAction.saveProduct_aroundBody182 with all sixteen state entries in order, ending with
 * the JoinPoint at index 15, then returns null.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.model.SpecArr;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure183 extends AroundClosure {
    public HttpAction$AjcClosure183(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ints sit at 0 and 8 to 10, longs at 2 and 5, a SpecArr at 12, raw ArrayLists at 3, 13
        // and 14, and Strings at the remaining indices; moving any one breaks the casts.
        HttpAction.saveProduct_aroundBody182(Conversions.intValue(state[0]), (String) state[1], Conversions.longValue(state[2]), (ArrayList) state[3], (String) state[4], Conversions.longValue(state[5]), (String) state[6], (String) state[7], Conversions.intValue(state[8]), Conversions.intValue(state[9]), Conversions.intValue(state[10]), (String) state[11], (SpecArr) state[12], (ArrayList) state[13], (ArrayList) state[14], (JoinPoint) state[15]);
        return null;
    }
}
