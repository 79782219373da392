package cn.com.taltenia.fdbl.utils.encryption;

import java.security.Provider;

/**
 * Provides the platform's SHA1PRNG SecureRandom under its own provider name, so that AesUtils gets
 * the seeded (repeatable) generator it derives keys from on older Android versions.
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
        put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
        put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
    }
}
