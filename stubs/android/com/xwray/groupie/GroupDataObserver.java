// Stand-in for Groupie 2.x com.xwray.groupie.GroupDataObserver (not served). Simplified: a group
// reports any change to its rows with one call, and the adapter rebinds.
package com.xwray.groupie;

import androidx.annotation.NonNull;

public interface GroupDataObserver {
    void onChanged(@NonNull Group group);
}
