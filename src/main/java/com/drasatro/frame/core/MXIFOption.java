/*
 * Fluent conditional: if_, ifNotNull or ifNull sets one flag; then_ runs its callback when the
 * flag is true, else_ when it is false. Each returns this for chaining.
 */
package com.drasatro.frame.core;

import java.util.function.Consumer;

/**<h1>
 * if_语句,条件默认为false,可通过if_、ifNull、ifNotNull设置条件</h1><br>
 *{@code
 * MXOptions.IfNotNull(str).then_(()->{
            System.out.println("111");
        }).else_(()->{
            System.out.println("222");
        });
 * }
 */
public class MXIFOption {
    
    /**
     * Each condition call overwrites this flag, so an if_ placed mid-chain changes which of the
     * later branches run.
     */
    private boolean flag;

    public MXIFOption if_(boolean condition) {
        this.flag = condition;
        return this;
    }

    public MXIFOption ifNotNull(Object object) {
        this.flag = object != null;
        return this;
    }
    
    public MXIFOption ifNull(Object object) {
        this.flag = object == null;
        return this;
    }
    
    /**
     * A zero-argument lambda picks this overload, while a one-parameter lambda picks the Consumer
     * overload below.
     */
    public MXIFOption then_(MXFunctionalVoid v) {
        if (this.flag) {
            v.doVoid();
        }
        return this;
    }

    public MXIFOption then_(Consumer<Boolean> consumer) {
        if (this.flag) {
            // The Consumer overload is given true, which only says that the branch was taken.
            consumer.accept(true);
        }
        return this;
    }

    public MXIFOption else_(MXFunctionalVoid v) {
        if (!this.flag) {
            v.doVoid();
        }
        return this;
    }

    public MXIFOption else_(Consumer<Boolean> consumer) {
        if (!this.flag) {
            consumer.accept(true);
        }
        return this;
    }
}
