/*
 * Wraps the shared PGP helper for this bank channel. encrypt signs an outgoing request with the
 * customer's private key and encrypts it for the bank's public key. decrypt adjusts the response
 * text and then decrypts it with the same private key. Both methods read keys through
 * GetStore.getKeyFromDB and the key password from customPgpPriKeyPd, and both convert text to and
 * from bytes with the request charset.
 */
package kd.ebg.aqap.banks.bochk.cmp.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kd.ebg.aqap.banks.bochk.cmp.BankBusinessConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.ebg.trd.proxy.pgp.SDKPrivateKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKPublicKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKSecretKey;

import org.apache.commons.io.IOUtils;

/**
 * PGP 加解密方法
 */
public class PgpHelper {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PgpHelper.class);

    private PgpHelper() {
    }

    public static String encrypt(String fileContent) throws Exception {
        logger.info("请求原文：" + fileContent);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new ByteArrayInputStream(fileContent.getBytes(RequestContextUtils.getCharset()));
        kd.ebg.aqap.proxy.oversea.utils.PgpHelper pgp = kd.ebg.aqap.proxy.oversea.utils.PgpHelper.getInstance();
        SDKSecretKey secretKey = pgp.readSecretKey(IOUtils.toInputStream(GetStore.getKeyFromDB(
                "custom_pgp_pri_key", "Please upload the user's PGP private key")));
        // The secret key ring is unlocked with the password from customPgpPriKeyPd to obtain the
        // signing key.
        SDKPrivateKey prKey = pgp.findSecretKey(secretKey,
                RequestContextUtils.getBankParameterValue("customPgpPriKeyPd").toCharArray());
        SDKPublicKey puKey = pgp.readPublicKey(IOUtils.toInputStream(GetStore.getKeyFromDB(
                "boc_pgp_pub_key", "Please upload the bank's PGP public key.")));
        pgp.encryptAndSign(out, in, puKey, prKey);
        // The output bytes are turned back into text with the same charset used for the input.
        return out.toString(RequestContextUtils.getCharset());
    }

    public static String decrypt(String fileContent) throws Exception {
        StringBuilder builder = new StringBuilder(fileContent);
        int index = -1;
        int offset = 0;
        // If the configured PGP version text appears in the response, two newlines are inserted
        // right after its first occurrence. For example, a match at index 30 of a 12-character
        // value puts them at index 42. If the setting is empty or not found, index stays -1 and
        // the text passes through unchanged.
        String pgpVersion = BankBusinessConfig.getPgpVersion();
        if (StringUtils.isNotEmpty(pgpVersion)) {
            index = builder.indexOf(pgpVersion);
            if (index != -1) {
                offset = pgpVersion.length();
            }
        }
        if (index != -1) {
            builder.insert(index + offset, "\n\n");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new ByteArrayInputStream(builder.toString().getBytes(RequestContextUtils.getCharset()));
        // Only the customer's private key is loaded on this path; no bank public key is read.
        InputStream keyIn = IOUtils.toInputStream(GetStore.getKeyFromDB("custom_pgp_pri_key", ""));

        char[] password = RequestContextUtils.getBankParameterValue("customPgpPriKeyPd").toCharArray();
        kd.ebg.aqap.proxy.oversea.utils.PgpHelper pgp = kd.ebg.aqap.proxy.oversea.utils.PgpHelper.getInstance();
        pgp.decryptStream(in, out, keyIn, password);
        String origin = out.toString(RequestContextUtils.getCharset());
        logger.info("解密验签后的原文:" + origin);
        return origin;
    }

}
