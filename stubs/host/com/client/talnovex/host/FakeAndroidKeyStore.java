package com.client.talnovex.host;
// Stand-in for the device's AndroidKeyStore, which Robolectric lacks (registered through stubs/java.security).

import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Test-only in-memory "AndroidKeyStore" JCA provider (Robolectric has none). Secret keys only, which is
 *  all MasterKeys/EncryptedSharedPreferences (Tink) need. Only java.* types: KeyGenParameterSpec is read
 *  reflectively, so it works from the system or the Robolectric sandbox class loader. */
public final class FakeAndroidKeyStore extends Provider {
    public static final String NAME = "AndroidKeyStore";
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public static synchronized void install() {   // idempotent
        if (Security.getProvider(NAME) == null) Security.addProvider(new FakeAndroidKeyStore());
    }

    public FakeAndroidKeyStore() {
        super(NAME, "1.0", "in-memory AndroidKeyStore stand-in for tests");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override public Object newInstance(Object p) { return new Store(); }
        });
        for (String alg : new String[] {"AES", "HmacSHA256", "HmacSHA512"}) {
            putService(new Service(this, "KeyGenerator", alg, Gen.class.getName(), null, null) {
                @Override public Object newInstance(Object p) { return new Gen(alg); }
            });
        }
    }

    public static final class Gen extends KeyGeneratorSpi {
        private final String algorithm;
        private String alias;
        private int bits = 256;
        private SecureRandom random = new SecureRandom();
        Gen(String algorithm) { this.algorithm = algorithm; }
        @Override protected void engineInit(SecureRandom r) { if (r != null) random = r; }
        @Override protected void engineInit(int keySize, SecureRandom r) { bits = keySize; engineInit(r); }
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) {
            try { // android.security.keystore.KeyGenParameterSpec
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                int size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
                if (size > 0) bits = size;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("expected a KeyGenParameterSpec, got " + spec, e);
            }
            engineInit(r);
        }
        @Override protected SecretKey engineGenerateKey() {
            byte[] b = new byte[bits / 8];
            random.nextBytes(b);
            SecretKey k = new SecretKeySpec(b, algorithm);
            if (alias != null) KEYS.put(alias, k);
            return k;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String a, char[] p) { return KEYS.get(a); }
        @Override public Certificate[] engineGetCertificateChain(String a) { return null; }
        @Override public Certificate engineGetCertificate(String a) { return null; }
        @Override public Date engineGetCreationDate(String a) { return KEYS.containsKey(a) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { KEYS.put(a, k); }
        @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String a, Certificate c) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String a) { KEYS.remove(a); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String a) { return KEYS.containsKey(a); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String a) { return KEYS.containsKey(a); }
        @Override public boolean engineIsCertificateEntry(String a) { return false; }
        @Override public String engineGetCertificateAlias(Certificate c) { return null; }
        @Override public void engineStore(OutputStream s, char[] p) { }
        @Override public void engineLoad(InputStream s, char[] p) { }
        @Override public void engineLoad(KeyStore.LoadStoreParameter p) { }
    }
}
