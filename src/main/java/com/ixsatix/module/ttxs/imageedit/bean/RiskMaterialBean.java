/*
 * Models a list of product materials, each tagged with a risk type and optionally linked to a
 * purchasable product. Each product holds SKUs with prices and payment references. The outer bean
 * answers queries over that list: a comma-joined id string, whether a given id is present, and
 * whether any entry has risk type 8 or 6. Every query treats a null or empty list as holding
 * nothing, and clearAll returns the bean to that state by nulling the list.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import com.ixsatix.shadowinterface.beans.home.PreviewBean;

import java.io.Serializable;
import java.util.List;

public class RiskMaterialBean implements Serializable, Cloneable {

    /**
     * May be null; every query below checks for null before iterating.
     */
    private List<ProductMaterial> product_materials;

    public static class ProductMaterial implements Serializable, Cloneable {

        int id;
        private int risk_type;
        private String title;
        private String type;
        private PreviewBean preview;
        private Product product;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRiskType() {
            return risk_type;
        }

        public void setRiskType(int risk_type) {
            this.risk_type = risk_type;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public PreviewBean getPreview() {
            return preview;
        }

        /**
         * The goods that sells this material on its own (the balance page's single purchase).
         */
        public Product getProduct() {
            return product;
        }
    }

    /**
     * Product, Sku, ChannelFeature and Payment form the chain from a material down to each
     * payment's reference_id. Each SKU carries its own id, goods id and price.
     */
    public static class Product implements Serializable {
        public List<Sku> skus;
    }

    public static class Sku implements Serializable {
        public int id;
        public long goods_id;
        public float price;
        public ChannelFeature channel_feature;
    }

    public static class ChannelFeature implements Serializable {
        public List<Payment> payments;
    }

    public static class Payment implements Serializable {
        public String reference_id;
    }

    public List<ProductMaterial> getProductMaterials() {
        return product_materials;
    }

    public void setProductMaterials(List<ProductMaterial> product_materials) {
        this.product_materials = product_materials;
    }

    /**
     * Joins ids with commas and no trailing separator by appending a comma after every element but
     * the last. For ids 3, 7 and 9 it returns "3,7,9"; for a single id, just that number; and an
     * empty string when the list is null or empty.
     */
    public String getIds() {
        StringBuilder sb = new StringBuilder();
        if (product_materials != null) {
            for (int i = 0; i < product_materials.size(); i++) {
                if (i < product_materials.size() - 1) {
                    sb.append(product_materials.get(i).getId() + ",");
                } else {
                    sb.append(product_materials.get(i).getId());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 是否含有某id的商用水印
     *
     * @param id 商用水印id
     */
    public boolean hasMaterialWatermark(int id) {
        if (product_materials == null || product_materials.isEmpty()) {
            return false;
        }
        // Zero is rejected before the scan, so a material whose id is 0 is never reported as
        // present.
        if (id == 0) {
            return false;
        }
        for (ProductMaterial m : product_materials) {
            if (m.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否含有全屏水印
     */
    public boolean hasFullscreenWaterMark() {
        if (product_materials == null || product_materials.isEmpty()) {
            return false;
        }
        // The scan stops at the first entry with risk_type 8. hasSmallWatermark runs the same scan
        // for 6.
        for (ProductMaterial m : product_materials) {
            if (m.risk_type == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否含有风险小水印
     */
    public boolean hasSmallWatermark() {
        if (product_materials == null || product_materials.isEmpty()) {
            return false;
        }
        for (ProductMaterial m : product_materials) {
            if (m.risk_type == 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the reference instead of emptying the list. A list handed out earlier by
     * getProductMaterials keeps its entries, while this bean then reports isEmpty as true.
     */
    public void clearAll() {
        if (product_materials != null) {
            product_materials = null;
        }
    }

    public boolean isEmpty() {
        return product_materials == null || product_materials.isEmpty();
    }
}
