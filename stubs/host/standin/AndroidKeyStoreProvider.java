// Stand-in for Android's "AndroidKeyStore" (the device's secure key storage, absent under
// Robolectric): a JCA provider that keeps keys in memory. KeyStore, KeyGenerator and
// KeyPairGenerator "AndroidKeyStore", and the Cipher provider "AndroidKeyStoreBCWorkaround".
// The host (tests and the start) registers it with install().
package standin;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {
    /** alias -> SecretKey or KeyPair */
    static final Map<String, Object> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        this("AndroidKeyStore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    private AndroidKeyStoreProvider(String name) {
        super(name, "1.0", "in-memory stand-in for " + name);
    }

    /** Registers both providers once; keys of an earlier run are dropped. */
    public static synchronized void install() {
        ENTRIES.clear();
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
            Provider workaround = new AndroidKeyStoreProvider("AndroidKeyStoreBCWorkaround");
            workaround.put("Cipher.RSA/ECB/PKCS1Padding", RsaCipher.class.getName());
            Security.addProvider(workaround);
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Object e = ENTRIES.get(alias);
            return e instanceof KeyPair ? ((KeyPair) e).getPrivate() : (Key) e;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Certificate c = engineGetCertificate(alias);
            return c == null ? null : new Certificate[]{c};
        }
        @Override public Certificate engineGetCertificate(String alias) {
            Object e = ENTRIES.get(alias);
            return e instanceof KeyPair ? new PublicKeyCertificate(((KeyPair) e).getPublic()) : null;
        }
        /**
         * Returns the time of the call, not the time the entry was made, unlike Android's key
         * store, which gives the entry's creation date.
         */
        @Override public Date engineGetCreationDate(String alias) { return ENTRIES.containsKey(alias) ? new Date() : null; }
        /**
         * The password and the chain are ignored and only the key is kept. A private key set this
         * way therefore has no certificate here, unlike Android's key store, which stores the
         * chain with the key.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { ENTRIES.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public java.util.Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            Object e = ENTRIES.get(alias);
            if (e instanceof KeyPair) {
                return new KeyStore.PrivateKeyEntry(((KeyPair) e).getPrivate(), engineGetCertificateChain(alias));
            }
            return e == null ? null : new KeyStore.SecretKeyEntry((SecretKey) e);
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;
        private SecureRandom random = new SecureRandom();

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keysize, SecureRandom random) { size = keysize; }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            if (spec.getKeySize() > 0) size = spec.getKeySize();
        }
        @Override protected SecretKey engineGenerateKey() {
            byte[] key = new byte[size / 8];
            random.nextBytes(key);
            // The key is a plain SecretKeySpec whose bytes getEncoded returns, and the spec's
            // purposes and block modes are not enforced. In Android's key store, generated keys
            // stay inside the store, getEncoded gives null, and uses the spec does not authorise
            // are refused.
            SecretKey secret = new SecretKeySpec(key, "AES");
            if (alias != null) ENTRIES.put(alias, secret);
            return secret;
        }
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int size = 2048;

        @Override public void initialize(int keysize, SecureRandom random) { size = keysize; }
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (params instanceof KeyPairGeneratorSpec) {
                alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
                if (((KeyPairGeneratorSpec) params).getKeySize() > 0) size = ((KeyPairGeneratorSpec) params).getKeySize();
            } else if (params instanceof KeyGenParameterSpec) {
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
                if (((KeyGenParameterSpec) params).getKeySize() > 0) size = ((KeyGenParameterSpec) params).getKeySize();
            } else {
                throw new InvalidAlgorithmParameterException("key spec expected");
            }
        }
        @Override public KeyPair generateKeyPair() {
            try {
                java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                gen.initialize(size);
                KeyPair pair = gen.generateKeyPair();
                if (alias != null) ENTRIES.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** RSA/ECB/PKCS1Padding on the JDK's own provider, for keys of this store. */
    public static final class RsaCipher extends CipherSpi {
        private Cipher cipher;

        private Cipher cipher() {
            try {
                if (cipher == null) cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
                return cipher;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        /**
         * Mode and padding requests are ignored here; the cipher is always RSA/ECB/PKCS1Padding.
         */
        @Override protected void engineSetMode(String mode) { }
        @Override protected void engineSetPadding(String padding) { }
        @Override protected int engineGetBlockSize() { return 0; }
        @Override protected int engineGetOutputSize(int inputLen) { return cipher().getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return null; }
        @Override protected AlgorithmParameters engineGetParameters() { return null; }
        @Override protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException { cipher().init(opmode, key, random); }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws java.security.InvalidKeyException, InvalidAlgorithmParameterException { cipher().init(opmode, key, params, random); }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws java.security.InvalidKeyException, InvalidAlgorithmParameterException { cipher().init(opmode, key, params, random); }
        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) { return cipher().update(input, offset, len); }
        @Override protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset) throws javax.crypto.ShortBufferException { return cipher().update(input, offset, len, output, outOffset); }
        @Override protected byte[] engineDoFinal(byte[] input, int offset, int len) throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException { return cipher().doFinal(input, offset, len); }
        @Override protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset) throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException { return cipher().doFinal(input, offset, len, output, outOffset); }
    }

    /** The certificate of a generated pair: carries its public key. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }
        /**
         * getEncoded returns the public key's encoding rather than an encoded certificate, and
         * verify accepts any key. Android's key store instead returns a real X.509 certificate for
         * a generated pair.
         */
        @Override public byte[] getEncoded() { return key.getEncoded(); }
        @Override public void verify(PublicKey key) { }
        @Override public void verify(PublicKey key, String sigProvider) { }
        @Override public String toString() { return "stand-in certificate " + key.getAlgorithm(); }
        @Override public PublicKey getPublicKey() { return key; }
    }
}
