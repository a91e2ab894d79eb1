// Stand-in for the WeChat SDK's request type names; only the two that the entry screen tells apart.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_GETMESSAGE_FROM_WX = 3;
    int COMMAND_SHOWMESSAGE_FROM_WX = 4;
}
