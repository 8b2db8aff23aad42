/*
 * Stand-in for the host SDK's PGP key handle: wraps a BouncyCastle PGPPrivateKey.
 */
package kd.sdk.ebg.trd.proxy.pgp;

import org.bouncycastle.openpgp.PGPPrivateKey;

public class SDKPrivateKey {

    private final PGPPrivateKey key;

    public SDKPrivateKey(PGPPrivateKey key) {
        this.key = key;
    }

    public PGPPrivateKey getKey() {
        return key;
    }
}
