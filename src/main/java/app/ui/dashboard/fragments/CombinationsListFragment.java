/*
 * Supplies a fragment page whose view comes from fragment_combinations_list, with no state,
 * arguments or listeners.
 */
package app.ui.dashboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fast.foodtracker.R;

/**
 * A static page listing food combinations; it only inflates its layout.
 */
public class CombinationsListFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself, while
        // passing container still lets the layout's params apply.
        return inflater.inflate(R.layout.fragment_combinations_list, container, false);
    }
}
