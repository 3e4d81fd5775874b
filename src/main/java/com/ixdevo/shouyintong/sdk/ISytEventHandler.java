/*
 * A single-method callback that receives a BaseResp through onResponse.
 */
package com.ixdevo.shouyintong.sdk;

import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

public interface ISytEventHandler {
    
    void onResponse(BaseResp baseResp);
}
