/*
 * Example: puts a contract and a few of its bills into the platform stand-in, prints the
 * contract's applied and settled totals, then exports a listing template with a tax-rate column
 * and two data rows, reads it back with its hash and prints the rows.
 */
package example;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.utils.poi.POIHelper;
import kd.pmgt.pmct.common.utils.ContractListingPOIHelper;
import kd.pmgt.pmct.common.utils.InComeUtils;

public class ContractExample {

    /**
     * Runs the example.
     */
    public static void main(String[] args) {
        DynamicObject march = obj("id", 3L, "enddate", java.sql.Date.valueOf("2026-03-31"));
        DynamicObject contract = obj("id", 1L, "paydirection", "out");
        DynamicObjectCollection entries = new DynamicObjectCollection();
        entries.add(obj("entrycontract", contract, "applyoftaxamount", new BigDecimal("1200.50")));
        BusinessDataServiceHelper.addRows("pmct_paymentapply",
                obj("period", march, "billstatus", "C", "entryentity", entries));
        BusinessDataServiceHelper.addRows("pmct_outcontract_settle",
                obj("contract", contract, "period", march, "billstatus", "C", "settleoftaxamount", new BigDecimal("800")),
                obj("contract", contract, "period", march, "billstatus", "C", "settleoftaxamount", new BigDecimal("150.25")));
        InComeUtils inComeUtils = new InComeUtils();
        System.out.println("applied in March: " + inComeUtils.totalApplyOfTaxAmount(contract, march, null));
        System.out.println("settled to March: " + inComeUtils.totalsettleoftaxamount(contract, march, null));

        BusinessDataServiceHelper.addRows("bd_taxrate", obj("status", "C", "taxrate", new BigDecimal("13")),
                obj("status", "C", "taxrate", new BigDecimal("6")));
        JSONArray header = JSONArray.parseArray("[{\"columnKey\":\"listnumber\",\"columnName\":\"Number\",\"mustFill\":true},"
                + "{\"columnKey\":\"rate\",\"columnName\":\"Rate\"},{\"columnKey\":\"qty\",\"columnName\":\"Qty\"}]");
        JSONArray data = JSONArray.parseArray("[{\"listnumber\":\"L-01\",\"rate\":\"13\",\"qty\":\"4\"},"
                + "{\"listnumber\":\"L-02\",\"rate\":\"6\",\"qty\":\"10\"}]");
        String url = ContractListingPOIHelper.exportExcel("listing", "Listing", header, data);
        System.out.println("template: " + url);
        String hash = String.valueOf(POIHelper.getColumnKeys(header).toString().hashCode());
        for (Object row : ContractListingPOIHelper.inputExcel(url, hash)) {
            System.out.println(row);
        }
    }

    private static DynamicObject obj(Object... pairs) {
        DynamicObject object = new DynamicObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.set((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }
}
