/*
 * Bill statuses as stored in billstatus and status fields.
 */
package kd.pmgt.pmbs.common.enums;

public enum StatusEnum {

    /** Audited. */
    CHECKED("C");

    private final String value;

    StatusEnum(String value) {
        this.value = value;
    }

    /**
     * The stored status value.
     */
    public String getValue() {
        return value;
    }
}
