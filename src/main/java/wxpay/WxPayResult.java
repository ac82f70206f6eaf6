/*
 * Carries a reply's error code, message, transaction and open id; errCode starts at 0, the code
 * onPayResult treats as success.
 */
package wxpay;

import app.pay.PayResult;

public final class WxPayResult implements PayResult {

    public int errCode;
    /**
     * Strings start empty but the setters accept null, so toString may print null.
     */
    public String errStr = "";
    public String transaction = "";
    public String openId = "";

    public final int getErrCode() {
        return errCode;
    }

    public final void setErrCode(final int errCode) {
        this.errCode = errCode;
    }

    public final void setErrStr(final String errStr) {
        this.errStr = errStr;
    }

    public final void setOpenId(final String openId) {
        this.openId = openId;
    }

    public final void setTransaction(final String transaction) {
        this.transaction = transaction;
    }

    @Override
    public String toString() {
        return "WinXinPayResult(errCode=" + errCode + ", errStr='" + this.errStr + "', transaction='" + this.transaction + "', openId='" + this.openId + "')";
    }
}
