// Stand-in for the MSA OAID SDK (com.bun.miitmdid.interfaces.IIdentifierListener), a vendor AAR no
// registry serves: receives the id supplier once the SDK has checked the device.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
