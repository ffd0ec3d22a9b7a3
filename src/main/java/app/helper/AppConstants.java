package app.helper;

/**
 * Database paths and date patterns shared by the screens. Entries live under
 * users/&lt;uid&gt;/&lt;month&gt;/&lt;dayKey&gt;/&lt;id&gt;, so usersPath and expensesPath name the same node.
 */
public class AppConstants {

    public static final String usersPath = "users";
    public static final String expensesPath = "users";
    public static final String profilesPath = "profiles";
    public static final String tipsPath = "tips";
    public static final String recipesPath = "recipes";
    // Messaging topic every install subscribes to.
    public static final String usersRootPath = "users";

    /**
     * Month keys use the full month name and year; day keys use a two-digit day, short month and
     * year. Changing either pattern moves where entries are read and written.
     */
    public static final String monthYearPattern = "MMMM yyyy";
    public static final String datePattern = "dd MMM yyyy";
    public static final String dayPattern = "dd";
    public static final String yearPattern = "yyyy";

    // Entry types: an "expense" entry is a liked food, an "income" entry a disliked one.
    public static final String expenseType = "liked";
    public static final String incomeType = "disliked";
}
