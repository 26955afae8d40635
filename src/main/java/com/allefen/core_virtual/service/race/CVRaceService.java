package com.allefen.core_virtual.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVEventsStatus;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.race.CVRaceStatus;
import com.allefen.core_virtual.model.race.CVRacesResponse;

/**
 * @brief Interface principal del servicio de corridas virtuales
 *
 * Obtiene el listado o detalle de la corrida, así también como el estado actual de la misma, es decir
 * si ya inicio o no. Todo en base al calculo respecto a su fecha original.
 *
 * Contiene funciones útiles para saber el estado de la corrida, eventos o el overall de estados
 * también.
 */
public interface CVRaceService {

    /**
     * Obtiene el listado de corridas
     * @param listId Id del listado de corridas que se quiere (idGrupo)
     * @param lang Idioma para la traducción
     * @param callback Callback y response del listado de corridas
     */
    void getRacesListByGroup(String listId, String lang, final DefaultCallback<CVRacesResponse> callback);

    /**
     * Obtiene detalle de la corrida con sus eventos/hitos
     * @param raceId Id de la corrida que se consulta
     * @param lang idioma para la traducción
     * @param callback Callback y response de la corrida
     */
    void getRace(String raceId, String lang, DefaultCallback<CVRaceResponse> callback);

    /**
     * This takes no race id, language or callback. It applies to the whole cache at once and
     * reports neither completion nor failure.
     */
    void invalidateCaches();

    /**
     * Retorna el estado de la corrida
     */
    void getRaceStatus(CVRace race, DefaultCallback<CVRaceStatus> callback);

    /**
     * Devuelve el estado del evento
     * @param event evento
     * @param callback Devuelve el estado del evento
     */
    void getRaceEventStatus(CVEvent event, DefaultCallback<CVRaceStatus> callback);

    /**
     * Devuelve si el evento permite correr el entrenamiento, usando los flags de trainingStarted
     * y trainingFinished: STARTED si se puede, FINISHED si no.
     *
     * @param event evento
     * @param callback Devuelve si se puede o no correr el entrenamiento
     */
    void getRaceEventTrainingStatus(CVEvent event, DefaultCallback<CVRaceStatus> callback);

    /**
     * Devuelve el status estimado de los eventos/hitos de la corrida en general
     */
    void getOverallEventsStatus(CVRace race, DefaultCallback<CVEventsStatus> callback);

    /**
     * Devuelve el estado estimado en general de todos los entrenamientos: STARTED si al menos
     * uno de los eventos de la corrida permite correr el entrenamiento, FINISHED si no.
     */
    void getOverallEventsTrainingStatus(CVRace race, DefaultCallback<CVRaceStatus> callback);
}
