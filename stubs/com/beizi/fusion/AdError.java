// Stand-in for the BeiZi ad SDK: the error codes its listeners receive.
package com.beizi.fusion;

final class AdError {
    /** The SDK was used before BeiZis.init. */
    static final int NOT_INITED = 1;
    /** The request was answered with no ad to show. */
    static final int NO_AD = 2;

    private AdError() {
    }
}
