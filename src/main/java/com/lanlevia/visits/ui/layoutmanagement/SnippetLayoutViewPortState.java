/*
 * Carries the viewport's top offset through saved instance state, so the layout manager can
 * restore its scroll position after recreation. Only one int is stored; writeToParcel and the
 * Parcel constructor must write and read it in the same order, and CREATOR rebuilds the object
 * from a Parcel.
 */
package com.lanlevia.visits.ui.layoutmanagement;

import android.os.Parcel;
import android.os.Parcelable;

public class SnippetLayoutViewPortState implements Parcelable {
    private int viewPortTop;

    public SnippetLayoutViewPortState(int viewPortTop) {
        this.viewPortTop = viewPortTop;
    }

    public int getViewPortTop() {
        return this.viewPortTop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.viewPortTop);
    }

    protected SnippetLayoutViewPortState(Parcel in) {
        this.viewPortTop = in.readInt();
    }

    public static final Parcelable.Creator<SnippetLayoutViewPortState> CREATOR = new Parcelable.Creator<SnippetLayoutViewPortState>() {
        @Override
        public SnippetLayoutViewPortState createFromParcel(Parcel in) {
            return new SnippetLayoutViewPortState(in);
        }

        @Override
        public SnippetLayoutViewPortState[] newArray(int size) {
            return new SnippetLayoutViewPortState[size];
        }
    };
}
