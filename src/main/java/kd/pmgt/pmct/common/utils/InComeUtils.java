/*
 * Collects tax-inclusive income application and settlement amounts per contract and period. The
 * query methods load only approved bills for a set of contract ids: income applies as an array and
 * settlements grouped by contract. The totalling methods then filter those lists by period,
 * contract or counterparty and sum the amounts. The three-object overloads at the end hand the
 * same totals over to TotalSettleAndRealAmountUtils and skip the preloaded lists.
 */
package kd.pmgt.pmct.common.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.enums.PayDirectionEnum;
import kd.pmgt.pmbs.common.enums.StatusEnum;
import kd.pmgt.pmbs.common.utils.contract.TotalSettleAndRealAmountUtils;

public class InComeUtils {

    /**
     * 根据合同id查询所有有效的收款申请
     * @param conIdSet  合同id集合
     * @return
     */
    public DynamicObject[] queryIncomeApplies(Set<Object> conIdSet) {
        // An empty set returns null instead of an empty array, so callers must check for null. The
        // set itself must not be null.
        if (conIdSet.size() > 0) {
            // A bill matches when any of its entries points at one of the contracts; entries for
            // other contracts are still loaded with it.
            QFilter qFilter = new QFilter("entryentity.entrycontract.id", "in", conIdSet);
            qFilter.and("billstatus", "=", StatusEnum.CHECKED.getValue());
            DynamicObject[] incomeApplys = BusinessDataServiceHelper.load("pmct_incomeapply",
                    "period,entryentity, entryentity.entrycontract, entryentity.applyoftaxamount",
                    new QFilter[]{qFilter});
            return incomeApplys;
        }
        return null;
    }

    /**
     * 根据期次、合同筛选出收款申请单金额。
     * @param incomeApplys  初始收款申请列表
     * @param period        过滤条件，期次
     * @param contract      过滤条件，合同
     * @return
     */
    public BigDecimal totalApplyOfTaxAmountByIn(List<DynamicObject> incomeApplys,DynamicObject period,DynamicObject contract) {
        BigDecimal totalApplyOfTaxAmount = BigDecimal.ZERO;
        for (DynamicObject incomeApply : incomeApplys) {
            // Bills without a period are skipped. Periods are compared by primary key string, so
            // the period argument must not be null.
            DynamicObject billPeriod = incomeApply.getDynamicObject("period");
            if (billPeriod == null) {
                continue;
            }
            String billPeriodId = billPeriod.getPkValue().toString();
            String periodId = period.getPkValue().toString();
            if (!StringUtils.equals(billPeriodId, periodId)) {
                continue;
            }
            DynamicObjectCollection entryentity = incomeApply.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryentity) {
                DynamicObject entryContract = entry.getDynamicObject("entrycontract");
                if (entryContract == null) {
                    continue;
                }
                String entryContractId = entryContract.getPkValue().toString();
                // When contract is null, no entry is ever added, so the total stays zero rather
                // than covering all contracts. For example, with contract A given, entries of 100
                // and 50 for A give 150.
                if (contract != null) {
                    String contractId = contract.getPkValue().toString();
                    if (!StringUtils.equals(contractId, entryContractId)) {
                        continue;
                    }
                    totalApplyOfTaxAmount =totalApplyOfTaxAmount.add(entry.getBigDecimal("applyoftaxamount"));
                }
            }
        }
        return totalApplyOfTaxAmount;

    }

    /**
     * 查询出所有的合同对应的结算单据
     * @param conIdSet  需要查询的合同集合
     * @return
     */
    public Map<Object, List<DynamicObject>> queryConSettlements(Set<Object> conIdSet,String payDirection) {
        Map<Object, List<DynamicObject>> conSettlementMap = new HashMap<>();
        if (conIdSet.size() > 0) {
            QFilter qFilter = new QFilter("contract", "in", conIdSet);
            // Only audited settlements are loaded. payDirection matches OUT
            // case-insensitively and picks the outgoing settlement form; any other value,
            // including null, picks the incoming one.
            qFilter.and("billstatus", "=", StatusEnum.CHECKED.getValue());
            String formBillId = StringUtils.equalsIgnoreCase(payDirection, PayDirectionEnum.OUT.getValue()) ? "pmct_outcontract_settle" : "pmct_incontract_settle";
            DynamicObject[] conSettlementBills = BusinessDataServiceHelper.load(formBillId,"contract,period.enddate,contpartb,settleoftaxamount",new QFilter[]{qFilter});
            for (DynamicObject conSettlementBill : conSettlementBills) {
                DynamicObject contract = conSettlementBill.getDynamicObject("contract");
                if (contract != null) {
                    Object conPk = contract.getPkValue();
                    List<DynamicObject> conSettlements = conSettlementMap.get(conPk);
                    if (conSettlements == null) {
                        // A new list is created on a contract's first bill, and the put after add
                        // registers it. For later bills the put stores the same list again.
                        conSettlements = new ArrayList<>(16);
                    }
                    conSettlements.add(conSettlementBill);
                    conSettlementMap.put(conPk, conSettlements);
                }
            }
        }
        return conSettlementMap;

    }

    /**
     * 计算含税结算金额，根据传入合同、期次、对方单位（可为空）
     * @param conSettlements    准备过滤的合同结算集合
     * @param period            期次条件
     * @param contpartb         过滤对方单位的条件
     * @return                  含税结算（截止本期累计）
     */
    public BigDecimal totalsettleoftaxamount(List<DynamicObject> conSettlements,DynamicObject period,DynamicObject contpartb) {
        BigDecimal totalSettleAmt = BigDecimal.ZERO;
        for (DynamicObject conSettlement : conSettlements) {
            // A non-null contpartb keeps only settlements with the same counterparty key;
            // settlements with no counterparty are then dropped.
            if (contpartb != null) {
                DynamicObject setContPartb = conSettlement.getDynamicObject("contpartb");
                if (setContPartb == null) {
                    continue;
                }
                String contpartbId = contpartb.getPkValue().toString();
                String setContpartbId = setContPartb.getPkValue().toString();
                if (!StringUtils.equals(contpartbId,setContpartbId)) {
                    continue;
                }
            }
            // Settlements whose period ends after the given period's end are excluded, so equal
            // end dates count. This gives a running total up to and including that period. Each
            // settlement must carry period.enddate when a period is given.
            if (period != null) {
                Date endDate = period.getDate("enddate");
                Date setEndDate = conSettlement.getDate("period.enddate");
                if (setEndDate.after(endDate)) {
                    continue;
                }
            }
            // Each settlement's settleoftaxamount is added as is; the loaded rows are expected to
            // hold a value in this field.
            BigDecimal setBigDecimal = conSettlement.getBigDecimal("settleoftaxamount");
            totalSettleAmt = totalSettleAmt.add(setBigDecimal);
        }
        return totalSettleAmt;
    }

    public BigDecimal totalsettleoftaxamount(DynamicObject contract, DynamicObject period,DynamicObject contpartb) {
        return TotalSettleAndRealAmountUtils.totalSettleOfTaxAmount(contract, period, contpartb);
    }

    /**
     * Only contract is passed on, so period and contpartb have no effect on the result.
     */
    public BigDecimal totalrealoftaxamount(DynamicObject contract, DynamicObject period,DynamicObject contpartb) {
        return TotalSettleAndRealAmountUtils.getTotalRealOfTaxAmount(contract);
    }

    public BigDecimal totalApplyOfTaxAmount(DynamicObject contract, DynamicObject period,DynamicObject contpartb) {
        return TotalSettleAndRealAmountUtils.totalApplyOfTaxAmount(contract, period, contpartb);
    }

}
