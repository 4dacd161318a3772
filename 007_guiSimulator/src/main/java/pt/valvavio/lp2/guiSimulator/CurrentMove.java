/*
 * Holds the single shared move selection: the first clicked cell becomes the origin, the second
 * the destination, plus the team whose turn it is. Every change calls setChanged then
 * notifyObservers, so registered observers redraw from the getters; reset clears both ends so a
 * new selection can start.
 */
package pt.valvavio.lp2.guiSimulator;

import java.util.Observable;

/**
 * Have the 'from' and 'to' positions
 * Selected by the user.
 * Signals it's using an Observable Object.
 * There's only one instance of this object.
 */

public class CurrentMove extends Observable {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance returning
     * this one object.
     */
    private static CurrentMove ourInstance = new CurrentMove();
    /**
     * Boxed Integer so null means the end is not yet chosen; getFrom, getTo, isComplete and
     * clickedOn test the X fields.
     */
    private Integer fromX;
    private Integer fromY;
    private Integer toX;
    private Integer toY;
    private int equipaActual;

    public static CurrentMove getInstance() {
        return ourInstance;
    }

    private CurrentMove() { }

    public void clickedOn(int x, int y) {

        // A third click after both ends are set is refused; JGrid catches this and shows a
        // message.
        if( fromX != null && toX != null ) {
            throw new IllegalArgumentException( "Impossible state for CurrentMove" );
        }

        if(fromX == null) {
            setFrom(x,y);
        }
        else {
            setTo(x,y);
        }
    }

    public void setFrom(int x, int y) {
        fromX = x;
        fromY = y;

        setChanged();
        notifyObservers();
    }

    public void setTo(int x, int y) {
        toX = x;
        toY = y;

        setChanged();
        notifyObservers();
    }

    public void reset() {
        fromX = null;
        fromY = null;
        toX = null;
        toY = null;

        setChanged();
        notifyObservers();
    }

    public Integer getFromX() { return fromX; }
    public Integer getFromY() {
        return fromY;
    }
    public Integer getToX() {
        return toX;
    }
    public Integer getToY() {
        return toY;
    }

    // Interface-related methods
    public String getFrom() {
        if( fromX == null ) return "";

        return "(" + fromX + "," + fromY + ")";
    }

    public String getTo() {
        if( toX == null ) return "";
        return "(" + toX + "," + toY + ")";
    }

    public boolean isComplete() {
        return fromX != null && toX != null;
    }

    public int getEquipaActual() {
        return equipaActual;
    }

    public void setEquipaActual(int equipaActual) {
        this.equipaActual = equipaActual;

        setChanged();
        notifyObservers();
    }

    public String getEquipaActualAsStr() {
        // Team id 0 maps to the first name; any other id maps to the second.
        if (equipaActual == 0) {
            return "Os Vivos";
        } else {
            return "Os Outros";
        }

    }

}
