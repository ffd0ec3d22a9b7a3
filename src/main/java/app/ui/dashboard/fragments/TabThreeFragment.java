/*
 * Shows a fixed screen by inflating the fragment_tab_three layout; it adds no behavior of its own.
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

public class TabThreeFragment extends Fragment {
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager; container only supplies
        // layout parameters.
        return inflater.inflate(R.layout.fragment_tab_three, container, false);
    }
}
