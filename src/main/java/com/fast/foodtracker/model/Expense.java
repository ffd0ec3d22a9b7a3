/*
 * Holds one diary entry as plain fields with getters and setters, the shape the Realtime Database
 * maps by property name when writing and reading. The empty constructor lets the database build an
 * instance and then fill it through the setters. Serializable lets the whole object be put into an
 * Intent or Bundle.
 */
package com.fast.foodtracker.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One diary entry: a food with its amount and unit, time, liked or disliked (type), the foods in
 * it (ingredients) and an optional photo (proof). Stored under users/&lt;uid&gt;/&lt;month&gt;/&lt;day&gt;/&lt;id&gt;;
 * id and date come from the database keys.
 */
public class Expense implements Serializable {

    private String id;
    private String date;
    private String type;
    private String category;
    private String categoryColor;
    /**
     * A whole number counted in measurementUnit, for example 120 with "ml".
     */
    private long amount;
    private String measurementUnit;
    /**
     * Defaults to "", so an entry read without a description gives an empty string, not null.
     */
    private String description = "";
    /**
     * Text such as "08:05"; the dashboard test shows a day's entries ordered by it.
     */
    private String time;
    /**
     * Left null when the entry has no photo. In the dashboard test, proofName matches the stored
     * file's name, p.jpg under <uid>/PROOFS/<month>/<day>/.
     */
    private String proofUri;
    private String proofName;
    /**
     * Starts as an empty map, so a new entry can take names without a null check; setIngredients
     * can replace it with any map, including null.
     */
    private Map<String, Boolean> ingredients = new HashMap<>();

    public Expense() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProofUri() {
        return proofUri;
    }

    public void setProofUri(String proofUri) {
        this.proofUri = proofUri;
    }

    public String getProofName() {
        return proofName;
    }

    public void setProofName(String proofName) {
        this.proofName = proofName;
    }

    public Map<String, Boolean> getIngredients() {
        return ingredients;
    }

    public void setIngredients(Map<String, Boolean> ingredients) {
        this.ingredients = ingredients;
    }
}
