/*
 * Composite order kinds with contiguous codes 0 to 12 in declaration order. code() and encode
 * return the same value. isCloseOrder picks out the THEN family.
 */
package jp.co.alravel.macaron.ark.enums;

public enum CompositeOrderType implements Encodable<Integer> {
    SINGLE(0),
    IFD(1),
    THEN(2),
    OCO1(3),
    OCO2(4),
    IFO(5),
    THEN_OCO1(6),
    THEN_OCO2(7),
    IFC(8),
    CANCEL_THEN(9),
    IFCO(10),
    CANCEL_THEN_OCO1(11),
    CANCEL_THEN_OCO2(12);

    private static final CodeLookup<Integer, CompositeOrderType> lookup = new CodeLookup<>(values());

    /**
     * The code field is package-private and not final, unlike most enums here.
     */
    int code;

    private CompositeOrderType(int code) {
        this.code = code;
    }

    public static CompositeOrderType valueOf(int code) {
        return lookup.get(code);
    }

    public int code() {
        return code;
    }

    @Override
    public Integer encode() {
        return code;
    }

    /**
     * True only for THEN, THEN_OCO1 and THEN_OCO2; the CANCEL_THEN variants return false.
     */
    public boolean isCloseOrder() {
        return (this == THEN || this == THEN_OCO1 || this == THEN_OCO2);
    }    
}
