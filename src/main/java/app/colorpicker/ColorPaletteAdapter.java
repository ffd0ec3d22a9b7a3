/*
 * Binds a list of ColorItem swatches into a RecyclerView grid with one button per item, draws a
 * check mark on the selected one, and tracks a single selection by index. Margins, size,
 * background resource and text colour are read from fields when each view holder is created, so
 * their setters must be called before the adapter is attached. Colour, check mark and tint are
 * applied on every bind. A click moves the selection and stores the clicked colour; when the
 * adapter was built with a listener and a dialog reference, the click also reports the choice and
 * dismisses the dialog.
 */
package app.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.ColorViewHolder> {

    /**
     * The list is stored as given, so selection flags set here show up on the caller's items.
     */
    private ArrayList<ColorItem> items;
    private ColorPickerDialog.ColorSelectListener listener;
    /**
     * -1 means nothing is selected; otherwise it is the index whose flag this adapter last set to
     * true.
     */
    private int selectedIndex = -1;
    private WeakReference<ColorPaletteDialog> dialogRef;
    /**
     * Holds a drawable resource id rather than a flag: the holder sets it as the button
     * background, and any nonzero value makes binding tint that background instead of replacing
     * it.
     */
    private int useColorFilter;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    /**
     * -1 means no fixed text colour, so binding picks white or black against the swatch.
     */
    private int textColor = -1;
    private int cellMarginLeft = 0;
    private int cellMarginRight = 0;
    private int cellMarginTop = 3;
    private int cellMarginBottom = 3;
    /**
     * -1 keeps the width or height from the item layout.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
    /**
     * Set only in onClick, from the clicked button's tag.
     */
    private int selectedColor;

    public ColorPaletteAdapter(ArrayList<ColorItem> items, ColorPickerDialog.ColorSelectListener listener, WeakReference<ColorPaletteDialog> dialogRef) {
        this.items = items;
        this.dialogRef = dialogRef;
        this.listener = listener;
    }

    /**
     * The dialog is held weakly; this returns quietly if it has been collected or is not showing.
     */
    private void dismissDialog() {

        if (dialogRef == null)
            return;

        ColorPaletteDialog dialog = dialogRef.get();

        if (dialog == null || !dialog.isShowing())
            return;

        dialog.dismiss();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getSelectedColor() {
        return  selectedColor;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        int color = items.get(position).getColor();
        // Dark swatches get white text and others get black, so the check mark stays visible.
        int contrastColor = ColorResolver.isDarkColor(color) ? Color.WHITE : Color.BLACK;

        if (items.get(position).isSelected()) {
            // Below API 23 the heavy check mark U+2714 is set as plain text; newer versions get
            // the check mark entity parsed through Html.fromHtml.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                holder.swatchButton.setText("\u2714");
            }
            else {
                holder.swatchButton.setText(Html.fromHtml("&#x2713;"));
            }
        }
        else {
            holder.swatchButton.setText("");
        }

        holder.swatchButton.setTextColor(this.textColor!=-1 ? this.textColor : contrastColor);

        // With a background resource, SRC_IN keeps the drawable's shape and fills it with the
        // swatch colour; without one, the plain background colour replaces it.
        if (useColorFilter != 0) {
            Drawable background = holder.swatchButton.getBackground();
            background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        else {
            holder.swatchButton.setBackgroundColor(color);
        }

        // The tag carries the colour to onClick, which reads it back as an Integer.
        holder.swatchButton.setTag(color);
    }

    public void setUseColorFilter(int id) {
        this.useColorFilter = id;
    }

    /**
     * The last item with a matching colour becomes the one selected, as a click would make it.
     * selectedColor changes only on a click.
     */
    public void selectColor(int color) {

        // Every match runs the body, so with duplicate colours the last one ends up selected. For
        // example, red at 2 and 5 sets 2, then at 5 clears 2 and leaves selectedIndex at 5.
        for (int i = 0; i < items.size(); i++) {

            ColorItem item = items.get(i);

            if (item.getColor() == color) {
                if (selectedIndex != -1 && selectedIndex != i) {
                    items.get(selectedIndex).setSelected(false);
                    notifyItemChanged(selectedIndex);
                }
                item.setSelected(true);
                selectedIndex = i;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.palette_item, parent, false);
        return new ColorViewHolder(itemView);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Margins of the item's LinearLayout inside the grid cell, applied when holders are created.
     */
    public void setItemMargins(int left, int top, int right, int bottom) {
        marginBottom = bottom;
        marginLeft = left;
        marginRight = right;
        marginTop = top;
    }

    /**
     * Without a listener or dialog reference, clicks only move the selection and check marks.
     */
    public ColorPaletteAdapter(ArrayList<ColorItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Margins of the swatch button inside its LinearLayout. The defaults are 0 left and right and
     * 3 top and bottom.
     */
    public void setCellMargins(int left, int top, int right, int bottom) {
        cellMarginLeft = left;
        cellMarginRight = right;
        cellMarginTop = top;
        cellMarginBottom = bottom;
    }

    /**
     * Layout sizes in pixels; -1 leaves that dimension as the layout defines it.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatButton swatchButton;

        public ColorViewHolder(View itemView) {
            super(itemView);
            swatchButton = itemView.findViewById(R.id.color);
            // These fields are read once per holder, so later setter calls reach only holders
            // created afterwards.
            swatchButton.setTextColor(textColor);
            swatchButton.setBackgroundResource(useColorFilter);
            swatchButton.setOnClickListener(this);

            // The casts rely on palette_item nesting the button in a LinearLayout whose own parent
            // is the grid.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) swatchButton.getLayoutParams();
            layoutParams.setMargins(cellMarginLeft, cellMarginTop, cellMarginRight, cellMarginBottom);

            if (itemWidth != -1) {
                layoutParams.width = itemWidth;
            }

            if (itemHeight != -1) {
                layoutParams.height = itemHeight;
            }

            LinearLayout linearLayout = itemView.findViewById(R.id.linearLayout);
            GridLayoutManager.LayoutParams linearLayoutParams = (GridLayoutManager.LayoutParams) linearLayout.getLayoutParams();
            linearLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        }

        @Override
        public void onClick(View v) {

            // The previous swatch is unchecked and redrawn first, unless it is the one clicked.
            if (selectedIndex != -1 && selectedIndex != getAdapterPosition()) {
                items.get(selectedIndex).setSelected(false);
                notifyItemChanged(selectedIndex);
            }

            selectedIndex = getAdapterPosition();
            selectedColor = (Integer) v.getTag();

            items.get(getAdapterPosition()).setSelected(true);
            notifyItemChanged(selectedIndex);

            // With the short constructor both are null, so the click updates only the selection
            // and the check marks.
            if (listener != null && dialogRef != null) {
                listener.onColorSelected(selectedIndex, selectedColor);
                dismissDialog();
            }
        }
    }
}
