package com.ky.shanbei.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers the sign-in answer to {@code <package>.wxapi.WXEntryActivity}; an accepted one
 * goes to LoginActivity, which logs in with its code. The base class reads the answer from the
 * intent with the same app id as the pay screen.
 */
public class WXEntryActivity extends WXPayEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(resp);
        }
        finish();
    }
}
