/*
 * Plain serializable holder for one album's name, id, cover, singer, date and URL, filled through
 * setters after the no-argument constructor. Every field stays null until its setter is called.
 */
package fortest.package_;

import java.io.Serializable;

public class AlbumInfo implements Serializable{
    private String albumName;
    private String albumId;
    private String albumCover;
    private String singerName;
    private String albumDate;
    private String albumUrl;

    public AlbumInfo()
    {
    }

    public String getAlbumName()
    {
        return albumName;
    }

    public void setAlbumName(String s)
    {
        albumName = s;
    }

    public String getAlbumId()
    {
        return albumId;
    }

    public void setAlbumId(String s)
    {
        albumId = s;
    }

    public String getAlbumCover()
    {
        return albumCover;
    }

    public void setAlbumCover(String s)
    {
        albumCover = s;
    }

    public String getSingerName()
    {
        return singerName;
    }

    public void setSingerName(String s)
    {
        singerName = s;
    }

    public String getAlbumDate()
    {
        return albumDate;
    }

    public void setAlbumDate(String s)
    {
        albumDate = s;
    }

    public String getAlbumUrl()
    {
        return albumUrl;
    }

    public void setAlbumUrl(String s)
    {
        albumUrl = s;
    }

    @Override
    public String toString()
    {
        // Builds a label-value string for only the album name and singer name, with no separator
        // between each label and its value. For example, name "Blue" and singer "Ann" give
        // "albumnameBlue;singernameAnn". A field that was never set prints as "null".
        return (new StringBuilder("albumname")).append(albumName).append(";").append("singername").append(singerName).toString();
    }
}
