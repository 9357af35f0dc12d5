package app.ads.mediation;

/**
 * Base of the server parameter classes an adapter declares; it carries no members.
 */
@Deprecated
public class ServerParameters {
}
