// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.moves.MoveSet (up to four moves, walked in order).
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MoveSet implements Iterable<Move> {
    public static final int MOVE_COUNT = 4;
    private final List<Move> moves = new ArrayList<>();

    /** Learns the move into the next free slot; false when all four are taken. */
    public boolean add(Move move) {
        if (move == null || moves.size() >= MOVE_COUNT) return false;
        return moves.add(move);
    }

    @Override
    public Iterator<Move> iterator() {
        return Collections.unmodifiableList(moves).iterator();
    }
}
