/*
 * Builds and runs the meal entry dialog: onCreateView binds the form, works out the month and day
 * from the arguments, the dashboard's shown year or the edited entry, fills the fields and starts
 * loading the user's food list. Saving checks the name, then may take up to two asynchronous
 * detours that each end by calling save() again. uploadPhotoAndSave handles a pending photo file,
 * and fetchPhotoAndSave handles an edited entry's stored photo that must move to a new day. The
 * last pass writes the Expense under the month and day keys, then removes a replaced photo and the
 * old day's node before onSaved updates the host and closes the dialog. The fields month, hour,
 * minute, proofUri, proofName and photoFile carry state between these steps.
 */
package app.food.tracker.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fast.foodtracker.R;
import com.fast.foodtracker.activity.AddIngredientsActivity;
import com.fast.foodtracker.activity.DashboardActivity;
import com.fast.foodtracker.activity.RecipeActivity;
import com.fast.foodtracker.model.Expense;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.helper.AppConstants;
import app.imaging.ImageResizeTask;
import app.ui.dashboard.fragments.PhotoResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The entry dialog for a new or an edited meal, opened from the dashboard and from a recipe.
 * Arguments: SelectedMonth (0-based month of the year the dashboard shows, else of this year),
 * ExpenseDetailModel (the Expense to edit, or null), FoodName and FoodDescription (prefill).
 * Entries are written to usersPath/uid/month key/day key/id.
 */
public class ExpenseEntryDialogFragment extends DialogFragment implements PhotoResultListener {

    /**
     * Request code that onActivityResult checks to pick out the image picker's result.
     */
    private static final int REQUEST_PICK_PHOTO = 4101;
    /**
     * The order matters: save() stores the unit at the spinner's position, and fillFromExpense
     * finds that position by a case-insensitive match.
     */
    private static final String[] UNITS = {"g", "ml", "tsp", "tbsp"};
    private static final String CATEGORY_COLOR = "#00756f";
    /**
     * Limit given to getBytes in fetchPhotoAndSave: 10 * 1024 * 1024 = 10,485,760 bytes. A larger
     * stored photo makes the download fail and goes to showError.
     */
    private static final long MAX_PHOTO_BYTES = 10L * 1024 * 1024;

    /**
     * monthFormat builds the month node key and parses the dashboard's shown month. dayFormat
     * builds the day node key and parses stored entry dates. Locale.US makes month names the same
     * whatever the device language.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat(AppConstants.datePattern, Locale.US);

    private EditText foodNameInput;
    private LinearLayout ingredientsLayout;
    private EditText amountInput;
    private Spinner unitSpinner;
    private TextView timeText;
    private Spinner daySpinner;
    private RadioButton dislikedButton;
    private EditText descriptionInput;
    private Button photoButton;
    /**
     * Holds one box per food from the last list load and is rebuilt on each load; save() reads the
     * checked ones.
     */
    private final List<CheckBox> ingredientBoxes = new ArrayList<>();

    private String uid;
    private Expense editedExpense;
    /** First day of the month the entry belongs to. */
    private final Calendar month = Calendar.getInstance();
    /**
     * Start as the current time, then may be set from the edited entry or the time picker;
     * showTime writes them to the label, which save() stores.
     */
    private int hour;
    private int minute;
    /**
     * URL and file name of the photo the saved entry will point to. They come from the edited
     * entry and are replaced by uploadPhotoAndSave.
     */
    private String proofUri;
    private String proofName;
    /**
     * The photo to upload (the picked one resized, or the edited entry's fetched again), uploaded
     * by save() under the day the entry is saved on.
     */
    private File photoFile;

    /**
     * Stores the bundle as the fragment's arguments, so onCreateView can read it after the
     * fragment is re-created.
     */
    public static ExpenseEntryDialogFragment newInstance(Bundle args) {
        ExpenseEntryDialogFragment fragment = new ExpenseEntryDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also false before the dialog has been created.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * dismissAllowingStateLoss still works after the host saved its state, which the asynchronous
     * callbacks that end here can hit. The isAdded check skips a fragment that is already
     * detached.
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expense_entry, container, false);
        foodNameInput = view.findViewById(R.id.et_food_name);
        ingredientsLayout = view.findViewById(R.id.ll_ingredients);
        amountInput = view.findViewById(R.id.et_amount);
        unitSpinner = view.findViewById(R.id.sp_unit);
        timeText = view.findViewById(R.id.tv_time);
        daySpinner = view.findViewById(R.id.sp_day);
        RadioButton likedButton = view.findViewById(R.id.rb_liked);
        dislikedButton = view.findViewById(R.id.rb_disliked);
        descriptionInput = view.findViewById(R.id.et_description);
        photoButton = view.findViewById(R.id.btn_photo);

        // Missing arguments become an empty bundle, so every lookup below falls back to its
        // default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        editedExpense = (Expense) args.getSerializable("ExpenseDetailModel");
        // Needs a signed-in user; uid starts every database and storage path used below.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        unitSpinner.setAdapter(spinnerAdapter(UNITS));
        // setUpMonth must run before the day list is built: the list length comes from month's day
        // count, and the selection comes from its return value.
        int day = setUpMonth(args.getInt("SelectedMonth", 0));
        // E.g. February 2024 gives 29 items, "1" to "29"; position i stands for day i + 1, which
        // dayKey relies on.
        String[] days = new String[month.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }
        daySpinner.setAdapter(spinnerAdapter(days));
        // The day is limited to the month's length, then turned into a zero-based position.
        daySpinner.setSelection(Math.min(day, days.length) - 1);

        // The current time is set first so that fillFromExpense, called below, can override it.
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);

        // An edited entry's own values are used; the FoodName and FoodDescription prefill applies
        // only to a new entry.
        if (editedExpense != null) {
            fillFromExpense(likedButton);
        } else {
            foodNameInput.setText(args.getString("FoodName", ""));
            descriptionInput.setText(args.getString("FoodDescription", ""));
        }
        // Runs after both branches so the label shows an edited entry's stored time.
        showTime();

        // The picker opens at the current hour and minute in 24-hour mode. A pick updates both
        // fields and the label that save() reads.
        timeText.setOnClickListener(v -> new TimePickerDialog(requireContext(), (picker, pickedHour, pickedMinute) -> {
            hour = pickedHour;
            minute = pickedMinute;
            showTime();
        }, hour, minute, true).show());
        photoButton.setOnClickListener(v -> pickPhoto());
        view.findViewById(R.id.btn_save).setOnClickListener(v -> save());
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissDialog());

        // The load is asynchronous; the check boxes are added later, in onDataChange.
        loadFoods();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Makes the dialog as wide as the screen. This happens in onStart, once the dialog and
            // its window exist.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Uses the platform's stock layouts: one for the closed spinner and one for the drop-down
     * rows.
     */
    private ArrayAdapter<String> spinnerAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Sets month to the selected month, in the year the dashboard shows (else this year), or to
     * the edited entry's month. Returns the day to preselect: the entry's day, today in the
     * current month, else 1.
     */
    private int setUpMonth(int selectedMonth) {
        // The year is this year unless the host is the dashboard and its date text parses as a
        // month.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        if (getActivity() instanceof DashboardActivity) {
            Calendar shown = parse(monthFormat, ((DashboardActivity) getActivity()).currentDate);
            if (shown != null) {
                year = shown.get(Calendar.YEAR);
            }
        }
        // clear() resets every field first, so month becomes midnight on the 1st, with no time
        // left over from getInstance().
        month.clear();
        month.set(year, selectedMonth, 1);
        // Today is chosen only when the chosen month is the current one. E.g. selectedMonth 2 in
        // the current year during March gives today's date; any other month gives 1.
        int day = year == now.get(Calendar.YEAR) && selectedMonth == now.get(Calendar.MONTH)
                ? now.get(Calendar.DAY_OF_MONTH) : 1;

        // An edited entry's stored date replaces both the month and the day, so editing reopens on
        // the entry's own day. A date that does not parse keeps the values above.
        Calendar entryDay = editedExpense != null ? parse(dayFormat, editedExpense.getDate()) : null;
        if (entryDay != null) {
            month.set(entryDay.get(Calendar.YEAR), entryDay.get(Calendar.MONTH), 1);
            day = entryDay.get(Calendar.DAY_OF_MONTH);
        }
        return day;
    }

    /**
     * Returns null for null text or text that does not parse, instead of throwing; callers then
     * keep their defaults.
     */
    private static Calendar parse(SimpleDateFormat format, String text) {
        if (text == null) {
            return null;
        }
        try {
            Date date = format.parse(text.trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Copies the stored fields back into the form. An amount of zero or less leaves the field
     * empty, and a unit with no match leaves the spinner on its first item.
     */
    private void fillFromExpense(RadioButton likedButton) {
        foodNameInput.setText(editedExpense.getCategory());
        if (editedExpense.getAmount() > 0) {
            amountInput.setText(String.valueOf(editedExpense.getAmount()));
        }
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i].equalsIgnoreCase(editedExpense.getMeasurementUnit())) {
                unitSpinner.setSelection(i);
            }
        }
        String time = editedExpense.getTime();
        // Only times like "7:05" or "19:30" are taken; anything else keeps the current time. E.g.
        // "7:05" gives hour 7, minute 5.
        if (time != null && time.matches("\\d{1,2}:\\d{2}")) {
            hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
            minute = Integer.parseInt(time.substring(time.indexOf(':') + 1));
        }
        // incomeType marks a disliked entry. Any other type, null included, checks the liked
        // button.
        if (AppConstants.incomeType.equalsIgnoreCase(editedExpense.getType())) {
            dislikedButton.setChecked(true);
        } else {
            likedButton.setChecked(true);
        }
        descriptionInput.setText(editedExpense.getDescription());
        proofUri = editedExpense.getProofUri();
        proofName = editedExpense.getProofName();
        if (storedPhotoUri() != null) {
            photoButton.setText(R.string.entry_photo_attached);
        }
    }

    /** The edited entry's stored photo URL, or null when it has none. */
    private String storedPhotoUri() {
        // Read from editedExpense, not from proofUri, so it still names the stored photo after
        // proofUri is replaced. save() compares the two.
        String uri = editedExpense != null ? editedExpense.getProofUri() : null;
        return uri != null && !uri.trim().isEmpty() ? uri : null;
    }

    private void showTime() {
        // E.g. hour 7, minute 5 gives "07:05".
        timeText.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
    }

    private String monthKey() {
        return monthFormat.format(month.getTime());
    }

    /**
     * Works on a clone so month stays on the 1st. E.g. spinner position 14 gives the 15th,
     * formatted with datePattern.
     */
    private String dayKey() {
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, daySpinner.getSelectedItemPosition() + 1);
        return dayFormat.format(day.getTime());
    }

    /**
     * Shows the user's food list as check boxes; the edited entry's foods are checked, and those no
     * longer in the list are added to it.
     */
    private void loadFoods() {
        // Read once, so later changes to the list do not update the boxes.
        FirebaseDatabase.getInstance().getReference()
                .child(AppConstants.usersPath).child(uid).child("ingredients")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The fragment may be detached when the read returns; requireContext() and
                        // the views would not be usable then.
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        Object value = dataSnapshot.getValue();
                        List<String> foods = AddIngredientsActivity.parseFoodList(value instanceof String ? (String) value : null);
                        List<String> chosen = new ArrayList<>();
                        if (editedExpense != null && editedExpense.getIngredients() != null) {
                            // save() counts the entry's own name among its foods; it is not shown
                            // as one, so a renamed entry drops its old name.
                            String ownName = key(editedExpense.getCategory());
                            for (String name : editedExpense.getIngredients().keySet()) {
                                if (!name.equalsIgnoreCase(ownName)) {
                                    chosen.add(name);
                                    // Foods removed from the user's list since the entry was saved
                                    // are added back, so they still show and stay checked.
                                    if (indexOfIgnoreCase(foods, name) < 0) {
                                        foods.add(name);
                                    }
                                }
                            }
                        }
                        // Clearing first keeps a repeated load from adding duplicate boxes.
                        ingredientsLayout.removeAllViews();
                        ingredientBoxes.clear();
                        for (String food : foods) {
                            CheckBox box = new CheckBox(requireContext());
                            box.setText(food);
                            // The match ignores case, so an entry food "Rice" checks a "rice" box.
                            box.setChecked(indexOfIgnoreCase(chosen, food) >= 0);
                            ingredientsLayout.addView(box);
                            ingredientBoxes.add(box);
                        }
                        // With no foods a hint is shown instead, and save() counts only the food
                        // name.
                        if (foods.isEmpty()) {
                            TextView empty = new TextView(requireContext());
                            empty.setText(R.string.entry_no_foods);
                            ingredientsLayout.addView(empty);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showError(databaseError.getMessage());
                    }
                });
    }

    /** The name as a database key: the characters keys may not hold become "-". */
    private static String key(String name) {
        // E.g. "Mr. Salt" becomes "Mr- Salt"; the characters . / # $ [ ] are all replaced.
        return name.replaceAll("[./#$\\[\\]]", "-");
    }

    /**
     * Returns the first position whose name matches ignoring case, or -1; used to avoid entries
     * that differ only in case.
     */
    private static int indexOfIgnoreCase(List<String> names, String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty food name only shows a toast. Otherwise a chosen photo is uploaded first (an edited
     * entry's stored photo too, when the day changed), then the entry is written under its day; an
     * edited entry keeps its id, its old node is removed when the day changed, and a stored photo
     * it no longer points to is deleted.
     */
    private void save() {
        String foodName = foodNameInput.getText().toString().trim();
        if (foodName.isEmpty()) {
            Toast.makeText(requireContext(), R.string.enter_food_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // uploadPhotoAndSave clears photoFile and calls save() again, which then writes the entry.
        if (photoFile != null) {
            uploadPhotoAndSave();
            return;
        }
        final String oldProofUri = storedPhotoUri();
        // An edited entry that still points to its stored photo but moved to another day has the
        // photo fetched and uploaded again under the new day. The new URL contains the new day
        // key, so on the next pass proofUri differs and this branch is skipped.
        if (oldProofUri != null && oldProofUri.equals(proofUri) && !dayKey().equals(editedExpense.getDate())) {
            fetchPhotoAndSave();
            return;
        }

        // The names become database keys, so the characters keys may not hold are replaced as the
        // food list does. The food name itself is always counted.
        Map<String, Boolean> ingredients = new HashMap<>();
        List<String> checked = new ArrayList<>();
        for (CheckBox box : ingredientBoxes) {
            if (box.isChecked()) {
                checked.add(key(box.getText().toString()));
            }
        }
        String foodKey = key(foodName);
        // The food name's key is added unless a checked box matches it ignoring case. E.g. a
        // checked "rice" and the name "Rice" give the single key "rice".
        if (indexOfIgnoreCase(checked, foodKey) < 0) {
            checked.add(foodKey);
        }
        for (String name : checked) {
            ingredients.put(name, true);
        }

        long amount = 0;
        try {
            amount = Long.parseLong(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            // An empty or too long amount counts as 0.
        }

        // Read once so the write, the new id and the removal of the old node all use the same day.
        final String dayKey = dayKey();
        final DatabaseReference monthRef = FirebaseDatabase.getInstance().getReference()
                .child(AppConstants.usersPath).child(uid).child(monthKey());
        final String oldDayKey = editedExpense != null ? editedExpense.getDate() : null;
        // An edited entry keeps its id. A new one gets a push key, which the client generates from
        // the time.
        final String id = editedExpense != null && editedExpense.getId() != null
                ? editedExpense.getId() : monthRef.child(dayKey).push().getKey();

        Expense expense = new Expense();
        expense.setId(id);
        expense.setDate(dayKey);
        // Disliked maps to incomeType and anything else to expenseType; fillFromExpense reads it
        // back the same way.
        expense.setType(dislikedButton.isChecked() ? AppConstants.incomeType : AppConstants.expenseType);
        expense.setCategory(foodName);
        expense.setCategoryColor(CATEGORY_COLOR);
        expense.setAmount(amount);
        // max(..., 0) turns a position of -1, meaning nothing selected, into the first unit.
        expense.setMeasurementUnit(UNITS[Math.max(unitSpinner.getSelectedItemPosition(), 0)]);
        expense.setDescription(descriptionInput.getText().toString().trim());
        expense.setTime(timeText.getText().toString());
        expense.setProofUri(proofUri);
        expense.setProofName(proofName);
        expense.setIngredients(ingredients);

        // The new node is written before anything is removed, so if the write fails the old entry
        // and photo stay.
        monthRef.child(dayKey).child(id).setValue(expense)
                .addOnSuccessListener(aVoid -> {
                    // The old photo is deleted only after the entry no longer points to it; the
                    // delete is not awaited.
                    if (oldProofUri != null && !oldProofUri.equals(proofUri)) {
                        FirebaseStorage.getInstance().getReferenceFromUrl(oldProofUri).delete();
                    }
                    if (oldDayKey != null && !oldDayKey.equals(dayKey)) {
                        // onSaved runs once the removal finishes, whether it succeeded or not.
                        monthRef.child(oldDayKey).child(id).removeValue().addOnCompleteListener(task -> onSaved());
                    } else {
                        onSaved();
                    }
                })
                .addOnFailureListener(e -> showError(e.getMessage()));
    }

    private void showError(String message) {
        if (isAdded()) {
            Toast.makeText(requireContext(), getString(R.string.error) + " " + message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dashboard reloads and the recipe screen is told an entry was added; with any other host
     * the dialog just closes.
     */
    private void onSaved() {
        Activity activity = getActivity();
        if (activity instanceof DashboardActivity) {
            ((DashboardActivity) activity).refreshAll();
        } else if (activity instanceof RecipeActivity) {
            ((RecipeActivity) activity).onRecipeAddedResult(true);
        }
        dismissDialog();
    }

    private void pickPhoto() {
        // Any app that offers images can answer; the result arrives in onActivityResult with
        // REQUEST_PICK_PHOTO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Copies the picked image into the cache folder and has ImageResizeTask resize it; the result
     * comes back in onPhotoResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result with no URI.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        // One timestamp names both files, so each source and its resized copy share a suffix in
        // the cache folder.
        long stamp = System.currentTimeMillis();
        File source = new File(requireContext().getCacheDir(), "SRC_" + stamp + ".jpg");
        File target = new File(requireContext().getCacheDir(), "IMG_" + stamp + ".jpg");
        // The picked content is copied to a file because ImageResizeTask is given file paths. Both
        // streams are closed even when the copy fails.
        try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(source)) {
            // openInputStream can return null; throwing here sends that case down the same error
            // path.
            if (in == null) {
                throw new IOException("Cannot open " + data.getData());
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            showError(e.getMessage());
            return;
        }
        // This fragment is the listener; the resized file's path comes back in onPhotoResult.
        new ImageResizeTask(this).execute(source.getPath(), target.getPath());
    }

    /** Keeps the resized photo for save(), which uploads it once the entry's day is final. */
    @Override
    public void onPhotoResult(String path) {
        // A null or empty path means there is no result, and a detached fragment has no button to
        // update.
        if (path == null || path.isEmpty() || !isAdded()) {
            return;
        }
        photoFile = new File(path);
        photoButton.setText(R.string.entry_photo_attached);
    }

    /** Fetches the edited entry's stored photo into the cache folder, for save() to upload again. */
    private void fetchPhotoAndSave() {
        // Here proofUri is still the stored photo's URL, because save() only comes here when the
        // two are equal.
        final StorageReference storedRef = FirebaseStorage.getInstance().getReferenceFromUrl(proofUri);
        storedRef.getBytes(MAX_PHOTO_BYTES)
                .addOnSuccessListener(bytes -> {
                    if (!isAdded()) {
                        return;
                    }
                    // The cache file takes the stored object's name, so the upload keeps that name
                    // under the new day's folder.
                    File file = new File(requireContext().getCacheDir(), storedRef.getName());
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    } catch (IOException e) {
                        showError(e.getMessage());
                        return;
                    }
                    // Setting photoFile makes the next save() go to uploadPhotoAndSave.
                    photoFile = file;
                    save();
                })
                .addOnFailureListener(e -> showError(e.getMessage()));
    }

    /**
     * Uploads the resized photo under uid/PROOFS/month text/day key, keeps its download URL and
     * name for the entry, then saves it.
     */
    private void uploadPhotoAndSave() {
        final String name = photoFile.getName();
        // On the dashboard the folder is the text of its date label; on any other host it is the
        // month key.
        String folder = getActivity() instanceof DashboardActivity
                ? ((DashboardActivity) getActivity()).dateText.getText().toString().trim() : monthKey();
        // dayKey() is read now, so the photo's folder matches the day the entry is about to be
        // written under.
        final StorageReference photoRef = FirebaseStorage.getInstance()
                .getReference(uid + "/PROOFS/" + folder + "/" + dayKey()).child(name);
        // The download URL is requested only after the upload succeeds; a failure in either step
        // reaches the single failure listener.
        photoRef.putFile(Uri.fromFile(photoFile))
                .onSuccessTask(stored -> photoRef.getDownloadUrl())
                .addOnSuccessListener(uri -> {
                    proofUri = uri.toString();
                    proofName = name;
                    // Clearing photoFile keeps the next save() from uploading again, so it writes
                    // the entry with the new URL.
                    photoFile = null;
                    // save() reads the form's views, so it runs only while the fragment is
                    // attached.
                    if (isAdded()) {
                        save();
                    }
                })
                .addOnFailureListener(e -> showError(e.getMessage()));
    }
}
