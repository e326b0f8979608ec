/*
 * Click listener for the duration list. It stores the clicked duration, redraws that list, and
 * passes the current speed and duration to Main.updateTimeLapseDuration.
 */
package com.torrodor.integration;

import android.view.View;
import android.widget.AdapterView;

import com.torrodor.adapter.DurationListAdapter;
import com.torrodor.adapter.SpeedListAdapter;

/**
 * 時長清單選取監聽器。
 *
 * 更新選取的時長，並把速度與時長交給 Main。
 *
 * 注意：建構子參數順序與 {@link SelectionListener} 相反——
 * 時長 Adapter 在前，速度 Adapter 在後。
 */
final class ReverseSelectionListener implements AdapterView.OnItemClickListener {
    private final Main main;
    private final DurationListAdapter secondAdapter;
    private final SpeedListAdapter adapter;

    ReverseSelectionListener(Main main, DurationListAdapter secondAdapter, SpeedListAdapter adapter) {
        this.main = main;
        this.secondAdapter = secondAdapter;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be Integer, or the cast throws ClassCastException.
        secondAdapter.setSelectedDuration(((Integer) secondAdapter.getItem(position)).intValue());
        secondAdapter.notifyDataSetChanged();
        // The speed is read from the other adapter, so both values reach Main after any single
        // click.
        main.updateTimeLapseDuration(adapter.getSelectedSpeed(), secondAdapter.getSelectedDuration());
    }
}
