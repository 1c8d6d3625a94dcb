package hp.aurelionsol.kindred.model;

/**
 * Read-only metadata; duration and track are stored exactly as given, with no range check.
 */
public class MediaInfo {
    private String title;
    private String artist;
    private String album;
    private String uri;
    private int duration;
    private int track;

	public MediaInfo(String title, String artist, String album, String uri,
                     int duration, int track) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.uri = uri;
        this.duration = duration;
        this.track = track;
    } //MediaInfo

    public int getDuration() {
        return this.duration;
    } //getDuration

    public int getTrack() {
        return this.track;
    } //getTrack

    public String getTitle() {
        return this.title;
    } //getTitle

    public String getArtist() {
        return this.artist;
    } //getArtist

    public String getAlbum() {
        return this.album;
    } //getAlbum

    public String getUri() {
        return this.uri;
    } //getUri
} //MediaInfo
