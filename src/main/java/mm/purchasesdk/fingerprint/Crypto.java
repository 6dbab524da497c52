package mm.purchasesdk.fingerprint;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class Crypto {
    /**
     * Checks that signature (Base64) over content was made by the key of cert (Base64 X.509).
     * @return 0 when it was, 1 when it was not
     */
    public static int verifyWithCert(int alg, byte[] cert, byte[] content, byte[] signature)
    throws CryptoException {
        if (alg != 259) { // 259: RSA signature over a SHA-1 digest
            throw new CryptoException("unknown algorithm: " + alg);
        }
        try {
            // cert and signature are Base64 text and are decoded first; content is verified as raw
            // bytes. Malformed Base64 throws IllegalArgumentException, which is not wrapped.
            Certificate certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(certificate.getPublicKey());
            verifier.update(content);
            // A signature that does not match returns 1; a bad certificate or key throws
            // CryptoException instead.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT)) ? 0 : 1;
        } catch (GeneralSecurityException e) {
            // Only the exception's text is kept, not its cause.
            throw new CryptoException(e.toString());
        }
    }
}
