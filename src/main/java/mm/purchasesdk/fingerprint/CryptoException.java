package mm.purchasesdk.fingerprint;

/**
 * Checked exception for signature checks that carries only a message.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
