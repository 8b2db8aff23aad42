/*
 * Stand-in for the host framework's OpenPGP helper, on BouncyCastle: reads ASCII-armored or binary
 * keys, signs and encrypts into an ASCII-armored message, and decrypts a message with a secret key
 * ring.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Date;

import kd.sdk.ebg.trd.proxy.pgp.SDKPrivateKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKPublicKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKSecretKey;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;

public class PgpHelper {

    private static final PgpHelper INSTANCE = new PgpHelper();

    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static PgpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The first signing key of the key rings.
     */
    public SDKSecretKey readSecretKey(InputStream in) throws IOException, PGPException {
        PGPSecretKeyRingCollection rings = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(in),
                new JcaKeyFingerprintCalculator());
        for (PGPSecretKeyRing ring : rings) {
            for (PGPSecretKey key : ring) {
                if (key.isSigningKey()) {
                    return new SDKSecretKey(key);
                }
            }
        }
        throw new PGPException("No signing key found in the key ring.");
    }

    public SDKPrivateKey findSecretKey(SDKSecretKey secretKey, char[] password) throws PGPException {
        return new SDKPrivateKey(extract(secretKey.getKey(), password));
    }

    /**
     * The first encryption key of the key rings.
     */
    public SDKPublicKey readPublicKey(InputStream in) throws IOException, PGPException {
        PGPPublicKeyRingCollection rings = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(in),
                new JcaKeyFingerprintCalculator());
        for (PGPPublicKeyRing ring : rings) {
            for (PGPPublicKey key : ring) {
                if (key.isEncryptionKey()) {
                    return new SDKPublicKey(key);
                }
            }
        }
        throw new PGPException("No encryption key found in the key ring.");
    }

    /**
     * Signs the input with the private key, compresses it, encrypts it to the public key and
     * writes it ASCII-armored.
     */
    public void encryptAndSign(OutputStream out, InputStream in, SDKPublicKey publicKey, SDKPrivateKey privateKey)
            throws IOException, PGPException {
        PGPPrivateKey signingKey = privateKey.getKey();
        ArmoredOutputStream armored = new ArmoredOutputStream(out);
        PGPEncryptedDataGenerator encGen = new PGPEncryptedDataGenerator(
                new JcePGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256).setWithIntegrityPacket(true)
                        .setSecureRandom(new SecureRandom()).setProvider("BC"));
        encGen.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(publicKey.getKey()).setProvider("BC"));
        OutputStream encOut = encGen.open(armored, new byte[1 << 16]);
        PGPCompressedDataGenerator compGen = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
        OutputStream compOut = compGen.open(encOut);
        PGPSignatureGenerator sigGen = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(
                signingKey.getPublicKeyPacket().getAlgorithm(), HashAlgorithmTags.SHA256).setProvider("BC"));
        sigGen.init(PGPSignature.BINARY_DOCUMENT, signingKey);
        sigGen.generateOnePassVersion(false).encode(compOut);
        PGPLiteralDataGenerator litGen = new PGPLiteralDataGenerator();
        OutputStream litOut = litGen.open(compOut, PGPLiteralData.BINARY, "", new Date(), new byte[1 << 16]);
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            litOut.write(buf, 0, n);
            sigGen.update(buf, 0, n);
        }
        litGen.close();
        sigGen.generate().encode(compOut);
        compGen.close();
        encGen.close();
        armored.close();
    }

    /**
     * Decrypts the message with the matching key of the secret key rings and writes its literal
     * data; the signature packets are passed over.
     */
    public void decryptStream(InputStream in, OutputStream out, InputStream keyIn, char[] password)
            throws IOException, PGPException {
        JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(in));
        Object first = factory.nextObject();
        PGPEncryptedDataList encList = (PGPEncryptedDataList) (first instanceof PGPEncryptedDataList ? first
                : factory.nextObject());
        PGPSecretKeyRingCollection rings = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(keyIn),
                new JcaKeyFingerprintCalculator());
        PGPPublicKeyEncryptedData data = null;
        PGPPrivateKey key = null;
        for (Object o : encList) {
            if (o instanceof PGPPublicKeyEncryptedData && key == null) {
                data = (PGPPublicKeyEncryptedData) o;
                PGPSecretKey secretKey = rings.getSecretKey(data.getKeyID());
                key = secretKey == null ? null : extract(secretKey, password);
            }
        }
        if (key == null) {
            throw new PGPException("No secret key for the message.");
        }
        InputStream clear = data.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder().setProvider("BC").build(key));
        JcaPGPObjectFactory plain = new JcaPGPObjectFactory(clear);
        for (Object o = plain.nextObject(); o != null; o = plain.nextObject()) {
            if (o instanceof PGPCompressedData) {
                plain = new JcaPGPObjectFactory(((PGPCompressedData) o).getDataStream());
            } else if (o instanceof PGPLiteralData) {
                ((PGPLiteralData) o).getInputStream().transferTo(out);
            }
        }
        if (data.isIntegrityProtected() && !data.verify()) {
            throw new PGPException("The message failed its integrity check.");
        }
    }

    private static PGPPrivateKey extract(PGPSecretKey secretKey, char[] password) throws PGPException {
        return secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder().setProvider("BC").build(password));
    }
}
