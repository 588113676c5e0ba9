/*
 * Builds the fixed list of home screen options that the main grid draws and dispatches on.
 * initialize() empties the shared static list, then adds six entries in display order, each
 * pairing an action type with an icon and a label resource. The list is static, so every reader
 * sees whatever the last initialize() call left, and calling it again rebuilds the list instead of
 * adding a second set.
 */
package com.valvario.ganpatiganesh;

import java.util.ArrayList;

class HomeScreenOptionConstants {

    /**
     * Read by MainActivity's grid adapter and click handler, where a list position is the grid
     * cell position, so the order of the add calls below is the on-screen order.
     */
    static ArrayList<HomeScreenOptionInfo> allHomeScreenItems = new ArrayList<>();
    private final String TAG = "HomeScreenOptionConstants";

    HomeScreenOptionConstants() {
    }

    protected void initialize() {
        try {
            // Clearing first matters because the list outlives the activity: without it, each new
            // MainActivity.onCreate would append six more entries and the grid would show
            // duplicates.
            allHomeScreenItems.clear();

            // Each option is built the same way: action type for dispatch, drawable for the cell
            // image, string resource for the cell label.
            HomeScreenOptionInfo playListOption = new HomeScreenOptionInfo();
            playListOption.actionType = HomeScreenOptionInfo.ACTION_TYPE.PLAY_LIST;
            playListOption.imageResourceID = R.drawable.ic_playlist;
            playListOption.textResourceID = R.string.playlist_name;
            allHomeScreenItems.add(playListOption);

            HomeScreenOptionInfo wallpaperOption = new HomeScreenOptionInfo();
            wallpaperOption.actionType = HomeScreenOptionInfo.ACTION_TYPE.WALLPAPER;
            wallpaperOption.imageResourceID = R.drawable.ic_wallpaper;
            wallpaperOption.textResourceID = R.string.wallpaper;
            allHomeScreenItems.add(wallpaperOption);

            HomeScreenOptionInfo shareThisAppOption = new HomeScreenOptionInfo();
            shareThisAppOption.actionType = HomeScreenOptionInfo.ACTION_TYPE.SHARE_THIS_APP;
            shareThisAppOption.imageResourceID = R.drawable.ic_share;
            shareThisAppOption.textResourceID = R.string.share_this_app;
            allHomeScreenItems.add(shareThisAppOption);

            HomeScreenOptionInfo rateThisAppOption = new HomeScreenOptionInfo();
            rateThisAppOption.actionType = HomeScreenOptionInfo.ACTION_TYPE.RATE_THIS_APP;
            rateThisAppOption.imageResourceID = R.drawable.ic_star;
            rateThisAppOption.textResourceID = R.string.rate_this_app;
            allHomeScreenItems.add(rateThisAppOption);

            HomeScreenOptionInfo getMoreAppsOption = new HomeScreenOptionInfo();
            getMoreAppsOption.actionType = HomeScreenOptionInfo.ACTION_TYPE.GET_MORE_APPS;
            getMoreAppsOption.imageResourceID = R.drawable.ic_more;
            getMoreAppsOption.textResourceID = R.string.get_more_apps;
            allHomeScreenItems.add(getMoreAppsOption);

            HomeScreenOptionInfo suggestionsOption = new HomeScreenOptionInfo();
            suggestionsOption.actionType = HomeScreenOptionInfo.ACTION_TYPE.SUGGESTIONS;
            suggestionsOption.imageResourceID = R.drawable.ic_contact_support;
            suggestionsOption.textResourceID = R.string.give_suggestions;
            allHomeScreenItems.add(suggestionsOption);
        } catch (Exception e) {
            // An exception here leaves the list holding only the entries added before it, and the
            // grid then shows just those cells.
            Logger.e(TAG, "initialize(): " + e, e);
        }
    }
}
