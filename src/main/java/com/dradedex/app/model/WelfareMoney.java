/*
 * Reads three account amounts and a sign status from JSON, dividing each amount by 100 into a
 * float.
 */
package com.dradedex.app.model;

import org.json.JSONObject;

public class WelfareMoney extends BaseResult{
    /**
     * Holds the divided amount, not the raw JSON number.
     */
    private float totalmoney=0; /*账户码字总额*/
    private float realmoney=0; /*真实码总额*/
    private float verifyingmoney=0; /*审核中码数额*/
    private int sign_status = 0;

    @Override
    protected void parse(JSONObject obj) {
        // Each amount changes only when its key is present, else it keeps its earlier value (0 at
        // first). Example: totalmoney 1234 becomes 12.34; a non-numeric value gives NaN from
        // optDouble, and NaN/100 stays NaN.
        if (obj.has("totalmoney")) {
            totalmoney =(float)obj.optDouble("totalmoney")/(float)100;
        }

        if (obj.has("realmoney")) {
            realmoney =(float)obj.optDouble("realmoney")/(float)100;
        }

        if (obj.has("verifyingmoney")) {
            verifyingmoney =(float)obj.optDouble("verifyingmoney")/(float)100;
        }

        // Unlike the amounts, read unconditionally, so a missing key resets it to 0.
        sign_status=obj.optInt("sign_status");
    }

    public float getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(float totalmoney) {
        this.totalmoney = totalmoney;
    }

    public float getRealmoney() {
        return realmoney;
    }

    public void setRealmoney(float realmoney) {
        this.realmoney = realmoney;
    }

    public float getVerifyingmoney() {
        return verifyingmoney;
    }

    public void setVerifyingmoney(float verifyingmoney) {
        this.verifyingmoney = verifyingmoney;
    }

    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    @Override
    public String toString() {
        return "WelfareMoney{" +
                "totalmoney=" + totalmoney +
                ", realmoney=" + realmoney +
                ", verifyingmoney=" + verifyingmoney +
                ", sign_status=" + sign_status +
                '}';
    }
}
