// Stand-in for Minecraft 26.2's Block (host); not the real class.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A block with one state per given property text ("axis=x"...), or a single state. Every state
 * shares the block's model textures.
 */
public class Block {
    private final Identifier id;
    private final boolean solid;
    private final List<Identifier> modelTextures;
    private final StateDefinition stateDefinition;

    /**
     * @param solid a full opaque cube; a non-solid block hides its faces toward the same block
     * @param modelTextures sprite names: one for every face, [side, top] or [side, top, bottom]
     */
    public Block(Identifier id, boolean solid, List<Identifier> modelTextures, String... stateProperties) {
        this.id = id;
        this.solid = solid;
        this.modelTextures = List.copyOf(modelTextures);
        List<BlockState> states = new ArrayList<>();
        for (String properties : stateProperties.length == 0 ? new String[] {""} : stateProperties) {
            states.add(new BlockState(this, properties));
        }
        this.stateDefinition = new StateDefinition(states);
    }

    public StateDefinition getStateDefinition() {
        return stateDefinition;
    }

    public BlockState defaultBlockState() {
        return stateDefinition.getPossibleStates().getFirst();
    }

    /** Host-internal. */
    public Identifier id() {
        return id;
    }

    /** Host-internal. */
    public boolean isSolid() {
        return solid;
    }

    /** Host-internal: the sprite names of the block's model. */
    public List<Identifier> modelTextures() {
        return modelTextures;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
