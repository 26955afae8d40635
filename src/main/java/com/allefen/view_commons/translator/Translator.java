/*
 * Produces a display copy of a Translatable. The code, literal and translatable flag are copied
 * first. When the flag is TRUE and a code is present, the literal is localised and then
 * camel-cased.
 */
package com.allefen.view_commons.translator;

import android.content.Context;

import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.R;

public class Translator {

    public static Translatable translateKey(Context context, Translatable key) {
        Translatable translated = new Translatable();
        translated.setTranslatable(key.getTranslatable());
        translated.setLiteral(key.getLiteral());
        translated.setCode(key.getCode());

        // A null or FALSE flag, or a null code, returns the plain copy without camel-casing.
        if (Boolean.TRUE.equals(key.getTranslatable()) && key.getCode() != null) {
            switch (key.getCode()) {
                case "name":
                    translated.setLiteral(context.getString(R.string.name));
                    break;
                case "surname":
                    translated.setLiteral(context.getString(R.string.surname));
                    break;
                case "chip":
                    translated.setLiteral(context.getString(R.string.vc_chip));
                    break;
                case "phone":
                    translated.setLiteral(context.getString(R.string.register_phone));
                    break;
                case "document":
                    translated.setLiteral(context.getString(R.string.dni));
                    break;
                case "birthdate":
                    translated.setLiteral(context.getString(R.string.birthday));
                    break;
                case "inscription_code":
                    translated.setLiteral(context.getString(R.string.inscription_code));
                    break;
                // Unknown codes keep their literal, or use the code itself when the literal is
                // null or empty. For example, code "club" with a blank literal becomes "club"
                // before camel-casing.
                default:
                    if (translated.getLiteral() == null || translated.getLiteral().length() == 0) {
                        translated.setLiteral(translated.getCode());
                    }
            }
            // Camel-casing also applies to the resource strings chosen above.
            translated.setLiteral(StringUtils.toCamelCase(translated.getLiteral(), false));
        }
        return translated;
    }
}
