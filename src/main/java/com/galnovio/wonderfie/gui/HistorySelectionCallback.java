/*
 * Selection panel for the history grid with select-all (id 100) and delete (id 101) actions;
 * delete asks for confirmation and hands off to DeleteConfirmListener.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfiegraph.R;

final class HistorySelectionCallback extends OptionPanel {
    final GraphFragment fragment;

    HistorySelectionCallback(GraphFragment fragemnt) {
        super(fragemnt);
        this.fragment = fragemnt;
    }

    @Override
    public final void setup() {
        addItem(new ActionBarItem(100, fragment.getString(R.string.wf_basic_select_all), 0));
        addItem(new ActionBarItem(101, fragment.getString(R.string.wf_basic_delete), 0));
    }

    @Override
    public final void onSelect(int actionId) {
        if (actionId == 100) {

            fragment.showMessage(R.string.ga_select_all, "history");
            fragment.historyAdapter.selectAll();
            fragment.updateSelectedTitle();
        } else if (actionId == 101) {

            fragment.showMessage(R.string.ga_delete, "history");

            // With nothing selected, delete does nothing. Cancel has no listener, and OK runs the
            // deletion.
            if (fragment.historyAdapter.getSelectedCount() != 0) {
                ActionDialog actionDialog = new ActionDialog(fragment.getActivity());
                actionDialog.setMessage(R.string.wf_basic_delete_confirm);
                actionDialog.setPrimaryButton(android.R.string.cancel, null);
                actionDialog.setSecondaryButton(android.R.string.ok, new DeleteConfirmListener(fragment));
                actionDialog.show();
            }
        }
    }

    @Override
    public final void refresh() {
        fragment.gridView.setLongClickable(true);
        fragment.historyAdapter.setMode(2015012200);
    }
}
