/*
 * Fragment that only inflates fragment_resource_annex; newInstance stores the given position under
 * "position" in its arguments, which onCreateView does not read.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravario.yunclassroom.R;

public class ResourceAnnexFragment extends Fragment {
    public ResourceAnnexFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the position through the arguments bundle rather than a constructor, because the
     * framework restores arguments when it recreates the fragment and needs the empty constructor
     * to do so.
     */
    public static ResourceAnnexFragment newInstance(int position) {
        ResourceAnnexFragment fragment = new ResourceAnnexFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_resource_annex, container, false);
    }
}
