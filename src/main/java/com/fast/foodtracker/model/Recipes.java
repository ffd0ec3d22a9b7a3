/*
 * Serializable value object for a recipe: name, ingredients, method text, thumbnails and meal-type
 * flags, plus ids and a like count. The two full constructors fill different subsets of fields.
 * parentId, recipeId and likes are set only through their setters, so they stay 0 until then.
 */
package com.fast.foodtracker.model;

import java.io.Serializable;

public class Recipes implements Serializable{
    /**
     * Fills the name, ingredients, method title, recipe text, int thumbnail and ageThumbnail;
     * thumbnailURL stays null and all four meal flags stay false.
     */
    public Recipes(String recipeName, String recipeIngredients, String recipeMethodTitle, String recipe, int thumbnail, int ageThumbnail) {
        this.RecipeName = recipeName;
        this.RecipeIngredients = recipeIngredients;
        this.RecipeMethodTitle = recipeMethodTitle;
        this.Recipe = recipe;
        this.Thumbnail = thumbnail;
        this.ageThumbnail = ageThumbnail;
    }

    /**
     * Fills the text fields, ageThumbnail, thumbnailURL and the four meal flags; RecipeMethodTitle
     * stays null and Thumbnail stays 0.
     */
    public Recipes(String recipeName, String recipeIngredients, String recipe, int ageThumbnail, String thumbnailURL,
                   boolean isBreakfast, boolean isLunch, boolean isDinner, boolean isSnack) {
        RecipeName = recipeName;
        RecipeIngredients = recipeIngredients;
        Recipe = recipe;
        this.ageThumbnail = ageThumbnail;
        this.thumbnailURL = thumbnailURL;
        this.isBreakfast = isBreakfast;
        this.isLunch = isLunch;
        this.isDinner = isDinner;
        this.isSnack = isSnack;
    }

    public int getAgeThumbnail() {
        return ageThumbnail;
    }

    public int getLikes() {
        return likes;
    }

    public int getParentId() {
        return parentId;
    }

    public String getRecipe() {
        return Recipe;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public String getRecipeIngredients() {
        return RecipeIngredients;
    }

    public String getRecipeMethodTitle() {
        return RecipeMethodTitle;
    }

    public String getRecipeName() {
        return RecipeName;
    }

    public int getThumbnail() {
        return Thumbnail;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public boolean isBreakfast() {
        return isBreakfast;
    }

    public boolean isDinner() {
        return isDinner;
    }

    public boolean isLunch() {
        return isLunch;
    }

    public boolean isSnack() {
        return isSnack;
    }

    /**
     * Only these four fields can change after construction; the rest have getters only.
     */
    public void setAgeThumbnail(int ageThumbnail) {
        this.ageThumbnail = ageThumbnail;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    private String RecipeName;
    private String RecipeIngredients;
    private String RecipeMethodTitle;
    private String Recipe;
    private int Thumbnail;
    private int ageThumbnail;

    private String thumbnailURL;
    private boolean isBreakfast;
    private boolean isLunch;
    private boolean isDinner;
    private boolean isSnack;
    private int parentId;
    private int recipeId;
    private int likes;


    /**
     * Leaves every field at its default (null, 0 or false), so the content fields stay empty and
     * only ageThumbnail, parentId, recipeId and likes can be filled afterwards through setters.
     */
    public Recipes(){}

}
