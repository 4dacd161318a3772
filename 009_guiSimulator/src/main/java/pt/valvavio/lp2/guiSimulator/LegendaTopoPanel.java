package pt.valvavio.lp2.guiSimulator;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Legenda do topo do tabuleiro, com os números das colunas */

public class LegendaTopoPanel extends JPanel{
    private Track track;

    /** Constrói a legenda
     * É recebido o numero de colunas
     * Uma label fixa na primeira coluna, vazia
     * Uma label de cada coluna com um numero de 0 ate ao n (eixoX)*/
    public LegendaTopoPanel(int colunas){
        // With one row fixed, GridLayout takes the column count from the components added: the
        // empty corner label plus colunas numbers give colunas+1 equal cells, like the id cell
        // plus squares of a Track.
        super(new GridLayout(1,colunas,0,0));
        setOpaque(false);
        JLabel cornerLabel= new JLabel("",SwingConstants.CENTER);
            cornerLabel.setOpaque(false);
        add(cornerLabel,0);
        for (int i=0;i< colunas;i++){
            JLabel jLabel= new JLabel(""+i,SwingConstants.CENTER);
                jLabel.setForeground(Track.ORANGE);
            add(jLabel, i+1);
        }
    }
    public Dimension getPreferredSize(){
        // Width follows the track so each number sits over its square column, while the height
        // stays this panel's own.
        if(track!=null){
            return new Dimension(track.getPreferredSize().width, super.getPreferredSize().height);
        }
        return super.getPreferredSize();
    }
    public Dimension getMaximumSize(){
        // Maximum equals preferred so a layout that honours maximum size cannot stretch the legend
        // past the track.
        return getPreferredSize();
    }

    public void setTrack(Track track) {
        this.track = track;
    }
}
