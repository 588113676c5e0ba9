/*
 * Logging entry points whose bodies are empty, so calls to d and e have no effect.
 */
package com.valvario.ganpatiganesh;

class Logger {

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable tr) {
    }

}
