package pt.valvavio.lp2.deisiJungle

enum class CommandType { GET, POST }

/**
 * GET PLAYER_INFO <name> answers that player's info; POST MOVE <n> moves the current player n
 * squares with the usual checks. A command answers null when it fails.
 */
fun router(): (CommandType) -> (GameManager, List<String>) -> String? = { type ->
    when (type) {
        CommandType.GET -> ::get
        CommandType.POST -> ::post
    }
}

private fun get(manager: GameManager, args: List<String>): String? {
    if (args.size != 2 || args[0] != "PLAYER_INFO") return null
    val info = manager.getPlayersInfo().firstOrNull { it[1] == args[1] } ?: return null
    return info.joinToString(" | ")
}

private fun post(manager: GameManager, args: List<String>): String? {
    if (args.size != 2 || args[0] != "MOVE") return null
    val n = args[1].toIntOrNull() ?: return null
    val result = manager.moveCurrentPlayer(n, false)
    return when (result.code()) {
        MovementResultCode.INVALID_MOVEMENT, MovementResultCode.NO_ENERGY, null -> null
        MovementResultCode.CAUGHT_FOOD -> "OK\n" + result.message()
        MovementResultCode.VALID_MOVEMENT -> "OK"
    }
}
