/*
 * Request and empty response for the "electronic_signature" action; Req carries a single
 * isElectronicSignature flag, and checkArgs always returns true, so either value is accepted.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class ElectronicSignature {
    public static class Req extends BaseReq {

        @Override
        public String getType() {
            return "electronic_signature";
        }

        @Override
        public boolean checkArgs() {
            return true;
        }

        /**
         * Left false when unset, as a Java boolean field.
         */
        public boolean isElectronicSignature;
    }

    public static class Resp extends BaseResp {

    }
}
