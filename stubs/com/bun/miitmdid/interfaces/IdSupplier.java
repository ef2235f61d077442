// Stand-in for the MSA OAID SDK (com.bun.miitmdid; not served here, not rebuilt).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
