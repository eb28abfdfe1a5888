// Stand-in for the AMap search SDK: one point of a cloud map table (id, position, title,
// snippet), passed between activities as a Parcelable.
package com.amap.api.services.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * Keeps only id, position, title and snippet, so only these survive parcelling; the real CloudItem
 * also holds distance, custom fields and creation and update times.
 */
public class CloudItem implements Parcelable {

    private final String id;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public CloudItem(String id, LatLonPoint latLonPoint, String title, String snippet) {
        this.id = id;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getID() {
        return id;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(latLonPoint.getLatitude());
        dest.writeDouble(latLonPoint.getLongitude());
        dest.writeString(title);
        dest.writeString(snippet);
    }

    public static final Creator<CloudItem> CREATOR = new Creator<CloudItem>() {
        @Override
        public CloudItem createFromParcel(Parcel in) {
            String id = in.readString();
            LatLonPoint point = new LatLonPoint(in.readDouble(), in.readDouble());
            return new CloudItem(id, point, in.readString(), in.readString());
        }

        @Override
        public CloudItem[] newArray(int size) {
            return new CloudItem[size];
        }
    };
}
