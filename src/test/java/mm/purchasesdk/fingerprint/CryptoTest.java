/*
 * Tests Crypto.verifyWithCert with an RSA key pair and a self-signed certificate generated fresh
 * in each run. Each call to cert() replaces the static key pair, and sign() always uses the newest
 * private key, so the order of these calls decides which certificate matches a signature. The
 * tests expect 0 for a matching certificate, content and signature, a non-zero result otherwise,
 * and a CryptoException when the first argument is 1 instead of 259.
 */
package mm.purchasesdk.fingerprint;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Date;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    /**
     * Written by every cert() call and read by sign(); sign() before any cert() fails with a
     * NullPointerException.
     */
    static KeyPair keys;

    /** A throwaway self-signed certificate (Base64), made in the test only. */
    public static String cert() throws Exception {
        // A new pair on each call, so a signature made before a later cert() no longer matches
        // that later certificate.
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V1CertificateGenerator g = new X509V1CertificateGenerator();
        X500Principal n = new X500Principal("CN=test");
        g.setSerialNumber(BigInteger.ONE);
        g.setIssuerDN(n);
        g.setSubjectDN(n);
        // Both ends of the validity period are set to the moment of generation.
        g.setNotBefore(new Date());
        g.setNotAfter(new Date());
        g.setPublicKey(keys.getPublic());
        // Same algorithm as sign(), so a signature from sign() can check against this
        // certificate's key.
        g.setSignatureAlgorithm("SHA1withRSA");
        return Base64.getEncoder().encodeToString(g.generate(keys.getPrivate()).getEncoded());
    }

    public static String sign(String content) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(content.getBytes());
        return Base64.getEncoder().encodeToString(s.sign());
    }

    @Test
    public void verifyWithCert() throws Exception {
        // Both certificate and signature are passed as the bytes of their Base64 text, not as
        // decoded DER or raw signature bytes.
        byte[] cert = cert().getBytes();
        byte[] sig = sign("content").getBytes();
        assertEquals(0, Crypto.verifyWithCert(259, cert, "content".getBytes(), sig));
        // The same signature over different content is expected to fail with a non-zero code
        // rather than an exception.
        assertNotEquals(0, Crypto.verifyWithCert(259, cert, "altered".getBytes(), sig));
    }

    @Test
    public void verifyOnlyWithTheSignersKey() throws Exception {
        // This first certificate's key makes the signature; the second cert() call then replaces
        // the key, so other holds a public key that did not sign.
        cert();
        byte[] sig = sign("content").getBytes();
        byte[] other = cert().getBytes();
        assertNotEquals(0, Crypto.verifyWithCert(259, other, "content".getBytes(), sig));
        try {
            // With 1 as the first argument the call is expected to throw CryptoException instead
            // of returning a code; reaching fail() means it returned.
            Crypto.verifyWithCert(1, other, "content".getBytes(), sig);
            fail();
        } catch (CryptoException expected) {
        }
    }
}
