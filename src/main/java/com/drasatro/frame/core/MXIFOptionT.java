/*
 * Like MXIFOption, but it holds a target value. ifNull and ifNotNull test that value, and both
 * branches receive it.
 */
package com.drasatro.frame.core;

import java.util.function.Consumer;

/**<h1>
 * if_语句,条件默认为false,可通过if_、ifNull、ifNotNull设置条件</h1><br>
 */
public class MXIFOptionT<T> {
    
    protected T target;
    /**
     * The flag starts false, so before any condition call only else_ branches run.
     */
    private boolean flag;
    
    public MXIFOptionT(T target) {
        this.target = target;
    }

    public MXIFOptionT<T> if_(boolean condition) {
        this.flag = condition;
        return this;
    }

    public MXIFOptionT<T> ifNotNull() {
        this.flag = target != null;
        return this;
    }
    
    public MXIFOptionT<T> ifNull() {
        this.flag = target == null;
        return this;
    }
    
    public MXIFOptionT<T> then_(Consumer<T> consumer) {
        if (this.flag) {
            consumer.accept(target);
        }
        return this;
    }

    public MXIFOptionT<T> else_(Consumer<T> consumer) {
        if (!this.flag) {
            // After ifNotNull, this branch can run with a null target, so its consumer must accept
            // null.
            consumer.accept(target);
        }
        return this;
    }
}
