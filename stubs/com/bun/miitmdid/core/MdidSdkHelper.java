// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper), a vendor AAR no registry
// serves. No device here has an OAID provider, so after the certificate check InitSdk reports the
// device as unsupported, and the listener gets a supplier with no OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static String cert;

    private MdidSdkHelper() {
    }

    /**
     * Takes the app's PEM certificate; false when the text holds none.
     */
    public static boolean InitCert(Context context, String certPem) {
        if (certPem == null || !certPem.contains("-----BEGIN CERTIFICATE-----")) {
            return false;
        }
        cert = certPem;
        return true;
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (cert == null) {
            return INIT_ERROR_CERT_ERROR;
        }
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
