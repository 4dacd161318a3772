package pt.valvavio.lp2.fandeisiaGame;

/**
 * Uma criatura de uma das equipas, com a sua posição, orientação e o feitiço que tem (ou null).
 */
public class Creature {
    int id;
    String type;
    int teamId;
    int x;
    int y;
    int orientation; // índice em FandeisiaGameManager.ORIENTACOES
    String spell;
    int cost;
    int range; // casas que anda por turno
    String image;

    Creature(int id, String type, int teamId, int x, int y, String orientation, String spell) {
        this.id = id;
        this.type = type;
        this.teamId = teamId;
        this.x = x;
        this.y = y;
        this.orientation = FandeisiaGameManager.ORIENTACOES.indexOf(orientation);
        this.spell = spell;
        for (String[] t : FandeisiaGameManager.CREATURE_TYPES) {
            if (t[0].equals(type)) {
                image = t[1];
                cost = Integer.parseInt(t[3]);
                range = Integer.parseInt(t[4]);
            }
        }
        // Tipo ou orientação desconhecidos: a linha que a descreve é inválida
        if (image == null || this.orientation < 0) {
            throw new IllegalArgumentException("criatura inválida: " + type + ", " + orientation);
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Cada equipa tem a sua cor: "ldr-anao.png" ou "resistencia-anao.png".
     */
    public String getImagePNG() {
        return (teamId == FandeisiaGameManager.LDR ? "ldr-" : "resistencia-") + image;
    }

}
