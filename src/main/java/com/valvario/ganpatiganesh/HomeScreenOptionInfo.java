/*
 * Plain holder that pairs a home option's action type with its icon and label resources.
 */
package com.valvario.ganpatiganesh;

public class HomeScreenOptionInfo {
    ACTION_TYPE actionType;
    int imageResourceID;
    int textResourceID;

    enum ACTION_TYPE {PLAY_LIST, WALLPAPER, SHARE_THIS_APP, RATE_THIS_APP, GET_MORE_APPS, SUGGESTIONS}
}
