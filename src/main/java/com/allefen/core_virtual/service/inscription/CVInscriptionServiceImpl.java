package com.allefen.core_virtual.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVForm;
import com.allefen.core_virtual.model.race.CVFormItem;
import com.allefen.core_virtual.repository.inscription.IInscriptionRepository;

import java.util.AbstractMap;
import java.util.HashMap;

/**
 * Implementación por defecto del servicio de inscripciones
 */
public class CVInscriptionServiceImpl implements CVInscriptionService {
    private final IInscriptionRepository repository;

    public CVInscriptionServiceImpl(IInscriptionRepository repository){
        this.repository = repository;
    }

    /**
     * Todas las corridas que comparten la misma inscripción deberán recibirla cuando se refresque,
     * por eso hay que actualizar las inscripciones locales de las demás corridas.
     * @param raceId id de la corrida que da origen a la inscripción
     * @param cvInscriptionAbstractMap datos de la inscripción recibida, de donde se sacan los id
     *                                 de las corridas que la comparten.
     */
    private void updateLocalInscriptions(String raceId, AbstractMap<String,String> cvInscriptionAbstractMap){
        CVInscription inscription = new CVInscription(cvInscriptionAbstractMap);
        String[] sharedRaces = inscription.getRaceIds();
        if (sharedRaces != null) {
            for (String shared : sharedRaces) {
                //La corrida actual no se actualiza a sí misma

                if (!StringUtils.isEqual(raceId, shared)) {
                    // Every other race listed in getRaceIds() gets this inscription stored
                    // locally. If raceIds is null, nothing is stored.
                    repository.putLocalInscription(shared, inscription);
                }
            }
        }
    }

    @Override
    public void get(final String raceId, HashMap<String, String> accounts, final DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        repository.get(raceId, accounts,
                       new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
            @Override
            public void onSuccess(CVGetStorageResponse<CVInscription> response) {
                if(response != null && response.getData() != null && response.getData().size() > 0) {
                    try {
                        // Any error while copying to the shared races is only printed, so the
                        // caller still receives the server response. Only the first data entry is
                        // used.
                        updateLocalInscriptions(raceId, response.getData().get(0));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This runs even when the response is null or has no data, so callers must handle
                // both.
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    @Override
    public void getLocalInscription(String raceId, DefaultCallback<CVInscription> callback) {
        repository.getLocalInscription(raceId, callback);
    }

    @Override
    public void invalidateInscription(String raceId) {
        // Invalidation stores null for the race, which is what getLocalInscription then returns as
        // onSuccess(null).
        repository.putLocalInscription(raceId, null);
    }

    // Creación de un mapa desde una inscripción solo para los items del formulario, que es lo que se debe enviar
    private HashMap<String, String> mapFromInscriptionAndForm(CVInscription inscription, CVForm form){
        HashMap<String, String> result = new HashMap<>();

        if(form != null) {
            for (CVFormItem formItem : form) {
                try {
                    // A field that fails to read is skipped. If inscription is null, every read
                    // throws and is caught, so the map ends up empty.
                    result.put(formItem.getName(), inscription.get(formItem.getName()));
                } catch (Exception e) {
                    //Simplemente no se copia
                }
            }
        }

        return result;
    }
    @Override
    public void validateInscription(final String raceId,
                                    final CVInscription inscription,
                                    CVForm form,
                                    final DefaultCallback<CVInscription> callback) {

       // Only the form's fields are sent. Going through get() also refreshes the local copies of
       // the races that share the inscription.
       HashMap<String, String> map = mapFromInscriptionAndForm(inscription, form);

       get(raceId, map,
            new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
                @Override
                public void onSuccess(CVGetStorageResponse<CVInscription> response) {
                    // An empty answer is reported as onFailure(null, 0), the same convention the
                    // race service uses for missing input.
                    if(response != null && response.getData() != null && response.getData().size() > 0) {
                       CVInscription newData = new CVInscription(response.getData().get(0));
                       callback.onSuccess(newData);
                    }
                    else{
                        //El servidor no ha devuelto datos
                        callback.onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String message, int code) {
                    callback.onFailure(message, code);
                }
                });
    }
}
