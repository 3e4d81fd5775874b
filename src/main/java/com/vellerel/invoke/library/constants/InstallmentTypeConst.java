/*
 * Holds the two string values for the InvokeKeyConst.INSTALLMENT_TYPE key: "1" means mall
 * installment and "2" means special installment.
 */
package com.vellerel.invoke.library.constants;

public class InstallmentTypeConst {

    /**
     * INSTALLMENT_TYPE    分期类型
     *                     "1"表示商场分期，"2"表示专项分期
     */


    /**
     *商场分期
     */
    public static final String MALL_INSTALLMENT = "1";

    /**
     *专项分期
     */
    public static final String SPECIAL_INSTALLMENT = "2";
}
