package com.galnovio.wonderfie.photo.object;

/**
 * One day of a date-grouped photo grid, filled by AlbumManager.buildDateSections: the day's year,
 * localized month name, day of month and weekday name, and how many images fall on it.
 */
public final class DateSection {
    String year;
    String monthName;
    String day;
    String weekday;
    int count;

    public DateSection()
    {
    }

    public final String getYear()
    {
        return this.year;
    }

    public final String getMonth()
    {
        return this.monthName;
    }

    public final String getDay()
    {
        return this.day;
    }

    /**
     * The weekday name, shown as the section's title beside its date.
     */
    public final String getTitle()
    {
        return this.weekday;
    }

    public final int getPhotoCount()
    {
        return this.count;
    }
}
