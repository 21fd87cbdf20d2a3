// Stand-in for the Mi game SDK's listener of the same name (a sign-in and billing service, not rebuilt).
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int status, MiAccountInfo accountInfo);
}
