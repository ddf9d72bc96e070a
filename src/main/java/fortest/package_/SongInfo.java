/*
 * Mutable record of one song: ids, names, URLs, source type, a selection flag, an extra string and
 * a list of related songs. Only the cover URL, related songs and extra have getters here; the
 * other fields are package-private, so same-package code reads them directly.
 */
package fortest.package_;

import java.util.ArrayList;

public class SongInfo
{
    String songId;
    String songName;String singerName;
    String albumName;
    String songUrl;
    String lyricUrl;
    String sourceType;
    /**
     * A Boolean object rather than a primitive, so setSelected can store null even though it
     * starts as false.
     */
    Boolean selected;
    String extra;
    String coverUrl;
    /**
     * The list passed to setRelatedSongs is stored as given, so changes the caller makes to it
     * later show up here.
     */
    ArrayList relatedSongs;

    public SongInfo()
    {
        // New songs start unselected with no extra; all other fields stay null until set.
        selected = Boolean.valueOf(false);
        extra = null;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public void setSelected(Boolean selected)
    {
        this.selected = selected;
    }

    public void setSongId(String s)
    {
        songId = s;
    }

    public void setRelatedSongs(ArrayList arraylist)
    {
        relatedSongs = arraylist;
    }

    public ArrayList getRelatedSongs()
    {
        return relatedSongs;
    }

    public void setSongName(String s)
    {
        songName = s;
    }

    public String getExtra()
    {
        return extra;
    }

    public void setAlbumName(String s)
    {
        albumName = s;
    }

    public void setSingerName(String s)
    {
        singerName = s;
    }

    public void setSongUrl(String s)
    {
        songUrl = s;
    }

    public void setLyricUrl(String s)
    {
        lyricUrl = s;
    }

    public void setCoverUrl(String s)
    {
        coverUrl = s;
    }

    public void setSourceType(String s)
    {
        sourceType = s;
    }

    public void setExtra(String s)
    {
        extra = s;
    }
}
