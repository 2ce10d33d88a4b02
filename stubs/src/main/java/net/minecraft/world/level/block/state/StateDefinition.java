// Stand-in for Minecraft 26.2's StateDefinition (host); not the real class.
package net.minecraft.world.level.block.state;

import java.util.List;

public final class StateDefinition {
    private final List<BlockState> states;

    public StateDefinition(List<BlockState> states) {
        this.states = List.copyOf(states);
    }

    public List<BlockState> getPossibleStates() {
        return states;
    }
}
