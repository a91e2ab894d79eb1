// Stand-in for the WeChat SDK's payment answer (type 5); prepayId and extData come back from the request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
