// Stands in for the sticky grid headers adapter interface under its obfuscated name: the app's
// adapters implement a(header view), b(count for a header) and f(number of headers); this hands
// them on to com.tonicartos:stickygridheaders:1.0.1's StickyGridHeadersBaseAdapter.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

public interface a extends StickyGridHeadersBaseAdapter {

    View a(int position, View convertView);

    int b(int header);

    int f();

    @Override
    default View getHeaderView(int position, View convertView, ViewGroup parent) {
        return a(position, convertView);
    }

    @Override
    default int getCountForHeader(int header) {
        return b(header);
    }

    @Override
    default int getNumHeaders() {
        return f();
    }
}
