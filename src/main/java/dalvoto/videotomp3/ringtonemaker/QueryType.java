package dalvoto.videotomp3.ringtonemaker;

/**
 * Five kinds of media query: all tracks, playlists, playlist data, albums and artists.
 */
public enum QueryType {
   ALl_TRACK,
   PLAYLIST,
   PLAYLIST_DATA,
   ALBUMS_DATA,
   ARTISTS_DATA
}
