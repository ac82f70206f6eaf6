/*
 * Returns false from isCanUsePhoneState, denying the BeiZi SDK phone-state access; AdManager.init
 * passes it to BeiZis.init.
 */
package app.ads;

import com.beizi.fusion.BeiZiCustomController;

public final class CustomController extends BeiZiCustomController {
    @Override // com.beizi.fusion.BeiZiCustomController
    public boolean isCanUsePhoneState() {
        return false;
    }
}
