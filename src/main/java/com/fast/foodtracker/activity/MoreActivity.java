/*
 * Settings and links screen: five cards open other screens, each possibly behind the interstitial
 * ad held by DashboardActivity, and a switch with a time row manages a reminder alarm. Reminder
 * state lives in DataCleaner under KEY_IS_REMINDER_ENABLE, KEY_REMINDER_HOUR and KEY_REMINDER_MIN.
 * The switch, the time picker and the time label all read or write those keys, and ReminderManager
 * is always given the stored hour and minute. On first open, while KEY_IS_USER_PROFILE_FETCHED is
 * unset, the signed-in user's record is loaded from Firebase, or created with a default ingredient
 * list, and its name, admin flag and ingredients are cached in DataCleaner. Network or database
 * failures open a dialog whose retry button repeats the fetch.
 */
package com.fast.foodtracker.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.fast.foodtracker.R;
import com.fast.foodtracker.model.User;
import com.fast.foodtracker.receiver.AlarmReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import app.helper.AppConstants;
import app.helper.AppUtils;
import app.helper.DataCleaner;
import app.helper.ReminderManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class MoreActivity extends  AppCompatActivity implements View.OnClickListener {
    /**
     * Stored hour and minute are read only in initViews to render the first time label. The picker
     * and the alarm read the DataCleaner keys instead, so these fields keep their old values after
     * a new time is picked.
     */
    int reminderMinute;
    int reminderHour;
    private TextView reminderTimeText;

    /**
     * Opens a 12-hour picker, since the last constructor argument is false, seeded with the given
     * time. On confirm it saves hour and minute first, then refreshes the label and reschedules
     * the alarm from the keys it just saved, so the alarm matches what was persisted.
     */
    private void showReminderTimePicker(int initialHour, int initialMinute) {
        View titleView = getLayoutInflater().inflate(R.layout.timepicker_header, null);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.DialogTheme,
                (view, hourOfDay, minute) -> {
                    DataCleaner.putInt("KEY_REMINDER_HOUR", hourOfDay);
                    DataCleaner.putInt("KEY_REMINDER_MIN", minute);
                    reminderTimeText.setText(formatReminderTime(hourOfDay, minute));
                    ReminderManager.setReminder(getApplicationContext(), AlarmReceiver.class,
                            DataCleaner.getInt("KEY_REMINDER_HOUR"), DataCleaner.getInt("KEY_REMINDER_MIN"));
                }, initialHour, initialMinute, false);
        timePickerDialog.setCustomTitle(titleView);
        timePickerDialog.show();
    }

    /**
     * The dialog can only be left through its retry button, because the dialog-level
     * setCancelable(false) and setCanceledOnTouchOutside(false) override the builder's cancelable
     * flag. Retry calls fetchUserProfile again, which can show this dialog anew if it fails again.
     */
    private void showProfileErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("User Profile");
        // Example: an error of "timeout" gives the message: Fetching user profile failed due to '
        // timeout '. Please try again.
        builder.setMessage("Fetching user profile failed due to ' ".concat(error).concat(" '. Please try again."));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.action_retry), (dialog, id) -> fetchUserProfile());
        Dialog errorDialog = builder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

/**
 * Stores "$" under KEY_CURRENCY_TYPE, then reads that key back and returns whether the trimmed
 * value is non-empty. The read therefore sees the value written one line earlier.
 */
private boolean hasCurrencySymbol(){
      DataCleaner.putString("KEY_CURRENCY_TYPE", "$");
      return  DataCleaner.getString("KEY_CURRENCY_TYPE", "").trim().length() !=0;
    }

    /**
     * Reads the signed-in user's record once from the expenses path; with no network it goes
     * straight to the error dialog. It needs a signed-in Firebase user, because getUid is called
     * on the current user without a check.
     */
    private void fetchUserProfile()
    {
        if(AppUtils.isNetworkAvailable(this))
        {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            // Every success and failure callback below hides the progress dialog shown here.
            AppUtils.showProgressDialog(this);

            FirebaseDatabase.getInstance().getReference().child(AppConstants.expensesPath)
                    .child(firebaseUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener(){

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // Existing record: marks the profile as fetched, then caches
                            // ingredients, admin flag and full name.
                            if(dataSnapshot.exists()) {
                                DataCleaner.putBoolean("KEY_IS_USER_PROFILE_FETCHED",true);
                                User user = dataSnapshot.getValue(User.class);
                                // Ingredients are cached in their Gson JSON form only when
                                // present, so a missing or empty list leaves any earlier
                                // KEY_INGREDIENTS value in place.
                                if(user.getIngredients()!= null && !user.getIngredients().isEmpty()){
                                    String ingredients = new Gson().toJson(user.getIngredients());

                                    DataCleaner.putString("KEY_INGREDIENTS",ingredients);
                                }

                                DataCleaner.putBoolean("KEY_IS_ADMIN_USER",user.isAdminUser());

                                DataCleaner.putString("KEY_USER_NAME", user.getFullName());
                                AppUtils.hideProgressDialog();

                            } else {
                                // No record yet: builds a User from the auth account, with the
                                // app's food list as its ingredients, and writes it to both the
                                // expenses path and the users path.
                                final User user = new User();
                                user.setId(firebaseUser.getUid());
                                user.setFullName(firebaseUser.getDisplayName());

                                // Arrays.toString gives "[a, b, c]"; removing the brackets and
                                // trimming leaves the comma-separated string "a, b, c".
                                String ingredients = Arrays.toString(getResources().getStringArray(R.array.foods_array))
                                        .replace("[", "")
                                        .replace("]", "")
                                        .trim();

                                user.setIngredients(ingredients);

                                // Write to the expenses path. On success the profile counts as
                                // fetched and the new user is cached as a non-admin.
                                FirebaseDatabase.getInstance().getReference().child(AppConstants.expensesPath).child(firebaseUser.getUid()).setValue(user).addOnSuccessListener(aVoid-> {
                                    DataCleaner.putBoolean("KEY_IS_USER_PROFILE_FETCHED",true);
                                    DataCleaner.putBoolean("KEY_IS_ADMIN_USER",false);

                                    DataCleaner.putString("KEY_USER_NAME", user.getFullName());
                                    AppUtils.hideProgressDialog();
                                }).addOnFailureListener(exception -> {
                                    AppUtils.hideProgressDialog();
                                    showProfileErrorDialog(exception.getMessage());
                                });

                                // A second write, to the users path, runs alongside the first
                                // without waiting for it. Each write hides the progress dialog,
                                // and a failure of either one shows the error dialog.
                                FirebaseDatabase.getInstance().getReference().child(AppConstants.usersPath)
                                        .child(user.getId())
                                        .setValue(user).addOnSuccessListener(aVoid -> {
                                    String userIngredients = user.getIngredients();
                                    if(user.getIngredients()!= null && !user.getIngredients().isEmpty()) {

                                        // Gson encodes the plain string as a quoted JSON string,
                                        // so "a, b" is cached as "\"a, b\"".
                                        userIngredients =  new Gson().toJson(userIngredients);

                                        DataCleaner.putString("KEY_INGREDIENTS", userIngredients);
                                    }
                                    AppUtils.hideProgressDialog();
                                }).addOnFailureListener(exception -> {
                                    AppUtils.hideProgressDialog();
                                    showProfileErrorDialog(exception.getMessage());

                                });
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            AppUtils.hideProgressDialog();
                            showProfileErrorDialog(databaseError.getMessage());
                        }
                    });
        }else
            showProfileErrorDialog("Internet connection");

    }


    /**
     * Wires the five cards and the reminder row to onClick, restores the reminder switch and time
     * label from DataCleaner, and may start the profile fetch.
     */
    private void initViews() {
        findViewById(R.id.cv_food_amount).setOnClickListener(this);
        findViewById(R.id.cv_food_table).setOnClickListener(this);
        findViewById(R.id.cv_food_combinations_table).setOnClickListener(this);
        findViewById(R.id.cv_scheme).setOnClickListener(this);
        findViewById(R.id.cv_faq).setOnClickListener(this);

        final SwitchCompat reminderSwitch = findViewById(R.id.switch_reminder);
        final RelativeLayout chooseReminderTimeLayout = findViewById(R.id.rl_choose_reminder_time);
        reminderTimeText = findViewById(R.id.tv_reminder_time);

        reminderHour = DataCleaner.getInt("KEY_REMINDER_HOUR");
        reminderMinute = DataCleaner.getInt("KEY_REMINDER_MIN");


        // The row is dimmed to 40% opacity while reminders are off. In that state onClick also
        // ignores taps on the row.
        reminderSwitch.setChecked(DataCleaner.getBoolean("KEY_IS_REMINDER_ENABLE"));
        if (!reminderSwitch.isChecked()) {
            chooseReminderTimeLayout.setAlpha(0.4f);
        }

        reminderTimeText.setText(formatReminderTime(reminderHour, reminderMinute));

        // A toggle saves the flag first, then either schedules the alarm from the stored time or
        // cancels it, and sets the row's opacity to match.
        reminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DataCleaner.putBoolean("KEY_IS_REMINDER_ENABLE", isChecked);

            if (isChecked) {
                ReminderManager.setReminder(getApplicationContext(), AlarmReceiver.class, DataCleaner.getInt("KEY_REMINDER_HOUR")
                        , DataCleaner.getInt("KEY_REMINDER_MIN"));
                chooseReminderTimeLayout.setAlpha(1.0f);
            } else {
                ReminderManager.cancelReminder(getApplicationContext(), AlarmReceiver.class);
                chooseReminderTimeLayout.setAlpha(0.4f);
            }
        });

        chooseReminderTimeLayout.setOnClickListener(this);


        // Once either profile path has set KEY_IS_USER_PROFILE_FETCHED, later visits skip the
        // network call.
        if(!DataCleaner.getBoolean("KEY_IS_USER_PROFILE_FETCHED"))
            fetchUserProfile();
    }

    /**
     * Uses the toolbar as the action bar, with an up arrow whose click goes through onBackPressed.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_more));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each card id opens its screen through openActivityWithAd. The reminder row opens the
        // picker only while reminders are enabled, seeded with the stored time.
        switch (view.getId()) {
            case R.id.cv_food_amount:
                openActivityWithAd(FoodAmountActivity.class);
                break;

            case R.id.cv_food_table:
                openActivityWithAd(FoodInfoActivity.class);
                break;

            case R.id.cv_food_combinations_table:
                openActivityWithAd(FoodCombinationsActivity.class);
                break;

            case R.id.cv_scheme:
                openActivityWithAd(MealsPlanActivity.class);
                break;

            case R.id.cv_faq:
                openActivityWithAd(FaqActivity.class);
                break;

            case R.id.rl_choose_reminder_time:
                if (DataCleaner.getBoolean("KEY_IS_REMINDER_ENABLE")) {
                    showReminderTimePicker(DataCleaner.getInt("KEY_REMINDER_HOUR"), DataCleaner.getInt("KEY_REMINDER_MIN"));
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // The toolbar is set up before initViews, which may start the profile fetch and show its
        // progress dialog.
        setupToolbar();

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The move-next item in the shared options menu is hidden on this screen.
        getMenuInflater().inflate(R.menu.more_options, menu);
        MenuItem moveNext = menu.findItem(R.id.item_move_next);
        moveNext.setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For move-next: when a currency symbol is stored, marks the welcome screen as shown,
        // opens the dashboard and closes this screen; otherwise it shows a toast. Returns true for
        // every item.
        int id = item.getItemId();

        if (id== R.id.item_move_next) {

            if(hasCurrencySymbol()) {
                DataCleaner.putBoolean("KEY_IS_WELCOME_SCREEN_SHOWN", true);
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
            }else{
                Toast.makeText(this, "Set your currency symbol first.", Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }


    /**
     * Returns the primary locale: the first entry of the locale list on API 24 and later, the
     * single legacy locale field before that.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public Locale getDeviceLocale() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return  getResources().getConfiguration().getLocales().get(0);
        else
            return getResources().getConfiguration().locale;
    }

    /**
     * Opens the given screen, possibly after the shared interstitial. It first starts a preload
     * when the ad exists and is neither loading nor loaded. Then, if DashboardActivity says an ad
     * is due, it shows the ad and leaves navigation to the listener; otherwise it opens the screen
     * at once.
     */
    private void openActivityWithAd(final Class<?> activityClass) {
        if (DashboardActivity.interstitialAd != null && !DashboardActivity.interstitialAd.isLoading() && !DashboardActivity.isAdLoaded()) {
            AdRequest adRequest = AppUtils.buildAdRequest(this);
            DashboardActivity.interstitialAd.loadAd(adRequest);
        }

        if (DashboardActivity.shouldShowAd()) {
            DashboardActivity.showInterstitial();
            // The listener replaces any earlier one on the shared ad, so only the latest target
            // opens. On close the target opens, the listener is dropped and the next ad starts
            // preloading; a load error opens the target without an ad.
            DashboardActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    startActivity(new Intent(MoreActivity.this, activityClass));
                }

                @Override
                public void onAdClosed() {
                    startActivity(new Intent(MoreActivity.this, activityClass));
                    AdRequest adRequest = AppUtils.buildAdRequest(MoreActivity.this);
                    DashboardActivity.interstitialAd.setAdListener(null); // a failed reload must not open the target again
                    DashboardActivity.interstitialAd.loadAd(adRequest);
                }
            });
        } else {
            startActivity(new Intent(this, activityClass));
        }
    }

    /**
     * Converts a 24-hour time to a 12-hour string in the device locale. It builds "H:M", parses it
     * with HH:mm and reformats it with hh:mm a. Example: 14 and 5 give "14:5", which parses as
     * 14:05 and formats as "02:05 PM" in an English locale. A parse error is printed and an empty
     * string is returned.
     */
    public String formatReminderTime(int hour, int minute) {
        String _24HourTime = hour+":"+minute;
        String strTimeResult = "";

        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", getDeviceLocale());
            Date _24HourDt = _24HourSDF.parse(_24HourTime);
            _24HourSDF.applyPattern("hh:mm a");
            strTimeResult  =  _24HourSDF.format(_24HourDt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTimeResult;
    }
}
