/*
 * Declares an empty class whose Class object locates bundled image resources.
 */
package pt.valvavio.lp2.deisiJungle.guiSimulator

public class AppLauncher
