/*
 * Displays only the static layout fragment_tab_eight, with no logic of its own; the empty public
 * constructor lets the framework recreate this fragment when it restores state.
 */
package app.ui.dashboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fast.foodtracker.R;

public class TabEightFragment extends Fragment {

    public TabEightFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_eight, container, false);
    }

}
