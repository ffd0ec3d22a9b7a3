/*
 * Holds an expense category list and an income category list. The setters store the given list
 * references, and nothing here creates the lists, so each getter returns null until its setter is
 * called.
 */
package com.fast.foodtracker.model;

import java.util.ArrayList;

public class CategoryListModel {
    private ArrayList<CategoryModel> expenseCategoryList, incomeCategoryList;

    public ArrayList<CategoryModel> getExpenseCategoryList() {
        return expenseCategoryList;
    }

    public ArrayList<CategoryModel> getIncomeCategoryList() {
        return incomeCategoryList;
    }

    public void setExpenseCategoryList(ArrayList<CategoryModel> expenseCategoryList) {
        this.expenseCategoryList = expenseCategoryList;
    }

    public void setIncomeCategoryList(ArrayList<CategoryModel> incomeCategoryList) {
        this.incomeCategoryList = incomeCategoryList;
    }
}
