/*
 * Click listener for the speed list. It stores the clicked speed, redraws that list, and passes
 * the current speed and duration to Main.updateTimeLapseDuration.
 */
package com.torrodor.integration;

import android.view.View;
import android.widget.AdapterView;

import com.torrodor.adapter.DurationListAdapter;
import com.torrodor.adapter.SpeedListAdapter;

/**
 * 速度清單選取監聽器。
 *
 * 更新選取的速度，並把速度與時長交給 Main。
 */
final class SelectionListener implements AdapterView.OnItemClickListener {
    private final Main main;
    private final SpeedListAdapter adapter;
    private final DurationListAdapter secondAdapter;

    SelectionListener(Main main, SpeedListAdapter adapter, DurationListAdapter secondAdapter) {
        this.main = main;
        this.adapter = adapter;
        this.secondAdapter = secondAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be Integer, or the cast throws ClassCastException.
        adapter.setSelectedSpeed(((Integer) adapter.getItem(position)).intValue());
        adapter.notifyDataSetChanged();
        main.updateTimeLapseDuration(adapter.getSelectedSpeed(), secondAdapter.getSelectedDuration());
    }
}
