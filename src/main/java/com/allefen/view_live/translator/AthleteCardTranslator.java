/*
 * Converts AthleteCard key/value pairs into display text. translate builds a new card whose key
 * and value are CardItems rebuilt from the originals with localized literals. Keys are resolved
 * through a table from lowercase codes to string resources, built in the constructor, where some
 * entries are format strings that take the item's own literal as an argument. Values are resolved
 * by a fixed switch on status and gender codes. Items not marked translatable pass through as
 * built, and every translated literal is finally passed through StringUtils.toCamelCase.
 */
package com.allefen.view_live.translator;

import android.content.Context;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.CardItem;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

public class AthleteCardTranslator {

    //Translating and Formatting section. First translate available fields
    private final Map<String, StringRes> relation = new HashMap<>();

    /**
     * Constructor to initialize base translation relation
     */
    public AthleteCardTranslator() {
        relation.put("name",new StringRes(R.string.name));
        relation.put("surname",new StringRes(R.string.surname));
        relation.put("chip",new StringRes(R.string.chip));
        relation.put("club",new StringRes(R.string.club));
        relation.put("dorsal",new StringRes(R.string.dorsal));
        relation.put("times",new StringRes(R.string.times));
        relation.put("phone",new StringRes(R.string.register_phone));
        relation.put("document",new StringRes(R.string.dni));
        relation.put("birthdate",new StringRes(R.string.birthday));
        relation.put("team_type",new StringRes(R.string.vl_team_type));
        // "team" and "team_type" share the same resource, so both show the same label.
        relation.put("team",new StringRes(R.string.vl_team_type));
        relation.put("status",new StringRes(R.string.status));
        relation.put("realstatus",new StringRes(R.string.real_status));
        relation.put("event",new StringRes(R.string.event));
        relation.put("gender",new StringRes(R.string.gender));
        relation.put("category",new StringRes(R.string.category));
        relation.put("featured",new StringRes(R.string.featured));
        relation.put("last_split_seen",new StringRes(R.string.last_split));
        relation.put("comments",new StringRes(R.string.comments));
        relation.put("wave",new StringRes(R.string.wave));
        relation.put("ordinal",new StringRes(R.string.ordinal));
        relation.put("maxconsecutivesplitsmissing",new StringRes(R.string.max_consecutive_splits_missing));
        relation.put("splitsmissing",new StringRes(R.string.splits_missing));
        relation.put("splitsseen",new StringRes(R.string.splits_seen));
        relation.put("locations",new StringRes(R.string.locations));
        // Parameterised entry: a key with code "times.official" and literal L becomes
        // getString(R.string.time_official_in, L), so the original literal is embedded in the
        // label.
        relation.put("times.official",new StringRes(R.string.time_official_in, true));
        relation.put("times.tod",new StringRes(R.string.time_time_of_day_in, true));
        relation.put("times.real",new StringRes(R.string.time_net_time_in, true));
        relation.put("times.diff",new StringRes(R.string.time_time_diff, true));
        relation.put("rankings",new StringRes(R.string.ranking_pos_in, true));
        relation.put("rankings.gen",new StringRes(R.string.ranking_pos_gender_in, true));
        relation.put("rankings.cat",new StringRes(R.string.ranking_pos_category_in, true));
        relation.put("rankings.attr",new StringRes(R.string.ranking_attr, true));
        relation.put("intervals",new StringRes(R.string.interval_time, true));
        relation.put("intervalaverages",new StringRes(R.string.interval_averages_official, true));
        relation.put("netintervalaverages",new StringRes(R.string.interval_averages_net, true));
        relation.put("netintervals",new StringRes(R.string.interval_net, true));
        relation.put("netrankings",new StringRes(R.string.ranking_net, true));
        relation.put("netrankings.gen",new StringRes(R.string.ranking_net_gender, true));
        relation.put("netrankings.cat",new StringRes(R.string.ranking_net_category, true));
        relation.put("attr",new StringRes(R.string.attribue_x, true));
        relation.put("penalties",new StringRes(R.string.penalties));
        relation.put("manualstarttime",new StringRes(R.string.manual_start_time));
        relation.put("importid",new StringRes(R.string.import_id));
        relation.put("distance",new StringRes(R.string.vl_distance));
        relation.put("startnettime",new StringRes(R.string.vl_startNetTime));
        relation.put("startrawtime",new StringRes(R.string.vl_startRawTime));
        relation.put("athlete.split",new StringRes(R.string.vl_athlete_split));
        // "last" and "athlete.split" resolve to the same resource.
        relation.put("last",new StringRes(R.string.vl_athlete_split));
        relation.put("storage_id",new StringRes(R.string.vl_storage_id));
        relation.put("vrdistance",new StringRes(R.string.vl_vr_distance));
        relation.put("vrgainelevation",new StringRes(R.string.vl_vr_gain_elevation));
        relation.put("vrlosselevation",new StringRes(R.string.vl_vr_loss_elevation));
        relation.put("vraccumulativeelevation",new StringRes(R.string.vl_vr_accumulative_elevation));
        relation.put("vrtrack",new StringRes(R.string.vl_vr_track));

    }

    /**
     * Method to return the translated AthleteCard
     *
     * @param context Context of the view
     * @param field Field to be translated
     * @return Translated AthleteCard
     */
    public AthleteCard translate(Context context, AthleteCard field){
        // The translated items are set on a fresh AthleteCard, so the input card is left
        // unchanged.
        AthleteCard translated = new AthleteCard();
        translated.setKey(translateKey(context, field.getKey()));
        translated.setValue(translateValue(context, field.getValue()));
        return translated;
    }

    /**
     * Private method to translate the key of the AthleteCard
     *
     * @param context Context view to get string identifiers
     * @param key Key to be translated
     * @return Translated key CardItem
     */
    private CardItem translateKey(Context context, CardItem key){
        // Built from the incoming key. Anything not marked translatable is returned as built,
        // without lookup or camel-casing.
        CardItem translatedKey = new CardItem(key);
        // Boolean.TRUE.equals treats a null translatable flag as false.
        if(Boolean.TRUE.equals(key.getTranslatable())){
            if(!StringUtils.isEmpty(key.getCode())){
                // Case-insensitive on the code, so "Times.Official" matches the "times.official"
                // entry.
                if(relation.containsKey(key.getCode().toLowerCase())){
                    StringRes t = relation.get(key.getCode().toLowerCase());
                    // Parameterised resources receive the item's current literal as their format
                    // argument.
                    if(t.parameter){
                        translatedKey.setLiteral(context.getString(t.id,key.getLiteral()));
                    }else{
                        translatedKey.setLiteral(context.getString(t.id));
                    }
                }else{
                    // An unknown code keeps its literal, or falls back to showing the code itself
                    // when the literal is empty.
                    if(StringUtils.isEmpty(translatedKey.getLiteral()))
                        translatedKey.setLiteral(translatedKey.getCode());
                }
            }else if(!StringUtils.isEmpty(key.getLiteral())){
                // Without a code, the literal itself is the lookup key. An unmatched literal is
                // kept as is.
                StringRes t = relation.get(key.getLiteral().toLowerCase());
                if(t != null){
                    if(t.parameter){
                        // Here the literal serves both as the lookup key and as the format
                        // argument.
                        translatedKey.setLiteral(context.getString(t.id,key.getLiteral()));
                    }else{
                        translatedKey.setLiteral(context.getString(t.id));
                    }
                }
            }
            // Camel-casing applies to whatever literal resulted, including untranslated fallbacks.
            translatedKey.setLiteral(StringUtils.toCamelCase(translatedKey.getLiteral(),false));
        }
        return translatedKey;
    }

    /**
     * Private method to translate the value of the AthleteCard
     *
     * @param context Context view to get string identifiers
     * @param value Value to be translated
     * @return Translated value CardItem
     */
    private static CardItem translateValue(Context context, CardItem value) {
        CardItem translatedValue = new CardItem(value);
        // Values need both the translatable flag and a non-null code, otherwise they are returned
        // as built.
        if(Boolean.TRUE.equals(value.getTranslatable()) && value.getCode() != null) {
            // Unlike keys, value codes are matched exactly and case-sensitively, so "Male" falls
            // to the default branch.
            switch (value.getCode()) {
                case "male":
                    translatedValue.setLiteral(context.getString(R.string.classification_male));
                    break;
                case "female":
                    translatedValue.setLiteral(context.getString(R.string.classification_female));
                    break;
                case "mixed":
                    translatedValue.setLiteral(context.getString(R.string.classification_mixed));
                    break;
                case "qualified":
                    translatedValue.setLiteral(context.getString(R.string.athlete_qualified));
                    break;
                case "disqualified":
                    translatedValue.setLiteral(context.getString(R.string.athlete_disqualified));
                    break;
                case "finished":
                    translatedValue.setLiteral(context.getString(R.string.athlete_finished));
                    break;
                case "notstarted":
                    translatedValue.setLiteral(context.getString(R.string.athlete_not_started));
                    break;
                case "running":
                    translatedValue.setLiteral(context.getString(R.string.athlete_running));
                    break;
                case "retired":
                    translatedValue.setLiteral(context.getString(R.string.athlete_retired));
                    break;
                case "quarantine":
                    translatedValue.setLiteral(context.getString(R.string.athlete_quarantine));
                    break;
                default:
                    // Unknown codes keep their literal, or show the code when the literal is
                    // empty.
                    if (StringUtils.isEmpty(translatedValue.getLiteral()))
                        translatedValue.setLiteral(translatedValue.getCode());
                    break;
            }
            // Applied to both matched and fallback literals, the same as for keys.
            translatedValue.setLiteral(StringUtils.toCamelCase(translatedValue.getLiteral(),false));
        }
        return translatedValue;
    }


    /**
     * Private static class to transport the basic info of the strings
     */
    private static class StringRes{
        /**
         * Android string resource id passed to Context.getString.
         */
        int id;
        /**
         * When true, the resource is formatted with the item's literal as its argument.
         */
        boolean parameter;

        public StringRes(int id, boolean param){
            this.id = id;
            parameter = param;
        }

        /**
         * Plain label resource that takes no format argument.
         */
        public StringRes(int id){
            this.id = id;
            this.parameter = false;
        }
    }
}
