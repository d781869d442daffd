/*
 * A token, then invoice and output-item queries against the invoice service stand-in.
 */
package kd.pmgt.pmct.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Date;

import invoiceservice.InvoiceServiceStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class InvoiceUtilsTest {

    static final String KEY = "0123456789abcdef";
    static InvoiceServiceStub service;
    static String url;

    @BeforeClass
    public static void startService() throws Exception {
        service = new InvoiceServiceStub("app", "secret", KEY, JSONArray.parseArray("["
                + "{\"invoiceNo\":\"1\",\"invoiceDate\":\"2026-01-05\",\"invoiceType\":\"004\",\"taxNo\":\"T1\"},"
                + "{\"invoiceNo\":\"2\",\"invoiceDate\":\"2026-01-31\",\"invoiceType\":\"007\",\"taxNo\":\"T2\"},"
                + "{\"invoiceNo\":\"3\",\"invoiceDate\":\"2026-02-01\",\"invoiceType\":\"004\",\"taxNo\":\"T1\"},"
                + "{\"invoiceNo\":\"4\",\"invoiceDate\":\"2026-01-20\",\"invoiceType\":\"026\",\"taxNo\":\"T1\"}]"));
        url = service.start();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    static String token() {
        String token = JSON.parseObject(InvoiceUtils.getToken("app", "secret", url)).getString("access_token");
        assertNotNull(token);
        return token;
    }

    static String invoiceNumbers(String response) {
        return JSON.parseObject(response).getJSONArray("data").stream()
                .map(invoice -> ((JSONObject) invoice).getString("invoiceNo")).reduce("", String::concat);
    }

    @Test
    public void invoiceQueryKeepsTheDatesAndTypesAsked() {
        String response = InvoiceUtils.queryInvoiceInfo(token(), KEY, Date.valueOf("2026-01-01"), Date.valueOf("2026-01-31"),
                "004,007", url, "10");
        assertEquals("12", invoiceNumbers(response));
    }

    @Test
    public void outputItemsQueryKeepsTheTaxNumberAsked() {
        String response = InvoiceUtils.queryOutInvoiceInfo(token(), KEY, Date.valueOf("2026-01-01"), Date.valueOf("2026-01-31"),
                "", "T1", url);
        assertEquals("14", invoiceNumbers(response));
    }

    @Test
    public void unreachableServiceGivesEmptyQueriesAndAFailingToken() throws Exception {
        InvoiceServiceStub stopped = new InvoiceServiceStub("app", "secret", KEY, new JSONArray());
        String gone = stopped.start();
        stopped.stop();
        assertEquals("", InvoiceUtils.queryInvoiceInfo("t", KEY, Date.valueOf("2026-01-01"), Date.valueOf("2026-01-31"), null, gone, "1"));
        assertEquals("", InvoiceUtils.queryOutInvoiceInfo("t", KEY, Date.valueOf("2026-01-01"), Date.valueOf("2026-01-31"), null, "T1", gone));
        try {
            InvoiceUtils.getToken("app", "secret", gone);
            throw new AssertionError("getToken should fail");
        } catch (RuntimeException expected) {
            // the post's failure reaches the caller
        }
    }

    @Test
    public void keyThatCannotEncryptPostsNothing() {
        String shortKey = "0123456789abcde";
        assertEquals("", InvoiceUtils.queryInvoiceInfo(token(), shortKey, Date.valueOf("2026-01-01"), Date.valueOf("2026-01-31"), null, url, "10"));
        assertEquals("", InvoiceUtils.queryOutInvoiceInfo(token(), shortKey, Date.valueOf("2026-01-01"), Date.valueOf("2026-01-31"), null, "T1", url));
    }
}
