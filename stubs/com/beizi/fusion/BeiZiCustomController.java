// Stand-in for the BeiZi ad SDK's privacy controller (com.beizi.fusion.BeiZiCustomController).
package com.beizi.fusion;

public abstract class BeiZiCustomController {
    /**
     * Whether the SDK may read the phone state; true unless the app says otherwise.
     */
    public boolean isCanUsePhoneState() {
        return true;
    }
}
