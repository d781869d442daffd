/*
 * Builds an .xls import template for contract listing lines and reads filled templates back as
 * per-cell JSON. exportExcel writes three header rows: a hidden hash of the column key list in row
 * 0, the hidden column keys in row 1, and the display names in row 2. Data starts at row 3. It
 * puts input tips on row 3 through setTip and a tax-rate drop-down through setDropDownAndHidden,
 * then stores the bytes in the temp file cache and returns the URL. inputExcel reads that URL back
 * and rejects any file whose row 0 cell does not match the hash the caller passes. It then walks
 * rows 3 onward using the keys and names from rows 1 and 2.
 */
package kd.pmgt.pmct.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.enums.StatusEnum;
import kd.pmgt.pmbs.common.utils.poi.POIHelper;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;

/**
 * @Description POI操作类
 */
public class ContractListingPOIHelper {

    /**
     * Shared logger; every IOException and encoding error in this class is logged here. Only
     * inputExcel also throws, when the file cannot be read as a workbook.
     */
    private static final Log LOG = LogFactory.getLog(ContractListingPOIHelper.class);

    /**
     * 导出Excel
     * @param fileName 生成的Excel文件名称
     * @param sheetName Sheet页名称
     * @param header 表头设置（KEY表头，NAME表头的中文描述）
     * @param data 表体数据
     * @return Excel文件临时url
     */
    @SdkDeprecated
    public static String exportExcel(String fileName, String sheetName, JSONArray header, JSONArray data) {
        // Returns null rather than an empty file when the header yields no column keys or no
        // column names, so callers must handle a null URL.
        List<String> columnKeyList = POIHelper.getColumnKeys(header);
        if (columnKeyList.isEmpty()) {
            return null;
        }
        List<String> columnNameList = POIHelper.getColumnNames(header);
        if (columnNameList.isEmpty()) {
            return null;
        }
        // Keys of required columns; they decide below which name cells get the red font and the
        // trailing "*".
        List<String> mustFillColumn = POIHelper.getMustFillColumn(header);
        // 创建excel工作薄
        HSSFWorkbook wb = new HSSFWorkbook();
        // 新建sheet页
        HSSFSheet sheet = wb.createSheet(sheetName);
        // 将columnKey列表的哈希值写入第一行，并隐藏
        Row columnKeyHashRow = sheet.createRow(0);
        // A height of zero hides the row while keeping its content, so the hash stays readable by
        // inputExcel but is invisible to the user.
        columnKeyHashRow.setHeight((short) 0);
        Cell columnKeyHashCell =columnKeyHashRow.createCell(0);
        CellStyle columnKeyHashCellCss = wb.createCellStyle();
        DataFormat columnKeyHashCellFormat = wb.createDataFormat();
        // The "@" format marks the cell as text so that Excel does not reformat the hash when the
        // file is opened and saved.
        columnKeyHashCellCss.setDataFormat(columnKeyHashCellFormat.getFormat("@"));
        columnKeyHashCell.setCellStyle(columnKeyHashCellCss);
        // Writes the hash of the list's toString form, which depends on both the keys and their
        // order. inputExcel reads this cell back as a string and compares it with the caller's
        // expected value, so any change to the column set or order makes older templates fail the
        // check.
        columnKeyHashCell.setCellValue(columnKeyList.toString().hashCode());
        // 将columnKey写入第二行，并隐藏
        Row columnKeyRow = sheet.createRow(1);
        // Also hidden; inputExcel takes each column's key from this row, so the number and order
        // of its cells define the import columns.
        columnKeyRow.setHeight((short) 0);
        // 获取第三行
        Row nameRow = sheet.createRow(2);
        //设置单元格提示
        int sysnumIndex = columnKeyList.indexOf("sysnumber");
        // Tips only cover row index 3, the first data row, and only cell (3, column). Each tip is
        // added only when its key is present, so indexOf returning -1 skips it.
        if (sysnumIndex >= 0) {
            sheet.addValidationData(setTip("sysnumber", 3, 3, sysnumIndex, sysnumIndex,
                    ResManager.loadKDString("设置系统编码，请使用“.”作为上下级分隔符。",
                            "ContractListingPOIHelper_10", "pmgt-pmct-common")));
        }
        int listnumberIndex = columnKeyList.indexOf("listnumber");
        if (listnumberIndex >= 0) {
            sheet.addValidationData(setTip("listnumber", 3, 3, listnumberIndex, listnumberIndex,
                    ResManager.loadKDString("文本格式", "ContractListingPOIHelper_1", "pmgt-pmct-common")));
        }
        int materialIndex = columnKeyList.indexOf("material");
        if (materialIndex >= 0) {
            sheet.addValidationData(setTip("material",3, 3, materialIndex, materialIndex,
                    ResManager.loadKDString( "系统中已存在的物料编码", "ContractListingPOIHelper_2", "pmgt-pmct-common")));
        }
        int measureunitIndex = columnKeyList.indexOf("measureunit");
        if (measureunitIndex >= 0) {
            sheet.addValidationData(setTip("measureunit",3, 3, measureunitIndex, measureunitIndex,
                    ResManager.loadKDString("系统中已存在的计量单位名称", "ContractListingPOIHelper_3", "pmgt-pmct-common")));
        }
        int amountIndex = columnKeyList.indexOf("amount");
        if (amountIndex != -1) {
            sheet.addValidationData(setTip("amount", 3, 3,amountIndex, amountIndex,
                    ResManager.loadKDString("导入系统时，可自动根据[金额=单价*数量]公式计算",
                            "ContractListingPOIHelper_4", "pmgt-pmct-common")));
        }
        // 税率列增加下拉框和数据字典
        int taxrateIndex = columnKeyList.indexOf("rate");
        if (taxrateIndex != -1) {
            // Only tax rates whose status equals StatusEnum.CHECKED feed the drop-down; their
            // taxrate values become the list items in load order.
            QFilter taxrateFiler = new QFilter("status", "=", StatusEnum.CHECKED.getValue());
            DynamicObject[] taxrateCol = BusinessDataServiceHelper.load("bd_taxrate", "number,name,taxrate", new QFilter[] { taxrateFiler });
            int len = taxrateCol.length;
            String[] dataList = new String[len];
            for (int i = 0; i < len; i++) {
                BigDecimal taxrate = taxrateCol[i].getBigDecimal("taxrate");
                dataList[i] = String.valueOf(taxrate);
            }
            // The list validation covers rows 3 to 200 of the rate column. setDropDownAndHidden
            // uses a fixed sheet name and a fixed defined name, so it can run only once per
            // workbook.
            setDropDownAndHidden(wb, sheetName, 3, 200, taxrateIndex, taxrateIndex, dataList);
        }
        // 表头单元格样式
        CellStyle titleCellStyle = wb.createCellStyle();
        // Title style, shared by every cell in the hidden key row and by the optional name cells;
        // required columns get their own copy with a red font.
        titleCellStyle.setAlignment(HorizontalAlignment.CENTER);
        titleCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // 设置单元格上下左右的边框线
        titleCellStyle.setBorderTop(BorderStyle.THIN);
        titleCellStyle.setBorderLeft(BorderStyle.THIN);
        titleCellStyle.setBorderRight(BorderStyle.THIN);
        titleCellStyle.setBorderBottom(BorderStyle.THIN);
        titleCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        titleCellStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
        Cell columnKeyCell = null;
        Cell nameCell = null;
        for (int i = 0; i < columnNameList.size(); i++) {
            try {
                // Column width is counted in 1/256 of a character, sized from the UTF-8 byte
                // length of the name doubled. For example, a name of two CJK characters is 6
                // bytes, giving 12 characters, or 3072 units.
                sheet.setColumnWidth(i, (columnNameList.get(i).getBytes("UTF-8").length * 2) * 256);
            } catch (UnsupportedEncodingException e) {
                LOG.error(e);
            }
            // 创建cell并且将key写入第二行
            columnKeyCell = columnKeyRow.createCell(i);
            columnKeyCell.setCellValue(columnKeyList.get(i));
            // Only the listed numeric keys keep the default column style; every other column
            // defaults to text. That way long codes typed in are kept as entered instead of being
            // turned into numbers.
            if (!"qty".equals(columnKeyList.get(i)) && !"price".equals(columnKeyList.get(i)) && !"taxrate".equals(columnKeyList.get(i)) && !"amount".equals(columnKeyList.get(i))) {
                // 避免直接输入的科学计数法转换成数值，从而损失精度
                CellStyle css = wb.createCellStyle();
                DataFormat format = wb.createDataFormat();
                css.setDataFormat(format.getFormat("@"));
                sheet.setDefaultColumnStyle(i, css);
            }
            columnKeyCell.setCellStyle(titleCellStyle);
            // 获取第三行
            nameCell = nameRow.createCell(i);
            // A required column's name gets a "*" appended and a red font on the pale blue fill.
            // Note that inputExcel returns this starred text as columnName.
            if (mustFillColumn.contains(columnKeyList.get(i))) {
                CellStyle mustFillColumnStyle = wb.createCellStyle();
                mustFillColumnStyle.setAlignment(HorizontalAlignment.CENTER);
                mustFillColumnStyle.setVerticalAlignment(VerticalAlignment.CENTER);
                // 设置单元格上下左右的边框线
                mustFillColumnStyle.setBorderTop(BorderStyle.THIN);
                mustFillColumnStyle.setBorderLeft(BorderStyle.THIN);
                mustFillColumnStyle.setBorderRight(BorderStyle.THIN);
                mustFillColumnStyle.setBorderBottom(BorderStyle.THIN);
                mustFillColumnStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                mustFillColumnStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
                Font mheadFont = wb.createFont();
                mheadFont.setColor(IndexedColors.RED.getIndex());
                mustFillColumnStyle.setFont(mheadFont);
                // The asterisk becomes part of the header cell text, so any code matching on
                // columnName must allow for it.
                nameCell.setCellValue(columnNameList.get(i) + "*");
                nameCell.setCellStyle(mustFillColumnStyle);
            } else {
                nameCell.setCellValue(columnNameList.get(i));
                nameCell.setCellStyle(titleCellStyle);
            }
        }
        // 正文单元格样式
        CellStyle cellStyle = wb.createCellStyle();
        // 设置单元格上下左右的边框线
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        // 填充表格数据
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                // 从第四行开始创建数据行
                nameRow = sheet.createRow(i + 3);
                for (int j = 0; j < columnKeyList.size(); j++) {
                    nameCell = nameRow.createCell(j);
                    // 向单元格里写入值
                    nameCell.setCellValue(jsonObject.get(columnKeyList.get(j)) == null ? null : jsonObject.getString(columnKeyList.get(j)));
                    //边框样式
                    nameCell.setCellStyle(cellStyle);
                }
            }
        }
        // A blank name falls back to the current epoch milliseconds; either way the .xls extension
        // is appended here, so callers pass the name without it.
        if (StringUtils.isBlank(fileName)) {
            fileName = System.currentTimeMillis() + ".xls";
        } else {
            fileName = fileName + ".xls";
        }
        // 创建字节输出流
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // A write failure is only logged; execution continues and caches whatever bytes the stream
        // holds.
        try {
            // 将内容写入字节输出流
            wb.write(os);
        } catch (IOException e) {
            LOG.error(e);
        }
        // 字节数组
        byte[] content = os.toByteArray();
        // 创建字节输入流
        InputStream in = new ByteArrayInputStream(content);
        TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        // The returned URL is the method's result; inputExcel later reads the file back through
        // the same temp file cache.
        String url = cache.saveAsUrl(fileName, in, 5000);
        // 关闭workbook
        try {
            // The workbook is closed only after its bytes have been copied and cached, so closing
            // cannot affect the stored file.
            wb.close();
        } catch (IOException e) {
            LOG.error(e);
        }
        return url;
    }

    /**
     * 解析导入Excel的数据
     * @param url excel文件的存放url
     * @return [{"columnKey": "material","columnName": "物料","cellValue": "100021"},
     *         {"columnKey": "amount","columnName": "数量","cellValue": "500"}]
     */
    public static JSONArray inputExcel(String url, String coulmnHashCode) {
        // Result is an array of rows, and each row is an array of {columnKey, columnName,
        // cellValue} objects, one per column. A blank URL yields an empty array, and a file that
        // cannot be read as a workbook is refused like a wrong template.
        JSONArray jsonArray = new JSONArray();
        if (StringUtils.isNotBlank(url)) {
            TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
            InputStream in = cache.getInputStream(url);
            HSSFRow irow;
            try {
                POIFSFileSystem fs = new POIFSFileSystem(in);
                HSSFWorkbook wb = new HSSFWorkbook(fs);
                // 获取第一个sheet
                HSSFSheet sheet = wb.getSheetAt(0);
                // 取得最后一行的行号
                int rowNum = sheet.getLastRowNum();
                // Row 1 holds the keys and row 2 the display names, as written by exportExcel.
                // Both rows need a cell in every column up to the key row's last cell.
                HSSFRow columnKeyRow = sheet.getRow(1);
                HSSFRow headerRow = sheet.getRow(2);
                HSSFRow columnKeyHashRow = sheet.getRow(0);
                // A missing row 0 or hash cell means the file was not produced by exportExcel, so
                // it is rejected before any data is read.
                if (columnKeyHashRow == null || columnKeyHashRow.getCell(0) == null) {
                    throw new KDBizException(ResManager.loadKDString("模板不正确，请使用导出的模板。",
                            "ContractListingPOIHelper_12", "pmgt-pmct-common"));
                }
                // Forcing the cell to string type lets a numerically stored hash be compared as
                // text against coulmnHashCode. The caller must supply the value in that same
                // string form.
                columnKeyHashRow.getCell(0).setCellType(CellType.STRING);
                String columnKeyHashCellValue = columnKeyHashRow.getCell(0).getStringCellValue();
                if (!StringUtils.equals(columnKeyHashCellValue, coulmnHashCode)) {
                    throw new KDBizException(ResManager.loadKDString("模板不正确，请使用导出的模板。",
                            "ContractListingPOIHelper_12", "pmgt-pmct-common"));
                }
                // 取得列数
                int columnNum = columnKeyRow.getLastCellNum();
                // 迭代行
                for (int j = 3; j <= rowNum ; j++) {
                    JSONArray jsonRow = new JSONArray();
                    // 迭代列
                    for (int i = 0; i < columnNum; i++) {
                        irow = sheet.getRow(j);
                        JSONObject jsonObject = new JSONObject();
                        // Header cells are converted to string type in place on every pass; that
                        // is harmless because later passes see cells that are already strings.
                        columnKeyRow.getCell(i).setCellType(CellType.STRING);
                        headerRow.getCell(i).setCellType(CellType.STRING);
                        jsonObject.put("columnKey", columnKeyRow.getCell(i).getStringCellValue());
                        jsonObject.put("columnName", headerRow.getCell(i).getStringCellValue());
                        String value = "";
                        // 若行或单元格为空，则取空字符串
                        if (irow != null && irow.getCell(i) != null) {
                            // Converting to string keeps numbers typed into text-formatted columns
                            // as the text of their value rather than reading them as doubles.
                            irow.getCell(i).setCellType(CellType.STRING);
                            value = irow.getCell(i).getStringCellValue();
                        }
                        jsonObject.put("cellValue", value);
                        jsonRow.add(jsonObject);
                    }
                    jsonArray.add(jsonRow);
                }
            } catch (IOException e) {
                LOG.error(e);
                throw new KDBizException(ResManager.loadKDString("模板不正确，请使用导出的模板。",
                        "ContractListingPOIHelper_12", "pmgt-pmct-common"));
            }
        }
        return jsonArray;
    }

    /**
     * 设置Excel表单元格输入提示
     * @param key
     * @param firstRow 开始行数
     * @param lastRow 结束行数
     * @param firstCol 开始列数
     * @param lastCol 结束列数
     * @param tip 提示
     */
    public static HSSFDataValidation setTip(String key, int firstRow, int lastRow, int firstCol, int lastCol, String tip) {
        // 设置单元格输入提示
        CellRangeAddressList addressList = new CellRangeAddressList(firstRow, lastRow, firstCol, lastCol);
        // 设置单元格错误拦截提示
        // The formula constraint exists mainly to carry the prompt and error boxes on the range.
        // The key parameter is not consulted.
        DVConstraint dvConstraint = DVConstraint.createCustomFormulaConstraint("BB1");
        HSSFDataValidation dataValidation = new HSSFDataValidation(addressList, dvConstraint);
        // 错误提示
        dataValidation.createErrorBox(ResManager.loadKDString("错误提示", "ContractListingPOIHelper_6", "pmgt-pmct-common"), ResManager.loadKDString("输入的格式不符合规范，请重新输入。", "ContractListingPOIHelper_11", "pmgt-pmct-common"));
        dataValidation.setSuppressDropDownArrow(false);
        // A null tip leaves the validation without a prompt box, although the prompt flag is still
        // switched on below.
        if (tip != null) {
            dataValidation.createPromptBox(ResManager.loadKDString("输入提示", "ContractListingPOIHelper_8", "pmgt-pmct-common"), tip);
        }
        // Prompt display is always enabled, so the tip appears whenever a cell in the range is
        // selected.
        dataValidation.setShowPromptBox(true);
        return dataValidation;
    }

    /**
     * 设置下拉框，以及创建隐藏sheet
     * @param workbook
     * @param sheetName 设置下拉框的sheet名
     * @param firstRow 开始行数
     * @param lastRow 结束行数
     * @param firstCol 开始列数
     * @param lastCol 结束列数
     * @param formulaString
     * @return Workbook
     */
    public static Workbook setDropDownAndHidden(Workbook workbook, String sheetName, int firstRow, int lastRow, int firstCol, int lastCol, String[] formulaString) {
        Sheet sheet = workbook.getSheet(sheetName);
        // Values go into column A of a new sheet named "hiddenSheet", one per row from row 0. A
        // second call on the same workbook would reuse this name. With no values the range still
        // spans cell A1, since a range ending at row 0 cannot be parsed.
        Sheet hideSheet = workbook.createSheet("hiddenSheet");
        for (int i = 0; i < formulaString.length; i++) {
            hideSheet.createRow(i).createCell(0).setCellValue(formulaString[i]);
        }
        Name rateName = workbook.createName();
        rateName.setNameName("rate");
        // 公式
        rateName.setRefersToFormula("hiddenSheet!$A$1:$A$" + Math.max(formulaString.length, 1));
        DataValidationHelper helper = sheet.getDataValidationHelper();
        DataValidationConstraint constraint = helper.createFormulaListConstraint("rate");
        CellRangeAddressList addressList = new CellRangeAddressList(firstRow, lastRow, firstCol, lastCol);
        DataValidation dataValidation = helper.createValidation(constraint, addressList);
        // The suppress-arrow flag and error box are set separately for the XSSF and HSSF
        // validation types, because the helper returns a format-specific object.
        if (dataValidation instanceof XSSFDataValidation) {
            dataValidation.setSuppressDropDownArrow(true);
            dataValidation.setShowErrorBox(true);
        } else {
            dataValidation.setSuppressDropDownArrow(false);
        }
        sheet.addValidationData(dataValidation);
        // Hides sheet index 1, which is the helper sheet only when the workbook held exactly one
        // sheet before this call, as it does in exportExcel.
        workbook.setSheetHidden(1, true);
        return workbook;
    }

}
