/*
 * Declares one setter through which a component receives an InscriptionService from
 * core_sportmaniacs.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;

public interface InjectableInscriptionService {
    void setInscriptionService(InscriptionService inscriptionService);
}
