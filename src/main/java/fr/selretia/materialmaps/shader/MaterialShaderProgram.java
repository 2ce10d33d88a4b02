/*
 * Holds no state or behaviour; the private constructor blocks instantiation.
 */
package fr.selretia.materialmaps.shader;

public final class MaterialShaderProgram {
    private MaterialShaderProgram() {
    }
}
