/*
 * Holds one shared, observable record of the move being built from board clicks, plus the current
 * team and both teams' scores and coins. Every setter stores its values and then calls setChanged
 * and notifyObservers, so each registered observer hears of every change. A move is filled in two
 * steps: the first click sets the origin and the second the destination, and reset clears both
 * before the next move can start.
 */
package pt.valvavio.lp2.guiSimulator;

import java.util.Observable;

public class CurrentMove extends Observable {

    /**
     * Created eagerly; with the private constructor, getInstance is the only way to reach this
     * single instance.
     */
    private static CurrentMove ourInstance = new CurrentMove();

    public static CurrentMove getInstance() {
        return ourInstance;
    }

    private Integer fromX;
    private Integer fromY;
    private Integer toX;
    private Integer toY;

    private int equipaActual;
    private int pontosEquipa1;
    private int pontosEquipa2;
    private int moedasEquipa1;
    private int moedasEquipa2;

    private CurrentMove() { }

    /**
     * Throws rather than overwrite a finished move, so reset must follow a complete one. Example:
     * clicks at (2,3) then (4,3) give from (2,3) and to (4,3); a third click without reset throws.
     */
    public void clickedOn(int x, int y) {
        if (fromX!=null && toX!=null)
            throw new IllegalArgumentException("Impossible state for CurrentMove");

        if (fromX==null)
            setFrom(x,y);
        else
            setTo(x,y);
    }

    public void setFrom(int x, int y) {
        this.fromX = x;
        this.fromY = y;
        setChanged();
        notifyObservers();
    }

    public void setTo(int x, int y) {
        this.toX = x;
        this.toY = y;
        setChanged();
        notifyObservers();
    }

    public void reset() {
        this.fromX = null;
        this.fromY = null;
        this.toX = null;
        this.toY = null;
        setChanged();
        notifyObservers();
    }

    public Integer getFromX() {
        return fromX;
    }

    public Integer getFromY() {
        return fromY;
    }

    public Integer getToX() {
        return toX;
    }

    public Integer getToY() {
        return toY;
    }

    /**
     * Gives an empty string while unset, otherwise text such as "(2,3)".
     */
    public String getFrom() {
        if (fromX==null) return "";
        return "(" + fromX + "," + fromY + ")";
    }

    public String getTo() {
        if (toX==null) return "";
        return "(" + toX + "," + toY + ")";
    }

    public boolean isComplete() {
        return (fromX!=null && toX!=null);
    }

    public int getEquipaActual() {
        return equipaActual;
    }

    public void setEquipaActual(int equipaActual) {
        this.equipaActual = equipaActual;
        setChanged();
        notifyObservers();
    }

    public void setPontuacoes(int pontosEquipa1, int pontosEquipa2) {
        this.pontosEquipa1 = pontosEquipa1;
        this.pontosEquipa2 = pontosEquipa2;
        setChanged();
        notifyObservers();
    }

    public void setMoedas(int moedasEquipa1, int moedasEquipa2) {
        this.moedasEquipa1 = moedasEquipa1;
        this.moedasEquipa2 = moedasEquipa2;
        setChanged();
        notifyObservers();
    }

    public String getEquipaActualAsStr() {
        if (equipaActual == SimulatorGUIFrame.HUMAN_TEAM_ID) {
            return "LDR";
        } else {
            return "RESISTENCIA";
        }
    }

    /**
     * Team id 0 selects the first team's value and any other id the second's; getCoinsActualAsStr
     * uses the same rule.
     */
    public String getScoreActualAsStr(int teamId) {
        if (teamId == 0) {
            return ""+ pontosEquipa1;
        } else {
            return ""+ pontosEquipa2;
        }
    }

    public String getCoinsActualAsStr(int teamId) {
        if (teamId == 0) {
            return ""+ moedasEquipa1;
        } else {
            return ""+ moedasEquipa2;
        }
    }

}
