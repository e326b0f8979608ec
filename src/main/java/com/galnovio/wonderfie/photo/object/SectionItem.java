/*
 * One jump target for a date section: its display title and grid position, both written directly
 * by AlbumManager.buildDateSections.
 */
package com.galnovio.wonderfie.photo.object;

public final class SectionItem {
    int position;
    String title;

    public SectionItem()
    {
    }

    public final String getTitle()
    {
        return this.title;
    }

    public final int getPosition()
    {
        return this.position;
    }
}
