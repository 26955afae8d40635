package com.allefen.core_virtual.service.inscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allefen.core_copernico.CopernicoTestSupport;
import com.allefen.core_virtual.CVTestSupport;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVForm;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The athlete identifies with the fields of the race form against the inscription storage.
 */
@RunWith(RobolectricTestRunner.class)
public class CVInscriptionServiceTest {

    private CVInscription typed(String birthdate, String document) {
        CVInscription inscription = new CVInscription();
        inscription.put("birthdate", birthdate);
        inscription.put("document", document);
        return inscription;
    }

    @Test
    public void registeredAthleteIsFoundAndKeptForItsRacesUnknownIsRefused() {
        CVServiceFactory factory = CVTestSupport.factory();
        CVInscriptionService service = factory.provideInscriptionService();
        CVRace race = CopernicoTestSupport.<CVRaceResponse>call(cb -> factory.provideRaceService().getRace("101", "en", cb)).data.getData();
        CVForm form = race.getVirtualRace().getForm();

        // typed as the athlete would (slashes in the date, lower case document)
        CopernicoTestSupport.Result<CVInscription> found = CopernicoTestSupport.call(cb ->
                service.validateInscription("101", typed("1988/04/17", "48123456k"), form, cb));
        assertTrue(found.success);
        assertEquals("1045", found.data.getDorsal());
        assertEquals("Lucia Martinez Soler", found.data.fullName());

        // the storage's answer holds inscriptions, as the service declares
        CopernicoTestSupport.Result<CVGetStorageResponse<CVInscription>> stored = CopernicoTestSupport.call(cb ->
                service.get("101", typed("1988-04-17", "48123456K"), cb));
        assertEquals("1045", stored.data.getData().get(0).getDorsal());

        // kept on the device for the other race it is shared with
        CopernicoTestSupport.waitFor("the shared race inscription", () -> {
            CopernicoTestSupport.Result<CVInscription> local = CopernicoTestSupport.call(cb -> service.getLocalInscription("102", cb));
            return local.success && "1045".equals(local.data.getDorsal());
        });

        // a birthdate that doesn't go with the document is refused
        CopernicoTestSupport.Result<CVInscription> unknown = CopernicoTestSupport.call(cb ->
                service.validateInscription("101", typed("1988-04-18", "48123456K"), form, cb));
        assertFalse(unknown.success);
    }
}
