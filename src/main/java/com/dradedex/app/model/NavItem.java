package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * One rebate navigation entry. categorytype 1 opens the goods list, 2 a web page, 3 the orders,
 * 4 a link.
 */
public class NavItem extends BaseResult {

    private String categoryid;
    private String categoryname;
    private String categoryimg;
    private int categorytype;
    private String shopurl;

    @Override
    protected void parse(JSONObject json) {
        categoryid = json.optString("categoryid");
        categoryname = json.optString("categoryname");
        categoryimg = json.optString("categoryimg");
        categorytype = json.optInt("categorytype");
        shopurl = json.optString("shopurl");
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getCategoryimg() {
        return categoryimg;
    }

    public int getCategorytype() {
        return categorytype;
    }

    public String getShopurl() {
        return shopurl;
    }
}
