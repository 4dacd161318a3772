package pt.valvavio.lp2.guiSimulator;

/**
 * Uma posição do tabuleiro (só o tipo é usado).
 */
public class Position {
}
