// Stand-in for the MSA OAID SDK (com.bun.miitmdid.interfaces.IdSupplier): the device ids it found.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    /**
     * The OAID, or "" when the device gives none.
     */
    String getOAID();
}
