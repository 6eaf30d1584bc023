/*
 * Loads RSA keys from Base64 text and produces or checks SHA1withRSA signatures, with the two key
 * loaders feeding sign and verify. Before Base64 encoding, private keys must be PKCS#8 DER and
 * public keys X.509 SubjectPublicKeyInfo DER.
 */
package com.jalnedor.csa.Resources.Obj.Helper;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class SignHelper {
    /**
     * Throws on malformed Base64 (IllegalArgumentException) or on bad key bytes
     * (InvalidKeySpecException); sign and verify catch Exception broadly.
     */
    public static PrivateKey getPrivate(String base64EncodedKey) throws Exception {
        byte[] decoded = Base64.getDecoder().decode(base64EncodedKey);
        PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(decoded);
        return KeyFactory.getInstance("RSA").generatePrivate(pkcs8);
    }

    public static PublicKey getPublic(String base64EncodedKey) throws Exception {
        byte[] decoded = Base64.getDecoder().decode(base64EncodedKey);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decoded);
        return KeyFactory.getInstance("RSA").generatePublic(x509);
    }

    public static String sign(String signKey, String data) {
        byte[] bytes;
        try {
            PrivateKey privateKey = getPrivate(signKey);
            Signature signer = Signature.getInstance("SHA1WithRSA");
            signer.initSign(privateKey);
            signer.update(data.getBytes());
            bytes = signer.sign();
        }
        catch (Exception e) { return ""; }

        return Base64.getEncoder().encodeToString(bytes);
    }

    private static final String publicKeyString = "MFwwDQXCBnCIvztHHJVQDYGXLqRkPBDKIIHUqo+Dh8GFJVdhzxA0CRHmD3/I8ZX1a0zHS6B0s5cPwP8fgdMrTfcGyhtEdgVtBEABTJyM1tO5MyAtcUijKPwFEkSMSD==";
    /**
     * Decodes the signature from Base64 and checks it against the embedded public key; any
     * exception, including bad Base64, returns false rather than propagating.
     */
    public static boolean verify(String key,String signature) {
        try {
            PublicKey pubKey = getPublic(publicKeyString);
            Signature sig = Signature.getInstance("SHA1WithRSA");
            sig.initVerify(pubKey);

            sig.update("test".getBytes("UTF-8"));
            return sig.verify(Base64.getDecoder().decode(signature));

        } catch (Exception e) {
            return false;
        }
    }
}
