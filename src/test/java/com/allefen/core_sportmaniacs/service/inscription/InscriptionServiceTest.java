/*
 * Walks the inscription form page by page. The form is fetched, the first group's fields seed a
 * value map, and each validateForm call sends the whole map so far for one page until no field
 * messages remain. The final map is then applied. The same map keeps growing across calls, so
 * every request carries all earlier answers. A licence field that depends on data[federated] is
 * checked both in the form's dependency rules and in the server's validation.
 */
package com.allefen.core_sportmaniacs.service.inscription;

import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.SportmaniacsTestSupport;
import com.allefen.core_sportmaniacs.model.inscription.Apply;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldGroup;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InscriptionServiceTest {

    /**
     * This event differs from the shared EVENT constant and is used for every call here.
     */
    private static final String EVENT = "2011";

    @Test
    public void formIsValidatedPageByPageWithItsPrice() {
        InscriptionService service = SportmaniacsTestSupport.factory().provideInscriptionService();

        Form form = SportmaniacsTestSupport.<FormResponse>call(cb -> service.getForm(EVENT, cb)).data.getData();
        List<FieldGroup> groups = form.getOrderedFieldGroup();
        assertEquals("runner", groups.get(0).getName());
        // A LinkedHashMap keeps the insertion order of the fields even though the variable is
        // declared as HashMap.
        HashMap<String, String> values = new LinkedHashMap<>();
        for (Field field : form.getFieldsInGroups(groups.get(0))) {
            // A null default value is sent as an empty string, so every field of the first group
            // is present in the request.
            values.put(field.getName(), field.getValue() == null ? "" : field.getValue());
        }
        // The licence field is the second field of the second group.
        Field licence = form.getFieldsInGroups(groups.get(1)).get(1);
        assertEquals("data[federated]", licence.getDependencies().get(0).getField());
        // meetConditionIfAny returns 1 for data[federated] set to "1".
        assertEquals(1, licence.getDependencies().get(0).meetConditionIfAny("data[federated]", "1"));

        values.put("data[name]", "Marta");
        values.put("data[surname]", "Ruiz");
        values.put("data[birthdate]", "1990-05-01");
        values.put("data[gender]", "F");
        // With the runner page filled except for email, validation returns one message, on
        // data[email], and getLast() answers "options", the page validated next.
        PriceData missing = SportmaniacsTestSupport.<PriceDataResponse>call(cb -> service.validateForm(values, "runner", cb)).data.getData();
        List<FieldMessage> errors = missing.getField_messages();
        assertEquals(1, errors.size());
        assertEquals("data[email]", errors.get(0).getField());
        assertEquals("options", missing.getForm().getLast());

        values.put("data[email]", "marta@allefen.example");
        // Setting federated to "1" makes the licence required, so the next validation reports
        // data[licence] first.
        values.put("data[federated]", "1");
        values.put("data[tshirt]", "M");
        PriceData licenceMissing = SportmaniacsTestSupport.<PriceDataResponse>call(cb -> service.validateForm(values, "options", cb)).data.getData();
        assertEquals("data[licence]", licenceMissing.getField_messages().get(0).getField());

        values.put("data[licence]", "CV-1234");
        PriceData valid = SportmaniacsTestSupport.<PriceDataResponse>call(cb -> service.validateForm(values, "options", cb)).data.getData();
        assertTrue(valid.getField_messages().isEmpty());
        // Once the licence is given, no messages remain and the price is "21" in EUR, with two
        // items in the first price group.
        assertEquals("21", valid.getPrice().getTotal());
        assertEquals("EUR", valid.getPrice().getCurrency());
        assertEquals(2, valid.getPrice().getList().get(0).getItems().size());

        // The two tpv URLs are added only for the apply call.
        values.put("data[tpvurlok]", "http://127.0.0.1/ok");
        values.put("data[tpvurlko]", "http://127.0.0.1/ko");
        ApplyResponse applied = SportmaniacsTestSupport.<ApplyResponse>call(cb -> service.applyForm(EVENT, values, cb)).data;
        Apply apply = applied.getData();
        assertEquals("tpv", apply.getStatus());
        // The returned form text is expected to carry the same total and the order id from the
        // response.
        assertTrue(apply.getForm().contains("value=\"21\""));
        assertTrue(apply.getForm().contains(apply.getOrder_id()));
    }
}
