/*
 * Totals of one contract read from the contract alone: settled, real (paid or received) and
 * applied amounts, tax included. The contract's paydirection decides between the outgoing and the
 * incoming bills. Settled and applied totals are those of InComeUtils and OutPayUtils for the one
 * contract.
 */
package kd.pmgt.pmbs.common.utils.contract;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.enums.PayDirectionEnum;
import kd.pmgt.pmbs.common.enums.StatusEnum;
import kd.pmgt.pmct.common.utils.InComeUtils;
import kd.pmgt.pmct.common.utils.OutPayUtils;

public class TotalSettleAndRealAmountUtils {

    /**
     * The contract's settled amount up to and including the period, optionally for one
     * counterparty.
     */
    public static BigDecimal totalSettleOfTaxAmount(DynamicObject contract, DynamicObject period, DynamicObject contpartb) {
        InComeUtils inComeUtils = new InComeUtils();
        Object conId = contract.getPkValue();
        List<DynamicObject> settlements = inComeUtils.queryConSettlements(Collections.singleton(conId),
                contract.getString("paydirection")).get(conId);
        return settlements == null ? BigDecimal.ZERO : inComeUtils.totalsettleoftaxamount(settlements, period, contpartb);
    }

    /**
     * The contract's audited paid (outgoing) or received (incoming) amount.
     */
    public static BigDecimal getTotalRealOfTaxAmount(DynamicObject contract) {
        QFilter qFilter = new QFilter("contract", "=", contract.getPkValue());
        qFilter.and("billstatus", "=", StatusEnum.CHECKED.getValue());
        DynamicObject[] registers = BusinessDataServiceHelper.load(isOut(contract) ? "pmct_paymentregister" : "pmct_incomeregister",
                "contract,realoftaxamount", new QFilter[] {qFilter});
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject register : registers) {
            total = total.add(register.getBigDecimal("realoftaxamount"));
        }
        return total;
    }

    /**
     * The contract's applied amount in the period; for a merged outgoing contract, of party B
     * contpartb only.
     */
    public static BigDecimal totalApplyOfTaxAmount(DynamicObject contract, DynamicObject period, DynamicObject contpartb) {
        Set<Object> conIdSet = Collections.singleton(contract.getPkValue());
        if (isOut(contract)) {
            OutPayUtils outPayUtils = new OutPayUtils();
            return outPayUtils.totalApplyOfTaxAmountByOut(asList(outPayUtils.queryPayApplies(conIdSet)),
                    asList(outPayUtils.queryApplymentPay(conIdSet)), period, contpartb, contract);
        }
        InComeUtils inComeUtils = new InComeUtils();
        return inComeUtils.totalApplyOfTaxAmountByIn(asList(inComeUtils.queryIncomeApplies(conIdSet)), period, contract);
    }

    private static boolean isOut(DynamicObject contract) {
        return StringUtils.equalsIgnoreCase(contract.getString("paydirection"), PayDirectionEnum.OUT.getValue());
    }

    private static List<DynamicObject> asList(DynamicObject[] bills) {
        return bills == null ? Collections.<DynamicObject>emptyList() : Arrays.asList(bills);
    }
}
