// Stand-in for Groupie 2.x com.xwray.groupie.ExpandableItem (not served): a header item that is told
// which ExpandableGroup it toggles.
package com.xwray.groupie;

import androidx.annotation.NonNull;

public interface ExpandableItem {
    void setExpandableGroup(@NonNull ExpandableGroup onToggleListener);
}
