package com.allefen.core_virtual.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVForm;

import java.util.HashMap;

/**
 * @brief Interface principal del servicio de inscripciones de corridas virtuales
 *
 * Define la operación de obtención de la inscripción actual para una corrida
 * así como la la obtención de la inscripción almacenada en local.
 *
 * La validación de los datos en caso de que haya algún cambio reside en este servicio.
 */
public interface CVInscriptionService {
    /**
     * @param raceId Id de la corrida que se consulta
     * @param accounts Datos que se envían en la consulta
     * @param callback Callback con la respuesta obtenida
     */
    void get(String raceId, HashMap<String, String> accounts,
            DefaultCallback<CVGetStorageResponse<CVInscription>> callback);

    /**
     * @param raceId Id de la corrida de la cuál se busca la inscripción
     * @param callback onSuccess retorna la CVInscription local que pide o en su defecto null.
     *                 onFailure retorna el error
     */
    void getLocalInscription(String raceId, DefaultCallback<CVInscription> callback);

    /**
     * Invalida la inscripción guardada en local para la corrida
     */
    void invalidateInscription(String raceId);
    /**
     * Valida si la inscripción enviada es válida o no.
     *
     * @param raceId Id de la corrida de la cuál se busca la inscripción
     * @param inscription inscripción actual de los datos del formulario
     * @param form formulario cuyos campos se envían
     * @param callback onSuccess devuelve la inscripción actual
     *                 onFailure error en validación
     */
    void validateInscription(String raceId, CVInscription inscription, CVForm form,
            DefaultCallback<CVInscription> callback);
}
