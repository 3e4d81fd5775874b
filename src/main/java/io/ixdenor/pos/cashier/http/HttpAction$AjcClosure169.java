/*
 * Calls HttpAction.newOrEditCate_aroundBody168 with nine state entries: Strings at 0 to 2, 4 and
 * 5, longs at 3 and 6, an int at 7, and the JoinPoint at 8.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure169 extends AroundClosure {
    public HttpAction$AjcClosure169(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The numeric entries are unboxed with Conversions, so their indices must hold numbers.
        HttpAction.newOrEditCate_aroundBody168((String) state[0], (String) state[1], (String) state[2], Conversions.longValue(state[3]), (String) state[4], (String) state[5], Conversions.longValue(state[6]), Conversions.intValue(state[7]), (JoinPoint) state[8]);
        return null;
    }
}
