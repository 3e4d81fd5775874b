/*
 * Receives three decimal values for each reading the scale classes parse.
 */
package com.drasatro.display;

import java.math.BigDecimal;

public interface MXScaleCallBack {
    void onCallBack(BigDecimal unitPrice, BigDecimal total,
                    BigDecimal ammount);
}
