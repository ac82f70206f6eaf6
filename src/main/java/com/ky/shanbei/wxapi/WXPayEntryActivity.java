package com.ky.shanbei.wxapi;

import com.ky.shanbei.pay.weixin.WXPayEntryBaseActivity;

/**
 * WeChat delivers the payment result to {@code <package>.wxapi.WXPayEntryActivity}; the base class
 * hands it to WxPayApi.
 */
public class WXPayEntryActivity extends WXPayEntryBaseActivity {

    @Override
    public String getAppId() {
        // the same WeChat app id that app.share.ShareHelper registers WxPayApi with
        return "YOUR_WECHAT_APP_ID";
    }
}
