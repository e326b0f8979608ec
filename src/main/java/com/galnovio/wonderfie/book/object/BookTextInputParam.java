package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's text input setup (album/textInput, kept by TextInputPrefs): textUrl is the page
 * where the member types the text, textWebSocket the address the article editor listens on, and
 * urlFilter the text a scanned QR code must contain (empty: any).
 */
public final class BookTextInputParam implements Parcelable {
    public static final Creator<BookTextInputParam> CREATOR = new BookTextInputParamCreator();
    private String textUrl;
    private String textWebSocket;
    private String urlFilter;

    public BookTextInputParam() {
    }

    BookTextInputParam(Parcel in) {
        this.textUrl = in.readString();
        this.textWebSocket = in.readString();
        this.urlFilter = in.readString();
    }

    public final String getTextUrl() {
        return this.textUrl;
    }

    public final void setTextUrl(String textUrl) {
        this.textUrl = textUrl;
    }

    public final String getTextWebSocket() {
        return this.textWebSocket;
    }

    public final void setTextWebSocket(String textWebSocket) {
        this.textWebSocket = textWebSocket;
    }

    public final String getUrlFilter() {
        return this.urlFilter;
    }

    public final void setUrlFilter(String urlFilter) {
        this.urlFilter = urlFilter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.textUrl);
        dest.writeString(this.textWebSocket);
        dest.writeString(this.urlFilter);
    }
}
