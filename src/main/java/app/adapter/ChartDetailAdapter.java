/*
 * Lists chart totals with one row per map entry. Each row shows a shared icon, a name and a color
 * taken from the entry's key, and the amount with a stored currency prefix. setData swaps in a new
 * map and icon and clearEntries empties the list, and each of them then refreshes every row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;

import app.helper.AppUtils;
import app.helper.DataCleaner;

import java.util.ArrayList;
import java.util.Map;

public class ChartDetailAdapter extends RecyclerView.Adapter<ChartDetailAdapter.ChartDetailViewHolder> {

    /**
     * A raw list of the map's entries in the map's iteration order; onBindViewHolder casts each
     * one back to Map.Entry<String, Long>.
     */
    private final ArrayList entries;
    private Context context;
    private LayoutInflater inflater;
    private int iconRes;

    public ChartDetailAdapter(Context context, int iconRes, Map<String, Long> incomeMap) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.iconRes = iconRes;
        entries = new ArrayList();
        entries.addAll(incomeMap.entrySet());
    }

    @Override
    public void onBindViewHolder(ChartDetailViewHolder holder, int position) {
        Map.Entry<String, Long> entry = (Map.Entry<String, Long>) entries.get(position);
        String key = entry.getKey();
        // Unboxing here means a null value in the map throws.
        long amount = entry.getValue();
        // Keys must have the form "name,color", for example "Fruit,#00756f"; the color follows the
        // last comma, so a name may hold commas. A key with no comma throws, and the color must be
        // one Color.parseColor accepts.
        int comma = key.lastIndexOf(',');
        String category = key.substring(0, comma);
        String color = key.substring(comma + 1);

        int categoryColor;
        if (color != null) {
            categoryColor = Color.parseColor(color);
        } else {
            categoryColor = context.getResources().getColor(R.color.colorAccent);
        }

        // The row root's background must be a LayerDrawable holding a GradientDrawable layer with
        // id outerRectangle. Only that layer is recolored, so other layers keep their look.
        LayerDrawable layerDrawable = (LayerDrawable) holder.root.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.outerRectangle);
        gradientDrawable.setColor(categoryColor);

        // All rows show the same icon, iconRes, set in the constructor or by setData.
        holder.icon.setImageResource(iconRes);
        holder.category.setText(category);
        // The currency comes from DataCleaner under KEY_CURRENCY_TYPE, with an empty default,
        // followed by a space and AppUtils.formatAmount of the amount.
        holder.amount.setText(DataCleaner.getString("KEY_CURRENCY_TYPE", "").concat(" ").concat(AppUtils.formatAmount(amount)));
    }

    public void clearEntries() {
        if (entries != null) {
            entries.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public ChartDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_chart_transaction_detail, parent, false);
        ChartDetailViewHolder holder = new ChartDetailViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * The new icon applies to every row, because notifyDataSetChanged rebinds them all.
     */
    public void setData(int iconRes, Map<String, Long> map) {
        if (entries != null) {
            entries.clear();
        }
        entries.addAll(map.entrySet());
        this.iconRes = iconRes;
        notifyDataSetChanged();
    }

    class ChartDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        ImageView icon;
        TextView category, amount;

        ChartDetailViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rl_root);
            icon = itemView.findViewById(R.id.iv);
            category = itemView.findViewById(R.id.tv_exp_category);
            amount = itemView.findViewById(R.id.tv_exp_amount);
        }
    }
}
