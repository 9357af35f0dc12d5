/*
 * Pairs an int type with an extra string, both fixed at construction.
 */
package app.web.model;

public class HitResult {

    public final int type;
    public final String extra;

    public HitResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }
}
