/*
 * Fetches an access token from an invoice service and runs two date-range invoice queries against
 * the same base URL. getToken signs the app ID with an MD5 hash and returns the raw response; the
 * caller must pull the token out of it and pass it to the query methods. Both query methods build
 * a JSON filter, AES-encrypt it with the caller's key via AES128, and post the ciphertext with the
 * token in the query string. The query methods catch their own failures and log them, so callers
 * get an empty string rather than an exception.
 */
package kd.pmgt.pmct.common.utils;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * @description: 项目合同发票索引共同代码
 */
public class InvoiceUtils {
    private static Log log = LogFactory.getLog(InvoiceUtils.class);

    /**
     * 获取发票接口返回的Access_Token口令
     *
     * @param appId       应用号
     * @param appSecret   应用密钥
     * @param invoiceUrl  接口地址
     * @return 接口返回值
     */
    public static String getToken(String appId, String appSecret, String invoiceUrl) {

        // The same millisecond timestamp goes into both the hash and the body, so the server can
        // rebuild the signature from the client_id and its own copy of the secret.
        long timestamp = System.currentTimeMillis();
        String tokenUrl = invoiceUrl + "/base/oauth/token";

        // appSecret is used only inside this hash and is never put into the request body.
        String sign = DigestUtils.md5Hex(appId + appSecret + timestamp);

        JSONObject object = new JSONObject();
        object.put("client_id", appId);
        object.put("sign", sign);
        object.put("timestamp", timestamp);

        // The response is returned unparsed, and unlike the query methods any exception from the
        // post reaches the caller.
        String response = HttpClientUtils.HttpPostWithJson(tokenUrl, object.toJSONString());
        return response;
    }

    /**
     * 查询发票信息
     *
     * @param accessToken 接口返回Token码
     * @param encryptKey  AES密钥
     * @param beginDate   开始日期
     * @param endDate     结束日期
     * @param invoiceUrl  接口地址
     */
    public static String queryInvoiceInfo(String accessToken, String encryptKey, Date beginDate, Date endDate, String invoiceType,
                                 String invoiceUrl, String pageSize) {
        String interfaceUrl = invoiceUrl + "/m6/bill/invoice/query?access_token=" + accessToken;
        // The pattern keeps only the day, so the time of day in beginDate and endDate is dropped.
        // A new formatter is made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("startTime", format.format(beginDate));
        jsonObject.put("endTime", format.format(endDate));
        // 分页起始页
        jsonObject.put("pageNo", "");
        // 每页数据
        jsonObject.put("pageSize", pageSize);
        // 发票类型
        if (!StringUtils.isEmpty(invoiceType)) {
            // The key here is the plural "invoiceTypes", while queryOutInvoiceInfo sends
            // "invoiceType". The key is left out when the type is empty.
            jsonObject.put("invoiceTypes", invoiceType);
        }

        // If encryption throws, nothing is posted and the caller gets an empty string.
        String encryptStr = "";
        try {
            encryptStr = AES128.encrypt(jsonObject.toJSONString(), encryptKey);
        } catch (Exception e) {
            log.info("InvoiceUtils#info: {}", e);
            return "";
        }

        // On a failed post the method returns "" instead of throwing, so callers must treat an
        // empty string as no data.
        String response = "";
        try {
            response = HttpClientUtils.HttpPostWithJson(interfaceUrl, encryptStr);
        } catch (Exception e) {
            log.info("InvoiceUtils#info: {}", e);
        }
        return response;
    }

    /**
     * 查询出项发票数据接口
     * @param accessToken 接口返回Token码
     * @param encryptKey AES密钥
     * @param beginDate 开始日期
     * @param endDate 结束日期
     * @param invoiceType 发票类型
     * @param invoiceUrl 接口地址
     * @return 接口返回数据
     */
    public static String queryOutInvoiceInfo(String accessToken, String encryptKey, Date beginDate, Date endDate,
                                             String invoiceType, String taxNo, String invoiceUrl) {
        // The page is fixed at 1 with 500 rows, so one call asks only for the first 500 items.
        // taxNo is always sent, even when null.
        String interfaceUrl = invoiceUrl + "/m7/bill/invoice/items/query?access_token=" + accessToken;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("startTime", format.format(beginDate));
        jsonObject.put("endTime", format.format(endDate));
        jsonObject.put("pageNo","1");
        jsonObject.put("pageSize","500");
        jsonObject.put("taxNo", taxNo);
        if (!StringUtils.isEmpty(invoiceType)) {
            jsonObject.put("invoiceType", invoiceType);
        }

        String encryptStr = "";
        try {
            encryptStr = AES128.encrypt(jsonObject.toJSONString(), encryptKey);
        }catch (Exception e){
            // Unlike queryInvoiceInfo, failures here are logged at error level with the message
            // only, not the stack trace.
            log.error("InvoiceUtils#AESExceptionInfo：{}", e.getMessage());
            return "";
        }

        String response ="";
        try {
            response = HttpClientUtils.HttpPostWithJson(interfaceUrl, encryptStr);
            log.info("InvoiceUtils#response：{}",response);
        }catch (Exception e){
            log.error("InvoiceUtils#PostExceptionInfo：{}", e.getMessage());
        }
        return response;
    }

}
