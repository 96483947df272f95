/*
 * Unlike the library's helper, this one has no setOpenOnlyOne, lockSwipe or saveStates.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for SwipeRevealLayout's binder: keeps each row's open/closed state by id, so a
 * recycled layout shows the state of the row it is bound to.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> states = new HashMap<>();

    public void bind(SwipeRevealLayout layout, String id) {
        layout.states = states;
        layout.id = id;
        layout.setOpened(Boolean.TRUE.equals(states.get(id)), false);
    }
}
