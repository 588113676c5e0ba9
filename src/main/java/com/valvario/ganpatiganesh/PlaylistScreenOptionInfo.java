/*
 * A plain data holder for one playlist option; mp3FilePath starts empty, audio at -1 and isMantra
 * false.
 */
package com.valvario.ganpatiganesh;

public class PlaylistScreenOptionInfo {
    protected int id;
    protected String title;
    protected String smallDescription;
    protected String fullDescription;
    protected int icon;
    protected String mp3FilePath="";
    protected int audio=-1;
    protected boolean isMantra=false;
    protected int adPosition;
}
