package app.download;

import java.io.File;

/**
 * What one runner works on: a slice of a download (or a whole m3u8 stream) and the state it
 * reports back through the controller's handler.
 */
public class DownloadRecord {
    public int id;
    public String url;
    public DownloadSlice slice;
    /** 2 = started on Wi-Fi (wait for Wi-Fi), 1 = mobile data approved, 0 = no network. */
    public int connectionType;
    public int status;
    public int errorCode;
    public boolean canRetry = true;
    public String etag;
    public String referer;
    public String cookie;
    /** Where this slice is written. */
    public File file;
    /** The download's own file; an m3u8 stream is written straight into it. */
    public File targetFile;
    /** m3u8: the segment URLs joined by "|". */
    public String segmentUrls;
    /** m3u8: "segmentIndex|bytes read within that segment". */
    public String segmentState;

    public long getStartOffset() {
        return slice.start;
    }

    public void setProgress(long downloaded) {
        slice.offset = downloaded;
    }

    public void advanceOffset(long offset) {
        slice.offset = offset;
    }
}
