package com.fast.foodtracker.model;

/**
 * A named category with its colour (a colour string such as "#FF5722").
 */
public class CategoryModel {

    private String name;
    /**
     * Both fields stay null until set, and nothing checks the colour format.
     */
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
