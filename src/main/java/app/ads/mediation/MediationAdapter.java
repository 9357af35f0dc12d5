/*
 * A deprecated contract for an adapter that can be destroyed and reports the Class objects of its
 * two parameter types.
 */
package app.ads.mediation;

@Deprecated
public interface MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends ServerParameters>  {
    void destroy();
    Class<ADDITIONAL_PARAMETERS> getAdditionalParametersType();
    Class<SERVER_PARAMETERS> getServerParametersType();
}
