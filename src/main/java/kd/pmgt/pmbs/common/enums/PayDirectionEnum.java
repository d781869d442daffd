/*
 * Pay directions of a contract, as stored in its paydirection field.
 */
package kd.pmgt.pmbs.common.enums;

public enum PayDirectionEnum {

    /** Outgoing: the contract is paid out. */
    OUT("out");

    private final String value;

    PayDirectionEnum(String value) {
        this.value = value;
    }

    /**
     * The stored direction value.
     */
    public String getValue() {
        return value;
    }
}
