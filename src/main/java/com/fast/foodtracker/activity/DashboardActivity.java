/*
 * Runs the main dashboard screen: a navigation drawer, a bottom navigation bar and a fragment
 * container that shows a home list, a chart or reports for one selected month. onCreate builds the
 * toolbar and wires the views and listeners. It then shows the home fragment, fetches or creates
 * the user's profile, loads the month's entries from the Firebase Realtime Database, prepares an
 * interstitial ad and a review request, and shows a random tip. currentDate is the shared month
 * key: the month picker changes it, and loadExpenses and openExpenseEntry parse it. Adding an
 * entry, opening reports or adding ingredients may first show an interstitial and continue from
 * that ad's listener.
 */
package com.fast.foodtracker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.fast.foodtracker.R;
import com.fast.foodtracker.model.Expense;
import com.fast.foodtracker.model.MasterExpenseModel;
import com.fast.foodtracker.model.User;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import app.ui.dashboard.fragments.ChartFragment;
import app.food.tracker.fragments.ExpenseEntryDialogFragment;
import app.ui.dashboard.fragments.HomeFragment;
import app.ui.dashboard.fragments.ReportsFragment;
import app.helper.LaunchCounter;
import app.helper.AppUtils;
import app.helper.AppConstants;
import app.helper.DataCleaner;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * One onNavigationItemSelected method serves both the bottom bar and the drawer, and one onClick
 * serves both the date label and the add button, so each branches on the view or item id.
 */
public class DashboardActivity extends AppCompatActivity
  implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
  private androidx.drawerlayout.widget.DrawerLayout drawerLayout;
  private Toolbar toolbar;
  public String userId;
  public TextView dateText;
  /**
   * Shown on the home screen and hidden on the chart and reports screens by showFragment and the
   * navigation handler.
   */
  public static FloatingActionButton fabAddTransaction;
  public ToggleSwitch chartToggle;
  public DatabaseReference databaseRef;
  public FirebaseAuth firebaseAuth;
  public DatabaseReference expenseQueryRef;
  /**
   * These hold counts of entries, not money: each income entry of the month adds one here, and
   * each expense entry adds one to totalExpense. Both are zeroed by resetTotals at the start of
   * every loadExpenses.
   */
  public long totalIncome = 0;
  public long totalExpense = 0;
  /**
   * Always formatted with displayDateFormat in the US locale, even when the label shows Romanian
   * text, because loadExpenses uses it as a child key and openExpenseEntry and onClick parse it
   * back.
   */
  public String currentDate;
  /**
   * Holds one MasterExpenseModel per day child of the selected month node, in the order the
   * snapshot returns them.
   */
  public ArrayList < MasterExpenseModel > expenseList = new ArrayList < > ();
  private String TAG = DashboardActivity.class.getCanonicalName();
  SimpleDateFormat displayDateFormat = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
  /**
   * Gives a two-digit month from 01 to 12. Callers subtract one to get the 0 to 11 month index
   * that Calendar and the month picker use.
   */
  private SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.US);
  private SimpleDateFormat yearFormat = new SimpleDateFormat(AppConstants.yearPattern, Locale.US);
  /**
   * Static so that the static shouldShowAd, isAdLoaded and showInterstitial can reach it. It stays
   * null until setupInterstitialAd runs in onCreate.
   */
  public static InterstitialAd interstitialAd;
  private ConsentForm consentForm = null;
  private ReviewManager reviewManager = null;
  /**
   * Filled asynchronously by requestReview and consumed by showReviewPrompt. It stays null when
   * the device is not eligible or the request fails.
   */
  private ReviewInfo reviewInfo = null;
  private Fragment currentFragment;
  /**
   * Limits the review prompt to one launch per activity instance.
   */
  private boolean reviewRequested = false;
  /**
   * Created in onCreate before loadTips, because the tips callback fills and shows this dialog.
   */
  Dialog tipDialog;

  /**
   * Returns true only when the ad exists, has finished loading, and no show time is stored or at
   * least 20 seconds have passed since it. For example, a stored time of 1,000,000 ms checked at
   * 1,015,000 ms gives a diff of 15,000, which is under 20,000, so the method returns false.
   */
  public static boolean shouldShowAd() {
    String adDateStr = DataCleaner.getString( "LAST_AD_SHOW_TIME", "");
    boolean adShowEnabled = true;
    if (!adDateStr.isEmpty()) {
      Long adDate = Long.parseLong(adDateStr);
      Long diff = System.currentTimeMillis() - adDate;

      if (diff < (1000 * 20)) { // an ad is shown at most once every 20 seconds
        adShowEnabled = false;
      }
    }
    return interstitialAd != null && isAdLoaded() && adShowEnabled;
  }

  /**
   * Reads users/<uid> once. If the node exists, it caches the admin flag, the name and the
   * ingredients. Otherwise it builds a default profile and writes it under both usersPath and
   * profilesPath. Every callback hides the progress dialog, and every failure opens
   * showFetchError, whose retry button calls this method again.
   */
  private void fetchUserProfile() {
    if(AppUtils.isNetworkAvailable(this)) {
      // Relies on a signed-in user, which initDashboard already requires before calling this
      // method.
      FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
      AppUtils.showProgressDialog(this);
      FirebaseDatabase.getInstance().getReference().child(AppConstants.usersPath).child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
          if (dataSnapshot.exists()) {
            // Once this flag is stored, initDashboard skips the fetch on later launches.
            DataCleaner.putBoolean("KEY_IS_USER_PROFILE_FETCHED", true);
            User profile = dataSnapshot.getValue(User.class);
            // An empty or null ingredient list leaves any earlier KEY_INGREDIENTS value in place.
            if (profile.getIngredients() != null && !profile.getIngredients().isEmpty()) {
              String userIngredients = new Gson().toJson(profile.getIngredients());
              DataCleaner.putString("KEY_INGREDIENTS", userIngredients);
            }
            DataCleaner.putBoolean("KEY_IS_ADMIN_USER", profile.isAdminUser());
            DataCleaner.putString("KEY_USER_NAME", profile.getFullName());
            AppUtils.hideProgressDialog();
          } else {
            User newUser = new User();
            newUser.setId(user.getUid());
            newUser.setFullName(user.getDisplayName());
            // Arrays.toString turns the foods_array resource into text like "[a, b, c]". Stripping
            // the brackets leaves the comma-separated string "a, b, c".
            newUser.setIngredients(Arrays.toString(getResources().getStringArray(R.array.foods_array)).replace("[", "").replace("]", "").trim());
            newUser.setNoAds(false);
            newUser.setConsumeProduct("");

            // This write and the one under profilesPath run independently. Each success or failure
            // hides the progress dialog on its own, and either failure opens a retry dialog.
            FirebaseDatabase.getInstance().getReference().child(AppConstants.usersPath).child(user.getUid())
                    .setValue(newUser)
                    .addOnSuccessListener(aVoid -> {
                      DataCleaner.putBoolean("KEY_IS_USER_PROFILE_FETCHED", true);
                      DataCleaner.putBoolean("KEY_IS_ADMIN_USER", false);
                      DataCleaner.putString("KEY_USER_NAME", newUser.getFullName());
                      AppUtils.hideProgressDialog();
                    })
                    .addOnFailureListener(e -> {
                  AppUtils.hideProgressDialog();
                  showFetchError(e.getMessage());
                });
            FirebaseDatabase.getInstance().getReference().child(AppConstants.profilesPath).child(newUser.getId())
                    .setValue(newUser)
                    .addOnSuccessListener(aVoid -> {
                      String userIngredients = newUser.getIngredients();
                      if (newUser.getIngredients() != null && !newUser.getIngredients().isEmpty()) {
                        // Gson encodes the plain string as JSON, so KEY_INGREDIENTS holds the same
                        // encoded form that the existing-profile branch stores.
                        userIngredients = new Gson().toJson(userIngredients);
                        DataCleaner.putString("KEY_INGREDIENTS", userIngredients);
                      }
                      AppUtils.hideProgressDialog();
                    })
                    .addOnFailureListener(e -> {
                  AppUtils.hideProgressDialog();
                  showFetchError(e.getMessage());
                });
          }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
          AppUtils.hideProgressDialog();
          showFetchError(databaseError.getMessage());
        }
      });
    } else {
      // When offline, no read is attempted. The retry dialog opens with this text as the reason.
      showFetchError("Internet connection");
    }
  }

  /**
   * Must run after setupToolbar, because the drawer toggle is built from the toolbar field. It
   * also has to find the add button, the toggle and the date label before showFragment, which
   * changes their visibility.
   */
  private void initDashboard() {
    databaseRef = FirebaseDatabase.getInstance().getReference();
    firebaseAuth = FirebaseAuth.getInstance();
    // requireNonNull throws when nobody is signed in, so this screen cannot start without a
    // Firebase user.
    userId = Objects.requireNonNull(firebaseAuth.getCurrentUser()).getUid();
    // A Crashlytics failure is logged and swallowed so that the rest of the setup still runs.
    try {
      FirebaseCrashlytics.getInstance().setUserId(userId);
    } catch (Exception exception) {

      if (exception.getMessage() != null) {
        FirebaseCrashlytics.getInstance().log(exception.getMessage());
      }

      exception.printStackTrace();
    }

    drawerLayout = findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
    drawerLayout.addDrawerListener(actionBarDrawerToggle);
    actionBarDrawerToggle.syncState();
    NavigationView navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    fabAddTransaction = findViewById(R.id.fab_add_transaction);
    chartToggle = findViewById(R.id.toggle_switch_chart);
    dateText = findViewById(R.id.tv_select_date);
    currentDate = displayDateFormat.format(new Date()).trim();

    // Any language code containing "ro" gets a Romanian, upper-cased label. currentDate keeps the
    // US text from the line above.
    if (Locale.getDefault().getLanguage().toLowerCase().contains("ro")) {
      SimpleDateFormat romanianDateFormat = new SimpleDateFormat(AppConstants.monthYearPattern, new Locale("ro", "RO"));
      dateText.setText(romanianDateFormat.format(new Date()).toUpperCase());
    } else {
      dateText.setText(displayDateFormat.format(new Date()));
    }
    // interstitialAd is still null here because setupInterstitialAd runs later in onCreate.
    // loadInterstitial's null check skips the load, and the ReportsFragment test keeps
    // shouldShowAd from being reached.
    showFragment(new HomeFragment());

    BottomNavigationView navView = findViewById(R.id.navigation);
    navView.setOnNavigationItemSelectedListener(this);

    // Toggle position 0 draws the expense chart and any other position draws the income chart. The
    // change is ignored unless a ChartFragment is current.
    chartToggle.setOnToggleSwitchChangeListener((position, isChecked) -> {
          if (currentFragment != null &&
                  currentFragment instanceof ChartFragment) {
            if (position == 0) {
              ((ChartFragment) currentFragment).updateChartForType(AppConstants.expenseType);
            } else {
              ((ChartFragment) currentFragment).updateChartForType(AppConstants.incomeType);
            }
          }
        }
    );
    dateText.setOnClickListener(this);
    fabAddTransaction.setOnClickListener(this);

    // The profile is fetched at most once while the stored flag is true. The expense load below
    // runs on every launch.
    if(!DataCleaner.getBoolean("KEY_IS_USER_PROFILE_FETCHED")) {
      fetchUserProfile();
    }
    loadExpenses();
  }


  /**
   * Any exception, including the one raised when interstitialAd is null, makes this return false.
   */
  public static boolean isAdLoaded() {
    try {
      if (interstitialAd.isLoaded()) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }


  /**
   * A request starts only when no load is in progress and no ad is ready, so repeated calls from
   * clicks and navigation do not stack requests.
   */
  private void loadInterstitial() {
    if (interstitialAd != null && !interstitialAd.isLoading() && !isAdLoaded()) {
      AdRequest adRequest = AppUtils.buildAdRequest(this);
      interstitialAd.loadAd(adRequest);
    }
  }

  private void setupToolbar() {
    toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("");
    toolbar.setContentInsetStartWithNavigation(getResources().getInteger(R.integer.dimen_spacing_between_toolbar_icon_and_title));
    setSupportActionBar(toolbar);
  }

  /**
   * Stores the show time as a millisecond string, which shouldShowAd reads to hold back the next
   * ad for 20 seconds.
   */
  public static void showInterstitial() {
    if (interstitialAd != null && isAdLoaded()) {
      interstitialAd.show();
      DataCleaner.putString("LAST_AD_SHOW_TIME", String.valueOf(System.currentTimeMillis()));
    }
  }

  /**
   * LaunchCounter.recordLaunch decides eligibility. If the device is not eligible, reviewManager
   * stays null and showReviewPrompt does nothing. Otherwise the ReviewInfo arrives asynchronously
   * and is used at the next showReviewPrompt call.
   */
  public void requestReview() {
    boolean isEligibleForReview = LaunchCounter.recordLaunch(this);
    if (isEligibleForReview) {
      reviewManager = ReviewManagerFactory.create(this);
      reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
        try {
          if (task.isSuccessful()) {
            // We got the ReviewInfo object
            reviewInfo = task.getResult();
          } else {
            // Clearing it makes showReviewPrompt skip the prompt after a failed request.
            reviewInfo = null;
          }
        } catch (Exception ignored) {
        }
      });
    }
  }

  /**
   * Reads the tips node once and keeps only children with a key and a non-empty string value. It
   * then shows one of them, picked at random, in tipDialog. For example, with three valid tips,
   * nextInt(3) returns 0, 1 or 2, and that index selects the key. A failed read is only printed.
   */
  public void loadTips() {
    FirebaseDatabase.getInstance().getReference().child(AppConstants.tipsPath).addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        Map<String, String> tipsMap = new HashMap<>();
        List<String> tipsKeys = new ArrayList<>();
        for(DataSnapshot tipSnapshot : dataSnapshot.getChildren()) {
          // Keys are added only together with their map entry, so tipsKeys and tipsMap list the
          // same tips.
          if(tipSnapshot.getKey() != null && tipSnapshot.getValue() != null && !((String)tipSnapshot.getValue()).isEmpty()) {
            tipsMap.put(tipSnapshot.getKey(), (String)tipSnapshot.getValue());
            tipsKeys.add(tipSnapshot.getKey());
          }
        }

        // With no usable tip, the method returns and no dialog appears.
        if(tipsMap.isEmpty() || tipsKeys.isEmpty()) {
          return;
        }
        int index = new Random().nextInt(tipsKeys.size());

        String tips = "";
        // If the lookup throws, the first key in the map's iteration order supplies the tip
        // instead.
        try {
          tips = tipsMap.get(tipsKeys.get(index));
        } catch (Exception e) {
          e.printStackTrace();
          String firstKey = tipsMap.keySet().iterator().next();
          tips = tipsMap.get(firstKey);
        }

        // The layout is set on each call, so the views below are looked up fresh from the new
        // content.
        tipDialog.setContentView(R.layout.custompopup);
        TextView close = tipDialog.findViewById(R.id.txtclose);
        TextView desc = tipDialog.findViewById(R.id.tips_desc);
        desc.setText(tips);
        close.setText("X");
        close.setOnClickListener(view -> tipDialog.dismiss());
        Objects.requireNonNull(tipDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tipDialog.show();
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        System.out.println("The read failed: " + databaseError.getCode());
      }
    });
  }

  /**
   * Runs from onResume and refreshAll, so the prompt appears at the first of those calls after
   * ReviewInfo has arrived, and never twice in one activity instance.
   */
  public void showReviewPrompt() {
    if (reviewManager != null && reviewInfo != null && !reviewRequested) {
      try {
        reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> {
        });
        // Set right after the launch is requested, whatever the flow's outcome. Exceptions from
        // launching are ignored.
        reviewRequested = true;
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Creates the interstitial, starts its first load and installs a listener that reloads after
   * each close. onClick, showFragment and the ingredients item replace this listener with one-shot
   * listeners, and those set it to null after use. From then on, reloads come only from those
   * listeners and from loadInterstitial.
   */
  public void setupInterstitialAd() {
    // Initialize the Mobile Ads SDK.
    MobileAds.initialize(this, initializationStatus -> {
    });

    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_unit_id));
    AdRequest adRequest = AppUtils.buildAdRequest(this);

    interstitialAd.loadAd(adRequest);

    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        // Reloads only when nothing is loading and no ad is ready, which keeps a second request
        // from starting.
        if (!interstitialAd.isLoading() && !isAdLoaded()) {
          AdRequest adRequest = AppUtils.buildAdRequest(DashboardActivity.this);
          interstitialAd.loadAd(adRequest);
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    Log.e("Dashboard", "onBackPressed");
    // The checks run in order: an open drawer closes first, then an expense entry dialog. Only
    // when neither applies does AppUtils.handleBackPress run. If the tagged dialog fragment exists
    // but is not showing, the press does nothing.
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      if (getSupportFragmentManager().findFragmentByTag("fragment_dialog_for_expense_entry") != null) {
        ExpenseEntryDialogFragment expenseEntryDialog = (ExpenseEntryDialogFragment) getSupportFragmentManager().findFragmentByTag("fragment_dialog_for_expense_entry");
        if (expenseEntryDialog != null && expenseEntryDialog.isShowing()) {
          expenseEntryDialog.dismissDialog();
        }
      } else {
        AppUtils.handleBackPress(this);
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.fab_add_transaction) {
      // Starts a load if none is ready, so a later tap can show an ad. shouldShowAd then decides
      // this tap using the current state.
      loadInterstitial();
      if (shouldShowAd()) {
        showInterstitial();
        // This listener replaces the current one. Whether the ad closes or fails, the entry dialog
        // opens, so the user reaches it either way. On close, the listener is cleared before the
        // reload.
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            openExpenseEntry(null);
          }

          @Override
          public void onAdClosed() {
            openExpenseEntry(null);
            AdRequest adRequest = AppUtils.buildAdRequest(DashboardActivity.this);
            interstitialAd.setAdListener(null); // a failed reload must not open the target again
            interstitialAd.loadAd(adRequest);

          }
        });
      } else {
        openExpenseEntry(null);
      }

    } else if (v.getId() == R.id.tv_select_date) {
      // The picker opens at currentDate's month and year. If parsing fails, it falls back to
      // today's month and year.
      Date date = null;
      try {
        date = displayDateFormat.parse(currentDate);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      Calendar calendar = Calendar.getInstance();
      int selectedMonth = calendar.get(Calendar.MONTH);
      int selectedYear = calendar.get(Calendar.YEAR);

      if (date != null) {
        // For example, "03" parses to 3, and subtracting one gives the picker's index 2.
        selectedMonth = Integer.parseInt(monthFormat.format(date)) - 1;
        selectedYear = Integer.parseInt(yearFormat.format(date));
      }
      MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(DashboardActivity.this, (pickedMonth, pickedYear) -> {
        // The picker reports a zero-based month. Adding one gives a calendar month, so index 0
        // becomes "1" and forms "1-<year>", which the MM-yyyy parser reads as January of that
        // year.
        pickedMonth++;
        String selectedMonthStr = String.valueOf(pickedMonth);
        String dateStr = selectedMonthStr.concat("-").concat(String.valueOf(pickedYear));
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM-yyyy", Locale.US);
        Date pickedDate = null;
        try {
          pickedDate = inputFormat.parse(dateStr);
        } catch (ParseException e) {
          e.printStackTrace();
        }

        // A parse failure above would leave pickedDate null at this point.
        String formattedDate = displayDateFormat.format(pickedDate);

        if (Locale.getDefault().getLanguage().toLowerCase().contains("ro")) {
          SimpleDateFormat romanianDateFormat = new SimpleDateFormat(AppConstants.monthYearPattern, new Locale("ro", "RO"));
          dateText.setText(romanianDateFormat.format(pickedDate).toUpperCase());
        } else {
          dateText.setText(formattedDate);
        }

        // Home and chart screens reload the month at once. On the reports screen only currentDate
        // changes, and nothing is reloaded here.
        if (currentFragment != null) {
          if (currentFragment instanceof HomeFragment ||
                  currentFragment instanceof ChartFragment) {
            currentDate = formattedDate;
            loadExpenses(); // loads expenses and calls re-load method to refresh the UI
          } else if (currentFragment instanceof ReportsFragment) {
            currentDate = formattedDate;
          }
        }
      }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

      builder.setActivatedMonth(selectedMonth);
      // Selection is limited to the years from 2000 through the current year, with all twelve
      // months allowed.
      builder.setMinYear(2000);
      builder.setActivatedYear(selectedYear);
      builder.setMaxYear(calendar.get(Calendar.YEAR));
      builder.setMinMonth(0);
      builder.setTitle(getString(R.string.month_select));
      builder.setMonthRange(0, 11);
      builder.setOnMonthChangedListener(month -> {
      });
      builder.setOnYearChangedListener(year -> {
      });
      builder.build().show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dashboard);
    setupToolbar();
    initDashboard();
    setupInterstitialAd();
    tipDialog = new Dialog(this);
    requestReview();
    loadTips();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.home, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    System.gc();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // When the stored flag is set, it is cleared first so the reload happens once, then the month
    // is reloaded.
    if (DataCleaner.getBoolean("REFRESH_DASHBOARD")) {
      DataCleaner.putBoolean("REFRESH_DASHBOARD", false);
      loadExpenses();
    }
    showReviewPrompt();
  }

  /**
   * Dismisses the tagged entry dialog only when one exists and is showing. The cast assumes the
   * tag always holds an ExpenseEntryDialogFragment.
   */
  public void dismissExpenseDialog() {
    Fragment expenseEntryDialog = getSupportFragmentManager().findFragmentByTag("fragment_dialog_for_expense_entry");
    if (expenseEntryDialog != null) {
      if (((ExpenseEntryDialogFragment) expenseEntryDialog).isShowing()) {
        ((ExpenseEntryDialogFragment) expenseEntryDialog).dismissDialog();
      }
    }
  }

  /**
   * Clears the list and totals, and tells the current fragment to empty itself before the
   * asynchronous read, so the previous month is not shown while loading. It then reads
   * users/<userId>/<currentDate>, where each child is a day keyed by a date string and each
   * grandchild is one entry. It rebuilds the per-day models and totals and notifies the fragment.
   */
  public void loadExpenses() {
    resetTotals();
    expenseList.clear();
    if (currentFragment != null) {
      if (currentFragment instanceof HomeFragment) {
        ((HomeFragment) currentFragment).refreshExpenses();
      } else if (currentFragment instanceof ChartFragment) {
        ((ChartFragment) currentFragment).clearChart();
      }
    }

    String selectedDate = currentDate.trim();
    expenseQueryRef = databaseRef.child(AppConstants.usersPath).child(userId).child(selectedDate);

    // When offline, the cleared list and zero totals stay in place, and only a message is shown.
    if (AppUtils.isNetworkAvailable(DashboardActivity.this)) {
      AppUtils.showProgressDialog(DashboardActivity.this);

      expenseQueryRef.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
          // When the month node is absent, only the progress dialog is hidden. The fragment keeps
          // the cleared state it was given above.
          if (dataSnapshot.exists()) {
            long income;
            long expense;
            for (DataSnapshot data : dataSnapshot.getChildren()) {
              ArrayList < Expense > expenses = new ArrayList < > ();
              MasterExpenseModel masterExpenseModel = new MasterExpenseModel();
              // The day key serves as both the id and the date. Each entry copies this date below.
              masterExpenseModel.setId(data.getKey());
              masterExpenseModel.setDate(data.getKey());

              // The key is parsed with datePattern and re-formatted with dayPattern to get the day
              // number. If parsing fails, the day stays unset and the model is still added.
              SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.datePattern, Locale.US);
              SimpleDateFormat dayFormat = new SimpleDateFormat(AppConstants.dayPattern, Locale.US);
              Date day = null;
              try {
                day = dateFormat.parse(Objects.requireNonNull(data.getKey()));
              } catch (ParseException e) {
                e.printStackTrace();
              }

              if (day != null) {
                masterExpenseModel.setDay(Integer.parseInt(dayFormat.format(day)));
              }

              boolean isAnyDocumentAvailable = false;
              // The counters restart for each day, so each model holds only its own day's counts.
              income = 0;
              expense = 0;
              for (DataSnapshot expenseData : data.getChildren()) {
                Expense expenseModel = expenseData.getValue(Expense.class);
                expenseModel.setId(expenseData.getKey());
                expenseModel.setDate(masterExpenseModel.getDate());
                expenses.add(expenseModel);
                // Types are compared without regard to case. An entry of any other type is still
                // listed but counted in neither total.
                if (expenseModel.getType().equalsIgnoreCase(AppConstants.incomeType)) {
                  income++;
                } else if (expenseModel.getType().equalsIgnoreCase(AppConstants.expenseType)) {
                  expense++;
                }
                // The day is marked as having a proof image when at least one of its entries has a
                // non-blank proofUri.
                if (expenseModel.getProofUri() != null && expenseModel.getProofUri().trim().length() > 0) {
                  isAnyDocumentAvailable = true;
                }
              }
              masterExpenseModel.setHavingProofImage(isAnyDocumentAvailable);
              masterExpenseModel.setTotalIncome(income);
              masterExpenseModel.setTotalExpense(expense);

              // Entries within a day are ordered by ascending getTime.
              Collections.sort(expenses, (e1, e2) -> {
                return e1.getTime().compareTo(e2.getTime()); // ascending order
              });

              masterExpenseModel.setDetailList(expenses);
              masterExpenseModel.setTransactionAdded(true);
              expenseList.add(masterExpenseModel);

              // Running totals add up across days. For example, a day with 2 incomes and 1 expense
              // plus a day with 0 incomes and 3 expenses gives totalIncome 2 and totalExpense 4.
              totalIncome += masterExpenseModel.getTotalIncome();
              totalExpense += masterExpenseModel.getTotalExpense();
            }
            if (expenseList != null) {
              Log.d(TAG, "no of records of the search is " + expenseList.size());
            }

            AppUtils.hideProgressDialog();

            // The fragment is notified only after every day has been added. The chart type follows
            // the toggle's current position.
            if (currentFragment != null) {
              if (currentFragment instanceof HomeFragment) {
                ((HomeFragment) currentFragment).reloadExpenses();
              } else if (currentFragment instanceof ChartFragment) {
                if (chartToggle.getCheckedTogglePosition() == 0) {
                  ((ChartFragment) currentFragment).updateChartForType(AppConstants.expenseType);
                } else {
                  ((ChartFragment) currentFragment).updateChartForType(AppConstants.incomeType);
                }
              }
            }
          } else {
            AppUtils.hideProgressDialog();
          }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
          // A cancelled read hides the progress dialog and shows the database error message in a
          // short toast.
          AppUtils.hideProgressDialog();
          Toast.makeText(DashboardActivity.this,
                  databaseError.getMessage(),
                  Toast.LENGTH_SHORT).show();
        }
      });
    } else {
      AppUtils.showNoInternetMessage(DashboardActivity.this);
    }
  }

  /**
   * Reloads the month, closes any open entry dialog and tries the review prompt, in that order.
   */
  public void refreshAll() {
    loadExpenses();
    dismissExpenseDialog();
    showReviewPrompt();
  }

  /**
   * Resets the stored consent status to UNKNOWN, then builds and loads a form that offers both
   * personalized and non-personalized ads. The form shows itself once loaded, and the user's
   * choice is stored when it closes. Form errors are ignored.
   */
  public void showConsentForm() {
    ConsentInformation consentInformation = ConsentInformation.getInstance(this);
    consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
    URL url = null;

    try {
      url = new URL("https://vendor.example/app/privacy.html");
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

    ConsentForm.Builder formBuilder = new ConsentForm.Builder(DashboardActivity.this, url);
    formBuilder.withListener(new ConsentFormListener() {
      @Override
      public void onConsentFormLoaded() {
        // consentForm is assigned by build() before load() is called, so the field is set when
        // this callback runs.
        consentForm.show();
      }

      @Override
      public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        consentInformation.setConsentStatus(consentStatus);
      }

      @Override
      public void onConsentFormError(String errorDescription) {
      }

      @Override
      public void onConsentFormOpened() {
      }
    });

    formBuilder.withPersonalizedAdsOption();
    formBuilder.withNonPersonalizedAdsOption();
    consentForm = formBuilder.build();
    consentForm.load();
  }

  public void resetTotals() {
    totalIncome = 0;
    totalExpense = 0;
  }

  /**
   * A null fragment returns false, which is what navigation items that only start activities
   * produce. currentFragment is updated at once, even when the actual replace waits for an ad to
   * close or fail.
   */
  private boolean showFragment(Fragment fragment) {
    if (fragment == null) return false;

    currentFragment = fragment;
    loadInterstitial();

    // switching to the reports screen may show an interstitial first
    if (fragment instanceof ReportsFragment && shouldShowAd()) {
      showInterstitial();
      // For reports, the replace happens only in these callbacks, after the ad closes or fails to
      // load. Until then, the old fragment stays on screen while currentFragment already points to
      // the reports fragment.
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
          super.onAdFailedToLoad(adError);
          FragmentManager fragmentManager = DashboardActivity.this.getSupportFragmentManager();
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          fragmentTransaction.replace(R.id.fragment_container, fragment);
          fragmentTransaction.commit();
        }

        @Override
        public void onAdClosed() {
          FragmentManager fragmentManager = DashboardActivity.this.getSupportFragmentManager();
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          fragmentTransaction.replace(R.id.fragment_container, fragment);
          fragmentTransaction.commit();

          AdRequest adRequest = AppUtils.buildAdRequest(DashboardActivity.this);

          interstitialAd.setAdListener(null); // a failed reload must not open the target again
          interstitialAd.loadAd(adRequest);
        }
      });
    } else {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.fragment_container, fragment);
      fragmentTransaction.commit();
    }

    // Button and toggle visibility change at once, whether or not the replace was deferred behind
    // an ad.
    if (fragment instanceof ChartFragment) {
      fabAddTransaction.hide();
      chartToggle.setVisibility(View.VISIBLE);
    } else if (fragment instanceof ReportsFragment) {
      fabAddTransaction.hide();
      chartToggle.setVisibility(View.GONE);
    } else {
      fabAddTransaction.show();
      chartToggle.setVisibility(View.GONE);
    }
    return true;
  }

  private void showFetchError(String errorMessage) {
    // The dialog's own setCancelable(false), called after create, overrides the builder's true, so
    // back presses and outside touches do not close it. The only button retries fetchUserProfile.
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle("User Profile");
    String message = "Fetching user profile failed due to ' " + errorMessage + " '. Please try again.";
    dialog.setMessage(message);
    dialog.setCancelable(true);
    dialog.setPositiveButton(getString(R.string.action_retry), (dialogInterface, which) -> fetchUserProfile());
    Dialog alertDialog = dialog.create();
    alertDialog.setCancelable(false);
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    Fragment fragmentToSwitch = null;
    int id = item.getItemId();


    /* BOTTOM NAVIGATION */
    if (id == R.id.navigation_home_purchased) {
      // The month label shows on the home screen and is hidden on reports, while still taking up
      // its layout space.
      dateText.setVisibility(View.VISIBLE);
      fabAddTransaction.show();
      fragmentToSwitch = new HomeFragment();
    } else if (id == R.id.navigation_calendar_purchased) {
      dateText.setVisibility(View.INVISIBLE);
      fragmentToSwitch = new ReportsFragment();
   
    } else if (id == R.id.navigation_info_foods) {
      Intent intent = new Intent(DashboardActivity.this, RecipesActivity.class);
      startActivity(intent);
    } else if (id == R.id.navigation_add_ingredients) {
      // Uses the same ad gate as the add button: the ingredients screen opens after the ad closes
      // or fails, or at once when no ad is due.
      loadInterstitial();
      if (shouldShowAd()) {
        showInterstitial();
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            Intent intent = new Intent(DashboardActivity.this, AddIngredientsActivity.class);
            startActivity(intent);
          }

          @Override
          public void onAdClosed() {
            Intent intent = new Intent(DashboardActivity.this, AddIngredientsActivity.class);
            startActivity(intent);
            AdRequest adRequest = AppUtils.buildAdRequest(DashboardActivity.this);
            interstitialAd.setAdListener(null); // a failed reload must not open the target again
            interstitialAd.loadAd(adRequest);
          }
        });
      } else {
        Intent intent = new Intent(DashboardActivity.this, AddIngredientsActivity.class);
        startActivity(intent);
      }
    } else if (id == R.id.navigation_more) {
      Intent intent = new Intent(DashboardActivity.this, MoreActivity.class);
      startActivity(intent);
    } else if (id == R.id.action_rate_us) {
      AppUtils.rateApp(this);
    } else if (id == R.id.action_more_apps) {
      AppUtils.openMoreApps(this);
    } else if (id == R.id.action_reset_consent) {
      showConsentForm();
    } else if (id == R.id.action_item_logout) {
      AppUtils.logout(this, firebaseAuth);
    } else if (id == R.id.action_item_disclaimer) {
      Intent intent = new Intent(this, DisclaimerActivity.class);
      startActivity(intent);

    } else if (id == R.id.action_item_terms) {
      Intent intent = new Intent(this, AddTermsActivity.class);
      startActivity(intent);

    } else if (id == R.id.action_item_policy) {
      Intent intent = new Intent(this, AddPrivacyActivity.class);
      startActivity(intent);

    } else if (id == R.id.action_item_licenses) {
      OssLicensesMenuActivity.setActivityTitle(getString(R.string.custom_license_title));
      startActivity(new Intent(this, OssLicensesMenuActivity.class));
    } else if (id == R.id.action_item_reference) {
      Intent intent = new Intent(DashboardActivity.this, ReferencesActivity.class);
      startActivity(intent);

    }
    else if (id == R.id.action_feedback) {
      // Collects the screen size, SDK level, device name and app version into a pre-filled email
      // for the feedback address from resources.
      DisplayMetrics displayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      int height = displayMetrics.heightPixels;
      int width = displayMetrics.widthPixels;

      PackageManager manager = getApplicationContext().getPackageManager();

      PackageInfo packageInfo = null;
      try {
        packageInfo = manager.getPackageInfo(getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException exception) {
        exception.printStackTrace();
      }
      String appVersion = packageInfo.versionName;

      Intent sendEmail = new Intent(Intent.ACTION_SEND);
      sendEmail.setType("message/rfc822");
      sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[] {
        getResources().getString(R.string.application_feedback)
      });
      // The version name is appended directly to the app name, with no separator.
      sendEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + appVersion);
      sendEmail.putExtra(Intent.EXTRA_TEXT, "\n\n\n Device :" + AppUtils.getDeviceName() +
        "\n System Version:" + Build.VERSION.SDK_INT +
        "\n Display Height  :" + height + "px" +
        "\n Display Width  :" + width + "px" + "\n");
      startActivity(Intent.createChooser(sendEmail, "Send Email"));

    } else if (id == R.id.facebook_follow) {
      AppUtils.openFacebookPage(this);
    }
    // The drawer closes after any item, including those that come from the bottom bar.
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    }
    return showFragment(fragmentToSwitch);
  }

  /**
   * Removes any earlier tagged entry dialog, then opens a new one. It passes the zero-based month
   * of currentDate, the given entry (null from the add button and the ad listeners) and fixed cx
   * and cy values of 20.
   */
  public void openExpenseEntry(Expense expenseEntry) {
    // Remove a previously added expense entry dialog, if any.
    final FragmentManager fragmentManager = getSupportFragmentManager();

    Fragment previousDialog = fragmentManager.findFragmentByTag("fragment_dialog_for_expense_entry");

    if (previousDialog != null) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.remove(previousDialog);
      ft.commit();
    }
    // Instantiate ExpenseEntryDialog and show it.
    Bundle args = new Bundle();

    Date date = null;
    try {
      date = displayDateFormat.parse(currentDate.trim());
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // If currentDate fails to parse, the month index falls back to 0.
    int selectedMonth = 0;
    if (date != null) {
      selectedMonth = Integer.parseInt(monthFormat.format(date)) - 1;
    }
    args.putInt("SelectedMonth", selectedMonth);
    args.putSerializable("ExpenseDetailModel", expenseEntry);
    args.putInt("cx", 20);
    args.putInt("cy", 20);
    DialogFragment expenseEntryDialog = ExpenseEntryDialogFragment.newInstance(args);
    // This tag is the same one that onBackPressed and dismissExpenseDialog look up.
    expenseEntryDialog.show(fragmentManager, "fragment_dialog_for_expense_entry");
    expenseEntryDialog.setCancelable(true);
  }
}
