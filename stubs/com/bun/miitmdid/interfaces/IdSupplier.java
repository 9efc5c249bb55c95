// Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves: called members only.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
