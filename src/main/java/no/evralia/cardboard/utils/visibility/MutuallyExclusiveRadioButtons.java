/*
 * Keeps a group of Checkable views, held strongly and never removed, where setChecked checks only
 * the view passed (compared by identity) and unchecks every other one; a view outside the group
 * leaves all unchecked.
 */
package no.evralia.cardboard.utils.visibility;

import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

public class MutuallyExclusiveRadioButtons {

    private List<Checkable> views = new ArrayList<>();

    public void addCheckable(Checkable checkable) {
        this.views.add(checkable);
    }

    public void setChecked(Checkable checked) {
        for (Checkable v: views) {
            v.setChecked(v == checked);
        }
    }

}
