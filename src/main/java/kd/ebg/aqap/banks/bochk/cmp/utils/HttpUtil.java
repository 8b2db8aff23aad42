/*
 * Posts a request body with its headers to a path of the bank's API, at the address the host holds
 * for this bank (the API-address entry: protocol, host and port), in the request charset. The
 * Response keeps the HTTP status and the body, the body of an error status included.
 */
package kd.ebg.aqap.banks.bochk.cmp.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;

import org.apache.commons.io.IOUtils;

public class HttpUtil {

    private HttpUtil() {
    }

    public static Response execute(Map<String, String> header, String body, String path) throws IOException {
        EBContext context = EBContext.getContext();
        String charset = RequestContextUtils.getCharset();
        URL url = new URL(context.getExchangeProtocol().toLowerCase(), context.getIp(), context.getPort(), path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=" + charset);
            for (Map.Entry<String, String> entry : header.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(charset));
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String message = in == null ? "" : IOUtils.toString(in, charset);
            return new Response(status, message);
        } finally {
            conn.disconnect();
        }
    }
}
