package pt.valvavio.lp2.guiSimulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pt.valvavio.lp2.deisichess.GameManager;

public class Track extends JPanel {
    static final Color ORANGE= new Color(255,160,31);
    /**
     * Loaded once, when the class loads. setImage shows it whenever imageName is null.
     */
    static final ImageIcon DEFAULT_PIECE_IMAGE= getIcon("unknown-piece.png");
    JLabel[] units;
    GameManager gameManager;
    int lineId;
    String whiteSquareImage;
    String blackSquareImage;

    /** Cria uma linha
     * Comeca com o id da linha e depois cada coluna
     * Coloca em cada posição uma label que apresenta a grafica
     * Sendo a junção de duas*/
    public Track(int comprimento, int lineId, GameManager gameManager, String whiteSquareImage, String blackSquareImage){
        /* PRIMEIRA PARTE: o corpo da linha */
        super (new GridLayout(1,comprimento,0,0));
        setOpaque(false); //← espaços não cobertos de componentes são transparentes

        this.gameManager= gameManager;
        this.lineId= lineId;
        MergedIcon image= null;

        units= new JLabel[comprimento];

        this.whiteSquareImage= whiteSquareImage;
        this.blackSquareImage= blackSquareImage;
        // j is the line id. Every square label takes it as its Y position, and it sets the colour
        // parity.
        int j=lineId;

        /* SEGUNDA PARTE: O id da linha
        /* Dar o id a linha
        /* Layout com um alinhamento do lado direito
        /* Alinhado ao baseline, com espaçamento vertical de 15 pixeis
         */
        FlowLayout flowLayout= new FlowLayout(FlowLayout.RIGHT);
        flowLayout.setAlignOnBaseline(true);
        flowLayout.setVgap(15);

        JPanel panelIdLabel= new JPanel(flowLayout);
        panelIdLabel.setOpaque(false);
        JLabel lineIdLabel= new JLabel(lineId+" ", SwingConstants.RIGHT);
        lineIdLabel.setForeground(ORANGE);
        lineIdLabel.setOpaque(false);
        panelIdLabel.add(lineIdLabel);

        add(panelIdLabel);

        /* TERCEIRA PARTE: O preenchimento das casas da linha */
        for (int i = 0; i < comprimento; i++){
            // Even (i+j) gives the white square. Line 0, column 0 is white and line 1, column 0 is
            // black, so colours alternate like a chessboard. reset must keep this same rule.
            if ((i+j) % 2 ==0){
                image = new MergedIcon(getIcon(whiteSquareImage),null);
            }else{
                image = new MergedIcon(getIcon(blackSquareImage),null);
            }

            // The label keeps (i, j), so the click handler reports column and line without any
            // lookup.
            JLabel jLabel= new JLabelWithPosition(image,i,j);
            jLabel.addMouseListener(new MouseAdapter() { /* → criar um subclasse dessa classe */
                @Override
                /** Indica à jogada atual em que label se carregou */
                public void mousePressed(MouseEvent e) {
                    try{
                        JLabelWithPosition clickedLabel = (JLabelWithPosition) e.getSource();
                        CurrentMove.getInstance().clickedOn(clickedLabel.getPosX(), clickedLabel.getPosY());
                    }
                    catch(IllegalArgumentException excecao){
                        String saida="A jogada ja se encontra definida.\n";
                        saida+="Para executar a jogada, carregue em Mover.\n";
                        saida+="Para escolher uma jogada diferente, carregue primeiro em Limpar.";
                        JOptionPane.showMessageDialog(null,saida,"Erro",JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
            // The units index is the column. The line-id panel is not in units, so the component
            // index is one higher.
            units[i] = jLabel;

            JPanel jPanel= new JPanel(new BorderLayout());
                jPanel.setBackground(Color.WHITE);
            jPanel.add(jLabel, BorderLayout.CENTER);
            add(jPanel);
        }
    }

    /**
     * Builds new MergedIcons with no top image and clears tooltips, which removes every piece from
     * the line.
     */
    public void reset() {
        int pos = 0;
        MergedIcon image = null;
        for (JLabel unit : units) {
            if (((this.lineId + pos) % 2 == 0)) {
                image = new MergedIcon(getIcon(this.whiteSquareImage), null);
            } else {
                image = new MergedIcon(getIcon(this.blackSquareImage), null);
            }
            unit.setIcon(image);
            unit.setToolTipText(null);
            pos++;
        }
    }

    public void old___reset(){
        System.out.println("reset");
        int pos=0;
        String backgroundImage =null;
        ImageIcon image=null;
        for(JLabel unit: units){
            if(backgroundImage!=null) image= getIcon(backgroundImage);
            unit.setIcon(image);
            pos++;
        }
    }

    public void setImage(String imageName, int posicaoX, int posicaoY, String tooltip) {
        if (posicaoX < 0 || posicaoX >= units.length || posicaoY < 0 || posicaoY >= units.length) {
            throw new IllegalArgumentException("posicao inválida: " + posicaoX + ", " + posicaoY
                    + ". Tem que ser >= 0 e <" + units.length);
        }

        ImageIcon icon = imageName == null ? DEFAULT_PIECE_IMAGE : getIcon(imageName);

        (((MergedIcon) units[posicaoX].getIcon())).setTopImage(icon);
        units[posicaoX].setToolTipText(tooltip);
    }

    /**
     * Dado como parametro o nome do icon é depois carregado à memoria
     *
      * @param iconName
     * @return ImageIcon
     */
    public static ImageIcon getIcon(String iconName){
        // Names are resolved under /images/ on the classpath, through AppLauncher's class.
        return new ImageIcon(AppLauncher.class.getResource("/images/"+iconName));
    }

    public Dimension getMaximumSize(){
        // Maximum equals preferred so the enclosing layout does not stretch the line.
        return getPreferredSize();
    }
}
