/*
 * Starts a BankServer on the data of stubs/bank-data.json at a port the system picks, then fills a
 * Properties object with the address, platform account, passwords and PGP key paths an ExampleHost
 * needs to reach it. The key directory is static, so every instance in one run serves and signs
 * with the same key pairs, and close() must be called to free the port.
 */
package kd.ebg.aqap.banks.bochk.cmp;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import bankapi.BankServer;
import host.ExampleHost;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * The bank stand-in on a free loopback port, with its data file, and the settings of an example
 * host pointed at it. The key pairs are made once per run.
 */
class TestBank implements AutoCloseable {

    static final String KEY_PASSWORD = "KeyPass2026";
    static final String PASSWORD = "Welcome2026";

    private static Path keyDir;

    final Properties settings = new Properties();
    private final HttpServer server;

    TestBank() throws Exception {
        server = new BankServer(Paths.get("stubs/bank-data.json"), keys()).start(0);
        settings.setProperty("protocol", "HTTP");
        settings.setProperty("ip", "127.0.0.1");
        // Port 0 was passed to start, so the bound port is only known here, read back from the
        // server's address.
        settings.setProperty("port", String.valueOf(server.getAddress().getPort()));
        settings.setProperty("country", "Malaysia");
        settings.setProperty("platformAc", "PLATFORM001");
        settings.setProperty("oldPassword", PASSWORD);
        settings.setProperty("newPassword", PASSWORD);
        settings.setProperty("isChange", "false");
        settings.setProperty("boc_pgp_pub_key", keys().resolve("bank.pub.asc").toString());
        settings.setProperty("custom_pgp_pri_key", keys().resolve("customer.sec.asc").toString());
        settings.setProperty("customPgpPriKeyPd", KEY_PASSWORD);
    }

    /**
     * Synchronized so that two first calls cannot each create a directory; the first call writes
     * the keys and later calls return the same path.
     */
    static synchronized Path keys() throws Exception {
        if (keyDir == null) {
            keyDir = Files.createTempDirectory("bank-keys");
            BankServer.generateKeys(keyDir, KEY_PASSWORD.toCharArray());
        }
        return keyDir;
    }

    /**
     * A host with these settings, its context filled for a call.
     */
    ExampleHost host() throws Exception {
        ExampleHost host = new ExampleHost(settings);
        host.newContext();
        return host;
    }

    static PaymentInfo sample(String channel) throws Exception {
        // The path is relative to the working directory: sample("ibg") reads example/pay-ibg.json.
        return JSON.parseObject(Files.readString(Paths.get("example/pay-" + channel + ".json")), PaymentInfo.class);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
