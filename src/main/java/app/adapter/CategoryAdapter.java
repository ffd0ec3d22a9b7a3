/*
 * Shows a list of category names with a delete icon on each row, or one placeholder row when the
 * list is empty. addCategory puts new names at the front. A tap on delete checks the network and
 * asks for confirmation. On Yes, deleteCategory drops the name, joins the remaining names and
 * writes them to the hosting activity's dataReference, and it caches the same value locally only
 * after that write succeeds.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;
import com.fast.foodtracker.activity.AddIngredientsActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.helper.AppUtils;
import app.helper.DataCleaner;

import java.util.List;
import java.util.Objects;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private final Activity activity;
    /**
     * This is the caller's list itself. addCategory and deleteCategory change it in place, so it
     * must support add and remove, and getCategories returns this same list.
     */
    List<String> categories;

    public CategoryAdapter(Activity activity, List<String> categories) {
        this.activity = activity;
        this.categories = categories;

    }


    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the placeholder row still shows; three names give 3.
        return categories.size() > 0 ? categories.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 77777 marks the placeholder and only needs to differ from the default type that super
        // returns for category rows.
        if (categories.size() == 0) {
            return 77777;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(activity);
        if (viewType == 77777) {
            return new EmptyViewHolder(li.inflate(R.layout.nothing_yet, parent, false));
        } else {
            return new CategoryViewHolder(li.inflate(R.layout.row_add_transaction_category, parent, false));
        }

    }

    public void addCategory(String category) {
        categories.add(0, category);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With an empty list, position 0 gets the placeholder type here, so categories is never
        // read for it.
        if (getItemViewType(position) == 77777) {
                ((EmptyViewHolder) holder).message.setText(R.string.no_food_saved);
            } else {

            CategoryViewHolder myViewHolder = (CategoryViewHolder) holder;
            final String category = categories.get(position);
            myViewHolder.description.setText(category);

            // Every row gets the same fixed tint.
            int categoryColor = Color.parseColor("#00756f");
            myViewHolder.colorIcon.setColorFilter(categoryColor);
            // The bind-time position is stored on the button and read back on click. Each add or
            // delete calls notifyDataSetChanged, which rebinds every row and so refreshes these
            // tags.
            myViewHolder.deleteButton.setTag(position);
            myViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                        final int tagPosition = (Integer) view.getTag();
                        // When offline, no dialog opens and nothing is removed; the connection
                        // alert shows instead.
                        if (AppUtils.isNetworkAvailable(Objects.requireNonNull(activity))) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CategoryAdapter.this.activity);
                            alertDialogBuilder.setTitle(R.string.alert);
                            alertDialogBuilder.setMessage(R.string.delete_all);
                            alertDialogBuilder.setPositiveButton(R.string.action_yes, (dialogInterface, i) -> {
                                dialogInterface.cancel();
                                deleteCategory(tagPosition);
                            });

                            alertDialogBuilder.setNegativeButton(R.string.action_no, (dialogInterface, i) -> dialogInterface.cancel());
                            Dialog alert = alertDialogBuilder.create();
                            // With cancelable off, only Yes or No closes the dialog.
                            alert.setCancelable(false);
                            alert.show();
                        } else {
                            AppUtils.showConnectionAlert(CategoryAdapter.this.activity);
                        }
                    }
            });
        }

    }



    /**
     * The activity must be an AddIngredientsActivity, since it is cast to one to reach
     * dataReference. The name leaves the list and the screen before the write starts, and the
     * progress dialog shown first is hidden on both success and failure.
     */
    private void deleteCategory(int position) {
        AppUtils.showProgressDialog(CategoryAdapter.this.activity);
        final StringBuilder categoryList = new StringBuilder();
        categories.remove(position);
        notifyDataSetChanged();
        // Each name is followed by a comma, so Fruit and Dairy give "Fruit,Dairy,". Gson then
        // wraps that text as a quoted JSON string.
        for (String category : categories) {
            categoryList.append(category).append(",");
        }
        ((AddIngredientsActivity) CategoryAdapter.this.activity).dataReference.setValue(new com.google.gson.Gson().toJson(categoryList.toString()))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The cache under KEY_INCOME_CATEGORY gets the same JSON string that went
                        // to the remote write.
                        DataCleaner.putString("KEY_INCOME_CATEGORY", new com.google.gson.Gson().toJson(categoryList.toString()));
                        Toast.makeText(CategoryAdapter.this.activity, R.string.food_list_saved, Toast.LENGTH_SHORT).show();

                        AppUtils.hideProgressDialog();

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Toast.makeText(CategoryAdapter.this.activity, CategoryAdapter.this.activity.getString(R.string.error) + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
                AppUtils.hideProgressDialog();

            }
        });
    }

    public List<String> getCategories() {
        return categories;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView message;

        public EmptyViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.tvAlertMessage);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView description;
        android.widget.ImageView colorIcon;
        android.widget.ImageView deleteButton;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tv_desc);
            colorIcon = itemView.findViewById(R.id.iv_color);
            deleteButton = itemView.findViewById(R.id.iv_delete);

        }
    }

}
