/*
 * Names the six barcode formats that UDIParser dispatches on, each with a fixed integer id.
 */
package com.obrovik.barcode.smartdataparser;

public enum UDIType {
    UDI_GS1(1),
    UDI_HIBCC(2),
    UDI_ICCBBA(3),
    UDI_IFA(4),
    UDI_MA(5),
    UDI_AHM(6);

    private final int id;

    UDIType(int id) {
        this.id = id;
    }

    int getValue() {
        return id;
    }
}
