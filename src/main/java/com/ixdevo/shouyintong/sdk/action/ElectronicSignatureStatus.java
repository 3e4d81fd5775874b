/*
 * Query pair for the "electronic_signature_status" action: the request has no fields and always
 * passes checkArgs, and the flag comes back in Resp.isElectronicSignature.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public class ElectronicSignatureStatus {
    public static class Req extends BaseReq {

        @Override
        public String getType() {
            return "electronic_signature_status";
        }

        @Override
        public boolean checkArgs() {
            return true;
        }
    }

    public static class Resp extends BaseResp {

        public boolean isElectronicSignature;
    }
}
