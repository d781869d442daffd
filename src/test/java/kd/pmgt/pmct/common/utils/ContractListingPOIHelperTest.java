/*
 * A listing template exported to the temp file cache and read back from its URL.
 */
package kd.pmgt.pmct.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;

import kd.bos.cache.CacheFactory;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.utils.poi.POIHelper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

public class ContractListingPOIHelperTest {

    static final JSONArray HEADER = JSONArray.parseArray("[{\"columnKey\":\"listnumber\",\"columnName\":\"编码\",\"mustFill\":true},"
            + "{\"columnKey\":\"rate\",\"columnName\":\"税率\",\"mustFill\":false},{\"columnKey\":\"qty\",\"columnName\":\"数量\"}]");
    static final JSONArray DATA = JSONArray.parseArray("[{\"listnumber\":\"001\",\"rate\":\"13\",\"qty\":\"2\"},{\"listnumber\":\"002\",\"qty\":\"5\"}]");
    static final String HASH = String.valueOf(POIHelper.getColumnKeys(HEADER).toString().hashCode());

    @BeforeClass
    public static void holdTaxRates() {
        BusinessDataServiceHelper.addRows("bd_taxrate",
                ContractTotalsTest.obj("status", "C", "taxrate", new BigDecimal("13")),
                ContractTotalsTest.obj("status", "C", "taxrate", new BigDecimal("9")),
                ContractTotalsTest.obj("status", "B", "taxrate", new BigDecimal("6")));
    }

    @Test
    public void exportedTemplateReadsBackAsRows() throws Exception {
        String url = ContractListingPOIHelper.exportExcel("listing", "sheet1", HEADER, DATA);
        try (HSSFWorkbook wb = new HSSFWorkbook(CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url))) {
            assertTrue(wb.isSheetHidden(1));
            assertEquals("13", wb.getSheet("hiddenSheet").getRow(0).getCell(0).getStringCellValue());
            assertEquals(1, wb.getSheet("hiddenSheet").getLastRowNum());
            assertEquals(1, wb.getSheetAt(0).getDataValidations().stream()
                    .filter(validation -> "rate".equals(validation.getValidationConstraint().getFormula1())).count());
        }
        JSONArray rows = ContractListingPOIHelper.inputExcel(url, HASH);
        assertEquals(2, rows.size());
        JSONObject first = rows.getJSONArray(0).getJSONObject(0);
        assertEquals("listnumber", first.getString("columnKey"));
        assertEquals("编码*", first.getString("columnName"));
        assertEquals("001", first.getString("cellValue"));
        assertEquals("税率", rows.getJSONArray(0).getJSONObject(1).getString("columnName"));
        assertEquals("13", rows.getJSONArray(0).getJSONObject(1).getString("cellValue"));
        assertEquals("", rows.getJSONArray(1).getJSONObject(1).getString("cellValue"));
        assertEquals("5", rows.getJSONArray(1).getJSONObject(2).getString("cellValue"));
        assertNull(ContractListingPOIHelper.exportExcel("none", "sheet1", JSONArray.parseArray("[{\"columnName\":\"x\"}]"), DATA));
    }

    @Test(expected = KDBizException.class)
    public void importRefusesAnotherHash() {
        String url = ContractListingPOIHelper.exportExcel(null, "sheet1", HEADER, DATA);
        ContractListingPOIHelper.inputExcel(url, HASH + "0");
    }

    @Test(expected = KDBizException.class)
    public void importRefusesAFileThatIsNoWorkbook() {
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("listing.xls",
                new ByteArrayInputStream(new byte[600]), 5000);
        ContractListingPOIHelper.inputExcel(url, HASH);
    }

    @Test
    public void dropDownWithoutTaxRatesStillExports() throws Exception {
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            wb.createSheet("sheet1");
            ContractListingPOIHelper.setDropDownAndHidden(wb, "sheet1", 3, 200, 0, 0, new String[0]);
            assertEquals("hiddenSheet!$A$1:$A$1", wb.getName("rate").getRefersToFormula());
        }
    }
}
