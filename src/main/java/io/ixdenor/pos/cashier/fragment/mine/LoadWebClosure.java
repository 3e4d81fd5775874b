/*
 * Holds a WxNoticeFragment at state[0] and its JoinPoint at state[1]; run passes both to
 * WxNoticeFragment.loadWebBody and always returns null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoadWebClosure extends AroundClosure {

    public LoadWebClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objs = this.state;
        WxNoticeFragment.loadWebBody((WxNoticeFragment) objs[0], (JoinPoint) objs[1]);
        return null;
    }
}
