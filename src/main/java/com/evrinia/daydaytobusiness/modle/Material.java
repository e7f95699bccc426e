/*
 * Wraps a single material id with a getter and a setter.
 */
package com.evrinia.daydaytobusiness.modle;

public class Material {
    private int material_id;

    public int getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(int material_id) {
        this.material_id = material_id;
    }
}
