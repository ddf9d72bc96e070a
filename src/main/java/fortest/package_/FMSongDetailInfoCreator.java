/*
 * Rebuilds an FMSongDetailInfo from a Parcel by reading eight strings in a fixed order. It also
 * supplies typed arrays for the Parcelable machinery.
 */
package fortest.package_;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;

public final class FMSongDetailInfoCreator implements Parcelable.Creator {
    @Override
    public FMSongDetailInfo createFromParcel(Parcel parcel)

    {
        // Parcel values have no names and are read back by position. These reads must follow the
        // exact order the writer used; moving one line shifts every later field into the wrong
        // setter.
        FMSongDetailInfo fmsongdetailinfo = new FMSongDetailInfo();
        fmsongdetailinfo.setSongId(parcel.readString());
        fmsongdetailinfo.setSongName(parcel.readString());
        fmsongdetailinfo.setSinger(parcel.readString());
        fmsongdetailinfo.setAuditionUrl(parcel.readString());
        fmsongdetailinfo.setLAuditionUrl(parcel.readString());
        fmsongdetailinfo.setDuration(parcel.readString());
        fmsongdetailinfo.setAlbumId(parcel.readString());
        fmsongdetailinfo.setSingerId(parcel.readString());
        return fmsongdetailinfo;
    }

    @Override
    public FMSongDetailInfo[] newArray(int i)
    {
        return new FMSongDetailInfo[i];
    }

}
