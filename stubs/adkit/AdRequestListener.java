// Stand-in for adkit.AdRequestListener, the ad-request listener type of an ad kit library that no
// registry serves: the download screen's ad listener implements it. It declares no members, because
// the code calls none through it.
package adkit;

public interface AdRequestListener {
}
