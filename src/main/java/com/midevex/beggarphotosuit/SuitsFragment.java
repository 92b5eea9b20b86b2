package com.midevex.beggarphotosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "Suits" tab: the suit frames in a grid, locked ones under an overlay. A tap on an unlocked
 * suit picks a photo from the gallery and hands it to CutingActivity.
 */
public class SuitsFragment extends Fragment {

    /** Set by the editor when a suit was unlocked there, so this grid rebinds on its return. */
    public static boolean suitsUnlocked = false;

    static final int GALLERY_REQUEST = 212;

    RecyclerView recyclerView;
    SuitAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suits, container, false);
        loadLockStates();

        List<Object> suits = new ArrayList<>();
        for (int frame : EditingActivity.suitFrames) {
            suits.add(frame);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.suits_recycler);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new SuitAdapter(getActivity(), suits, 0, 0);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView,
                new RecyclerTouchListener.ItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        if (!AppData.lockStates.get(position)) {
                            AppData.selectedSuit = position;
                            startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
        return view;
    }

    /**
     * One entry a suit: locked when it is one of AppData.lockedSuits whose preference flag (the
     * key of its rank among them) is still set.
     */
    private void loadLockStates() {
        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        List<Integer> locked = Arrays.asList(AppData.lockedSuits);
        AppData.lockStates = new ArrayList<>();
        for (int i = 0; i < EditingActivity.suitFrames.length; i++) {
            int rank = locked.indexOf(i);
            AppData.lockStates.add(rank >= 0 && preferences.getBoolean(AppData.suitPrefKeys[rank], true));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (suitsUnlocked) {
            suitsUnlocked = false;
            loadLockStates();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            SharedUri.uri = data.getData();
            AppData.fromCamera = false;
            startActivity(new Intent(getActivity(), CutingActivity.class));
        }
    }
}
