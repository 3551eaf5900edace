package com.norsavia.appcontrol;

/**
 * Which of the application control's two lists applies (AppControlStorage keeps a block list and an
 * allow list): the block list, its default, or the allow list.
 */
public enum AppControlMode {
    BlackList,
    WhiteList
}
