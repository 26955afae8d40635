/*
 * A named ArrayList of CVFormItem that adds no members; CVVirtualRace holds one.
 */
package com.allefen.core_virtual.model.race;

import java.util.ArrayList;

public class CVForm extends ArrayList<CVFormItem> {
}
