/*
 * Area entry for the picker: a name and a 0/1 selection status, plus the reply fields inherited
 * from CommonParam.
 */
package com.example.android.vo;

/**
 * A province, city or district, built from assets/area.txt for the picker.
 */
public class AreaParam extends CommonParam {
    /**
     * Fixed serial version, checked when a serialized instance is read back, for example from an
     * Intent extra.
     */
    private static final long serialVersionUID = 3916039171927987664L;

    private String name;//名称
    private int status;//1=选中,0=未选中

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
