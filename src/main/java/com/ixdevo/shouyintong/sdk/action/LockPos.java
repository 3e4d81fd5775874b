/*
 * Request and empty response for the "lock_pos" action; Req carries the isLock flag, and checkArgs
 * accepts either value.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

//电签仪 锁屏功能
public class LockPos {
    public static class Req extends BaseReq {

        /**
         * Left false when unset, as a Java boolean field.
         */
        public boolean isLock;

        @Override
        public String getType() {
            return "lock_pos";
        }

        @Override
        public boolean checkArgs() {
            return true;
        }
    }

    public static class Resp extends BaseResp {

    }
}
