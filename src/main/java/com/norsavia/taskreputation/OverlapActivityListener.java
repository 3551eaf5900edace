package com.norsavia.taskreputation;

/**
 * Told which activity came over a watched activity when that one lost focus.
 */
public interface OverlapActivityListener {
    void onOverlapActivity(String packageName, String className);
}
