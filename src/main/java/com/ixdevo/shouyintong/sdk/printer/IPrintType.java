/*
 * Base for print commands. type stays 0 until a subclass sets it.
 */
package com.ixdevo.shouyintong.sdk.printer;

public class IPrintType {

   public int type = 0;//类型

   public void setType( int type ){
       this.type = type;
   }

}
