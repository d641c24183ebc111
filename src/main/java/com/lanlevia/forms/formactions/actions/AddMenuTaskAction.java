/*
 * Menu task action holding nested actions and their mappings. Both lists start empty, and the
 * setters keep the given list itself, not a copy.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.core.Map;
import com.lanlevia.forms.formactions.core.Action;

import java.util.ArrayList;
import java.util.List;

public class AddMenuTaskAction extends TaskAction {
    private List<Action> actions = new ArrayList<>();
    private List<Map> mappings = new ArrayList<>();

    public List<Action> getActions() {
        return actions;
    }

    public List<Map> getMappings() {
        return mappings;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public void setMappings(List<Map> mappings) {
        this.mappings = mappings;
    }
}
