/*
 * Lists the dashboard activity's days from its expenseList and deletes a whole day or one entry
 * from the Firebase Realtime Database under the activity's expenseQueryRef. After a delete it
 * brings the activity's in-memory list and totals into line. updateListView switches between the
 * data and no-data layouts and builds the day adapter once, with a callback that confirms and then
 * calls deleteDay; confirmDeleteExpense does the same for deleteExpense. Both deletions run only
 * when the network is available and the user confirms. They change local state only in their
 * success listeners. The views must be found in onActivityCreated before updateListView can draw
 * them.
 */
package app.ui.dashboard.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;
import com.fast.foodtracker.activity.DashboardActivity;
import com.fast.foodtracker.application.FoodTrackerApplication;
import com.fast.foodtracker.model.Expense;
import com.fast.foodtracker.model.MasterExpenseModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import app.adapter.MasterExpenseAdapter;
import app.helper.AppConstants;
import app.helper.AppUtils;

import java.util.Objects;

public class HomeFragment extends Fragment {

    private View rootView;

    /**
     * Created on the first update that finds at least one day; later updates only notify it.
     */
    private MasterExpenseAdapter dayListAdapter = null;
    private RecyclerView expensesListView;
    private LinearLayout dataLayout, noDataLayout;
    /**
     * Taken from the activity and used for the signed-in user's id in the proof storage path.
     */
    private FirebaseAuth firebaseAuth;

    /**
     * Reads the activity's expenseList each time, so callers change that list first and then call
     * this.
     */
    private void updateListView() {

        // Asynchronous callbacks may call this after the fragment has left its activity, and then
        // nothing is drawn.
        if (getActivity() == null) {
            return;
        }

        if (((DashboardActivity) requireActivity()).expenseList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);

            if (dayListAdapter == null) {
                // The callback receives a day and its row position; the dialog it opens names the
                // day by its id.
                dayListAdapter = new MasterExpenseAdapter(this, R.layout.row_layout, ((DashboardActivity) getActivity()).expenseList, (model, position) -> {
                    // When offline, only the connection alert is shown and nothing is deleted.
                    if (AppUtils.isNetworkAvailable(requireActivity())) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle(getString(R.string.alert));
                        alert.setMessage(getString(R.string.delete_day) + " " + model.getId());
                        alert.setPositiveButton(getString(R.string.action_yes), (dialog, which) -> {
                            dialog.cancel();

                            deleteDay(model, position);
                        });
                        alert.setNegativeButton(getString(R.string.action_no), (dialog, which) -> dialog.cancel());
                        Dialog dialog = alert.create();
                        // Not cancelable, so only Yes or No closes it.
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        AppUtils.showConnectionAlert(getActivity());
                    }
                });
                expensesListView.setAdapter(dayListAdapter);
            } else {
                // A later call does not recreate the adapter; it asks the existing one to redraw
                // every row.
                dayListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * refreshExpenses and reloadExpenses are both public entry points that only redraw the list.
     */
    public void refreshExpenses() {
        updateListView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // firebaseAuth stays null unless the host is a DashboardActivity.
        if (getActivity() != null && getActivity() instanceof DashboardActivity) {
            firebaseAuth = ((DashboardActivity) getActivity()).firebaseAuth;
        }

        expensesListView = rootView.findViewById(R.id.expensesListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        expensesListView.setLayoutManager(linearLayoutManager);

        dataLayout = rootView.findViewById(R.id.ll_data_found);
        noDataLayout = rootView.findViewById(R.id.ll_no_data_found);
        // This is the first drawing, done once the views above are found.
        updateListView();
    }

    public void reloadExpenses() {
        updateListView();
    }

    /**
     * Removes the node named by the day's id under expenseQueryRef. On success it subtracts the
     * day's income and expense totals from the activity's totals, removes the day from expenseList
     * and redraws. On failure it only shows the error message. With no reference nothing happens
     * and no progress dialog appears.
     */
    private void deleteDay(MasterExpenseModel model, int position) {

        // The activity is kept for the callbacks, which may come after the fragment has left it;
        // their toasts use the application context.
        DashboardActivity dashboard = (DashboardActivity) requireActivity();
        DatabaseReference ref = dashboard.expenseQueryRef;
        if (ref != null) {
            // Both listeners hide the progress dialog before doing anything else.
            AppUtils.showProgressDialog(getActivity());
            ref.child(model.getId()).removeValue()
                    .addOnSuccessListener(aVoid -> {
                        AppUtils.hideProgressDialog();
                        dashboard.totalIncome -= model.getTotalIncome();
                        dashboard.totalExpense -= model.getTotalExpense();

                        // The day itself is removed, wherever the list has moved it since.
                        dashboard.expenseList.remove(model);
                        updateListView();
                        Toast.makeText(FoodTrackerApplication.getAppContext(), R.string.delete_confirmed, Toast.LENGTH_SHORT).show();
                    })
                    .addOnFailureListener(e -> {
                        AppUtils.hideProgressDialog();
                        Toast.makeText(FoodTrackerApplication.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    });
        }
    }

    /**
     * Removes the entry at expenseQueryRef/<entry date>/<entry id>. On success it also deletes the
     * entry's proof file if there is one, lowers the income or expense counts, removes the entry
     * from its day and redraws.
     */
    private void deleteExpense(Expense model, int position) {

        // As in deleteDay, the activity and the entry's day are kept for the callbacks.
        DashboardActivity dashboard = (DashboardActivity) requireActivity();
        DatabaseReference ref = dashboard.expenseQueryRef;
        if (ref != null) {
            // The day is read by position before the asynchronous delete starts.
            MasterExpenseModel masterModel = dashboard.expenseList.get(position);
            AppUtils.showProgressDialog(getActivity());
            ref.child(model.getDate())
                    .child(model.getId()).removeValue()
                    .addOnSuccessListener(aVoid -> {
                        AppUtils.hideProgressDialog();

                        // Proof deletion runs separately at <user id>/PROOFS/<activity date
                        // text>/<entry date>/<proof name>. Its result is reported only by toasts,
                        // and the entry stays deleted whatever happens to it.
                        // Objects.requireNonNull throws if no user is signed in.
                        if (model.getProofUri() != null && model.getProofUri().trim().length() > 0) {

                            String proofFolder = dashboard.dateText.getText().toString().trim();
                            com.google.firebase.storage.FirebaseStorage.getInstance()
                                    .getReference(Objects.requireNonNull(firebaseAuth.getCurrentUser()).getUid() + "/PROOFS/" + proofFolder + "/" + model.getDate())
                                    .child(model.getProofName()).delete()
                                    .addOnSuccessListener(aVoid1 -> {
                                        Toast.makeText(FoodTrackerApplication.getAppContext(), "Proof deleted successfully.", Toast.LENGTH_SHORT).show();
                                    })
                                    .addOnFailureListener(e -> {
                                        Toast.makeText(FoodTrackerApplication.getAppContext(), "Issue found while removing Proof : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    });
                        }

                        // Entries of any other type leave all counts unchanged. Example: a day
                        // count of 3 becomes 2, while 0 stays 0.
                        if (model.getType().equalsIgnoreCase(AppConstants.incomeType)) {
                            // The totals count entries, so the day's and the month's are lowered
                            // by one, not by the entry amount; the day's never goes below zero.
                            masterModel.setTotalIncome(masterModel.getTotalIncome() > 0 ? (masterModel.getTotalIncome() - 1) : 0);
                            dashboard.totalIncome--;
                        } else if (model.getType().equalsIgnoreCase(AppConstants.expenseType)) {
                            masterModel.setTotalExpense(masterModel.getTotalExpense() > 0 ? (masterModel.getTotalExpense() - 1) : 0);
                            dashboard.totalExpense--;
                        }

                        // Removes the same entry object from the day's list.
                        masterModel.getDetailList().remove(model);

                        // A day that still has entries is redrawn; a day left empty is removed
                        // from the list, and the whole list is redrawn so later rows get their new
                        // positions (or the no-data layout shows when nothing is left).
                        if (masterModel.getDetailList().size() > 0) {
                            dayListAdapter.notifyItemChanged(position);
                        } else {
                            dashboard.expenseList.remove(masterModel);
                            updateListView();
                        }
                        Toast.makeText(FoodTrackerApplication.getAppContext(), R.string.delete_confirmed, Toast.LENGTH_SHORT).show();
                    })
                    .addOnFailureListener(e -> {
                        AppUtils.hideProgressDialog();
                        Toast.makeText(FoodTrackerApplication.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    });
        }
    }

    /**
     * Asks for confirmation before deleting the entry of the day at position;
     * offline, only the connection alert is shown.
     */
    public void confirmDeleteExpense(Expense model, int position) {

        if (AppUtils.isNetworkAvailable(requireActivity())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
            alert.setTitle(getString(R.string.alert));
            alert.setMessage(getString(R.string.delete_all));
            alert.setPositiveButton(getString(R.string.action_yes), (dialog, which) -> {
                dialog.cancel();

                deleteExpense(model, position);
            });
            alert.setNegativeButton(getString(R.string.action_no), (dialog, which) -> dialog.cancel());
            Dialog dialog = alert.create();
            dialog.setCancelable(false);
            dialog.show();

        } else {
            AppUtils.showConnectionAlert(getActivity());
        }
    }
}
