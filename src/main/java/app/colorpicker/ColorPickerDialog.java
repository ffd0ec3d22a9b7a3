/*
 * Builds and shows a palette dialog in which the user picks a colour and enters a name. The
 * constructor inflates one content view and looks up its children once. The chainable setters only
 * store options, and each show() turns them into a new ColorPaletteDialog and ColorPaletteAdapter
 * while reusing the same view and colour list. The positive button cleans up the name and hands
 * index, colour and name to the FoodSaveListener; the negative button reports a cancel. A weak
 * reference to the dialog is shared with the adapter so either side can dismiss it.
 */
package app.colorpicker;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;
import com.polyak.iconswitch.IconSwitch;

import app.helper.AppConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ColorPickerDialog {

    private final Activity activity;
    private WeakReference<ColorPaletteDialog> dialogRef;
    private ColorPaletteAdapter adapter;
    private TypedArray defaultColors;
    /**
     * Loaded lazily by show() and kept afterwards, so selection flags from an earlier show stay on
     * the items.
     */
    private ArrayList<ColorItem> colors;
    private WeakReference<Activity> activityRef;
    private ColorSelectListener colorSelectListener;
    /**
     * 0 means no colour is preselected.
     */
    private int selectedColor;
    private View contentView;
    private TextView titleView;
    private TextView bodyView;
    /**
     * Indexed by IconSwitch.Checked ordinal.
     */
    private int[] switchColors;
    private LinearLayout headerLayout;
    private RelativeLayout baseLayout;
    private AppCompatButton positiveButton;
    private AppCompatButton negativeButton;
    private LinearLayout buttonsLayout;
    private boolean withListener;
    /**
     * Decides whether save and cancel close the dialog; it starts as true.
     */
    private boolean dismissOnSave;
    private int columns;
    private boolean centered;
    private int padLeft;
    private int padRight;
    private int padTop;
    private int padBottom;
    private String cancelText;
    private String okText;
    private int textColor;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int switchPaddingStart;
    private int switchPaddingEnd;
    private boolean showRoundButton;
    /**
     * Holds a drawable resource id that show() passes to the adapter's setUseColorFilter.
     */
    private int spacing;
    private boolean hideButtons;
    private EditText nameInput;
    private FoodSaveListener foodSaveListener;

    public ColorPickerDialog(Activity activity) {
        this.activity = activity;

        contentView = LayoutInflater.from(activity).inflate(R.layout.color_palette_layout, null, false);
        titleView = contentView.findViewById(R.id.tv_title);
        bodyView = contentView.findViewById(R.id.tv_body);
        headerLayout = contentView.findViewById(R.id.ll_header);
        nameInput = contentView.findViewById(R.id.et_category);
        baseLayout = contentView.findViewById(R.id.colorpicker_base);
        buttonsLayout = contentView.findViewById(R.id.buttons_layout);
        positiveButton = contentView.findViewById(R.id.positive);
        negativeButton = contentView.findViewById(R.id.negative);

        // initSwitchColors must run first, because applyHeaderColor reads switchColors.
        initSwitchColors();
        applyHeaderColor(false);

        activityRef = new WeakReference<Activity>(activity);
        dismissOnSave = true;
        // Defaults: cell padding of 5 on each side, 5 columns and no preselected colour.
        padLeft = 5;
        padRight = 5;
        padTop = 5;
        padBottom = 5;
        selectedColor = 0;
        columns = 5;
        activity.getString(R.string.colorpicker_dialog_title);
        cancelText = activity.getString(R.string.colorpicker_dialog_cancel);
        okText = activity.getString(R.string.colorpicker_dialog_ok);
    }

    private ColorPickerDialog loadDefaultColors() {

        if (activityRef == null)
            return this;

        Activity activity = activityRef.get();

        // If the activity is gone, colors is left as it was, possibly null.
        if (activity == null)
            return this;

        defaultColors = activity.getResources().obtainTypedArray(R.array.default_colors);
        colors = new ArrayList<>();

        // Each array entry becomes an unselected item; an entry that is not a colour reads as 0.
        // The TypedArray is recycled once it has been read.
        for (int i=0; i<defaultColors.length(); i++) {
            colors.add(new ColorItem(defaultColors.getColor(i, 0), false));
        }
        defaultColors.recycle();

        return this;
    }

    /**
     * Stores a drawable resource id that the next show() uses as the swatch background.
     */
    public ColorPickerDialog setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public void show() {

        if (activityRef == null)
            return;

        final Activity activity = activityRef.get();

        if (activity == null)
            return;

        // Defaults are loaded only when there is no list yet or the list is empty.
        if (colors == null || colors.isEmpty()) {
            loadDefaultColors();
        }

        // A second show() takes the shared content view out of the dialog that showed it before.
        if (contentView.getParent() != null)
            ((ViewGroup) contentView.getParent()).removeView(contentView);

        // The adapter shares this weak reference so that a swatch click can dismiss the dialog;
        // paletteDialog holds the dialog until it is shown.
        ColorPaletteDialog paletteDialog = new ColorPaletteDialog(activity, contentView);
        dialogRef = new WeakReference(paletteDialog);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);

        // With a listener, swatch clicks report and dismiss; otherwise the choice is read from the
        // adapter when the positive button is pressed.
        if (withListener)
            adapter = new ColorPaletteAdapter(colors, colorSelectListener, dialogRef);
        else
            adapter = new ColorPaletteAdapter(colors);

        if (centered) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }

        // Item margins are passed only when at least one side is nonzero.
        if (marginBottom != 0 || marginTop != 0 || marginRight != 0 || marginLeft != 0) {
            adapter.setItemMargins(marginTop, marginLeft, marginRight, marginBottom);
        }

        // 0 leaves the adapter at -1, so it chooses a contrasting text colour.
        if (textColor != 0) {
            adapter.setTextColor(textColor);
        }

        // Each padding goes through ColorResolver.resolve before it becomes a cell margin. With
        // the defaults of 5 this branch runs unless every side is set to 0.
        if (padBottom !=0 || padLeft!=0 || padTop !=0 || padRight!=0) {
            adapter.setCellMargins(ColorResolver.resolve(padLeft, activity), ColorResolver.resolve(padRight, activity),
                    ColorResolver.resolve(padTop, activity), ColorResolver.resolve(padBottom, activity));
        }

        // When nonzero, these values become the swatch width and height.
        if (switchPaddingEnd!=0 || switchPaddingStart !=0) {
            adapter.setItemSize(ColorResolver.resolve(switchPaddingStart, activity), ColorResolver.resolve(switchPaddingEnd, activity));
        }

        // round_button replaces any value given through setSpacing.
        if (showRoundButton) {
            setSpacing(R.drawable.round_button);
        }

        if (spacing != 0) {
            adapter.setUseColorFilter(spacing);
        }

        // selectColor sets the item's flag and the adapter's index, but the adapter's selected
        // colour stays 0 until a click.
        if (selectedColor != 0) {
            adapter.selectColor(selectedColor);
        }

        // The adapter options above must all be set before setAdapter, because holders read them
        // when they are created.
        RecyclerView paletteView = contentView.findViewById(R.id.rv_palette);
        paletteView.setLayoutManager(layoutManager);
        paletteView.setAdapter(adapter);

        if (hideButtons) {
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        }

        positiveButton.setText(okText);
        negativeButton.setText(cancelText);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts only when a save listener is set and the adapter was built without a colour
                // listener.
                if (foodSaveListener != null && !withListener) {
                    // Replace characters that are not allowed in the name
                    ColorPickerDialog.this.nameInput.setText(ColorPickerDialog.this.nameInput.getText().toString().trim().replace("/", "-").replace(".", "-").replace("#", "-").replace("$", "-").replace("[", "-").replace("]", "-"));

                    // The field is trimmed, each of / . # $ [ ] is replaced by "-" and the result
                    // is written back, so " a.b/c " becomes "a-b-c". A blank name shows a toast
                    // and keeps the dialog open.
                    if (!nameInput.getText().toString().trim().isEmpty()) {
                        // The index is -1 if nothing was clicked or preselected; the colour is 0
                        // unless a swatch was clicked.
                        foodSaveListener.onSave(adapter.getSelectedIndex(), adapter.getSelectedColor(), nameInput.getText().toString().trim(), AppConstants.incomeType);
                        // With dismissOnSave off, the dialog stays open and onSaveComplete is not
                        // called.
                        if (dismissOnSave) {
                            dismiss();
                            if (colorSelectListener!=null) {
                                colorSelectListener.onSaveComplete();
                            }
                        }
                    }
                    else {
                        Toast.makeText(activity, R.string.enter_food_name, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel dismisses first (when dismissOnSave) and then reports onCancel.
                if (dismissOnSave) {
                    dismiss();
                }

                if (foodSaveListener != null) {
                    foodSaveListener.onCancel();
                }
            }
        });

        // Showing is skipped if the activity is finishing.
        if (activity.isFinishing())
            return;

        // The window attributes are changed after show() so they apply to the created window;
        // copyFrom keeps every other attribute while width and height wrap the content.
        paletteDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(paletteDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        paletteDialog.getWindow().setAttributes(lp);
    }

    /**
     * Matched against item colours on the next show(); 0 means no preselection.
     */
    public ColorPickerDialog setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    private void initSwitchColors() {

        // The array is sized to the number of IconSwitch.Checked constants and filled by ordinal.
        switchColors = new int[IconSwitch.Checked.values().length];

        switchColors[IconSwitch.Checked.LEFT.ordinal()] = resolveColor(R.color.special_red);
        switchColors[IconSwitch.Checked.RIGHT.ordinal()] = resolveColor(R.color.special_blue);
    }

    public ColorPickerDialog setFoodSaveListener(FoodSaveListener listener) {
        foodSaveListener = listener;
        return this;
    }

    /**
     * Does nothing if no dialog was shown, if it was collected, or if it is already hidden.
     */
    public void dismiss() {
        if (dialogRef == null)
            return;

        ColorPaletteDialog dialog = dialogRef.get();

        if (dialog == null || !dialog.isShowing())
            return;

        dialog.dismiss();
    }

    private void applyHeaderColor(boolean applyWithoutChecks) {
        if  (headerLayout!=null) {
            // Reads index 1 whatever the argument is.
            headerLayout.setBackgroundColor(switchColors[1]);
        }
    }

    private int resolveColor(int resource) {
        return ContextCompat.getColor(activity, resource);
    }

    public interface FoodSaveListener {
        /**
         * index is the adapter position or -1; category is the cleaned name and type is the
         * constant passed by the save button.
         */
        void onSave(int index, int color, String category, String type);
        void onCancel();
    }

    public ColorPickerDialog setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
        return this;
    }

    public interface ColorSelectListener {
        void onColorSelected(int index, int color);
        void onSaveComplete();
    }

    /**
     * Span count for the GridLayoutManager built by the next show().
     */
    public ColorPickerDialog setColumnCount(int columns) {
        this.columns = columns;
        return this;
    }

    public ColorPickerDialog setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }
}
