// Stand-in for Groupie 2.x com.xwray.groupie.Section (not served): an optional header followed by
// child groups, all shown.
package com.xwray.groupie;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the library's Section, this one keeps no footer, placeholder or hide-when-empty setting,
 * so its rows are only the header and the children.
 */
public class Section extends NestedGroup {
    private Group header;
    private final List<Group> children = new ArrayList<>();

    public Section() {
        this(null, null);
    }

    public Section(@Nullable Group header) {
        this(header, null);
    }

    public Section(@Nullable Collection<? extends Group> children) {
        this(null, children);
    }

    public Section(@Nullable Group header, @Nullable Collection<? extends Group> children) {
        if (header != null) {
            setHeader(header);
        }
        if (children != null) {
            addAll(children);
        }
    }

    public void setHeader(@NonNull Group header) {
        if (this.header != null) {
            this.header.unregisterGroupDataObserver(this);
        }
        this.header = header;
        header.registerGroupDataObserver(this);
        notifyChanged();
    }

    public void removeHeader() {
        if (header != null) {
            header.unregisterGroupDataObserver(this);
            header = null;
            notifyChanged();
        }
    }

    @Override
    public void add(@NonNull Group group) {
        super.add(group);
        children.add(group);
        notifyChanged();
    }

    @Override
    public void addAll(@NonNull Collection<? extends Group> groups) {
        super.addAll(groups);
        children.addAll(groups);
        notifyChanged();
    }

    @Override
    public void remove(@NonNull Group group) {
        super.remove(group);
        if (children.remove(group)) {
            notifyChanged();
        }
    }

    @NonNull
    @Override
    public Group getGroup(int position) {
        if (header != null) {
            return position == 0 ? header : children.get(position - 1);
        }
        return children.get(position);
    }

    @Override
    public int getGroupCount() {
        return (header != null ? 1 : 0) + children.size();
    }
}
