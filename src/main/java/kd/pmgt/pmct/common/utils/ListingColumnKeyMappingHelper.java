/*
 * Translates a listing-model column key into the matching field key of a target list or form.
 * There is one mapping method per target. The methods differ in two ways: how they rename a known
 * key, and whether an unknown key comes back unchanged or as null. getColumnKey picks one of the
 * mappings by an integer type. Every method calls equals on the key, so a null key throws
 * NullPointerException.
 */
package kd.pmgt.pmct.common.utils;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 说明:列表的对应表头
 */
public class ListingColumnKeyMappingHelper {

    /**
     * Known keys mostly gain the "tree" prefix, but some are also renamed: "materiel" becomes
     * "treematerial", "resname" becomes "treeresitemname" and "resourcemodel" becomes
     * "treeresitemmodel". Any key not listed is returned unchanged.
     */
    public static String getContractMapping(final String listingModelKey) {
        return listingModelKey.equals("listnumber") ? "treelistnumber" : (listingModelKey.equals("listname") ? "treelistname" : (listingModelKey.equals("materiel") ? "treematerial" : (listingModelKey.equals("materielname") ? "treematerialname" : (listingModelKey.equals("materialmodel") ? "treematerialmodel" : (listingModelKey.equals("resourceitem") ? "treeresourceitem" : (listingModelKey.equals("resname") ? "treeresitemname" : (listingModelKey.equals("resourcemodel") ? "treeresitemmodel" : (listingModelKey.equals("boqnumber") ? "treeboqnumber" : (listingModelKey.equals("boqname") ? "treeboqname" : (listingModelKey.equals("contlistnumber") ? "treecontlistnumber" : (listingModelKey.equals("contlistname") ? "treecontlistname" : (listingModelKey.equals("measureunit") ? "treemeasureunit" : (listingModelKey.equals("qty") ? "treeqty" : (listingModelKey.equals("price") ? "treeprice" : (listingModelKey.equals("taxprice") ? "treetaxprice" : (listingModelKey.equals("oftax") ? "treeoftax" : (listingModelKey.equals("tax") ? "treetax" : (listingModelKey.equals("amount") ? "treeamount" : (listingModelKey.equals("directfee") ? "treedirectfee" : (listingModelKey.equals("manfee") ? "treemanfee" : (listingModelKey.equals("equfee") ? "treeequfee" : (listingModelKey.equals("manequfee") ? "treemanequfee" : (listingModelKey.equals("tmpfee") ? "treetmpfee" : (listingModelKey.equals("desc") ? "treedesc" : listingModelKey))))))))))))))))))))))));
    }

    /**
     * Renames known keys to list field names, for example "amount" to "amt" and "boqnumber" to
     * "projectboq". "measureunit" maps to itself. "taxrate" returns null, and every other unlisted
     * key, such as "qty" or "price", passes through unchanged.
     */
    public static String getListingListMapping(final String listingModelKey) {
        return listingModelKey.equals("listnumber") ? "number" : (listingModelKey.equals("listname") ? "name" : (listingModelKey.equals("materiel") ? "material" : (listingModelKey.equals("materielname") ? "materialname" : (listingModelKey.equals("materialmodel") ? "materialmodelnum" : (listingModelKey.equals("resourceitem") ? "resource" : (listingModelKey.equals("resname") ? "resourcename" : (listingModelKey.equals("resourcemodel") ? "resourcemodelnum" : (listingModelKey.equals("boqnumber") ? "projectboq" : (listingModelKey.equals("boqname") ? "projectboqname" : (listingModelKey.equals("contlistnumber") ? "listing" : (listingModelKey.equals("contlistname") ? "listingname" : (listingModelKey.equals("measureunit") ? "measureunit" : (listingModelKey.equals("taxprice") ? "oftaxprice" : (listingModelKey.equals("oftax") ? "oftaxamt" : (listingModelKey.equals("tax") ? "taxamt" : (listingModelKey.equals("amount") ? "amt" : (listingModelKey.equals("taxrate") ? null : listingModelKey)))))))))))))))));
    }

    /**
     * Most keys map to themselves. Only "listnumber" becomes "listing" and "listname" becomes
     * "listingname". Any key outside these twelve returns null, so callers must handle null.
     */
    public static String getSettleMapping(final String listingModelKey) {
        return listingModelKey.equals("listnumber") ? "listing" : (listingModelKey.equals("listname") ? "listingname" : (listingModelKey.equals("materiel") ? "materiel" : (listingModelKey.equals("materielname") ? "materielname" : (listingModelKey.equals("resourceitem") ? "resourceitem" : (listingModelKey.equals("resname") ? "resname" : (listingModelKey.equals("boqnumber") ? "boqnumber" : (listingModelKey.equals("boqname") ? "boqname" : (listingModelKey.equals("contlistnumber") ? "contlistnumber" : (listingModelKey.equals("contlistname") ? "contlistname" : (listingModelKey.equals("materialmodel") ? "materialmodel" : (listingModelKey.equals("resourcemodel") ? "resourcemodel" : null)))))))))));
    }

    /**
     * Private, so it is reached only through getColumnKey with type 2. It returns the key
     * unchanged for the seventeen listed keys and null for all others, including "qty" and
     * "amount".
     */
    private static String getRevisionMapping(final String listingModelKey) {
        return (listingModelKey.equals("listnumber") || listingModelKey.equals("listname") || listingModelKey.equals("materiel") || listingModelKey.equals("materielname") || listingModelKey.equals("resourceitem") || listingModelKey.equals("resname") || listingModelKey.equals("boqnumber") || listingModelKey.equals("boqname") || listingModelKey.equals("contlistnumber") || listingModelKey.equals("contlistname") || listingModelKey.equals("materialmodel") || listingModelKey.equals("resourcemodel") || listingModelKey.equals("directfee") || listingModelKey.equals("manfee") || listingModelKey.equals("equfee") || listingModelKey.equals("manequfee") || listingModelKey.equals("tmpfee")) ? listingModelKey : null;
    }

    /**
     * Gives the same result as getContractMapping for its first twelve keys, but returns null
     * instead of passing other keys through. For example, "qty" gives "treeqty" there and null
     * here.
     */
    public static String getDynamicListingMapping(final String listingModelKey) {
        return listingModelKey.equals("listnumber") ? "treelistnumber" : (listingModelKey.equals("listname") ? "treelistname" : (listingModelKey.equals("materiel") ? "treematerial" : (listingModelKey.equals("materielname") ? "treematerialname" : (listingModelKey.equals("materialmodel") ? "treematerialmodel" : (listingModelKey.equals("resourceitem") ? "treeresourceitem" : (listingModelKey.equals("resname") ? "treeresitemname" : (listingModelKey.equals("resourcemodel") ? "treeresitemmodel" : (listingModelKey.equals("boqnumber") ? "treeboqnumber" : (listingModelKey.equals("boqname") ? "treeboqname" : (listingModelKey.equals("contlistnumber") ? "treecontlistnumber" : (listingModelKey.equals("contlistname") ? "treecontlistname" : null)))))))))));
    }

    /**
     * Same key set as getDynamicListingMapping, with "1" added to each result ("boqname" becomes
     * "treeboqname1"). Unknown keys return null.
     */
    public static String getListingSummaryMapping(final String listingModelKey) {
        return listingModelKey.equals("listnumber") ? "treelistnumber1" : (listingModelKey.equals("listname") ? "treelistname1" : (listingModelKey.equals("materiel") ? "treematerial1" : (listingModelKey.equals("materielname") ? "treematerialname1" : (listingModelKey.equals("materialmodel") ? "treematerialmodel1" : (listingModelKey.equals("resourceitem") ? "treeresourceitem1" : (listingModelKey.equals("resname") ? "treeresitemname1" : (listingModelKey.equals("resourcemodel") ? "treeresitemmodel1" : (listingModelKey.equals("boqnumber") ? "treeboqnumber1" : (listingModelKey.equals("boqname") ? "treeboqname1" : (listingModelKey.equals("contlistnumber") ? "treecontlistnumber1" : (listingModelKey.equals("contlistname") ? "treecontlistname1" : null)))))))))));
    }

    @SdkDeprecated
    public static String getColumnKey(final String listingModelKey, final int type) {
        // Type 0 is contract, 1 settle, 2 revision, 3 listing list, 4 dynamic listing and 5
        // listing summary. Any other type returns null without reading the key.
        switch (type) {
            case 0:
                return getContractMapping(listingModelKey);
            case 1:
                return getSettleMapping(listingModelKey);
            case 2:
                return getRevisionMapping(listingModelKey);
            case 3:
                return getListingListMapping(listingModelKey);
            case 4:
                return getDynamicListingMapping(listingModelKey);
            case 5:
                return getListingSummaryMapping(listingModelKey);
            default:
                return null;
        }
    }
}
