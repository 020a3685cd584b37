package pin;

import javax.crypto.Cipher;

/**
 * What the PIN step hands back: the typed PIN, or (biometric set) the Cipher unlocked by the
 * fingerprint prompt.
 */
public final class PinResult {
    public int type;
    public String pin;
    public boolean biometric;
    public Cipher cipher;

    public PinResult(int type) {
        this.type = type;
    }
}
