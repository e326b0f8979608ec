/*
 * Orders ImageItems newest first by negating the ascending Long comparison of modification times;
 * equal times compare as 0, and a non-ImageItem throws ClassCastException.
 */
package com.galnovio.wonderfie.photo.object;

import java.util.Comparator;

final class DateDescComparator implements Comparator {
    private DateDescComparator()
    {
    }

    DateDescComparator(byte b)
    {
        this();
    }

    @Override
    public final int compare(Object first, Object second)
    {
        return Long.valueOf(((ImageItem) first).getDateModified()).compareTo(Long.valueOf(((ImageItem) second).getDateModified())) * -1;
    }
}
