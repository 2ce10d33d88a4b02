// Stand-in for Minecraft 26.2's RenderType (host); not the real class.
package net.minecraft.client.renderer.rendertype;

/** A named render setup that geometry is submitted under. */
public class RenderType {
    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    private static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    /** Host-internal. */
    public String name() {
        return this.name;
    }

    /** Host-internal. */
    public RenderSetup setup() {
        return this.setup;
    }

    @Override
    public String toString() {
        return "RenderType[" + this.name + "]";
    }
}
