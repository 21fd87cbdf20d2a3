// Stand-in for the Mi game SDK's order (a sign-in and billing service, not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/**
 * Fields are only set here and read back solely by toString, which the stub platform logs.
 */
public class MiBuyInfo {
    private String cpOrderId;
    private String productCode;
    private int count;
    private int amount;
    private String cpUserInfo;
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "cpOrderId=" + cpOrderId + " productCode=" + productCode + " count=" + count + " amount=" + amount
                + " cpUserInfo=" + cpUserInfo + " extraInfo=" + extraInfo;
    }
}
