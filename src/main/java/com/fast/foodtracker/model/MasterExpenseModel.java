/*
 * Groups one day's Expense entries for the month list, with per-day counts kept beside them. The
 * counts are set by callers, not computed from detailList, so code that changes the list must
 * update them as well. Several flags have setters but no getters here.
 */
package com.fast.foodtracker.model;

import java.util.ArrayList;

/**
 * One day of the month list: the day key (id and date), the day of month, counts of disliked
 * (totalIncome) and liked (totalExpense) entries, and the day's entries.
 */
public class MasterExpenseModel {

    private String id;
    private String date;
    private int day;
    private long totalIncome;
    private long totalExpense;
    private boolean havingProofImage;
    /**
     * Starts empty, so a new day can take entries without calling setDetailList.
     */
    private ArrayList<Expense> detailList = new ArrayList<>();
    private boolean transactionAdded;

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

    public void setDay(int day) {
        this.day = day;
    }

    public long getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(long totalIncome) {
        this.totalIncome = totalIncome;
    }

    public long getTotalExpense() {
        return totalExpense;
    }

    public void setTotalExpense(long totalExpense) {
        this.totalExpense = totalExpense;
    }

    public void setHavingProofImage(boolean havingProofImage) {
        this.havingProofImage = havingProofImage;
    }

    public ArrayList<Expense> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<Expense> detailList) {
        this.detailList = detailList;
    }

    public void setTransactionAdded(boolean transactionAdded) {
        this.transactionAdded = transactionAdded;
    }
}
