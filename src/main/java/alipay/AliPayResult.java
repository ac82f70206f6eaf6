/*
 * Builds a payment result from a raw string map by copying four known keys into fields, each left
 * empty when its key is absent; getResultStatus and toString read them back.
 */
package alipay;

import app.pay.PayResult;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class AliPayResult implements PayResult {
    public String result;
    public String resultStatus;
    public String memo;
    public String extendInfo;

    public AliPayResult(HashMap<String, String> rawResult) {
        Intrinsics.checkNotNullParameter(rawResult, "rawResult");
        this.result = "";
        this.resultStatus = "";
        this.memo = "";
        this.extendInfo = "";
        // Unknown keys are skipped and String.valueOf turns a null value into "null"; e.g.
        // {"result":"abc","x":"y"} sets result to "abc" and leaves the other three "".
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            // A null key in the map makes this string switch throw NullPointerException.
            switch (entry.getKey()) {
                case "resultStatus":
                    this.resultStatus = String.valueOf(rawResult.get("resultStatus"));
                    break;
                case "result":
                    this.result = String.valueOf(rawResult.get("result"));
                    break;
                case "memo":
                    this.memo = String.valueOf(rawResult.get("memo"));
                    break;
                case "extendInfo":
                    this.extendInfo = String.valueOf(rawResult.get("extendInfo"));
                    break;
                default:
                    break;
            }
        }
    }

    public final String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "AliPayResult(result='" + this.result + "', resultStatus='" + this.resultStatus + "', memo='" + this.memo + "',extendInfo='" + this.extendInfo + "')";
    }
}
