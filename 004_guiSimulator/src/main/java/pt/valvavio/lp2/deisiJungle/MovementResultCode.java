/*
 * Possible outcomes of a single move of the current player.
 */
package pt.valvavio.lp2.deisiJungle;

/**
 * Outcome of GameManager.moveCurrentPlayer.
 */
public enum MovementResultCode {
    VALID_MOVEMENT, INVALID_MOVEMENT, NO_ENERGY, CAUGHT_FOOD
}
