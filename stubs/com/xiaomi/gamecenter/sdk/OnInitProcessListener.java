// Stand-in for the Mi game SDK's listener of the same name (a sign-in and billing service, not rebuilt).
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> loginMethods, int code);
}
