/*
 * Immutable value object that carries one OAID string, fixed at construction.
 */
package com.liu.guang.adcore.oaid;

public class OaidEvent {

    private final String oaid;

    public OaidEvent(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

}
