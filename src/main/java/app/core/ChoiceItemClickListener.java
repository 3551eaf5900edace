/*
 * Passes a tap on a multi-choice dialog row to the dialog's checkbox listener, first copying the
 * row's checked state into the shared checkedItems array when one was given.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final ListView listView;
    final DialogController.DialogParams params;
    final DialogController controller;

    ChoiceItemClickListener(DialogController.DialogParams dialogParams, ListView listView, DialogController dialogController) {
        this.params = dialogParams;
        this.listView = listView;
        this.controller = dialogController;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.params.checkedItems != null) {
            // The state is read back from the ListView, so the array mirrors what the list shows.
            this.params.checkedItems[i] = this.listView.isItemChecked(i);
        }
        this.params.onCheckboxClickListener.onClick(this.controller.dialogInterface, i, this.listView.isItemChecked(i));
    }
}
