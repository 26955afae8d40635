/*
 * Holds a list of button descriptions and finds one by its type.
 */
package com.allefen.view_commons.model;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RaceHome implements Serializable {

    private ArrayList<ButtonDescription> buttons;

    public ArrayList<ButtonDescription> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<ButtonDescription> buttons) {
        this.buttons = buttons;
    }

    /**
     * Scans the list in order and returns the first button whose type matches; returns null when
     * the list is null or nothing matches.
     */
    public ButtonDescription getButtonDescription(String buttonType){
        if (buttons != null){
            for (ButtonDescription button : buttons){
                if (StringUtils.isEqual(button.getType(),buttonType))
                    return button;
            }
        }
        return null;
    }
}
