/*
 * Holds member data and two lists, then passes them to giftCard_aroundBody74 when run.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.data.MemberData;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//赠送礼品卡/优惠券
public class HttpAction$AjcClosure75 extends AroundClosure {
    public HttpAction$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The lists are cast to raw ArrayList, so element types are not checked here; a wrong
        // element type fails only where elements are read.
        HttpAction.giftCard_aroundBody74((MemberData) state[0], (ArrayList) state[1], (ArrayList) state[2], (JoinPoint) state[3]);
        return null;
    }
}
