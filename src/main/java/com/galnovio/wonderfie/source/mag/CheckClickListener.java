/*
 * Handles a tap on one row of the magazine selection grid. Each click flips the row's check box
 * and then adds or removes that row's Magazine in the adapter's shared selected list. The clicked
 * view is set to full opacity when checked and half opacity when unchecked.
 */
package com.galnovio.wonderfie.source.mag;

import android.view.View;
import android.widget.CheckBox;

import com.galnovio.wonderfie.template.object.TemplateObject;

import java.util.ArrayList;

final class CheckClickListener implements View.OnClickListener {
    final MagazineCheckAdapter adapter;
    final CheckBox checkBox;
    final Magazine magazine;

    CheckClickListener(MagazineCheckAdapter adapter, CheckBox checkBox, Magazine magazine){
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.magazine = magazine;
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();

        // The list is created here on demand because it is null until the first selection and
        // again after clearSelected.
        if(adapter.selected==null){
            adapter.selected = new ArrayList<TemplateObject>();
        }

        if(checkBox.isChecked()){
            adapter.selected.add(magazine);
            v.setAlpha(1f);
        }else{
            adapter.selected.remove(magazine);
            v.setAlpha(0.5f);
        }
    }
}
