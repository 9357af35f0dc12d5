/*
 * A named clip with a length in seconds, ordered by name alone.
 */
package app.download.model;

public class MediaClip implements Comparable {
    public String name;
    public float seconds;

    /**
     * The constructor does not set this, so it stays 0 until assigned.
     */
    public long createdAt;


    public MediaClip(String name, float seconds) {
        this.name = name;
        this.seconds = seconds;
    }

    @Override
    public int compareTo(Object another) {
        MediaClip other = (MediaClip)another;
        return this.name.compareTo(other.name);
    }

    @Override
    public String toString() {
        // A name of "intro" with 2.5 seconds gives "intro (2.5sec)".
        return name + " (" + seconds + "sec)";
    }
}
