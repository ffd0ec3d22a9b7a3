/*
 * Lists recipe cards showing name, minimum age, meal categories and a thumbnail fetched from
 * Firebase Storage and loaded with Glide. A copy of the starting list is kept in allRecipes.
 * filter rebuilds the shown list from that copy by meal type and search words, and resetRecipes
 * restores it; both rewrite the list passed to the constructor in place and refresh the view.
 * Tapping a card opens RecipeActivity with the recipe's fields as extras, possibly after an
 * interstitial ad controlled by DashboardActivity. Taps within one second of the previous accepted
 * tap are ignored.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;
import com.fast.foodtracker.activity.DashboardActivity;
import com.fast.foodtracker.activity.RecipeActivity;
import com.fast.foodtracker.model.Recipes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {

    private Context context;
    /**
     * The list being displayed; it is the caller's own list, so filter and resetRecipes change
     * what the caller sees too.
     */
    private List<Recipes> recipes;
    /**
     * Snapshot taken at construction; items later added to the caller's list are not in it and are
     * lost on the next filter or reset.
     */
    private List<Recipes> allRecipes;
    private com.bumptech.glide.RequestManager glide;

    /**
     * Shared by every card, so the one-second guard spans the whole list: a tap at 5000 ms elapsed
     * blocks any card until 6000 ms, e.g. a tap at 5600 ms is dropped and one at 6100 ms goes
     * through.
     */
    private long lastClickTime = 0;

    public RecipeAdapter(com.bumptech.glide.RequestManager glide, Context context, List<Recipes> recipes) {
        this.context = context;
        this.recipes = recipes;
        this.allRecipes = new ArrayList<>(recipes);
        this.glide = glide;
    }

    public void resetRecipes() {
        recipes.clear();
        recipes.addAll(allRecipes);
        notifyDataSetChanged();
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.cardview_recipe, parent, false);

        return new RecipeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecipeViewHolder holder, int position) {

        holder.nameText.setText(recipes.get(position).getRecipeName());
        // Age is shown as the stored value plus "+", with a white background spanning the whole
        // text.
        SpannableString spannableString = new SpannableString(recipes.get(position).getAgeThumbnail() + "+");
        spannableString.setSpan(new BackgroundColorSpan(Color.WHITE), 0, spannableString.length(), 0);
        holder.ageText.setText(spannableString);

        String categoryString = "";

        // Each category the recipe belongs to adds its translated name followed by three spaces,
        // except snack, which comes last with no padding. For example, a breakfast-and-snack
        // recipe reads "breakfast   snack" after lowercasing.
        if (recipes.get(position).isBreakfast()) {
            categoryString += context.getString(R.string.breakfast) + "   ";
        }
        if (recipes.get(position).isLunch()) {
            categoryString += context.getString(R.string.lunch) + "   ";
        }
        if (recipes.get(position).isDinner()) {
            categoryString += context.getString(R.string.dinner) + "   ";
        }
        if (recipes.get(position).isSnack()) {
            categoryString += context.getString(R.string.snack);
        }
        holder.categoryText.setText(categoryString.toLowerCase());


        StorageReference storageReference = FirebaseStorage.getInstance().getReference();

        // A destroyed or finishing activity stops binding here, before the image request; on that
        // path the card also gets no new click listener.
        if (!RecipeAdapter.isActivityAlive(context)) return;

        try {
            // The download URL arrives asynchronously; a failed lookup is ignored, leaving the
            // image view unchanged, and a URL that arrives after the holder was bound to another
            // recipe is dropped.
            String thumbnailURL = recipes.get(position).getThumbnailURL();
            // The tag records which thumbnail this holder last asked for, so the check in the
            // success callback can tell a stale reply from a current one.
            holder.imageView.setTag(R.id.recipe_img_id, thumbnailURL);
            storageReference.child(thumbnailURL).getDownloadUrl().addOnSuccessListener(uri -> {
                if (!thumbnailURL.equals(holder.imageView.getTag(R.id.recipe_img_id))) return;
                // Glide center-crops the image, shows the recipe icon while loading and on error,
                // and first loads a thumbnail at 10% of full size.
                com.bumptech.glide.RequestBuilder requestBuilder = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) glide.load(uri)
                        .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
                        .placeholder(R.drawable.ic_recipe_name))
                        .error(R.drawable.ic_recipe_name);
                requestBuilder.thumbnail(0.1f);
                requestBuilder.into(holder.imageView);
            }).addOnFailureListener(ex -> {});
        } catch (Exception e) {
            // Covers exceptions thrown while starting the lookup, not failures reported later by
            // the task; the holder falls back to the recipe icon.
            e.printStackTrace();
            holder.imageView.setImageResource(R.drawable.ic_recipe_name);
        }

        holder.cardView.setOnClickListener(view -> {

            // SystemClock.elapsedRealtime is used so changes to the wall clock cannot defeat the
            // guard.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            Intent intent = new Intent(context, RecipeActivity.class);
            // position is the one captured at bind time, and the recipe is read from the current
            // list when the tap happens.
            intent.putExtra("RecipeName",recipes.get(position).getRecipeName());
            intent.putExtra("RecipeIngredients",recipes.get(position).getRecipeIngredients());
            intent.putExtra("RecipeMethodTitle",recipes.get(position).getRecipeMethodTitle());
            intent.putExtra("Recipe",recipes.get(position).getRecipe());
            intent.putExtra("Thumbnail",recipes.get(position).getThumbnail());
            intent.putExtra("ageThumbnail",recipes.get(position).getAgeThumbnail());
            intent.putExtra("parentId",recipes.get(position).getParentId());
            intent.putExtra("recipeId",recipes.get(position).getRecipeId());
            startActivityWithAd(intent);
        });
    }

    private static boolean isActivityAlive(Context context) {
        // A null context counts as not alive; a context that is not an Activity counts as alive.
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    private void startActivityWithAd(Intent intent) {

        // Preload the interstitial when it isn't ready yet
        if (DashboardActivity.interstitialAd != null && !DashboardActivity.interstitialAd.isLoading() && !DashboardActivity.isAdLoaded()) {
            // Only requests an ad when DashboardActivity has an ad object that is neither loading
            // nor loaded, so repeated taps do not start overlapping loads.
            AdRequest adRequest = AppUtils.buildAdRequest(this.context);
            DashboardActivity.interstitialAd.loadAd(adRequest);
        }

        // When no ad is due, the recipe opens at once; otherwise the opening is handed to the ad
        // listener below.
        if (DashboardActivity.shouldShowAd()) {
            DashboardActivity.showInterstitial();
            // The recipe opens after the ad, whether it fails or is dismissed
            DashboardActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    RecipeAdapter.this.context.startActivity(intent);
                }

                @Override
                public void onAdClosed() {
                    // After the recipe opens, a new ad is requested so one can be ready for a
                    // later tap.
                    RecipeAdapter.this.context.startActivity(intent);
                    AdRequest adRequest = AppUtils.buildAdRequest(context);
                    DashboardActivity.interstitialAd.setAdListener(null); // a failed reload must not open the target again
                    DashboardActivity.interstitialAd.loadAd(adRequest);
                }
            });

        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    static class RecipeViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView ageText;
        TextView categoryText;
        ImageView imageView;
        CardView cardView;

        RecipeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.recipe_text);
            ageText = itemView.findViewById(R.id.recipe_desc_age);
            categoryText = itemView.findViewById(R.id.recipe_desc_category);
            imageView = itemView.findViewById(R.id.recipe_img_id);
            cardView = itemView.findViewById(R.id.cardview_id);

        }
    }

    public enum MealType {
        BREAKFAST,
        LUNCH,
        DINNER,
        SNACK
    }

    /**
     * A recipe is kept only when it belongs to every meal type given and matches the search text.
     * An empty mealTypes list skips the type test, so only the text decides. The result also
     * replaces the displayed list, and the same list is returned to the caller.
     */
    public List<Recipes> filter(CharSequence prefix, List<MealType> mealTypes) {
        List<Recipes> filteredRecipes = new ArrayList<>();
        boolean addRecipe, matches;

        for (Recipes recipe : this.allRecipes) {
            addRecipe = true;
            // Recipe must belong to every selected meal type
            for (MealType mealType : mealTypes) {
                switch (mealType) {
                    case BREAKFAST:
                        addRecipe = addRecipe && recipe.isBreakfast();
                        break;
                    case LUNCH:
                        addRecipe = addRecipe && recipe.isLunch();
                        break;
                    case DINNER:
                        addRecipe = addRecipe && recipe.isDinner();
                        break;
                    case SNACK:
                        addRecipe = addRecipe && recipe.isSnack();
                        break;
                    default:
                        // Unreachable with the four current values; any future MealType without a
                        // case would exclude every recipe.
                        addRecipe = false;
                        break;
                }

                // Stops checking further types once one fails, since the result can no longer
                // become true.
                if (!addRecipe) {
                    break;
                }
            }

            // Then match the search text
            if (addRecipe) {
                matches = this.matches(prefix, recipe);
                addRecipe = addRecipe && matches;
            }

            if (addRecipe)
                filteredRecipes.add(recipe);
        }
        this.recipes.clear();
        this.recipes.addAll(filteredRecipes);
        this.notifyDataSetChanged();
        return filteredRecipes;
    }

    private boolean matches(CharSequence prefix, Recipes recipe) {
        // A null or empty prefix matches every recipe.
        boolean matches = true;
        if (prefix != null && prefix.length() != 0) {
            // The lowercased name and ingredients are joined with no separator, so a query can
            // match across the join point.
            String filteredText = recipe.getRecipeName().toLowerCase().concat(recipe.getRecipeIngredients().toLowerCase());
            // Search words are split on runs of whitespace, and every word must appear somewhere
            // in the joined text. For example, "  Rice  egg " becomes "rice" and "egg". A prefix
            // of only spaces trims to "" and splits into one empty word, which every text
            // contains, so it matches all recipes.
            String[] queries = prefix.toString().toLowerCase().trim().split("\\s+");
            for (String query : queries) {
                if (!filteredText.contains(query)) {
                    matches = false;
                    break;
                }
            }
        }
        return matches;
    }
}
