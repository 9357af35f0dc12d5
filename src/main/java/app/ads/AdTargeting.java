package app.ads;

/**
 * Targeting value handed to a mediation request; it carries no members.
 */
@Deprecated
public class AdTargeting {
}
