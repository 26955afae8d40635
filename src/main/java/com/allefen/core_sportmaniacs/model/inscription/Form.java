/*
 * Describes an inscription form as three collections: pages, fields and titled subgroups keyed by
 * name. Callers take the pages in display order from getOrderedFieldGroup and then ask
 * getFieldsInGroups for each page's fields. Any collection may be missing, and the getters then
 * return empty results instead of null.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class Form implements Serializable {

    private ArrayList<FieldGroup> groups;
    private ArrayList<Field> fields;
    private LinkedHashMap<String, SubGroup> subgroups;

    /**
     * A missing page list gives an empty list, so callers can always iterate the result.
     */
    public List<FieldGroup> getOrderedFieldGroup() {
        List<FieldGroup> ordered = new ArrayList<>();
        if (groups != null) {
            ordered.addAll(groups);
        }
        // Sorts a copy, so the stored list keeps its order; the sort is stable, so pages with
        // equal order stay in listing order (orders 2, 1, 2 give 1, 2, 2).
        Collections.sort(ordered, (g1, g2) -> Integer.compare(g1.getOrder(), g2.getOrder()));
        return ordered;
    }

    public LinkedList<Field> getFieldsInGroups(FieldGroup fieldGroup) {
        LinkedList<Field> result = new LinkedList<>();
        if (fields != null) {
            for (Field field : fields) {
                // Fields are matched to a page by exact name; a page with a null name gets no
                // fields, and fields keep their stored order.
                if (fieldGroup.getName() != null && fieldGroup.getName().equals(field.getGroup())) {
                    result.add(field);
                }
            }
        }
        return result;
    }

    public LinkedHashMap<String, SubGroup> getSubgroups() {
        // When no subgroups were loaded, this returns a new empty map, so entries added to it are
        // not kept by the form.
        return subgroups == null ? new LinkedHashMap<>() : subgroups;
    }
}
