package com.valvario.ganpatiganesh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
    /**
     * Permission name string, fully qualified with the app package prefix.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valvario.ganpatiganesh.permission.C2D_MESSAGE";
    }
}
