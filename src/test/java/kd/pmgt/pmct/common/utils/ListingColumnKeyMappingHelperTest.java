/*
 * getColumnKey maps a listing column key through the mapping its type picks.
 */
package kd.pmgt.pmct.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ListingColumnKeyMappingHelperTest {

    @Test
    public void eachTypeRenamesItsKeysAndPassesOrDropsTheRest() {
        assertEquals("treematerial", ListingColumnKeyMappingHelper.getColumnKey("materiel", 0));
        assertEquals("other", ListingColumnKeyMappingHelper.getColumnKey("other", 0));
        assertEquals("listing", ListingColumnKeyMappingHelper.getColumnKey("listnumber", 1));
        assertNull(ListingColumnKeyMappingHelper.getColumnKey("qty", 1));
        assertEquals("directfee", ListingColumnKeyMappingHelper.getColumnKey("directfee", 2));
        assertNull(ListingColumnKeyMappingHelper.getColumnKey("qty", 2));
        assertEquals("amt", ListingColumnKeyMappingHelper.getColumnKey("amount", 3));
        assertEquals("qty", ListingColumnKeyMappingHelper.getColumnKey("qty", 3));
        assertNull(ListingColumnKeyMappingHelper.getColumnKey("taxrate", 3));
        assertEquals("treeboqname", ListingColumnKeyMappingHelper.getColumnKey("boqname", 4));
        assertNull(ListingColumnKeyMappingHelper.getColumnKey("qty", 4));
        assertEquals("treeboqname1", ListingColumnKeyMappingHelper.getColumnKey("boqname", 5));
        assertNull(ListingColumnKeyMappingHelper.getColumnKey("qty", 5));
    }

    @Test
    public void unknownTypeGivesNullWithoutReadingTheKey() {
        assertNull(ListingColumnKeyMappingHelper.getColumnKey(null, 6));
    }
}
