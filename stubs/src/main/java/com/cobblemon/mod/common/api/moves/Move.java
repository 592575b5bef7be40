// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.moves.Move (a known move, named by its id).
package com.cobblemon.mod.common.api.moves;

public final class Move {
    private final String name;

    public Move(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
