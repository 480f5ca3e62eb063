// Stand-in for Groupie 2.x com.xwray.groupie.ExpandableGroup (not served): a header group plus child
// groups that are shown only while expanded. Position 0 is the header, children start at 1.
package com.xwray.groupie;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExpandableGroup extends NestedGroup {
    private final Group parent;
    private final List<Group> children = new ArrayList<>();
    private boolean isExpanded;

    public ExpandableGroup(@NonNull Group expandableItem) {
        this(expandableItem, false);
    }

    public ExpandableGroup(@NonNull Group expandableItem, boolean isExpanded) {
        this.parent = expandableItem;
        this.isExpanded = isExpanded;
        expandableItem.registerGroupDataObserver(this);
        if (expandableItem instanceof ExpandableItem) {
            ((ExpandableItem) expandableItem).setExpandableGroup(this);
        }
    }

    @Override
    public void add(@NonNull Group group) {
        super.add(group);
        children.add(group);
        if (isExpanded) {
            notifyChanged();
        }
    }

    @Override
    public void addAll(@NonNull Collection<? extends Group> groups) {
        super.addAll(groups);
        children.addAll(groups);
        if (isExpanded && !groups.isEmpty()) {
            notifyChanged();
        }
    }

    @Override
    public void remove(@NonNull Group group) {
        super.remove(group);
        if (children.remove(group) && isExpanded) {
            notifyChanged();
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /** 0 is the header; 1..childCount are the children, whether shown or not. */
    @NonNull
    @Override
    public Group getGroup(int position) {
        return position == 0 ? parent : children.get(position - 1);
    }

    @Override
    public int getGroupCount() {
        return 1 + (isExpanded ? children.size() : 0);
    }

    /** Number of children, shown or not. */
    public int getChildCount() {
        return children.size();
    }

    public void onToggleExpanded() {
        isExpanded = !isExpanded;
        notifyChanged();
    }
}
