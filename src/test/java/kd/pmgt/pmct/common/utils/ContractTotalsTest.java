/*
 * Applied, settled and real totals, from bills held in the platform stand-in.
 */
package kd.pmgt.pmct.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContractTotalsTest {

    static final DynamicObject JAN = obj("id", 301L, "enddate", java.sql.Date.valueOf("2026-01-31"));
    static final DynamicObject FEB = obj("id", 302L, "enddate", java.sql.Date.valueOf("2026-02-28"));
    static final DynamicObject MAR = obj("id", 303L, "enddate", java.sql.Date.valueOf("2026-03-31"));
    static final DynamicObject PARTY1 = obj("id", 201L);
    static final DynamicObject PARTY2 = obj("id", 202L);
    static final DynamicObject MERGED_OUT = obj("id", 101L, "ismulticontract", true, "paydirection", "out");
    static final DynamicObject INCOME = obj("id", 111L, "paydirection", "in");
    static final DynamicObject SETTLED_OUT = obj("id", 121L, "paydirection", "out");
    static final DynamicObject SETTLED_IN = obj("id", 122L, "paydirection", "in");

    /** Builds an object from name and value pairs. */
    static DynamicObject obj(Object... pairs) {
        DynamicObject object = new DynamicObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.set((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    static DynamicObjectCollection rows(DynamicObject... entries) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(Arrays.asList(entries));
        return rows;
    }

    @BeforeClass
    public static void holdBills() {
        BusinessDataServiceHelper.addRows("pmct_paymentapply",
                obj("period", JAN, "billstatus", "C", "entryentity", rows(
                        obj("entrycontract", MERGED_OUT, "contpartb", PARTY1, "applyoftaxamount", new BigDecimal("100")),
                        obj("entrycontract", MERGED_OUT, "contpartb", PARTY2, "applyoftaxamount", new BigDecimal("40")),
                        obj("entrycontract", obj("id", 102L), "contpartb", PARTY1, "applyoftaxamount", new BigDecimal("7")))),
                obj("period", FEB, "billstatus", "C", "entryentity", rows(
                        obj("entrycontract", MERGED_OUT, "contpartb", PARTY1, "applyoftaxamount", new BigDecimal("1000")))),
                obj("period", JAN, "billstatus", "A", "entryentity", rows(
                        obj("entrycontract", MERGED_OUT, "contpartb", PARTY1, "applyoftaxamount", new BigDecimal("500")))));
        BusinessDataServiceHelper.addRows("pmct_applymentpay",
                obj("contract", MERGED_OUT, "period", JAN, "supplier", PARTY1, "billstatus", "C", "paydetailentry",
                        rows(obj("curpayamtoftax", new BigDecimal("30")), obj("curpayamtoftax", new BigDecimal("20")))),
                obj("contract", MERGED_OUT, "period", JAN, "supplier", PARTY2, "billstatus", "C", "paydetailentry",
                        rows(obj("curpayamtoftax", new BigDecimal("9")))));
        BusinessDataServiceHelper.addRows("pmct_incomeapply",
                obj("period", JAN, "billstatus", "C", "entryentity", rows(
                        obj("entrycontract", INCOME, "applyoftaxamount", new BigDecimal("80")),
                        obj("entrycontract", obj("id", 112L), "applyoftaxamount", new BigDecimal("5")))),
                obj("period", FEB, "billstatus", "C", "entryentity", rows(
                        obj("entrycontract", INCOME, "applyoftaxamount", new BigDecimal("1000")))),
                obj("period", JAN, "billstatus", "B", "entryentity", rows(
                        obj("entrycontract", INCOME, "applyoftaxamount", new BigDecimal("300")))));
        BusinessDataServiceHelper.addRows("pmct_outcontract_settle",
                obj("contract", SETTLED_OUT, "period", JAN, "contpartb", PARTY1, "billstatus", "C", "settleoftaxamount", new BigDecimal("100")),
                obj("contract", SETTLED_OUT, "period", FEB, "contpartb", PARTY2, "billstatus", "C", "settleoftaxamount", new BigDecimal("50")),
                obj("contract", SETTLED_OUT, "period", MAR, "contpartb", PARTY1, "billstatus", "C", "settleoftaxamount", new BigDecimal("999")),
                obj("contract", SETTLED_OUT, "period", JAN, "contpartb", PARTY1, "billstatus", "A", "settleoftaxamount", new BigDecimal("444")));
        BusinessDataServiceHelper.addRows("pmct_incontract_settle",
                obj("contract", SETTLED_IN, "period", JAN, "billstatus", "C", "settleoftaxamount", new BigDecimal("70")));
        BusinessDataServiceHelper.addRows("pmct_paymentregister",
                obj("contract", SETTLED_OUT, "billstatus", "C", "realoftaxamount", new BigDecimal("60")),
                obj("contract", SETTLED_OUT, "billstatus", "C", "realoftaxamount", new BigDecimal("40")),
                obj("contract", SETTLED_OUT, "billstatus", "A", "realoftaxamount", new BigDecimal("1000")));
        BusinessDataServiceHelper.addRows("pmct_incomeregister",
                obj("contract", SETTLED_IN, "billstatus", "C", "realoftaxamount", new BigDecimal("25")));
    }

    @Test
    public void outgoingAppliedTotalCountsTheMergedContractsPartyBInThePeriod() {
        OutPayUtils outPayUtils = new OutPayUtils();
        Set<Object> conIds = Collections.<Object>singleton(101L);
        List<DynamicObject> payApplies = Arrays.asList(outPayUtils.queryPayApplies(conIds));
        List<DynamicObject> payApplySingles = Arrays.asList(outPayUtils.queryApplymentPay(conIds));
        assertEquals(2, payApplies.size());
        assertEquals(new BigDecimal("150"),
                outPayUtils.totalApplyOfTaxAmountByOut(payApplies, payApplySingles, JAN, PARTY1, MERGED_OUT));
        DynamicObject unmerged = obj("id", 101L);
        assertEquals(new BigDecimal("199"),
                outPayUtils.totalApplyOfTaxAmountByOut(payApplies, payApplySingles, JAN, null, unmerged));
        assertNull(outPayUtils.queryPayApplies(new HashSet<>()));
    }

    @Test
    public void incomeAppliedTotalCountsTheContractInThePeriod() {
        InComeUtils inComeUtils = new InComeUtils();
        DynamicObject[] incomeApplies = inComeUtils.queryIncomeApplies(Collections.<Object>singleton(111L));
        assertEquals(2, incomeApplies.length);
        assertEquals(new BigDecimal("80"), inComeUtils.totalApplyOfTaxAmountByIn(Arrays.asList(incomeApplies), JAN, INCOME));
    }

    @Test
    public void settledTotalRunsToThePeriodEndForEitherDirection() {
        InComeUtils inComeUtils = new InComeUtils();
        Map<Object, List<DynamicObject>> outgoing = inComeUtils.queryConSettlements(Collections.<Object>singleton(121L), "OUT");
        assertEquals(3, outgoing.get(121L).size());
        assertEquals(new BigDecimal("150"), inComeUtils.totalsettleoftaxamount(outgoing.get(121L), FEB, null));
        assertEquals(new BigDecimal("100"), inComeUtils.totalsettleoftaxamount(outgoing.get(121L), FEB, PARTY1));
        assertTrue(inComeUtils.queryConSettlements(Collections.<Object>singleton(121L), "in").isEmpty());
        List<DynamicObject> incoming = inComeUtils.queryConSettlements(Collections.<Object>singleton(122L), null).get(122L);
        assertEquals(new BigDecimal("70"), inComeUtils.totalsettleoftaxamount(incoming, FEB, null));
    }

    @Test
    public void contractOnlyTotalsFollowThePayDirection() {
        InComeUtils inComeUtils = new InComeUtils();
        assertEquals(new BigDecimal("150"), inComeUtils.totalsettleoftaxamount(SETTLED_OUT, FEB, null));
        assertEquals(BigDecimal.ZERO, inComeUtils.totalsettleoftaxamount(MERGED_OUT, FEB, null));
        assertEquals(new BigDecimal("100"), inComeUtils.totalrealoftaxamount(SETTLED_OUT, null, null));
        assertEquals(new BigDecimal("25"), inComeUtils.totalrealoftaxamount(SETTLED_IN, null, null));
        assertEquals(new BigDecimal("150"), inComeUtils.totalApplyOfTaxAmount(MERGED_OUT, JAN, PARTY1));
        assertEquals(new BigDecimal("80"), inComeUtils.totalApplyOfTaxAmount(INCOME, JAN, null));
    }
}
