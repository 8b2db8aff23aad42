/*
 * Stand-in for the host SDK's PGP key handle: wraps a BouncyCastle PGPSecretKey.
 */
package kd.sdk.ebg.trd.proxy.pgp;

import org.bouncycastle.openpgp.PGPSecretKey;

public class SDKSecretKey {

    private final PGPSecretKey key;

    public SDKSecretKey(PGPSecretKey key) {
        this.key = key;
    }

    public PGPSecretKey getKey() {
        return key;
    }
}
