/*
 * Receives callbacks from the WeChat Open SDK and passes payment responses to the shared WxPayApi
 * object for the app id that a subclass supplies. Both onCreate and onNewIntent give the launching
 * intent to the SDK's handleIntent, which calls back onReq or onResp on this activity. Only
 * responses of the pay type are forwarded, and the activity then finishes.
 */
package com.ky.shanbei.pay.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import wxpay.WxPayApi;

public abstract class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {

    public abstract String getAppId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WxPayApi.factory.getOrCreate(this, getAppId()).getApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest delivery, not
        // the one that first created the activity.
        setIntent(intent);
        WxPayApi.factory.getOrCreate(this, getAppId()).getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean ret = resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX;
        if (ret) {
            WxPayApi.factory.getOrCreate(this, getAppId()).onPayResult(resp);
            finish();
        }
    }
}
