package com.fast.foodtracker.model;

/**
 * Holds a user's profile fields: a name, string-valued consume product, ingredients, bank,
 * categories and currency symbol, plus flags for no ads and admin status. Each field has a plain
 * getter and setter with no checks.
 */
public class User {

    /**
     * Public as well as reachable through getId and setId, so it can be read or written directly.
     */
    public String id;

    private String fullName;

    private String consumeProduct;

    private String ingredients;

    private String bank;

    private String categories;

    private String currencySymbol;

    /**
     * False until setNoAds is called.
     */
    private boolean noAds;

    /**
     * Explicitly false, so a new user is not an admin until setAdminUser(true) is called.
     */
    private boolean isAdminUser = false;

    public String getBank() {
        return bank;
    }

    public String getCategories() {
        return categories;
    }

    public String getConsumeProduct() {
        return consumeProduct;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public String getIngredients() {
        return ingredients;
    }

    public boolean isAdminUser() {
        return isAdminUser;
    }

    public boolean isNoAds() {
        return noAds;
    }

    public void setAdminUser(boolean adminUser) {
        isAdminUser = adminUser;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setConsumeProduct(String consumeProduct) {
        this.consumeProduct = consumeProduct;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }
}
