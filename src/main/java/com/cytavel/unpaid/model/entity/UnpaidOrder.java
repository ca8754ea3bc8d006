package com.cytavel.unpaid.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** One unpaid order: its amount (yuan), how it is made up, products to buy with it and their discounts. */
public class UnpaidOrder implements Serializable {
    private String guid;
    private String businessType;
    private String businessName;
    /** "1" a normal order. */
    private String type;
    private String amount;
    private ArrayList<AmountDetail> amountDetail;
    private ArrayList<CouponDetailBean> products;
    private ArrayList<Preferential> preferentials;
    /** The order's page. */
    private String orderUrl;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
    public String getBusinessName() { return businessName; }
    public void setBusinessName(String businessName) { this.businessName = businessName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public ArrayList<AmountDetail> getAmountDetail() { return amountDetail; }
    public void setAmountDetail(ArrayList<AmountDetail> amountDetail) { this.amountDetail = amountDetail; }
    public ArrayList<CouponDetailBean> getProducts() { return products; }
    public void setProducts(ArrayList<CouponDetailBean> products) { this.products = products; }
    public ArrayList<Preferential> getPreferentials() { return preferentials; }
    public void setPreferentials(ArrayList<Preferential> preferentials) { this.preferentials = preferentials; }
    public String getOrderUrl() { return orderUrl; }
    public void setOrderUrl(String orderUrl) { this.orderUrl = orderUrl; }
}
