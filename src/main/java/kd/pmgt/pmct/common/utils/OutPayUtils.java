/*
 * Loads audited payment applications of two bill types for a set of contracts. It then totals
 * their tax-inclusive applied amounts for one contract, optionally limited to one period and, for
 * merged contracts, to one party B. The two query methods produce the arrays that the caller turns
 * into the lists passed to totalApplyOfTaxAmountByOut. The class keeps no state between calls.
 */
package kd.pmgt.pmct.common.utils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.enums.StatusEnum;

/**
 * @description: 支付申请和付款申请的公用方法
 */
public class OutPayUtils {

    /**
     * 查询已审核的付款申请单（供分）
     */
    public DynamicObject[] queryPayApplies(Set<Object> conIdSet){
        // An empty set returns null rather than an empty array, so the caller must check for it
        // before building the lists for the total. A null set throws.
        if(conIdSet.size() > 0){
            QFilter qFilter = new QFilter("entryentity.entrycontract.id", "in", conIdSet);
            qFilter.and("billstatus", "=", StatusEnum.CHECKED.getValue());
            // The filter matches entry contracts, so a bill is returned if any one of its entries
            // references a listed contract. The total later filters again entry by entry.
            DynamicObject[] payApplies = BusinessDataServiceHelper.load("pmct_paymentapply",
                    "period,applyoftaxamount,entryentity,entryentity.entrycontract,entryentity.contpartb,entryentity.contpro",
                    new QFilter[] {qFilter});
            return payApplies;
        }
        return null;
    }

    /**
     * 查询已审核的付款申请单（供分）（独立的)    取申请单的“含税金额”
     */
    public DynamicObject[] queryApplymentPay(Set<Object> conIdSet){
        if(conIdSet.size() > 0){
            // This bill type holds its contract on the header, so the match is on the header field
            // and not on entries.
            QFilter qFilter = new QFilter("contract", "in", conIdSet);
            qFilter.and("billstatus", "=", StatusEnum.CHECKED.getValue());
            DynamicObject[] payApplySingles = BusinessDataServiceHelper.load("pmct_applymentpay",
                    "period,contract,supplier,paydetailentry,curpayamtoftax",
                    new QFilter[] {qFilter});
            return payApplySingles;
        }
        return null;
    }

    /**
     * 查询目标合同,本期申请的含税金额
     */
    public BigDecimal totalApplyOfTaxAmountByOut(List<DynamicObject> payApplies,List<DynamicObject> payApplySingles, DynamicObject period, DynamicObject contPartB, DynamicObject contract) {
        BigDecimal amount = BigDecimal.ZERO;
        // With no contract there is nothing to match, so the total is zero.
        if(contract == null){
            return BigDecimal.ZERO;
        }
        for (DynamicObject payApply : payApplies) {
            DynamicObject billPeriod = payApply.getDynamicObject("period");
            // Bills with no period are always skipped, even when the period argument is null.
            if(billPeriod == null){
                continue;
            }
            String billPeriodId = billPeriod.getPkValue().toString();
            // A null period means bills from every period are counted.
            if(period != null){
                String periodId = period.getPkValue().toString();
                if(!StringUtils.equals(periodId,billPeriodId)){
                    continue;
                }
            }
            DynamicObjectCollection entries = payApply.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entries) {
                DynamicObject entryContPartB = entry.getDynamicObject("contpartb");
                DynamicObject entryContract = entry.getDynamicObject("entrycontract");
                BigDecimal entryAmount = BigDecimal.ZERO;
                // An entry counts only if its contract matches. For a merged contract it must also
                // have the same party B; otherwise entryAmount stays zero and adding it changes
                // nothing.
                if(entryContract != null && contract.getPkValue().equals(entryContract.getPkValue())){
                    if(!contract.getBoolean("ismulticontract")){//非合并合同
                        entryAmount = entry.getBigDecimal("applyoftaxamount");
                    }else{//合并合同
                        // If contPartB is null, no entry of a merged contract is counted.
                        if(contPartB != null && entryContPartB != null && contPartB.getPkValue().equals(entryContPartB.getPkValue())){
                            entryAmount = entry.getBigDecimal("applyoftaxamount");
                        }
                    }
                }
                amount = amount.add(entryAmount);
            }
        }

        // The second pass adds the standalone applications to the same running total. It matches
        // on the header contract and period in the same way as above.
        for ( DynamicObject payApplySingle : payApplySingles) {
            DynamicObject billContract = payApplySingle.getDynamicObject("contract");
            if(billContract == null){
                continue;
            }
            String billContractId = billContract.getPkValue().toString();
            if(!StringUtils.equals(billContractId, contract.getPkValue().toString())){
                continue;
            }
            DynamicObject billPeriod = payApplySingle.getDynamicObject("period");
            if(billPeriod == null){
                continue;
            }
            String billPeriodId = billPeriod.getPkValue().toString();
            if(period != null){
                String periodId = period.getPkValue().toString();
                if(!StringUtils.equals(periodId,billPeriodId)){
                    continue;
                }
            }
            DynamicObject singleContPartB = payApplySingle.getDynamicObject("supplier");
            DynamicObjectCollection entries = payApplySingle.getDynamicObjectCollection("paydetailentry");
            // A non-merged contract accepts any supplier. A merged contract needs the header
            // supplier to equal contPartB, so a null on either side skips the bill.
            if(!contract.getBoolean("ismulticontract")){
                //非合并合同
            }else if(contract.getBoolean("ismulticontract") && (contPartB == null || singleContPartB == null || !contPartB.getPkValue().equals(singleContPartB.getPkValue()))){
                //合并合同
                continue;
            }
            // Every detail row's curpayamtoftax is added; for example, rows of 100 and 50 add 150.
            // The header-level curpayamtoftax is not read here.
            for (DynamicObject entry : entries) {
                BigDecimal entryAmount = entry.getBigDecimal("curpayamtoftax");
                amount = amount.add(entryAmount);
            }
        }
        return amount;
    }


}
