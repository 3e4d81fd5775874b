/*
 * No-argument, no-result callback, run by the then_ and else_ branches of MXIFOption.
 */
package com.drasatro.frame.core;

/**<h1>
 * 自定义无返回值的函数接口</h1><br>
 */
@FunctionalInterface
public interface MXFunctionalVoid {

    void doVoid();

}
