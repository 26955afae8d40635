package com.allefen.core_commons.base.utils;

public class Utils {

    /**
     * REST path of a model class, as Loopback names it: the class name in lower camel case and in
     * plural ("Athlete" gives "athletes", "RaceCategory" gives "raceCategories").
     */
    public static String getEndpointPath(Class modelClass) {
        String name = modelClass.getSimpleName();
        name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        if (name.endsWith("y") && name.length() > 1 && "aeiou".indexOf(name.charAt(name.length() - 2)) < 0) {
            return name.substring(0, name.length() - 1) + "ies";
        }
        if (name.endsWith("s") || name.endsWith("x") || name.endsWith("ch") || name.endsWith("sh")) {
            return name + "es";
        }
        return name + "s";
    }
}
